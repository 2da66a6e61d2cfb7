/*
 * Starts GoogleSearchActivity with the word typed in ed_word and expects a result back under
 * request code 999.
 */
package app.dictionary.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.googleSearchActivity.GoogleSearchActivity;

public class GoogleSearchClickListener implements View.OnClickListener {

    public final AddWordFragment fragment;

    public GoogleSearchClickListener(AddWordFragment addWordFragment) {
        this.fragment = addWordFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), GoogleSearchActivity.class);
        String searchedWord = ((EditText) fragment.getView().findViewById(R.id.ed_word)).getText().toString();
        // Only blank input falls back to "cat": for example "   " becomes "cat", while " dog " is
        // passed untrimmed.
        searchedWord = (searchedWord.trim().length() == 0) ? "cat" : searchedWord;
        intent.putExtra("com.example.dictionary.keepest.MESSAGE", searchedWord);
        fragment.startActivityForResult(intent, 999);
    }
}
