/*
 * Closes the card summary dialog when clicked by dismissing its fragment; nothing is saved or
 * recorded first.
 */
package app.dictionary.ui;

import android.view.View;

public class ReviewSkipListener implements View.OnClickListener {

    public final CardSummaryDialogFragment fragment;

    public ReviewSkipListener(CardSummaryDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
