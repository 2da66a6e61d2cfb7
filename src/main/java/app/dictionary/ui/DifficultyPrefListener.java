package app.dictionary.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import is.jacek.markowski.dictionary.keepest.R;

import app.study.data.CardEditStore;

/**
 * Listener for preferences in new/modify card view, that deals with difficulty bar.
 */
public class DifficultyPrefListener implements SeekBar.OnSeekBarChangeListener {
    public final AddWordFragment fragment;
    public final TextView difficultyLabel;

    public DifficultyPrefListener(AddWordFragment fragment, TextView difficultyLabel) {
        this.fragment = fragment;
        this.difficultyLabel = difficultyLabel;
    }

    /**
     * Saves a change made by the user as the edited card's difficulty; the setProgress calls of
     * onCreateView must not mark the card as edited. The label is updated after the save.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) CardEditStore.saveEditedInt(fragment.getContext(), "difficulty", progress);
        // Progress outside 0 to 2 is still saved, but the label stays as it was.
        switch (progress) {
            case 0:
                difficultyLabel.setText(R.string.diff_easy);
                break;
            case 1:
                difficultyLabel.setText(R.string.diff_normal);
                break;
            case 2:
                difficultyLabel.setText(R.string.diff_hard);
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
