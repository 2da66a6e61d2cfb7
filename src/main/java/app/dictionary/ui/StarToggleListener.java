/*
 * Toggles the edited card's "star" flag in CardEditStore between 0 and 1 and swaps the star icon
 * to match.
 */
package app.dictionary.ui;

import android.view.View;

import androidx.core.content.ContextCompat;

import app.study.data.CardEditStore;
import is.jacek.markowski.dictionary.keepest.R;

public class StarToggleListener implements View.OnClickListener {

    public final AddWordFragment fragment;

    public StarToggleListener(AddWordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A missing value reads as 0, and any value other than 1 counts as off, so both 0 and 2
        // become 1 with the star_on icon.
        int currentStarValue = CardEditStore.readInt(fragment.getContext(), "star", 0);
        if (currentStarValue == 1) {
            fragment.starImage.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.star_off));
            CardEditStore.saveEditedInt(fragment.getContext(), "star", 0);
        } else {
            fragment.starImage.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.star_on));
            CardEditStore.saveEditedInt(fragment.getContext(), "star", 1);
        }
    }
}
