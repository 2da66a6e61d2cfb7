package app.dictionary.ui;

import android.content.Context;
import android.view.View;

import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import app.study.data.CardEntries;
import app.study.data.SpeechManager;

public final class ShowDictionaryClickListener implements View.OnClickListener {

    public final QuizDialogFragment fragment;

    public ShowDictionaryClickListener(QuizDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stops any running speech, then opens the card summary for the cursor's current row. With no
     * cursor, only the speech is stopped.
     */
    @Override
    public final void onClick(View v) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        if (activity != null) {
            SpeechManager ex = activity.speechManager;
            if (ex != null)
                ex.stopEngines();
        }

        if (fragment.cursor != null) {
            Context context = fragment.getContext();
            if (context == null) throw new NullPointerException();
            CardSummaryDialogFragment card = new CardSummaryDialogFragment(
                    CardEntries.entryFromCursor(context, fragment.cursor));
            // A missing activity is tolerated when stopping speech. Here it throws, since the
            // summary needs its fragment manager.
            androidx.fragment.app.FragmentManager fragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
            if (fragmentManager == null) throw new NullPointerException();
            card.show(fragmentManager, CardSummaryDialogFragment.TAG);
        }
    }
}
