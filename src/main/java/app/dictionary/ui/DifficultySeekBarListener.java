package app.dictionary.ui;

import android.content.ContentValues;
import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import is.jacek.markowski.dictionary.keepest.R;

import app.ui.attr.util.AppHelpers;
/**
 * Saves the difficulty chosen on the seekbar and shows its label.
 */


public final class DifficultySeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    public final CardFactory owner;
    public final CardFactory.QuizQuestion itemHolder;

    public DifficultySeekBarListener(CardFactory owner, CardFactory.QuizQuestion itemHolder) {
        this.owner = owner;
        this.itemHolder = itemHolder;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only user moves that differ from the stored difficulty write to the provider;
        // programmatic progress changes just refresh the label.
        if (fromUser && itemHolder.getEntry().difficulty != progress) {
            ContentValues values = new ContentValues();
            values.put("USER_DIFFICULTY", progress);
            long id = itemHolder.getEntry().entryId;
            String[] args = {String.valueOf(id)};

            Context context = owner.getContext();
            if (context == null) {
                throw new NullPointerException();
            }
            context.getContentResolver().update(
                AppHelpers.cardsUri(),
                values,
                "_id=?",
                args
            );
            // The cached entry is updated after the write, so later callbacks at the same progress
            // skip the update.
            itemHolder.getEntry().difficulty = progress;
        }
        // Only progress 0, 1 and 2 have labels; any other value leaves the text unchanged.
        switch (progress) {
        case 0:
            ((TextView)owner.findCachedView(R.id.tv_difficulty_display_for_seekbar)).setText(
                R.string.diff_easy
           );
            break;
        case 1:
            ((TextView)owner.findCachedView(R.id.tv_difficulty_display_for_seekbar)).setText(
                R.string.diff_normal
           );
            break;
        case 2:
            ((TextView)owner.findCachedView(R.id.tv_difficulty_display_for_seekbar)).setText(
                R.string.diff_hard
           );
            break;
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }
}
