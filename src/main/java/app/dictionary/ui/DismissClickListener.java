package app.dictionary.ui;

import android.view.View;

/**
 * Dismisses the given dialog on any click of the view it is attached to.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final d.b.k.h_2 dialog;

    public DismissClickListener(d.b.k.h_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
