/*
 * Handles a click on one of the custom study options dialog's buttons, reading the dialog's cursor
 * and mode when the click happens. Starting a session finds the setup screen by its tag and closes
 * it, builds the screen that matches the dialog's mode on the dialog's cursor, shows it through
 * the activity's support fragment manager, and then closes the options dialog.
 * CustomStudySetupFragment.startStudy creates CustomStudyOptionsDialog with a card cursor and one
 * of these mode numbers, chosen from the learning mode and the side being asked.
 */
package app.dictionary.ui;

import android.view.View;

/**
 * Click handler for the custom study options dialog. buttonId 0 only closes it, and 1 starts the
 * session. Any other id ends in a NullPointerException from throw null.
 */
public final class CustomStudyOptionsClickListener implements View.OnClickListener {

    /**
     * Fixed at construction and chooses the switch branch on every click.
     */
    public final int buttonId;
    /**
     * Supplies the cursor and mode at click time and is dismissed by both handled branches.
     */
    public final CustomStudyOptionsDialog dialog;

    public CustomStudyOptionsClickListener(int buttonId, CustomStudyOptionsDialog dialog) {
        this.buttonId = buttonId;  
        this.dialog = dialog;
    }    

    @Override
    public final void onClick(View view) {
        switch(buttonId){
            case 1:
                // Stays null when the dialog has no activity any more. The setup screen then
                // cannot be found, so it stays open as well.
                androidx.fragment.app.FragmentManager fragmentManager = null;
                androidx.fragment.app.FragmentActivity activity = this.dialog.getActivity(); 
                if(activity != null) 
                  fragmentManager = activity.getSupportFragmentManager();  

                //dismiss the parent dialog
                CustomStudySetupFragment setupFragment = (CustomStudySetupFragment) (fragmentManager != null ? fragmentManager.findFragmentByTag("CustomStudySetupFragment") : null);
                // The tag searched for is the same string as CustomStudySetupFragment.TAG. If no
                // fragment is registered under it, nothing is dismissed, and the chosen screen
                // still opens.
                if (setupFragment != null) {
                    setupFragment.dismiss();
                }
                // The four StudyFragment modes, 10 and 11 (WritingTestDialogFragment) and 20 to 23
                // (QuizDialogFragment) each open a screen. WritingTestDialogFragment and QuizDialogFragment
                // share the tag "QuizDialogFragment". Any other mode opens nothing.
                if (dialog.mode == StudyFragment.MODE_FRONT) {
                    // The new screen gets the same Cursor reference that startStudy queried with a
                    // limit of 99 rows, so it decides what is done with that cursor.
                    StudyFragment dialogFrag = new StudyFragment(dialog.cursor, StudyFragment.MODE_FRONT);
                    // With no fragment manager nothing is shown, yet the options dialog below
                    // still closes.
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, StudyFragment.TAG);
                    }
                } else if (dialog.mode == StudyFragment.MODE_BACK) {
                    StudyFragment dialogFrag = new StudyFragment(dialog.cursor, StudyFragment.MODE_BACK);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, StudyFragment.TAG);
                    }
                } else if (dialog.mode == StudyFragment.MODE_CUSTOM_WORD) {
                    StudyFragment dialogFrag = new StudyFragment(dialog.cursor, StudyFragment.MODE_CUSTOM_WORD);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, StudyFragment.TAG);
                    }
                } else if (dialog.mode == StudyFragment.MODE_CUSTOM_TRANSLATION) {
                    StudyFragment dialogFrag = new StudyFragment(dialog.cursor, StudyFragment.MODE_CUSTOM_TRANSLATION);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, StudyFragment.TAG);
                    }
                } else if (dialog.mode == 10) {
                    // In startStudy's arrays, 10 and 11 are the writing mode for fronts and for
                    // backs.
                    WritingTestDialogFragment dialogFrag = new WritingTestDialogFragment(dialog.cursor, 10);
                    if (fragmentManager != null) {  
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                } else if (dialog.mode == 11) {
                    WritingTestDialogFragment dialogFrag = new WritingTestDialogFragment(dialog.cursor, 11);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                } else if (dialog.mode == 20) {
                    // Modes 20 and 21 are multiple choice for fronts and backs, and 22 and 23 are
                    // multiple choice with tags as answers. For example, backs with learning mode
                    // 2 give backModes[2] = 21.
                    QuizDialogFragment dialogFrag = new QuizDialogFragment(dialog.cursor, 20);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                } else if (dialog.mode == 21) {
                    QuizDialogFragment dialogFrag = new QuizDialogFragment(dialog.cursor, 21);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                } else if (dialog.mode == 22) {
                    QuizDialogFragment dialogFrag = new QuizDialogFragment(dialog.cursor, 22);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                } else if (dialog.mode == 23) {
                    QuizDialogFragment dialogFrag = new QuizDialogFragment(dialog.cursor, 23);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                }
                // we close the custom study options 
                this.dialog.dismiss();
                break;
            // Only the options dialog closes here. The setup screen stays open, so the choices can
            // be changed and started again.
            case 0: 
                this.dialog.dismiss();
                break;
            default: throw null; 
        }
    }
}
