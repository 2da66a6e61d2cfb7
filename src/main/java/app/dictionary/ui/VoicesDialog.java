package app.dictionary.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import app.study.data.DeckInfo;
import app.study.data.SpeechManager;
import app.study.data.TtsPrefs;
import app.ui.attr.util.AppHelpers;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import app.ui.attr.util.AppUtils;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Dialog with voices setup.
 * Supports two voices for the front and the back sides, each side can use either of the two voice engines.
 * Voices are connected to deck.
 */
public final class VoicesDialog extends DialogFragment {

  /**
   * Cleared in onDestroyView() after the superclass call.
   */
  public HashMap viewCache;
  /**
   * Front-side engine number, 1 or 2; replaced by the stored deck value in onStart() and by the front
   * picker.
   */
  public int frontEngine = 1;
  /**
   * Back-side engine number, 1 or 2; replaced by the stored deck value in onStart() and by the back
   * picker.
   */
  public int backEngine = 1;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (viewCache != null) viewCache.clear();
  }

  /**
   * Tells the activity's speech manager the dialog is gone. Both the activity and the manager may
   * be null at this point, so each is checked.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    final MainActivity activity = (MainActivity) getActivity();
    if (activity != null) {
      SpeechManager manager = activity.speechManager;
      if (manager != null) {
        manager.stopEnginesRepeatedly();
      }
    }
  }

  /**
   * Fills every view and listener from the deck's stored settings each time this runs. The
   * dialog's views are looked up one by one, and any that is missing is skipped.
   */
  @Override
  public void onStart() {
    super.onStart();
    setArguments(new Bundle());
    final MainActivity activity = (MainActivity) this.getActivity();
    Dialog dialog = this.getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
    }

    final DeckInfo deck = AppHelpers.loadDeckInfo(this.getContext(), -1L);
    dialog = this.getDialog();
    TextView title;
    if (dialog != null) {
      title = (TextView) dialog.findViewById(R.id.tv_template_title);
    } else {
      title = null;
    }

    dialog = this.getDialog();
    ImageView closeButton;
    if (dialog != null) {
      closeButton = (ImageView) dialog.findViewById(R.id.img_template_close_dialog);
    } else {
      closeButton = null;
    }

    dialog = this.getDialog();
    TextView doneButton;
    if (dialog != null) {
      doneButton = (TextView) dialog.findViewById(R.id.tv_voice_setup_done);
    } else {
      doneButton = null;
    }

    // Only Done writes the two engine numbers, as strings, under this deck's id. Closing by any
    // other route keeps what was stored before.
    if (doneButton != null) {
      doneButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View ignore) {
          TtsPrefs.setTtsValue(activity, deck.deckId, "KEY_ENGINE_FRONT", String.valueOf(frontEngine));
          TtsPrefs.setTtsValue(activity, deck.deckId, "KEY_ENGINE_BACK", String.valueOf(backEngine));
          dismiss();
        }
      });
    }

    if (closeButton != null) {
      closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View ignore) {
          dismiss();
        }
      });
    }

    if (title != null) {
      title.setText(getString(R.string.setup_voices_title));
    }
    // Engine names are read under id -1L, not the deck id, so they are shared by all decks. Index
    // 0 holds engine 1 and index 1 holds engine 2.
    String[] voicesNames = new String[] {
        TtsPrefs.getTtsValue(activity.speechManager.context, -1L, "KEY_ENGINE_ONE", activity.speechManager.getFirstEngineName()),
        TtsPrefs.getTtsValue(activity.speechManager.context, -1L, "KEY_ENGINE_TWO", activity.speechManager.getFirstEngineName())};

    dialog = this.getDialog();
    TextView engineAName;
    if (dialog != null) {
      engineAName = (TextView) dialog.findViewById(R.id.tv_voice_a_engine);
    } else {
      engineAName = null;
    }

    if (engineAName != null) {
      engineAName.setText(voicesNames[0]);
    }

    dialog = this.getDialog();
    TextView engineBName;
    if (dialog != null) {
      engineBName = (TextView) dialog.findViewById(R.id.tv_voice_b_engine);
    } else {
      engineBName = null;
    }

    if (engineBName != null) {
      engineBName.setText(voicesNames[1]);
    }

    dialog = this.getDialog();
    ImageView voicePackagesButton;
    if (dialog != null) {
      voicePackagesButton = (ImageView) dialog.findViewById(R.id.tv_setup_voice_packages_app);
    } else {
      voicePackagesButton = null;
    }

    // Shows SettingsCardsFragment in fragment_container and closes this dialog. A picker choice
    // not yet confirmed with Done is not saved.
    if (voicePackagesButton != null) {
      voicePackagesButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View ignore) {
          FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
          transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
          transaction.replace(R.id.fragment_container, new SettingsCardsFragment(true), SettingsCardsFragment.TAG);
          transaction.commit();
          dismiss();
        }
      });
    }

    // Both pickers use this list. List position p selects engine p + 1.
    ArrayList voiceList = CollectionsKt.arrayListOf(new String[]{getString(R.string.voices_a), getString(R.string.voices_b)});

    dialog = this.getDialog();
    TextView frontLanguage;
    if (dialog != null) {
      frontLanguage = (TextView) dialog.findViewById(R.id.tv_front_language);
    } else {
      frontLanguage = null;
    }

    if (frontLanguage != null) {
      String fmt = getString(R.string.front_card_hint);
      Object[] args = new Object[]{AppHelpers.languageName(this.getContext(), deck.speakFront)};
      String text = String.format(fmt, args);
      frontLanguage.setText(text);
    }

    dialog = this.getDialog();
    TextView frontVoicePackage;
    if (dialog != null) {
      frontVoicePackage = (TextView) dialog.findViewById(R.id.tv_front_voice_package);
    } else {
      frontVoicePackage = null;
    }

    // The stored value must be "1" or "2": it indexes voicesNames at value - 1. A non-numeric
    // value makes parseInt throw. For example, a stored "2" sets frontEngine to 2 and shows
    // voices_b with voicesNames[1].
    int frontEngineId = Integer.parseInt(TtsPrefs.getTtsValue(this.getContext(), deck.deckId, "KEY_ENGINE_FRONT", "1"));
    this.frontEngine = frontEngineId;
    if (frontVoicePackage != null) {
      String text = String.format("%s : %s", this.getVoiceName(frontEngineId - 1), voicesNames[frontEngineId - 1]);
      frontVoicePackage.setText(text);
    }

    dialog = this.getDialog();
    TextView frontChangeButton;
    if (dialog != null) {
      frontChangeButton = (TextView) dialog.findViewById(R.id.tv_front_change_voice_package);
    } else {
      frontChangeButton = null;
    }

    dialog = this.getDialog();
    TextView frontTestHint;
    if (dialog != null) {
      frontTestHint = (TextView) dialog.findViewById(R.id.tv_front_hint_test_package);
    } else {
      frontTestHint = null;
    }

    String speakFront = deck.speakFront;
    // The status shows the stored engine. FrontVoiceItemListener refreshes it after a pick.
    this.showLanguageStatus(frontTestHint, this.frontEngine, speakFront);
    if (frontChangeButton != null) {
      frontChangeButton.setOnClickListener(new FrontVoicePickerListener(this, voiceList, frontVoicePackage, voicesNames, frontTestHint, deck));
    }

    dialog = this.getDialog();
    ImageView frontPlayButton;
    if (dialog != null) {
      frontPlayButton = (ImageView) dialog.findViewById(R.id.tv_front_button_test_voice_package);
    } else {
      frontPlayButton = null;
    }

    dialog = this.getDialog();
    TextView frontTestText;
    if (dialog != null) {
      frontTestText = (TextView) dialog.findViewById(R.id.ed_front_test_voice_package);
    } else {
      frontTestText = null;
    }

    if (frontTestText != null) {
      frontTestText.setText(AppHelpers.nativeLanguageName(this.getContext(), deck.speakFront));
    }

    if (frontPlayButton != null) {
      // Mode 0 makes the listener read frontEngine at click time. A picked but unsaved engine is
      // therefore heard in the test.
      frontPlayButton.setOnClickListener(new SpeakButtonListener(0, this, frontPlayButton, activity, frontTestText, deck));
    }

    dialog = this.getDialog();
    TextView backLanguage;
    if (dialog != null) {
      backLanguage = (TextView) dialog.findViewById(R.id.tv_back_language);
    } else {
      backLanguage = null;
    }

    if (backLanguage != null) {
      String fmt = getString(R.string.back_card_hint);
      Object[] args = new Object[]{AppHelpers.languageName(this.getContext(), deck.speakBack)};
      String text = String.format(fmt, args);
      backLanguage.setText(text);
    }

    dialog = this.getDialog();
    TextView backVoicePackage;
    if (dialog != null) {
      backVoicePackage = (TextView) dialog.findViewById(R.id.tv_back_voice_package);
    } else {
      backVoicePackage = null;
    }

    // Same rules as the front value: it must be "1" or "2", and it defaults to "1" when nothing is
    // stored.
    int backEngineId = Integer.parseInt(TtsPrefs.getTtsValue(this.getContext(), deck.deckId, "KEY_ENGINE_BACK", "1"));
    this.backEngine = backEngineId;
    if (backVoicePackage != null) {
      String text = String.format("%s : %s", this.getVoiceName(backEngineId - 1), voicesNames[backEngineId - 1]);
      backVoicePackage.setText(text);
    }

    dialog = this.getDialog();
    TextView backTestHint;
    if (dialog != null) {
      backTestHint = (TextView) dialog.findViewById(R.id.tv_back_hint_test_package);
    } else {
      backTestHint = null;
    }

    if (backTestHint != null) {
      backTestHint.setText(AppHelpers.nativeLanguageName(this.getContext(), deck.speakBack));
    }

    String speakBack = deck.speakBack;
    this.showLanguageStatus(backTestHint, this.backEngine, speakBack);

    dialog = this.getDialog();
    TextView backChangeButton;
    if (dialog != null) {
      backChangeButton = (TextView) dialog.findViewById(R.id.tv_back_change_voice_package);
    } else {
      backChangeButton = null;
    }

    if (backChangeButton != null) {
      backChangeButton.setOnClickListener(new BackVoicePickerListener(this, voiceList, backVoicePackage, voicesNames, backTestHint, deck));
    }

    dialog = this.getDialog();
    ImageView backPlayButton;
    if (dialog != null) {
      backPlayButton = (ImageView) dialog.findViewById(R.id.tv_back_button_test_voice_package);
    } else {
      backPlayButton = null;
    }

    dialog = this.getDialog();
    TextView backTestText;
    if (dialog != null) {
      backTestText = (TextView) dialog.findViewById(R.id.ed_back_test_voice_package);
    } else {
      backTestText = null;
    }

    if (backTestText != null) {
      backTestText.setText(AppHelpers.nativeLanguageName(this.getContext(), deck.speakBack));
    }

    if (backPlayButton != null) {
      // Mode 1 reads backEngine at click time.
      backPlayButton.setOnClickListener(new SpeakButtonListener(1, this, backPlayButton, activity, backTestText, deck));
    }
  }

  /**
   * id is zero-based, equal to the engine number minus one. 0 gives voices_a and 1 gives voices_b.
   */
  public final String getVoiceName(int id) {
    String voiceA = getString(R.string.voices_a);
    String voiceB = getString(R.string.voices_b);
    ArrayList voiceList = CollectionsKt.arrayListOf(new String[]{voiceA, voiceB});
    Object name = voiceList.get(id);
    return (String) name;
  }

  /**
   * Colors the message ankiEasy when the side's engine reports the deck language as available, and
   * ankiAgain otherwise. A null activity or manager, or an engine other than 1 or 2, counts as
   * unavailable.
   */
  public final void showLanguageStatus(TextView message, int engine, String lang) {
    MainActivity activity = (MainActivity) this.getActivity();
    boolean available = false;
    if (activity != null) {
      SpeechManager manager = activity.speechManager;
      // engine 1 and 2 are checked against their own text-to-speech instance
      if (manager != null && (engine != 1
          ? engine == 2 && manager.engineTwo.isLanguageAvailable(SpeechManager.toLocale(lang)) >= 0
          : manager.engineOne.isLanguageAvailable(SpeechManager.toLocale(lang)) >= 0)) {
        // Any level of match (language, country or variant) is 0 or more; negative results
        // (missing data, not supported) show as unavailable.
        available = true;
      }
    }

    if (available) {
      if (message != null) {
        message.setText(this.getString(R.string.voices_language_available));
      }

      if (message != null) {
        message.setTextColor(this.getResources().getColor(R.color.ankiEasy, null));
      }

    } else {
      if (message != null) {
        message.setText(this.getString(R.string.voices_language_unavailable));
      }

      if (message != null) {
        message.setTextColor(this.getResources().getColor(R.color.ankiAgain, null));
      }

    }
  }

  /**
   * The window is set up before inflating. A window feature has to be requested before the
   * dialog's content is set.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Dialog dialog = this.getDialog();
    Window window;
    if (dialog != null) {
      window = dialog.getWindow();
      if (window != null) {
        window.requestFeature(Window.FEATURE_NO_TITLE);
      }
    }
    dialog = this.getDialog();
    if (dialog != null) {
      window = dialog.getWindow();
      if (window != null) {
        AppUtils.setWindowBackground(Color.TRANSPARENT, window);
      }
    }
    dialog = this.getDialog();
    if (dialog != null) {
      window = dialog.getWindow();
      if (window != null) {
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
          params.windowAnimations = R.style.DialogAnimation;
        }
      }
    }
    return inflater.inflate(R.layout.dialog_setup_voices, container, false);
  }
}
