/*
 * Handles the difficulty seek bar in the quiz dialog. When the user moves it to a value other than
 * the current card's difficulty, the new value is written to that card's USER_DIFFICULTY column
 * through the content resolver. The same value is then copied into the in-memory card. Every
 * progress change, whether from the user or not, then sets the label to easy, normal or hard for
 * 0, 1 or 2.
 */
package app.dictionary.ui;

import android.content.ContentValues;
import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import is.jacek.markowski.dictionary.keepest.R;


import app.ui.attr.util.AppHelpers;
public final class QuizDifficultySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final QuizDialogFragment fragment;
    public final QuizDialogFragment.QuizState quizState;

    public QuizDifficultySeekBarListener(QuizDialogFragment fragment, QuizDialogFragment.QuizState quizState) {
        this.fragment = fragment;
        this.quizState = quizState;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check leaves out programmatic setProgress calls. Comparing with the card's
        // difficulty skips the write when the value is unchanged.
        if (fromUser && quizState.getCard().difficulty != progress) {
            // User changed difficulty using seekbar.
            ContentValues changeDiff = new ContentValues();
            changeDiff.put("USER_DIFFICULTY", progress);
            // The row is chosen by matching the card's entryId against _id.
            String[] whereArgs = new String[]{String.valueOf(quizState.getCard().entryId)};
            Context context = fragment.getContext();
            // With no context the update cannot run, so this throws before anything is written.
            if (context == null) throw new NullPointerException();
            context
                    .getContentResolver()
                    .update(AppHelpers.cardsUri(), changeDiff, "_id=?", whereArgs);

            // Keeps later comparisons in step with storage. For example, moving from 1 to 2 writes
            // 2 and sets difficulty to 2.
            quizState.getCard().difficulty = progress;
        }
        // A progress outside 0..2 leaves the label unchanged.
        switch (progress) {
            case 0:
                ((TextView) fragment.findDialogViewById(R.id.tv_difficulty_display_for_seekbar)).setText(R.string.diff_easy);
                break;
            case 1:
                ((TextView) fragment.findDialogViewById(R.id.tv_difficulty_display_for_seekbar)).setText(R.string.diff_normal);
                break;
            case 2:
                ((TextView) fragment.findDialogViewById(R.id.tv_difficulty_display_for_seekbar)).setText(R.string.diff_hard);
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
