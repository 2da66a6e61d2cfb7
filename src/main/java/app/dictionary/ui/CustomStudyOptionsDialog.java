/*
 * Shows the custom study options as a dialog with three switches, a close image and a start
 * button, before a study session opens. onCreateDialog only builds the titleless, transparent
 * dialog from flashcards_display_options. onResume then finds the views, labels the two play
 * switches with the deck's language names, restores each switch from FlashcardOptions for the
 * opened deck and attaches the listeners. SettingCheckListener writes a switch back as soon as it
 * changes. CustomStudyOptionsClickListener receives 0 for the close image and 1 for the start
 * button.
 */
package app.dictionary.ui;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import app.study.data.DeckInfo;
import app.study.data.FlashcardOptions;
import app.ui.attr.util.AppUtils;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;

import java.util.HashMap;

/**
 * Custom study options allows you to set few options before the study session begins
 */
public final class CustomStudyOptionsDialog extends androidx.fragment.app.DialogFragment {

    /**
     * The cursor and mode pass unchanged to the study screen that the start button opens. The mode
     * alone picks which screen that is (see CustomStudyOptionsClickListener).
     */
    public final Cursor cursor;
    public final int mode;

    public CustomStudyOptionsDialog(Cursor cursor, int mode) {
        this.cursor = cursor;
        this.mode = mode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.fragment.app.FragmentActivity fragmentActivity = getActivity();
        // Without an attached activity there is nothing to build the dialog on, so a
        // NullPointerException is thrown.
        if (fragmentActivity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragmentActivity);

        Activity activity = getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkNotNullExpressionValue((Object) activity, "activity!!");

        // Get the layout inflater
        LayoutInflater inflater = activity.getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue((Object) inflater, "activity!!.layoutInflater");

        // Inflated with no parent and handed to the builder as the whole dialog body.
        View view = inflater.inflate(R.layout.flashcards_display_options, null);
        builder.setView(view);

        Dialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue((Object) dialog, "builder.create()");
        // getWindow can return null, and then the background and the title request are both
        // skipped.
        Window window = dialog.getWindow();
        if (window != null) {
            AppUtils.setWindowBackground(Color.TRANSPARENT, window);
        }
        // There is no system title bar, and the layout supplies its own close image.
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewCache is cleared, if it was ever created, when the view goes away.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override 
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the dialog, so these lookups and listener assignments
        // repeat each time and replace the earlier listeners.
        View closeButton = this.getDialog() != null ? this.getDialog().findViewById(R.id.img_close_display) : null;
        if (closeButton != null) {
            closeButton.setOnClickListener(new CustomStudyOptionsClickListener(0, this));
        }
        // The opened deck id is narrowed to int, the type FlashcardOptions and
        // SettingCheckListener receive below.
        int deckId = (int) AppHelpers.getOpenedDeckId(getContext());
        if (getDialog() == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Switch playBack = getDialog().findViewById(R.id.chb_flashcards_play_back);
        Switch playFront = getDialog().findViewById(R.id.chb_flashcards_play_front);
        Switch showImage = getDialog().findViewById(R.id.chb_flashcards_show_image);

        // Each switch starts from the value stored for this deck under its CUSTOM_STUDY key.
        boolean playBackOn = FlashcardOptions.getFlashcardOption(getContext(), deckId, "CUSTOM_STUDY_PLAY_BACK");
        boolean playFrontOn = FlashcardOptions.getFlashcardOption(getContext(), deckId, "CUSTOM_STUDY_PLAY_FRONT");
        boolean showImageOn = FlashcardOptions.getFlashcardOption(getContext(), deckId, "CUSTOM_STUDY_SHOW_IMAGE");
        // Deck info is loaded with -1L, and its speakBack and speakFront give the languages named
        // in the two labels.
        DeckInfo deckInfo = AppHelpers.loadDeckInfo(getContext(), -1L);

        Intrinsics.checkNotNullExpressionValue((Object) playBack, "playBack");
        String playBackLabel = getString(R.string.play_back);
        Intrinsics.checkNotNullExpressionValue((Object) playBackLabel, "getString(R.string.play_back)");

        // play_back is a format string whose placeholder receives the language name for speakBack.
        String format = String.format(playBackLabel, AppHelpers.languageName(getContext(), deckInfo.speakBack));
        Intrinsics.checkNotNullExpressionValue((Object) format, "java.lang.String.format(this, *args)");
        playBack.setText(format);
        Intrinsics.checkNotNullExpressionValue((Object) playFront, "playFront");
        String playFrontLabel = getString(R.string.play_front);
        Intrinsics.checkNotNullExpressionValue((Object) playFrontLabel, "getString(R.string.play_front)");
        format = String.format(playFrontLabel, AppHelpers.languageName(getContext(), deckInfo.speakFront));
        Intrinsics.checkNotNullExpressionValue((Object) format, "java.lang.String.format(this, *args)");
        playFront.setText(format);
        // The checked states are set before the listeners below are attached, so on the first
        // resume restoring them does not run SettingCheckListener.
        playBack.setChecked(playBackOn);
        playFront.setChecked(playFrontOn);
        Intrinsics.checkNotNullExpressionValue((Object) showImage, "showImage");
        showImage.setChecked(showImageOn);

        // Setting ids 0, 1 and 2 select the PLAY_BACK, PLAY_FRONT and SHOW_IMAGE options in
        // SettingCheckListener.
        SettingCheckListener playBackCheckListener = new SettingCheckListener(0, deckId, this);
        playBack.setOnCheckedChangeListener(playBackCheckListener);
        SettingCheckListener playFrontListener = new SettingCheckListener(1, deckId, this);
        playFront.setOnCheckedChangeListener(playFrontListener);
        SettingCheckListener showImageListener = new SettingCheckListener(2, deckId, this);
        showImage.setOnCheckedChangeListener(showImageListener);
        
        // The start button uses the same listener class as the close image, told apart by 1
        // instead of 0.
        getDialog().findViewById(R.id.bt_flashcards_options_start).setOnClickListener(new CustomStudyOptionsClickListener(1, this)); 
    }

    /**
     * Fragment tag built from the class's canonical name.
     */
    public static final String TAG = CustomStudyOptionsDialog.class.getCanonicalName();

    public HashMap viewCache;
}
