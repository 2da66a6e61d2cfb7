/*
 * Keeps the edit store's "notes" value equal to the notes field while the user types; only
 * onTextChanged does work, and the other two callbacks are empty.
 */
package app.dictionary.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.study.data.CardEditStore;

/**
 * TextWatcher that keeps the edited card's notes in the edit store.
 */
public class NotesWatcher implements TextWatcher {
    public final AddWordFragment fragment;

    public NotesWatcher(AddWordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text is written on every change, not just the changed range, so
        // clearing the field saves an empty string.
        CardEditStore.saveEditedString(fragment.getContext(), "notes", s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
