package app.dictionary.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Applies a back-side pick from the voice list to the open VoicesDialog.
 */
public final class BackVoiceItemListener implements AdapterView.OnItemClickListener {

  public final BackVoicePickerListener picker;
  public final AlertDialog dialog;

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
    // Position 0 gives engine 1 and position 1 gives engine 2.
    picker.voicesDialog.backEngine = position + 1;
    TextView label = picker.backLabel;
    if (label != null) {
      String text = String.format("%s : %s", picker.voicesDialog.getVoiceName(position), picker.engineNames[position]);
      label.setText(text);
    }
    dialog.dismiss();
    // Refreshed after the pick so the status matches the new engine.
    picker.voicesDialog.showLanguageStatus(picker.testLabel, picker.voicesDialog.backEngine, picker.deck.speakBack);
  }

  public BackVoiceItemListener(BackVoicePickerListener picker, AlertDialog dialog) {
    this.picker = picker;
    this.dialog = dialog;
  }
}
