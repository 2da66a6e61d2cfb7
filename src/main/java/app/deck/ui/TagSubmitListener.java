package app.deck.ui;

import android.view.View;

/**
 * This class passes the tapped row's id and text to its adapter.
 */
public final class TagSubmitListener implements View.OnClickListener {
        public final MultiSelectAdapter adapter;
        public final long tagId;
        public final MultiSelectAdapter.ItemHolder holder;

        /**
         * The row text is read at tap time and passed along with the tagId fixed when the listener
         * was made.
         */
        @Override
        public final void onClick(View view) {
                adapter.transferCards(adapter.activity, tagId,
                        holder.getDeckName().getText().toString());
        }

        public TagSubmitListener(MultiSelectAdapter multiSelectAdapter, long j, MultiSelectAdapter.ItemHolder itemHolder) {
                this.adapter = multiSelectAdapter;
                this.tagId = j;
                this.holder = itemHolder;
        }
}
