package app.dictionary.ui;

import app.study.data.DeckInfo;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

/**
 * Play button of the multiple-choice quiz when the question is the back side: squeezes the
 * button, then stops speech already in progress or reads the question with the deck's back voice.
 */
public final class QuizPlayBackListener extends QuizPlayFrontListener {

    public QuizPlayBackListener(QuizDialogFragment fragment, MainActivity activity, QuizDialogFragment.QuizState quizState, DeckInfo deck) {
        super(fragment, activity, quizState, deck, deck.speakBack, 2);
    }
}
