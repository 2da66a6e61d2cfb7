/*
 * Translates the back field of the add-word form into the front field. The deck's speakBack and
 * speakFront settings are given as source and target, together with the back-side progress bar and
 * arrow button.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import app.study.data.DeckInfo;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class TranslateBackClickListener implements View.OnClickListener
{

    public final AddWordFragment fragment;
    public final DeckInfo deck;

    public TranslateBackClickListener(AddWordFragment fragment, DeckInfo deck)
    {

        this.fragment = fragment;
        this.deck = deck;
    }

    @Override
    public void onClick(View v)
    {

        // The fields are looked up on the activity, so the form must be attached to it when the
        // click arrives.
        EditText translateInto = fragment.getActivity().findViewById(R.id.ed_word);
        EditText translation = fragment.getActivity().findViewById(R.id.ed_translation);
        // The back text is checked with the back-must-not-be-empty message; when the field is
        // empty nothing is translated.
        boolean valid = AppHelpers.checkNotEmpty(
            fragment.getContext(), translation.getText().toString(), fragment.getString(R.string.back_mustnt_be_empty)
       );
        if (valid) {
            ProgressBar progressBar = fragment.getActivity().findViewById(R.id.pb_trans_translation);
            ImageButton translateButton = fragment.getActivity().findViewById(R.id.img_arrow_translate_translation);
            // The argument order is the reverse of the front listener: speakBack before
            // speakFront, with ed_word as the EditText that receives the result.
            AppHelpers.translate(
                deck.speakBack, deck.speakFront, translation.getText().toString(), translateInto, translateButton, progressBar, null,
                (MainActivity) fragment.getActivity()
           );
        }
    }
}
