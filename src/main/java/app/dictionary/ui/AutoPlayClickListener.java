package app.dictionary.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import app.study.data.FlashcardOptions;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

/**
 * Handles the reveal step of a word summary: resets the card so only the reveal button shows, then
 * auto-plays speech according to the dialog mode and the per-word custom study options.
 */
public class AutoPlayClickListener implements View.OnClickListener
{

    public final StudyFragment host;
    public final ImageView revealButton;
    public final CardView answerCard;
    public final boolean autoPlayTranslation;
    public final boolean autoPlayWord;
    public final long wordId;

    public AutoPlayClickListener(StudyFragment host, ImageView revealButton, CardView answerCard, boolean autoPlayTranslation, boolean autoPlayWord, long wordId)
    {

        this.host = host;
        this.revealButton = revealButton;
        this.answerCard = answerCard;
        this.autoPlayTranslation = autoPlayTranslation;
        this.autoPlayWord = autoPlayWord;
        this.wordId = wordId;
    }

    @Override
    public void onClick(View v)
    {
        ((MainActivity) host.getActivity()).speechManager.stopEngines();
        revealButton.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the card's space in the layout while it is hidden.
        answerCard.setVisibility(View.INVISIBLE);
        // Plays crosswise: the front mode speaks the translation and the back mode speaks the
        // word.
        if (autoPlayTranslation && host.mode == StudyFragment.MODE_FRONT) {
            ImageView speakButton = host.getView().findViewById(R.id.img_play_pause_translation);
            speakButton.callOnClick();
        }
        if (autoPlayWord && host.mode == StudyFragment.MODE_BACK) {
            ImageView speakButton = host.getView().findViewById(R.id.img_play_pause_word);
            speakButton.callOnClick();
        }

        // Both options are read for this wordId on every click, so changes apply on the next
        // reveal.
        boolean frontOption = FlashcardOptions.getFlashcardOption(host.getContext(), wordId, "CUSTOM_STUDY_PLAY_FRONT");
        boolean backOption = FlashcardOptions.getFlashcardOption(host.getContext(), wordId, "CUSTOM_STUDY_PLAY_BACK");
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
