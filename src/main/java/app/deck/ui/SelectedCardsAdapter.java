/*
 * RecyclerView adapter that lists card strings, one row per array element, inflating
 * show_selected_cards_row and putting the text before the first caret into its TextView. The cards
 * field is public and is read on every count and bind, so whoever replaces it must notify the
 * adapter for the list to follow.
 */
package app.deck.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import is.jacek.markowski.dictionary.keepest.R;
import kotlin.text.StringsKt;

public final class SelectedCardsAdapter extends RecyclerView.Adapter {
    public String[] cards;

    public final class SelectedCardViewHolder extends RecyclerView.ViewHolder {
        public final TextView cardText;

        public SelectedCardViewHolder(View view) {
            super(view);
            this.cardText = view.findViewById(R.id.tv_selected_card);
        }
    }

    public SelectedCardsAdapter(String[] data) {
        super();
        this.cards = data;
    }

    @Override
    public int getItemCount() {
        return this.cards.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.show_selected_cards_row, viewGroup, false);
        return new SelectedCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SelectedCardViewHolder selectedCardViewHolder = (SelectedCardViewHolder) viewHolder;
        // Only the part before the first "^" is shown.
        String front = StringsKt.split(this.cards[position], new String[]{"^"}, false, 0).get(0);
        // For example "cat^kot" shows "cat", and a string without "^" shows in full.
        TextView cardText = selectedCardViewHolder.cardText;
        if (cardText != null) {
            cardText.setText(front);
        }
    }
}
