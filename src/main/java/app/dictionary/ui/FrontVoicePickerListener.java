package app.dictionary.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import is.jacek.markowski.dictionary.keepest.R;

import app.study.data.DeckInfo;
import androidx.appcompat.app.AlertDialog;
import app.ui.attr.util.AppUtils;

import java.util.ArrayList;

/**
 * Opens a list of the two voice names for the front side. A pick changes VoicesDialog.frontEngine
 * only; nothing is persisted until Done.
 */
public final class FrontVoicePickerListener implements View.OnClickListener {

  public final VoicesDialog voicesDialog;
  public final ArrayList voiceNames;
  public final TextView frontLabel;
  public final String[] engineNames;
  public final TextView testLabel;
  public final DeckInfo deck;

  @Override
  public final void onClick(View view) {
    Context context = this.voicesDialog.getContext();
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    // Inflated without a parent because the built dialog hosts the view.
    View dialogView = LayoutInflater.from(this.voicesDialog.getContext()).inflate(R.layout.dialog_select_learning_mode, null);
    builder.setView(dialogView);
    TextView title = dialogView.findViewById(R.id.tv_template_title);
    ListView listView = dialogView.findViewById(R.id.list_select_learning_mode);
    ArrayAdapter adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, voiceNames);
    listView.setAdapter(adapter);
    title.setText(this.voicesDialog.getString(R.string.change_voice_package));
    AlertDialog dialog = builder.create();
    // The item listener maps list position to engine number, position + 1.
    listView.setOnItemClickListener(new FrontVoiceItemListener(this, dialog));
    ImageView closeButton = dialogView.findViewById(R.id.img_template_close_dialog);

    if (closeButton != null) {
      closeButton.setOnClickListener(new FrontDismissListener(dialog));
    }

    // Runs after build but before show(), while the window's content is not yet set and the
    // feature request can still take effect.
    Window window = dialog.getWindow();
    if (window != null) {
      window.requestFeature(Window.FEATURE_NO_TITLE);
    }

    window = dialog.getWindow();
    if (window != null) {
      AppUtils.setWindowBackground(Color.TRANSPARENT, window);
    }

    dialog.show();
  }

  public FrontVoicePickerListener(VoicesDialog voicesDialog, ArrayList voiceNames, TextView frontLabel, String[] engineNames, TextView testLabel, DeckInfo deck) {
    this.voicesDialog = voicesDialog;
    this.voiceNames = voiceNames;
    this.frontLabel = frontLabel;
    this.engineNames = engineNames;
    this.testLabel = testLabel;
    this.deck = deck;
  }
}
