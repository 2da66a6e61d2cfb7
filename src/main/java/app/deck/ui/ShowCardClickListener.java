/*
 * Opens a CardSummaryDialogFragment for the card of a training summary row when its show-card icon
 * is clicked.
 */
package app.deck.ui;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dictionary.ui.CardSummaryDialogFragment;
import app.study.data.CardEntries;

public final class ShowCardClickListener implements View.OnClickListener {
    public final TrainingSummaryAdapter adapter;
    public final CardEntries.CardEntry card;

    public ShowCardClickListener(TrainingSummaryAdapter trainingSummaryAdapter, CardEntries.CardEntry cardEntry) {
        this.adapter = trainingSummaryAdapter;
        this.card = cardEntry;
    }

    @Override
    public final void onClick(View v) {
        // Each click builds a new fragment for the card captured at bind time and shows it through
        // the activity's support FragmentManager under CardSummaryDialogFragment.TAG.
        DialogFragment cardSummaryDialogFragment = new CardSummaryDialogFragment(this.card);
        FragmentActivity activity = this.adapter.activity;
        FragmentManager manager = activity == null ? null : activity.getSupportFragmentManager();
        cardSummaryDialogFragment.show(manager, CardSummaryDialogFragment.TAG);
    }
}
