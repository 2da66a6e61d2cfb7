/*
 * Toggles one card in or out of the deck's multi-card selection. The selection lives in the opened
 * deck's preferences as two string sets: card ids under "cardsOperationSelected", and "front^id"
 * labels under "cardsOperationSelectedNames". Each set is copied into a new ArraySet, changed, and
 * written back. The selected counter is then refreshed from preferences, and when the count
 * reaches zero select mode ends, the toolbars swap back and every row is rebound. The checkbox is
 * then set from stored state, not from its own click.
 */
package app.deck.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.study.data.DeckPrefs;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;

import java.util.Set;

/**
 * This class handles selecting rows for operations on many cards at once
 */
public class ToggleSelectionListener implements View.OnClickListener {
    public final WordCardAdapter adapter;
    public final WordCardAdapter.WordViewHolder holder;

    /**
     * Constructor
     *
     * @param adapter adapter
     * @param holder  view holder of currently clicked row
     */
    public ToggleSelectionListener(WordCardAdapter adapter, WordCardAdapter.WordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Toggles card id for selection in SharedPreferences and the entry mapping ID to full card name
     *
     * @param view currently clicked view
     */
    @Override
    public void onClick(View view) {
        // Every DeckPrefs here is built for the opened deck at the time of the click. Each later
        // instance reads preferences again after the writes above it.
        final DeckPrefs idDeckPrefs = new DeckPrefs(adapter.activity, AppHelpers.getOpenedDeckId(adapter.activity));
        final int wordId = holder.wordId;
        final SharedPreferences idPrefs = idDeckPrefs.preferences;
        final SharedPreferences.Editor editor = idPrefs != null ? idPrefs.edit() : null;
        final Set<String> selectedIds = idDeckPrefs.getSet("cardsOperationSelected");
        // Changes go into a fresh copy, so the set returned by getSet is never modified in place.
        final Set<String> updatedIds = new androidx.collection.ArraySet<>();
        updatedIds.addAll(selectedIds);

        String idStr = String.valueOf(wordId);
        // The choice uses stored state. If id 42 is already saved, "42" is removed; otherwise it
        // is added.
        if (idDeckPrefs.isCardSelected(wordId)) {
            updatedIds.remove(idStr);
        } else {
            updatedIds.add(idStr);
        }
        if (editor != null) {
            editor.putStringSet("cardsOperationSelected", updatedIds);
            // When the deck has no preferences object, the id change is not saved, but the rest of
            // the method still runs.
            editor.apply();
        }
        final DeckPrefs nameDeckPrefs = new DeckPrefs(adapter.activity, AppHelpers.getOpenedDeckId(adapter.activity));
        // The label pairs the trimmed front text shown in the row with the id. For example, front
        // "cat" and id 42 give "cat^42".
        String idName = holder.frontView.getText().toString() + "^" + wordId;
        final SharedPreferences namesPrefs = nameDeckPrefs.preferences;
        final SharedPreferences.Editor namesEditor = namesPrefs != null ? namesPrefs.edit() : null;
        final Set<String> selectedNames = nameDeckPrefs.getSet("cardsOperationSelectedNames");
        final Set<String> updatedNames = new androidx.collection.ArraySet<>();
        updatedNames.addAll(selectedNames);

        // current state is read from preferences, not from the copied set
        final Set<?> storedNames = namesPrefs != null ? app.ui.attr.util.AppUtils.getStringSet(namesPrefs, "cardsOperationSelectedNames") : null;
        // A missing stored set counts as "not selected", so the label is added.
        if (storedNames != null && storedNames.contains(idName)) {
            updatedNames.remove(idName);
        } else {
            updatedNames.add(idName);
        }
        if (namesEditor != null) {
            namesEditor.putStringSet("cardsOperationSelectedNames", updatedNames);
            namesEditor.apply();
        }

        // show count of selected cards
        final Set<String> selectedSet = new DeckPrefs(adapter.activity, AppHelpers.getOpenedDeckId(adapter.activity)).getSet("cardsOperationSelected");
        ((TextView) adapter.activity.findViewById(R.id.tv_selected_counter)).setText(Integer.toString(selectedSet.size()));
        // Deselecting the last card leaves select mode. The flag is cleared, the action toolbar is
        // hidden, and a full rebind puts back the normal tap and long-press handlers on every row.
        if (selectedSet.size() == 0) {
            new DeckPrefs(adapter.activity, AppHelpers.getOpenedDeckId(adapter.activity)).setCardsOperationsEnabled(false);
            adapter.activity.findViewById(R.id.toolbar_actions).setVisibility(View.GONE);
            adapter.activity.findViewById(R.id.layout_toolbar_cards).setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        boolean isSelected = new DeckPrefs(adapter.activity, AppHelpers.getOpenedDeckId(adapter.activity)).isCardSelected(holder.wordId);
        // The checked state comes from preferences, so it matches the saved selection even when
        // the click toggled the box another way.
        holder.selectBox.setChecked(isSelected);
    }
}
