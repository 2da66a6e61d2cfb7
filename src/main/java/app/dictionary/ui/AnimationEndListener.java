package app.dictionary.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.study.data.DeckInfo;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

/**
 * Runs after the play button's squeeze in the writing test: stops speech already in progress, or
 * reads the question in the language of its side (front for mode 10, back for mode 11).
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {

    public final PlayButtonClickListener listener;

    public AnimationEndListener(PlayButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        MainActivity activity = listener.getActivity();
        DeckInfo deckInfo = listener.getDeckInfo();
        String question = listener.getQuizQuestion().getQuestion();
        if (activity.speechManager.isSpeaking()) {
            activity.speechManager.stopEngines();
        } else if (listener.getFragment().studyMode == 10) {
            activity.speechManager.chooseSpeakThread(question, deckInfo.speakFront, 1, deckInfo.deckId).start();
        } else {
            activity.speechManager.chooseSpeakThread(question, deckInfo.speakBack, 2, deckInfo.deckId).start();
        }
    }
}
