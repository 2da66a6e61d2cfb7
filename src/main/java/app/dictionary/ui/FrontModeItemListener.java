package app.dictionary.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

/**
 * Applies a front-side pick from the voice list to the open VoicesDialog.
 */
public final class FrontModeItemListener implements AdapterView.OnItemClickListener {

  public final FrontModePickerListener picker;
  public final AlertDialog dialog;

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int id, long rowId) {
    // Position 0 gives engine 1 and position 1 gives engine 2.
    picker.voicesDialog.frontEngine = id + 1;
    TextView label = picker.frontLabel;
    if (label != null) {
      String text = String.format("%s : %s", Arrays.copyOf(new Object[]{picker.voicesDialog.getVoiceName(id), picker.engineNames[id]}, 2));
      label.setText(text);
    }
    dialog.dismiss();
    String speakFront = picker.deck.speakFront;
    // Refreshed after the pick so the status matches the new engine.
    picker.voicesDialog.showLanguageStatus(picker.testLabel, picker.voicesDialog.frontEngine, speakFront);

  }

  public FrontModeItemListener(FrontModePickerListener picker, AlertDialog dialog) {
    this.picker = picker;
    this.dialog = dialog;
  }
}
