/*
 * Reveals the answer and chooses which side to speak. It speaks by clicking the matching play
 * button, so that button's own listener does the speaking.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import app.study.data.FlashcardOptions;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

/**
 * Handles the show-answer step of a word summary: hides the cover and shows the hide button, then
 * auto-plays speech according to the dialog mode and the deck's custom study options.
 */
public class ShowAnswerClickListener implements View.OnClickListener
{

    public final StudyFragment host;
    public final ImageView hideAnswerButton;
    public final CardView answerCover;
    public final boolean autoPlayTranslation;
    public final boolean autoPlayWord;
    public final long deckId;

    /**
     * deckId selects the deck whose custom study options are looked up; both auto-play flags stay
     * fixed for this listener.
     */
    public ShowAnswerClickListener(StudyFragment host, ImageView hideAnswerButton, CardView answerCover, boolean autoPlayTranslation, boolean autoPlayWord, long deckId)
    {

        this.host = host;
        this.hideAnswerButton = hideAnswerButton;
        this.answerCover = answerCover;
        this.autoPlayTranslation = autoPlayTranslation;
        this.autoPlayWord = autoPlayWord;
        this.deckId = deckId;
    }

    @Override
    public void onClick(View v)
    {
        ((MainActivity) host.getActivity()).speechManager.stopEngines();
        // INVISIBLE hides the cover but keeps its space, so the layout does not shift when it is
        // revealed.
        hideAnswerButton.setVisibility(View.VISIBLE);
        answerCover.setVisibility(View.INVISIBLE);
        // The standard modes speak the side opposite the prompt: front mode clicks the translation
        // button, back mode the word button.
        if (autoPlayTranslation && host.mode == StudyFragment.MODE_FRONT) {
            // The button is found through the fragment's view, so the view must exist when the
            // click arrives.
            ImageView speakButton = host.getView().findViewById(R.id.img_play_pause_translation);
            speakButton.callOnClick();
        }
        if (autoPlayWord && host.mode == StudyFragment.MODE_BACK) {
            ImageView speakButton = host.getView().findViewById(R.id.img_play_pause_word);
            speakButton.callOnClick();
        }

        // Both options are read for this deckId on every click, so changes apply on the next
        // reveal.
        boolean frontOption = FlashcardOptions.getFlashcardOption(host.getContext(), deckId, "CUSTOM_STUDY_PLAY_FRONT");
        boolean backOption = FlashcardOptions.getFlashcardOption(host.getContext(), deckId, "CUSTOM_STUDY_PLAY_BACK");
        // The custom modes use the deck options instead, crossed over. For example, in
        // MODE_CUSTOM_WORD with CUSTOM_STUDY_PLAY_BACK set, the translation button is clicked. In
        // MODE_CUSTOM_TRANSLATION, CUSTOM_STUDY_PLAY_FRONT plays the word.
        if (host.mode == StudyFragment.MODE_CUSTOM_WORD && backOption) {
            ImageView speakButton = host.getView().findViewById(R.id.img_play_pause_translation);
            speakButton.callOnClick();
        }
        if (host.mode == StudyFragment.MODE_CUSTOM_TRANSLATION && frontOption) {
            ImageView speakButton = host.getView().findViewById(R.id.img_play_pause_word);
            speakButton.callOnClick();
        }
    }
}
