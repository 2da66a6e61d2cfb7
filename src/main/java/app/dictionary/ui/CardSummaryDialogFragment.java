/*
 * Shows one dictionary card in a dialog: its front and back text, hashtags built from its tags
 * followed by its notes, an optional image, and play buttons for both sides. The card and the
 * showAudio flag come in through the constructors before the fragment starts. onCreateView strips
 * the dialog's title and background and inflates the layout, and onStart then fills that layout
 * from the card. The close, done and play buttons each hand this fragment to a listener class, and
 * dismissing tries to notify the hosting activity's callback.
 */
package app.dictionary.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import app.study.data.CardEntries;
import app.study.data.GiphyFetcher;
import androidx.fragment.app.DialogFragment;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class CardSummaryDialogFragment extends DialogFragment {

  public static final String TAG = CardSummaryDialogFragment.class.getName();

  /**
   * Card read by onStart on each start; a null card makes onStart dismiss the dialog instead of
   * filling the layout.
   */
  public CardEntries.CardEntry card;

  /**
   * When false, onStart hides both play icons, but their click listeners are still attached.
   */
  public boolean showAudio = true;

  @Override
  public void onStart() {
    super.onStart();

    // A null card builds nothing; the dialog closes rather than showing an empty layout.
    if (card == null) {
      dismiss();
    } else {
      final View v = getView();

      // Card fields go into a Bundle that is passed to setArguments() and read by both play listeners.
      Bundle args = new Bundle();
      args.putString("word", card.front);
      args.putString("translation", card.back);
      args.putString("notes", card.notes);
      args.putString("tags", card.tags);
      args.putLong("word_id", card.entryId);

      setArguments(args);

      final AppCompatTextView tvWord = (AppCompatTextView) v.findViewById(R.id.tv_summary_word);
      final AppCompatTextView tvTranslation = (AppCompatTextView) v.findViewById(R.id.tv_summary_translation);
      final ImageView imgAudioWord = (ImageView) v.findViewById(R.id.img_play_pause_word);
      final ImageView imgAudioTranslation = (ImageView) v.findViewById(R.id.img_play_pause_translation);
      final TextView doneButton = (TextView) v.findViewById(R.id.img_done_bt);

      TextView tvFlashcardStatusHeader = (TextView) v.findViewById(R.id.tv_flashcards_status_line);

      tvFlashcardStatusHeader.setText(R.string.card);
      ImageButton ibtnCloseDialog = (ImageButton) v.findViewById(R.id.ibt_close_summary);
      ibtnCloseDialog.setOnClickListener(new ReviewCloseListener(this));
      doneButton.setOnClickListener(new ReviewSkipListener(this));

      tvTranslation.setMovementMethod(new ScrollingMovementMethod());
      tvWord.setMovementMethod(new ScrollingMovementMethod());
      final TextView tvNotesTags = (TextView) v.findViewById(R.id.tv_summary_tags_notes);

      final ImageView imGifView = getView().findViewById(R.id.img_summary_gif_view);
      CardView cvGifView = getView().findViewById(R.id.card_gif_view);

      if (! showAudio) {
        imgAudioTranslation.setVisibility(View.GONE);
        imgAudioWord.setVisibility(View.GONE);
      }
      imgAudioWord.setOnClickListener(new SpeakWordListener(this, imgAudioWord, args));
      imgAudioTranslation.setOnClickListener(new SpeakTranslationListener(this, imgAudioTranslation, args));

      tvWord.setText(args.getString("word"));
      tvTranslation.setText(args.getString("translation"));
      String notes = args.getString("notes");

      String tags = args.getString("tags");
      // Tags are split on runs of whitespace, and leading whitespace yields an empty first token
      // that the length check drops. For "  noun food" the line becomes "#noun #food " plus a
      // newline, with the notes after it; with no tags only the notes show.
      String[] tagNames = tags.split("\\s+");
      StringBuilder sb = new StringBuilder();
      for (String s : tagNames) {
        if (s.length() > 0) {
          sb.append("#" + s + " ");
        }
      }
      String tagsLine = sb.toString();
      if (! tagsLine.isEmpty()) {
        tagsLine = tagsLine + "\n";
      }
      tvNotesTags.setText(tagsLine + notes);
      tvNotesTags.invalidate();

      // Short or empty image addresses hide the image card
      if (card.imageUrl.length() < 5) {
        cvGifView.setVisibility(View.GONE);
      } else {
        cvGifView.setVisibility(View.VISIBLE);
        // Addresses of five or more characters are passed to GiphyFetcher.ImageLoader, with the
        // activity as context, to fill the image view.
        GiphyFetcher.ImageLoader.load(getActivity(), card.imageUrl, imGifView);
      }

      tvNotesTags.setMovementMethod(new ScrollingMovementMethod());

      Dialog dialog = getDialog();
      if (dialog != null) {
        // The window exists by onStart, so its width is made to fill the screen here while its
        // height follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The window is changed only when the fragment shows as a dialog, and before the layout is inflated.
    if (getShowsDialog()) {
      Dialog dialog = getDialog();
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // The layout is inflated without attaching it to the container; the fragment machinery adds it
    // to the dialog.
    return inflater.inflate(R.layout.fragment_show_card, container, false);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    try {
      // The cast fails if the host is not MainActivity, and a null activity or callback fails too;
      // the empty catch swallows all of these so super.onDismiss still runs and the dialog is torn
      // down.
      MainActivity mainActivity = (MainActivity) getActivity();
      mainActivity.dialogCallback.onDialogDismissed();
    } catch (Exception e) {
    }

    super.onDismiss(dialog);
  }

  /**
   * A null card is accepted here; onStart() then builds nothing. Audio stays visible by default.
   */
  public CardSummaryDialogFragment() {
    this(null);
  }

  public CardSummaryDialogFragment(CardEntries.CardEntry card) {
    this.card = card;
  }

  /**
   * Only this form can pass false to hide the play icons; the other constructors keep audio
   * visible.
   */
  public CardSummaryDialogFragment(CardEntries.CardEntry card, boolean showAudio) {
    this.card = card;
    this.showAudio = showAudio;
  }
}
