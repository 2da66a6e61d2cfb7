/*
 * Translates the front field of the add-word form into the back field. The deck's speakFront and
 * speakBack settings are given as source and target, together with the word-side progress bar and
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

public class TranslateFrontClickListener implements View.OnClickListener
{

    public final AddWordFragment fragment;
    public final DeckInfo deck;

    public TranslateFrontClickListener(AddWordFragment fragment, DeckInfo deck)
    {

        this.fragment = fragment;
        this.deck = deck;
    }

    @Override
    public void onClick(View v)
    {
        // The views are looked up on the activity, so the form must be attached to it.
        EditText word = fragment.getActivity().findViewById(R.id.ed_word);
        // The front text is checked with the front-must-not-be-empty message; when the field is
        // empty no lookup or translation happens.
        boolean valid = AppHelpers.checkNotEmpty(
            fragment.getContext(), word.getText().toString(), fragment.getString(R.string.front_mustnt_be_empty)
       );
        if (valid) {
            EditText translateInto = fragment.getActivity().findViewById(R.id.ed_translation);
            ProgressBar progressBar = fragment.getActivity().findViewById(R.id.pb_trans_word);
            ImageButton translateButton = fragment.getActivity().findViewById(R.id.img_arrow_translate_word);
            // Unlike the back listener, speakFront comes first and ed_translation is the EditText
            // that receives the result.
            AppHelpers.translate(
                deck.speakFront, deck.speakBack, word.getText().toString(), translateInto, translateButton, progressBar, null,
                (MainActivity) fragment.getActivity()
           );
        }
    }
}
