package app.deck.ui;

import android.view.View;

import app.study.data.CardEditStore;
import app.study.data.DeckPrefs;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;

/**
 * This class handles entering select mode - a mode for operations on many cards at once.
 * It is the first card row added to selection.
 */
public class SelectModeLongClickListener implements View.OnLongClickListener {
    public final WordCardAdapter adapter;
    public final WordCardAdapter.WordViewHolder holder;

    public SelectModeLongClickListener(WordCardAdapter adapter, WordCardAdapter.WordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * In selection mode:
     * toolbar action icons are visible,
     * card toolbar layout is invisible,
     * card layouts are display as selectable,
     * both selection sets are reset,
     * card that get long clicked, gets added to selected
     *
     * @param view currently clicked view
     * @return false
     */
    @Override
    public boolean onLongClick(View view) {
        // The stored word id is cleared so no row replays its return animation while entering
        // select mode.
        CardEditStore.resetWordId(adapter.activity);
        adapter.activity.findViewById(R.id.toolbar_actions).setVisibility(View.VISIBLE);
        adapter.activity.findViewById(R.id.layout_toolbar_cards).setVisibility(View.GONE);
        // The mode flag is set and both selection sets are emptied before rows are rebound, so
        // every row then shows a checkbox.
        new DeckPrefs(adapter.activity, AppHelpers.getOpenedDeckId(adapter.activity)).setCardsOperationsEnabled(true);
        new DeckPrefs(adapter.activity, AppHelpers.getOpenedDeckId(adapter.activity)).clearSet("cardsOperationSelected");
        new DeckPrefs(adapter.activity, AppHelpers.getOpenedDeckId(adapter.activity)).clearSet("cardsOperationSelectedNames");
        adapter.notifyDataSetChanged();
        // The long-clicked row is toggled through its checkbox listener. Against the freshly
        // emptied sets, that always selects it.
        holder.selectBox.callOnClick();
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
