package app.dictionary.ui;

import android.animation.Animator;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.study.data.CustomStudyStore;
import app.study.data.DeckInfo;
import app.study.data.FlashcardOptions;
import app.study.data.SpeechManager;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Handles a tap on one quiz answer: colours it, updates counters unless the answer is locked, then
 * fades the tapped view.
 */
public final class AnswerCardCallback extends Lambda implements Function1 {

    public AnswerCardCallback(
            QuizDialogFragment quizDialogFragment,
            QuizDialogFragment.QuizState quizState,
            int expectedAnswer,
            CardView view,
            CardView hardButton,
            CardView goodButton,
            CardView againButton,
            DeckInfo deckInfo,
            MainActivity mainActivity,
            long animationDuration,
            Thread timerThread) {
        super(1);
        fragment = quizDialogFragment;
        cardState = quizState;
        this.expectedAnswer = expectedAnswer;
        easyButton = view;
        this.hardButton = hardButton;
        this.goodButton = goodButton;
        this.againButton = againButton;
        card = deckInfo;
        activity = mainActivity;
        this.animationDuration = animationDuration;
        this.timerThread = timerThread;
    }

    @Override
    public Object invoke(Object item) {
        CardView it = (CardView) item;

        FrameLayout hardButton;
        // On a correct answer all four answer views are disabled. On a wrong one only the tapped
        // view is, so the others stay tappable.
        if (cardState.getCorrectIndex() == expectedAnswer) {
            if (it != null) {
                it.setCardBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.ankiEasy));
            }

            if (easyButton != null) easyButton.setEnabled(false);
            hardButton = this.hardButton;
            if (hardButton != null) hardButton.setEnabled(false);
            hardButton = goodButton;
            if (hardButton != null) hardButton.setEnabled(false);
            hardButton = againButton;
            if (hardButton != null) hardButton.setEnabled(false);
            SpeechManager engines;
            // Quiz type 20 speaks the answer with speakBack and 2, type 21 with speakFront and 1.
            // Each does so only when its deck option is on. Other types stay silent.
            switch (QuizDialogFragment.getQuizType(fragment)) {
                case 20:
                    if (FlashcardOptions.getFlashcardOption(fragment.getContext(), card.deckId, "CUSTOM_STUDY_PLAY_BACK")) {
                        engines = activity.speechManager;
                        String answer = cardState.getAnswer();
                        engines.chooseSpeakThread(answer, card.speakBack, 2, card.deckId).start();
                        break;
                    }
                    break;
                case 21:
                    if (FlashcardOptions.getFlashcardOption(fragment.getContext(), card.deckId, "CUSTOM_STUDY_PLAY_FRONT")) {
                        engines = activity.speechManager;
                        String answer = cardState.getAnswer();
                        engines.chooseSpeakThread(answer, card.speakFront, 1, card.deckId).start();
                    }
            }

            // Counters change only for the first tap on a card. answerLocked is set below, so
            // later taps leave them alone.
            if (!QuizDialogFragment.isAnswerLocked(fragment)) {
                fragment.answeredCount++;
            }
        } else {
            if (it != null) {
                it.setCardBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.ankiAgain));
            }

            if (it != null) {
                it.setEnabled(false);
            }

            if (!QuizDialogFragment.isAnswerLocked(fragment)) {
                QuizDialogFragment quizDialogFragment = fragment;

                quizDialogFragment.correctCount = QuizDialogFragment.getCorrectCount(quizDialogFragment) + 1;
                // Adds this card's entryId to the customStudyCardsWrong study set.
                CustomStudyStore.INSTANCE.addToStudySet(fragment.getContext(), "customStudyCardsWrong", kotlin.collections.CollectionsKt.arrayListOf(new String[]{String.valueOf(cardState.getCard().entryId)}), AppHelpers.getOpenedDeckId(fragment.getContext()));
            }
        }

        // Set after the counter checks so the first tap still counts. It stays true for every
        // later tap on this card.
        fragment.answerLocked = true;
        extras.anim.effects.builder.AnimationBuilder animationBuilder = effects.view.animation.AnimationFactory.createBuilder();
        animationBuilder.type = effects.view.animation.AnimationFactory.AnimationType.FADE_IN;
        animationBuilder.duration = animationDuration;
        // The fade runs on the tapped view for animationDuration. CounterAnimatorListener receives
        // this callback.
        Animator animator = animationBuilder.createAnimator(it);
        animator.addListener(new CounterAnimatorListener(this));
        animator.start();

        return Unit.INSTANCE;
    }

    public final QuizDialogFragment fragment;
    public final QuizDialogFragment.QuizState cardState;
    public final int expectedAnswer;
    public final CardView easyButton;
    public final CardView hardButton;
    public final CardView goodButton;
    public final CardView againButton;
    public final DeckInfo card;
    public final MainActivity activity;
    public final long animationDuration;
    public final Thread timerThread;
}
