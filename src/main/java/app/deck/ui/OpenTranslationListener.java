/*
 * Opens a card for editing when its row is clicked. It stops any speech in progress, clears the
 * edit store, copies the card's stored fields into it, and then replaces the main fragment
 * container with the edit fragment. The card id comes from the holder at click time, so it is
 * whichever card the row was last bound to. The adapter is used only to reach its activity.
 */
package app.deck.ui;

import android.view.View;

import app.dictionary.ui.AddWordFragment;
import app.study.data.CardEditStore;
import app.study.data.CardEntries;
import is.jacek.markowski.dictionary.keepest.R;

/**
 * This class handles opening card for editing when clicked
 */
public class OpenTranslationListener implements View.OnClickListener {
    public final WordCardAdapter adapter;
    public final WordCardAdapter.WordViewHolder holder;

    /**
     * @param adapter adapter
     * @param holder  view holder of currently clicked row
     */
    public OpenTranslationListener(WordCardAdapter adapter, WordCardAdapter.WordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Stop speaking, store card data for editing and replace view in fragment container with edit view.
     *
     * @param view currently clicked view
     */
    @Override
    public void onClick(View view) {
        // Speech stops first so audio started from the list does not keep playing once the list is
        // replaced.
        adapter.activity.speechManager.stopEngines();
        // The reset has to come before the saves below, so that values left from an earlier edit
        // are cleared and only this card's fields remain.
        CardEditStore.resetCardEdit(adapter.activity);
        final CardEntries.CardEntry entry = CardEntries.loadEntry(adapter.activity, holder.wordId);
        CardEditStore.saveEditedString(adapter.activity, "word", entry.front);
        CardEditStore.saveEditedString(adapter.activity, "translation", entry.back);
        CardEditStore.saveEditedString(adapter.activity, "notes", entry.notes);
        CardEditStore.saveEditedString(adapter.activity, "image", entry.imageUrl);
        CardEditStore.saveEditedInt(adapter.activity, "star", entry.favourite);
        CardEditStore.saveEditedInt(adapter.activity, "difficulty", entry.difficulty);
        CardEditStore.saveString(adapter.activity, AddWordFragment.OPENED_HEADER_KEY , adapter.activity.getString(R.string.translation_header));
        androidx.fragment.app.FragmentTransaction transaction = adapter.activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // The fragment is added under its tag, so it can be looked up by that tag later.
        transaction.replace(R.id.fragment_container,
                AddWordFragment.newInstance(adapter.activity, holder.wordId), AddWordFragment.TAG);
        transaction.commit();
        // commit only schedules the transaction, so these two calls run before the edit fragment
        // starts. The stored word id is also what WordCardAdapter checks to animate this card when
        // the list is shown again.
        CardEditStore.setWordId(adapter.activity, holder.wordId);
        CardEditStore.clearSelectedTags(adapter.activity);
    }
}
