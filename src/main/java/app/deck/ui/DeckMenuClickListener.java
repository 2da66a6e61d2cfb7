/*
 * Plays a short squeeze animation on a deck row's menu icon and opens a popup menu anchored to
 * that icon. The menu is built from the decks menu, with its first item retitled to the deck's
 * name. Item taps go to a DeckMenuItemListener, which reaches the row through this listener's
 * holder and item view.
 */
package app.deck.ui;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import is.jacek.markowski.dictionary.keepest.R;

/**
 * This class shows a deck's popup menu when its menu icon is tapped.
 */
public class DeckMenuClickListener implements View.OnClickListener {
    public final DeckAdapter.DeckViewHolder viewHolder;
    /**
     * The row's root view; its context runs the delete queries in the item listener.
     */
    public final View                           itemView;

    @Override
    public void onClick(View view) {
        extras.anim.effects.builder.AnimationBuilder builder = effects.view.animation.AnimationFactory.createBuilder();
        builder.type = effects.view.animation.AnimationFactory.AnimationType.SQUEEZE;
        // Duration in milliseconds.
        builder.duration = 100L;
        builder.createAnimator(viewHolder.menuButton).start();
        PopupMenu popupMenu = new PopupMenu(viewHolder.adapter.activity, viewHolder.menuButton);
        Context context = viewHolder.cardView.getContext();
        DeckMenuItemListener menuItemListener = new DeckMenuItemListener(this, context);
        popupMenu.setOnMenuItemClickListener(menuItemListener);
        popupMenu.getMenuInflater().inflate(R.menu.menu_decks, popupMenu.getMenu());
        popupMenu.getMenu().getItem(0).setTitle(viewHolder.deckTitle);
        // This will display the menu's options.
        popupMenu.show();
    }

    public DeckMenuClickListener(DeckAdapter.DeckViewHolder viewHolder, DeckAdapter deckAdapter, View itemView) {
        this.viewHolder = viewHolder;
        this.itemView = itemView;
    }
}
