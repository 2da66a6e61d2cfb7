/*
 * Listens to the difficulty seekbar in the writing-test dialog. A user drag writes the new level
 * to the card's USER_DIFFICULTY column and to the question's cached entry. Every progress change,
 * including programmatic ones, refreshes the label.
 */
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
    public final WritingTestDialogFragment fragment;
    public final WritingTestDialogFragment.QuizQuestion question;

    public DifficultySeekBarListener(WritingTestDialogFragment fragment, WritingTestDialogFragment.QuizQuestion question) {
        this.fragment = fragment;
        this.question = question;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The fromUser check stops programmatic setProgress calls from writing to the provider.
        // Comparing with the cached difficulty skips writing a value that is already stored.
        if (fromUser && question.getEntry().difficulty != progress) {
            ContentValues values = new ContentValues();
            values.put("USER_DIFFICULTY", progress);
            // The entry id fills the single placeholder of "_id=?", so only that card's row
            // changes.
            String[] args = {String.valueOf(question.getEntry().entryId)};

            Context context = fragment.getContext();
            if (context == null) {
                throw new NullPointerException();
            }
            context.getContentResolver().update(
                AppHelpers.cardsUri(),
                values,
                "_id=?",
                args
            );
            // The cached entry is updated after the write so that later changes are compared
            // against the stored level.
            question.getEntry().difficulty = progress;
        }
        // Only progress 0, 1 and 2 have labels; any other value leaves the text unchanged.
        switch (progress) {
        case 0:
            ((TextView)fragment.findViewById(R.id.tv_difficulty_display_for_seekbar)).setText(
                R.string.diff_easy
           );
            break;
        case 1:
            ((TextView)fragment.findViewById(R.id.tv_difficulty_display_for_seekbar)).setText(
                R.string.diff_normal
           );
            break;
        case 2:
            ((TextView)fragment.findViewById(R.id.tv_difficulty_display_for_seekbar)).setText(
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
