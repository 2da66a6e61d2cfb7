/*
 * Opens the card summary dialog for the quiz's current card. Any running speech is stopped first.
 * Then, if the fragment has a cursor, an entry built from that cursor is shown through the
 * activity's support fragment manager under CardSummaryDialogFragment.TAG.
 */
package app.dictionary.ui;

import android.content.Context;
import android.view.View;

import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import app.study.data.CardEntries;
import app.study.data.SpeechManager;

public final class QuizShowCardSummaryClickListener implements View.OnClickListener {

    public final QuizDialogFragment fragment;

    public QuizShowCardSummaryClickListener(QuizDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        // Speech is stopped even when no summary follows because the cursor is null.
        if (activity != null) {
            SpeechManager speechManager = activity.speechManager;
            if (speechManager != null)
                speechManager.stopEngines();
        }

        if (fragment.cursor != null) {
            Context context = fragment.getContext();
            if (context == null) throw new NullPointerException();
            // The entry is built from the cursor's current position, so the summary shows
            // whichever row the cursor points at.
            CardSummaryDialogFragment summary = new CardSummaryDialogFragment(
                    CardEntries.entryFromCursor(context, fragment.cursor));
            androidx.fragment.app.FragmentManager fragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
            // Without a MainActivity, this throws after the entry is built, and nothing is shown.
            if (fragmentManager == null) throw new NullPointerException();
            summary.show(fragmentManager, CardSummaryDialogFragment.TAG);
        }
    }
}
