package app.dictionary.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the picker and leaves the back engine unchanged.
 */
public final class BackDismissListener implements View.OnClickListener {

  public final AlertDialog dialog;

  @Override
  public final void onClick(View view) {
    this.dialog.dismiss();
  }

  public BackDismissListener(AlertDialog dialog) {
    this.dialog = dialog;
  }
}
