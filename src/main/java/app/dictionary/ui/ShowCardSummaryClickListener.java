/*
 * Stops any speech, then opens a card summary dialog for the writing-test dialog's pending card.
 * When there is no pending card id, the click only stops speech.
 */
package app.dictionary.ui;

import android.content.Context;
import android.view.View;

import app.study.data.CardEntries;
import app.study.data.SpeechManager;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public final class ShowCardSummaryClickListener implements View.OnClickListener
{
    public final WritingTestDialogFragment fragment;

    public ShowCardSummaryClickListener(WritingTestDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {

        /* Stop speech, then show the summary of the pending card */

        MainActivity activity = (MainActivity) fragment.getActivity();
        // A missing activity or speech manager only skips stopping speech; the click goes on.
        if (activity != null) {
            SpeechManager speechManager = activity.speechManager;
            if (speechManager != null)
                speechManager.stopEngines();
        }
        if (fragment.pendingCardId != null) {
            Context context = fragment.getContext();
            if (context == null) {
                throw new NullPointerException();
            }

            // The card is loaded again by id, so the summary shows the stored values.
            CardEntries.CardEntry card = CardEntries.loadEntry(context, fragment.pendingCardId);
            androidx.fragment.app.DialogFragment dialog = new CardSummaryDialogFragment(card);
            androidx.fragment.app.FragmentManager fragmentManager;
            if (activity != null) {
                fragmentManager = activity.getSupportFragmentManager();
            } else {
                fragmentManager = null;
            }
            // The summary needs the activity's support fragment manager; without an activity this
            // throws instead of showing the dialog.
            if (fragmentManager == null) {
                throw new NullPointerException();
            }
            // The dialog is shown under CardSummaryDialogFragment.TAG.
            dialog.show(fragmentManager, CardSummaryDialogFragment.TAG);
        }

    }
}
