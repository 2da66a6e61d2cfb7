/*
 * Saves one custom study switch for one deck whenever it is toggled, as set up by
 * CustomStudyOptionsDialog.
 */
package app.dictionary.ui;

import android.widget.CompoundButton;

import app.study.data.FlashcardOptions;

public final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * 0 is PLAY_BACK, 1 is PLAY_FRONT and 2 is SHOW_IMAGE; any other value makes every toggle
     * throw a NullPointerException through throw null.
     */
    public final int settingId;
    public final int deckId;
     
    public final CustomStudyOptionsDialog dialog;

    public SettingCheckListener(int settingId, int deckId, CustomStudyOptionsDialog dialog) {
        this.settingId = settingId;
        this.deckId = deckId;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean checked) {
        switch(settingId){
            case 0:
                // The option is written on every change, with no separate save step.
                FlashcardOptions.setFlashcardOption(dialog.getContext(), this.deckId, "CUSTOM_STUDY_PLAY_BACK", checked);
                break;
            case 1: 
                FlashcardOptions.setFlashcardOption(dialog.getContext(), this.deckId, "CUSTOM_STUDY_PLAY_FRONT", checked);
                break;
            case 2:
                FlashcardOptions.setFlashcardOption(dialog.getContext(), this.deckId, "CUSTOM_STUDY_SHOW_IMAGE", checked); 
                break;
            default: throw null; 
        }
    }
}
