/*
 * Opens the deck of the tapped row. It stores the holder's deckId as the opened deck and turns off
 * card operations in that deck's preferences, and only after both steps does it show the cards
 * fragment.
 */
package app.deck.ui;

import android.view.View;

import app.study.data.CardEditStore;
import app.study.data.DeckPrefs;

/**
 * This class opens the tapped deck and shows its cards.
 */
public class DeckCardClickListener implements View.OnClickListener {
    public final DeckAdapter.DeckViewHolder holder;
    public final DeckAdapter adapter;

    public DeckCardClickListener(DeckAdapter adapter, DeckAdapter.DeckViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        CardEditStore.setOpenedDeckId(adapter.activity, holder.deckId);
        DeckPrefs prefs = new DeckPrefs(adapter.activity, holder.deckId);
        prefs.setCardsOperationsEnabled(false);
        adapter.activity.showCardsFragment();
    }
}
