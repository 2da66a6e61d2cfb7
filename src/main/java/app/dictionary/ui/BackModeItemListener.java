package app.dictionary.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

/**
 * Applies a back-side pick from the voice list to the open VoicesDialog.
 */
public final class BackModeItemListener implements AdapterView.OnItemClickListener {

  public final BackModePickerListener picker;
  public final AlertDialog dialog;

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
    // Position 0 gives engine 1 and position 1 gives engine 2.
    picker.voicesDialog.backEngine = position + 1;
    TextView label = picker.backLabel;
    if (label != null) {
      String text = String.format("%s : %s", Arrays.copyOf(new Object[]{picker.voicesDialog.getVoiceName(position), picker.engineNames[position]}, 2));
      label.setText(text);
    }
    dialog.dismiss();
    String speakBack = picker.deck.speakBack;
    // Refreshed after the pick so the status matches the new engine.
    picker.voicesDialog.showLanguageStatus(picker.testLabel, picker.voicesDialog.backEngine, speakBack);
  }

  public BackModeItemListener(BackModePickerListener picker, AlertDialog dialog) {
    this.picker = picker;
    this.dialog = dialog;
  }
}
