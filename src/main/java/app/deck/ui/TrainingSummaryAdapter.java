/*
 * Shows a training summary list of cards, one row per card id in items, each with front and back
 * text, a show-card icon and a three-step difficulty bar. Every bind loads the card entry from its
 * id, attaches a ShowCardClickListener and a new DifficultyChangeListener for that entry, then
 * drives the bar so the listener sets the label. Because those programmatic changes report
 * fromUser as false, binding never writes a difficulty back.
 */
package app.deck.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.study.data.CardEntries;
import is.jacek.markowski.dictionary.keepest.R;

import java.util.ArrayList;

public final class TrainingSummaryAdapter extends RecyclerView.Adapter {
    public final FragmentActivity activity;
    /**
     * Card ids in display order; the list is read on every count and bind.
     */
    public ArrayList<Long> items;

    public final class TrainingSummaryViewHolder extends RecyclerView.ViewHolder {
        public final TextView frontText;
        public final TextView backText;
        public final SeekBar difficultyBar;
        public final TextView difficultyLabel;
        public final ImageView showCardButton;

        public TrainingSummaryViewHolder(View view) {
            super(view);
            this.frontText = view.findViewById(R.id.tv_training_summary_front);
            this.backText = view.findViewById(R.id.tv_training_summary_back);
            this.difficultyBar = view.findViewById(R.id.seekbar_training_summary_diffiulty);
            this.difficultyLabel = view.findViewById(R.id.tv_difficulty_label);
            this.showCardButton = view.findViewById(R.id.img_training_summary_show_card);
        }
    }

    public TrainingSummaryAdapter(FragmentActivity activity, ArrayList<Long> data) {
        super();
        this.activity = activity;
        this.items = data;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.training_summary_row, viewGroup, false);
        return new TrainingSummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TrainingSummaryViewHolder trainingSummaryViewHolder = (TrainingSummaryViewHolder) viewHolder;
        // loadEntry is called on every bind and nothing is cached in the adapter, so a row shows
        // the stored state at bind time.
        CardEntries.CardEntry cardEntry = CardEntries.loadEntry(this.activity, this.items.get(position));
        TextView frontText = trainingSummaryViewHolder.frontText;
        if (frontText != null) {
            frontText.setText(cardEntry.front);
        }
        TextView backText = trainingSummaryViewHolder.backText;
        if (backText != null) {
            backText.setText(cardEntry.back);
        }
        ImageView showCardButton = trainingSummaryViewHolder.showCardButton;
        if (showCardButton != null) {
            showCardButton.setOnClickListener(new ShowCardClickListener(this, cardEntry));
        }
        SeekBar difficultyBar = trainingSummaryViewHolder.difficultyBar;
        if (difficultyBar != null) {
            difficultyBar.setKeyProgressIncrement(1);
        }
        if (difficultyBar != null) {
            // Max 2 with step 1 gives positions 0, 1 and 2, the only values
            // DifficultyChangeListener labels.
            difficultyBar.setMax(2);
        }
        if (difficultyBar != null) {
            // This runs before the new listener is attached, so on a reused row any label change
            // here comes from the previous bind's listener, which holds this same holder.
            difficultyBar.setProgress(cardEntry.difficulty);
        }
        if (difficultyBar != null) {
            difficultyBar.setOnSeekBarChangeListener(new DifficultyChangeListener(this, cardEntry, trainingSummaryViewHolder));
        }
        // Changing the progress a few times makes the listener refresh the difficulty label.
        if (difficultyBar != null) {
            // SeekBar calls the listener only when the value actually changes, so the sequence 0,
            // 1, difficulty always produces a callback that ends at the card's value: difficulty 0
            // fires at 1 then back at 0, difficulty 1 fires at 0 then 1, difficulty 2 fires at 0,
            // 1 and 2.
            difficultyBar.setProgress(0);
        }
        if (difficultyBar != null) {
            difficultyBar.setProgress(1);
        }
        if (difficultyBar != null) {
            difficultyBar.setProgress(cardEntry.difficulty);
        }
    }
}
