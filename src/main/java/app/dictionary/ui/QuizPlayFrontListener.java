/*
 * Handles the play button of the quiz. A click plays a 100 ms squeeze on the tapped view. When the
 * squeeze ends, speech that is already running is stopped, and otherwise the current question is
 * read aloud. The public constructor fixes the deck's front language and side 1.
 * QuizPlayBackListener reuses all of this through the package constructor with speakBack and side
 * 2, so both buttons share one code path.
 */
package app.dictionary.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.study.data.DeckInfo;
import effects.view.animation.AnimationFactory;
import extras.anim.effects.builder.AnimationBuilder;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

/**
 * Play button of the multiple-choice quiz when the question is the front side: squeezes the
 * button, then stops speech already in progress or reads the question with the deck's front voice.
 */
public class QuizPlayFrontListener implements View.OnClickListener {

    public final QuizDialogFragment fragment;
    public final MainActivity activity;
    public final QuizDialogFragment.QuizState quizState;
    public final DeckInfo deck;
    /**
     * Language and side are set once at construction, so a given listener always speaks with the
     * same voice and side number.
     */
    private final String language;
    private final int side;

    public QuizPlayFrontListener(QuizDialogFragment fragment, MainActivity activity, QuizDialogFragment.QuizState quizState, DeckInfo deck) {
        this(fragment, activity, quizState, deck, deck.speakFront, 1);
    }

    QuizPlayFrontListener(QuizDialogFragment fragment, MainActivity activity, QuizDialogFragment.QuizState quizState, DeckInfo deck,
                          String language, int side) {
        this.fragment = fragment;
        this.activity = activity;
        this.quizState = quizState;
        this.deck = deck;
        this.language = language;
        this.side = side;
    }

    @Override
    public void onClick(View v) {
        AnimationBuilder animation = AnimationFactory.createBuilder();
        animation.type = AnimationFactory.AnimationType.SQUEEZE;
        animation.duration = 100L;
        // Unlike the add-word play buttons, this animates the clicked view v itself.
        Animator animator = animation.createAnimator(v);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (activity.speechManager.isSpeaking()) {
                    activity.speechManager.stopEngines();
                } else {
                    // The question is taken from quizState when the animation ends, not at click
                    // time, so it always reflects the card shown at that moment.
                    activity.speechManager.chooseSpeakThread(
                            quizState.getQuestion(), language, side, deck.deckId
                    ).start();
                }
            }
        });
        animator.start();
    }
}
