package app.dictionary.ui;

import android.view.View;

public class ReviewCloseListener implements View.OnClickListener {

    public final CardSummaryDialogFragment fragment;

    public ReviewCloseListener(CardSummaryDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Same dismiss() call as ReviewSkipListener, so close and skip act alike.
        fragment.dismiss();
    }
}
