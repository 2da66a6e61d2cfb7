/*
 * Handles a pick in the front-voice list dialog: it stores the chosen engine, writes the voice and
 * engine name onto the front label when that label exists, closes the dialog, then shows the
 * language status for the deck's front language.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class FrontVoiceItemListener implements AdapterView.OnItemClickListener {

  public final FrontVoicePickerListener picker;
  public final AlertDialog dialog;

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
    // Engines are stored one-based, so list position 0 becomes engine 1.
    picker.voicesDialog.frontEngine = position + 1;
    TextView label = picker.frontLabel;
    if (label != null) {
      String text = String.format("%s : %s", picker.voicesDialog.getVoiceName(position), picker.engineNames[position]);
      label.setText(text);
    }
    dialog.dismiss();
    picker.voicesDialog.showLanguageStatus(picker.testLabel, picker.voicesDialog.frontEngine, picker.deck.speakFront);

  }

  public FrontVoiceItemListener(FrontVoicePickerListener picker, AlertDialog dialog) {
    this.picker = picker;
    this.dialog = dialog;
  }
}
