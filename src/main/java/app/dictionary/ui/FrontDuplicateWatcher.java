/*
 * Watches the word field of the add-word form. Each text change first saves the text under "word"
 * through CardEditStore, then queries CARDS for a row in the current deck whose FRONT equals the
 * normalized text. The warning view is shown only when such a row exists and the watcher was built
 * with wordId -1; otherwise it is set INVISIBLE. A database helper is opened and closed on every
 * change, so no connection is held between keystrokes.
 */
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
 * TextWatcher to notify user that entered word ("front") already exists in deck.
 */
public class FrontDuplicateWatcher implements TextWatcher {
    public final AddWordFragment fragment;
    public final long wordId;
    public final TextView duplicateWarning;

    public FrontDuplicateWatcher(AddWordFragment fragment, long wordId, TextView duplicateWarning) {
        this.fragment = fragment;
        this.wordId = wordId;
        this.duplicateWarning = duplicateWarning;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs before the context check, so it is called even when getContext() returns null.
        CardEditStore.saveEditedString(fragment.getContext(), "word", s.toString());
        Context ctx = fragment.getContext();
        if (ctx != null) {
            DatabaseHelper helper = new DatabaseHelper(ctx);
            SQLiteDatabase db = helper.getReadableDatabase();
            // Only the deckId of the loaded deck info is used, to limit matches to the current
            // deck.
            long deckId = AppHelpers.loadDeckInfo(fragment.getContext(), -1L).deckId;
            // FRONT is matched against the text after it passes through AppHelpers.normalizeCardText, not against the
            // raw input.
            Cursor matches = db.query("CARDS", null, "FRONT=? AND DECK_ID=?",
                    new String[]{AppHelpers.normalizeCardText(s.toString()), Long.toString(deckId)}, null, null, null);
            if (matches != null) {
                // Example: typing a word already stored in this deck gives a count of 1, so the
                // warning shows with wordId -1 but stays INVISIBLE with wordId 42.
                if (matches.getCount() > 0 && wordId == -1)
                    duplicateWarning.setVisibility(View.VISIBLE);
                else
                    duplicateWarning.setVisibility(View.INVISIBLE);
                matches.close();
            }
            // Closed after the cursor, releasing the database opened for this one query.
            helper.close();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
