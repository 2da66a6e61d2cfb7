package app.deck.ui;

import android.view.View;

/**
 * This class passes the tapped row's id and text to its adapter.
 */
public final class TransferTargetClickListener implements View.OnClickListener {
        public final MultiSelectAdapter adapter;
        public final long deckId;
        public final MultiSelectAdapter.ItemHolder holder;

        /**
         * The row text is read at tap time and passed along with the deckId fixed when the listener
         * was made.
         */
        @Override
        public final void onClick(View view) {
                adapter.transferCards(adapter.activity, deckId,
                        holder.getDeckName().getText().toString());
        }

        public TransferTargetClickListener(MultiSelectAdapter multiSelectAdapter, long deckId, MultiSelectAdapter.ItemHolder itemHolder) {
                this.adapter = multiSelectAdapter;
                this.deckId = deckId;
                this.holder = itemHolder;
        }
}
