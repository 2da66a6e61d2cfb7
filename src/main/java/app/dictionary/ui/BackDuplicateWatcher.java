package app.dictionary.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.study.data.CardEditStore;
import app.database.DatabaseHelper;

import app.ui.attr.util.AppHelpers;
/**
 * TextWatcher that saves the draft translation and shows a warning when the current deck already
 * has a card with the same back.
 */
public class BackDuplicateWatcher implements TextWatcher {
    public final AddWordFragment fragment;
    public final TextView duplicateWarning;

    /**
     * @param fragment fragment that uses watcher
     * @param duplicateWarning view in which message will be displayed
     * */
    public BackDuplicateWatcher(AddWordFragment fragment, TextView duplicateWarning) {
        this.fragment = fragment;
        this.duplicateWarning = duplicateWarning;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The draft is saved before any context check, so it is kept even when no lookup can run.
        CardEditStore.saveEditedString(fragment.getContext(), "translation", s.toString());
        Context ctx = fragment.getContext();
        if (ctx != null) {
            // The card id is read from the fragment's arguments under "wordId" on each change. With
            // -1 a match makes the warning visible. With any other id the warning stays hidden.
            long wordId = fragment.getArguments().getLong("wordId");
            DatabaseHelper helper = new DatabaseHelper(ctx);
            SQLiteDatabase db = helper.getReadableDatabase();
            long deckId = AppHelpers.loadDeckInfo(fragment.getContext(), -1L).deckId;
            // BACK is matched against the text after it passes through AppHelpers.normalizeCardText, not against the
            // raw input.
            Cursor matches = db.query("CARDS", null, "BACK=? AND DECK_ID=?", new String[]{AppHelpers.normalizeCardText(s.toString()), Long.toString(deckId)}, null, null, null);
            if (matches != null) {
                if (matches.getCount() > 0 && wordId == -1)
                    duplicateWarning.setVisibility(View.VISIBLE);
                else
                    duplicateWarning.setVisibility(View.INVISIBLE);
                matches.close();
            }
            helper.close();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
