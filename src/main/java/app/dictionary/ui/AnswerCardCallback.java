/*
 * Handles a tap on one of four quiz answer cards and is invoked with the tapped CardView. It
 * judges the answer by comparing the index captured at construction with quizState's correct
 * index. It then colors the card, disables cards, may speak the answer and updates the fragment's
 * counts. The fragment's answer lock is shared state: counts and the wrong-card study set change
 * only while isAnswerLocked reports false, and every call sets answerLocked, so later taps only
 * recolor. Each call ends by starting a fade-in on the tapped card, whose CounterAnimatorListener
 * receives this callback.
 */
package app.dictionary.ui;

import android.animation.Animator;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.study.data.CustomStudyStore;
import app.study.data.DeckInfo;
import app.study.data.FlashcardOptions;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AnswerCardCallback extends Lambda implements Function1 {

    public AnswerCardCallback(
            QuizDialogFragment quizDialogFragment,
            QuizDialogFragment.QuizState quizState,
            int chosenIndex,
            CardView answer1,
            CardView answer2,
            CardView answer3,
            CardView answer4,
            DeckInfo deckInfo,
            MainActivity mainActivity,
            long animationDuration,
            Thread progressThread) {
        super(1);
        fragment = quizDialogFragment;
        this.quizState = quizState;
        this.chosenIndex = chosenIndex;
        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
        this.answer4 = answer4;
        deck = deckInfo;
        activity = mainActivity;
        this.animationDuration = animationDuration;
        this.progressThread = progressThread;
    }

    @Override
    public Object invoke(Object item) {
        CardView chosen = (CardView) item;

        // The item passed in is used only for coloring and animation. Correctness comes from
        // chosenIndex, so a callback built with index 2 counts as correct only when
        // getCorrectIndex() returns 2.
        if (quizState.getCorrectIndex() == chosenIndex) {
            if (chosen != null) {
                chosen.setCardBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.ankiEasy));
            }

            // A right answer disables all four cards. A wrong one disables only the tapped card,
            // leaving the rest open for another try.
            if (answer1 != null) answer1.setEnabled(false);
            if (answer2 != null) answer2.setEnabled(false);
            if (answer3 != null) answer3.setEnabled(false);
            if (answer4 != null) answer4.setEnabled(false);
            // Type 20 speaks the answer with the deck's speakBack setting and 2, and type 21 with
            // speakFront and 1, each only when its per-deck option is on; other types speak
            // nothing.
            switch (QuizDialogFragment.getQuizType(fragment)) {
                case 20:
                    if (FlashcardOptions.getFlashcardOption(fragment.getContext(), deck.deckId, "CUSTOM_STUDY_PLAY_BACK")) {
                        activity.speechManager.chooseSpeakThread(quizState.getAnswer(), deck.speakBack, 2, deck.deckId).start();
                        break;
                    }
                    break;
                case 21:
                    if (FlashcardOptions.getFlashcardOption(fragment.getContext(), deck.deckId, "CUSTOM_STUDY_PLAY_FRONT")) {
                        activity.speechManager.chooseSpeakThread(quizState.getAnswer(), deck.speakFront, 1, deck.deckId).start();
                    }
            }

            if (!QuizDialogFragment.isAnswerLocked(fragment)) {
                fragment.correctCount++;
            }
        } else {
            if (chosen != null) {
                chosen.setCardBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.ankiAgain));
            }

            if (chosen != null) {
                chosen.setEnabled(false);
            }

            if (!QuizDialogFragment.isAnswerLocked(fragment)) {
                fragment.wrongCount = QuizDialogFragment.getWrongCount(fragment) + 1;
                // The wrong card's entryId goes into the "customStudyCardsWrong" set under the
                // opened deck's id from AppHelpers, not deck.deckId.
                CustomStudyStore.INSTANCE.addToStudySet(fragment.getContext(), "customStudyCardsWrong", kotlin.collections.CollectionsKt.arrayListOf(new String[]{String.valueOf(quizState.getCard().entryId)}), AppHelpers.getOpenedDeckId(fragment.getContext()));
            }
        }

        // This is set after both branches, so only the first tap on a question is counted.
        fragment.answerLocked = true;
        extras.anim.effects.builder.AnimationBuilder animationBuilder = effects.view.animation.AnimationFactory.createBuilder();
        animationBuilder.type = effects.view.animation.AnimationFactory.AnimationType.FADE_IN;
        animationBuilder.duration = animationDuration;
        Animator animator = animationBuilder.createAnimator(chosen);
        // The listener gets this callback, so it can read the fields stored here when the fade
        // ends.
        animator.addListener(new CounterAnimatorListener(this));
        animator.start();

        return Unit.INSTANCE;
    }

    public final QuizDialogFragment fragment;
    public final QuizDialogFragment.QuizState quizState;
    public final int chosenIndex;
    public final CardView answer1;
    public final CardView answer2;
    public final CardView answer3;
    public final CardView answer4;
    public final DeckInfo deck;
    public final MainActivity activity;
    public final long animationDuration;
    public final Thread progressThread;
}
