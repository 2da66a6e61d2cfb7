package app.dictionary.ui;

import android.view.View;

import d.b.k.h_2;

/**
 * Closes the picker and leaves the back engine unchanged.
 */
public final class BackDismissListener implements View.OnClickListener {

  public final h_2 dialog;

  @Override
  public final void onClick(View view) {
    this.dialog.dismiss();
  }

  public BackDismissListener(h_2 dialog) {
    this.dialog = dialog;
  }
}
