/*
 * Saves a card's difficulty when the user moves a three-step SeekBar on a training summary row,
 * and keeps that row's difficulty label in step with the bar. TrainingSummaryAdapter creates one
 * on each bind with the loaded card and the row's view holder. lastProgress starts at the card's
 * stored difficulty, so if the user moves back to the stored value, nothing is written.
 */
package app.deck.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.widget.SeekBar;
import android.widget.TextView;

import app.study.data.CardEntries;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;

public final class DifficultyChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final TrainingSummaryAdapter adapter;
    public final CardEntries.CardEntry card;
    public final TrainingSummaryAdapter.TrainingSummaryViewHolder holder;
    public int lastProgress;

    public DifficultyChangeListener(TrainingSummaryAdapter trainingSummaryAdapter, CardEntries.CardEntry cardEntry, TrainingSummaryAdapter.TrainingSummaryViewHolder trainingSummaryViewHolder) {
        this.adapter = trainingSummaryAdapter;
        this.card = cardEntry;
        this.holder = trainingSummaryViewHolder;
        this.lastProgress = cardEntry.difficulty;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves that differ from the last written value reach the content resolver;
        // programmatic setProgress calls arrive with fromUser false and only relabel. Example:
        // stored 1, user drags to 2, so USER_DIFFICULTY=2 is written for the row whose _id is
        // entryId and lastProgress becomes 2.
        if (fromUser && this.lastProgress != progress) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("USER_DIFFICULTY", progress);
            String[] selectionArgs = new String[]{String.valueOf(this.card.entryId)};
            Activity activity = this.adapter.activity;
            if (activity != null) {
                ContentResolver contentResolver = activity.getContentResolver();
                if (contentResolver != null) {
                    contentResolver.update(AppHelpers.cardsUri(), contentValues, "_id=?", selectionArgs);
                }
            }
            // lastProgress advances even when no activity or resolver was available and nothing
            // was written.
            this.lastProgress = progress;
        }
        TextView difficultyLabel = this.holder.difficultyLabel;
        // Values outside 0 to 2 leave the label unchanged; the adapter caps the bar at 2.
        switch (progress) {
            case 0:
                if (difficultyLabel != null) {
                    difficultyLabel.setText(R.string.diff_easy);
                }
                break;
            case 1:
                if (difficultyLabel != null) {
                    difficultyLabel.setText(R.string.diff_normal);
                }
                break;
            case 2:
                if (difficultyLabel != null) {
                    difficultyLabel.setText(R.string.diff_hard);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
