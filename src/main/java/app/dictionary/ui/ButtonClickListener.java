package app.dictionary.ui;

import android.view.View;

/**
 * Click handler for the custom study options dialog. buttonId 0 only closes it, and 1 starts the
 * session. Any other id ends in a NullPointerException from throw null.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int buttonId;
    /**
     * This must be a CustomStudyOptionsDialog. Every use casts it, so any other type gives a
     * ClassCastException.
     */
    public final Object dialog;

    public ButtonClickListener(int id, Object dialog) {
        buttonId = id;  
        this.dialog = dialog;
    }    

    @Override
    public final void onClick(View view) {
        switch(buttonId){
            case 1:
                androidx.fragment.app.FragmentManager fragmentManager = null;
                androidx.fragment.app.FragmentActivity act = ((CustomStudyOptionsDialog)(this.dialog)).getActivity(); 
                if(act != null) 
                  fragmentManager = act.getSupportFragmentManager();  

                //dismiss the parent dialog
                CustomStudySetupFragment customFrag = (CustomStudySetupFragment) (fragmentManager != null ? fragmentManager.findFragmentByTag("CustomStudySetupFragment") : null);
                if (customFrag != null) {
                    customFrag.dismiss();
                }
                CustomStudyOptionsDialog options = ((CustomStudyOptionsDialog)(this.dialog));
                // The four StudyFragment modes, 10 and 11 (WritingTestDialogFragment) and 20 to 23
                // (QuizDialogFragment) each open a screen. WritingTestDialogFragment and QuizDialogFragment
                // share the tag "QuizDialogFragment". Any other mode opens nothing.
                if (options.mode == StudyFragment.MODE_FRONT) {
                    StudyFragment dialogFrag = new StudyFragment(options.cursor, StudyFragment.MODE_FRONT);
                    // With no fragment manager nothing is shown, yet the options dialog below
                    // still closes.
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, StudyFragment.TAG);
                    }
                } else if (options.mode == StudyFragment.MODE_BACK) {
                    StudyFragment dialogFrag = new StudyFragment(options.cursor, StudyFragment.MODE_BACK);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, StudyFragment.TAG);
                    }
                } else if (options.mode == StudyFragment.MODE_CUSTOM_WORD) {
                    StudyFragment dialogFrag = new StudyFragment(options.cursor, StudyFragment.MODE_CUSTOM_WORD);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, StudyFragment.TAG);
                    }
                } else if (options.mode == StudyFragment.MODE_CUSTOM_TRANSLATION) {
                    StudyFragment dialogFrag = new StudyFragment(options.cursor, StudyFragment.MODE_CUSTOM_TRANSLATION);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, StudyFragment.TAG);
                    }
                } else if (options.mode == 10) {
                    WritingTestDialogFragment dialogFrag = new WritingTestDialogFragment(options.cursor, 10);
                    if (fragmentManager != null) {  
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                } else if (options.mode == 11) {
                    WritingTestDialogFragment dialogFrag = new WritingTestDialogFragment(options.cursor, 11);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                } else if (options.mode == 20) {
                    QuizDialogFragment dialogFrag = new QuizDialogFragment(options.cursor, 20);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                } else if (options.mode == 21) {
                    QuizDialogFragment dialogFrag = new QuizDialogFragment(options.cursor, 21);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                } else if (options.mode == 22) {
                    QuizDialogFragment dialogFrag = new QuizDialogFragment(options.cursor, 22);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                } else if (options.mode == 23) {
                    QuizDialogFragment dialogFrag = new QuizDialogFragment(options.cursor, 23);
                    if (fragmentManager != null) {
                        dialogFrag.show(fragmentManager, "QuizDialogFragment");
                    }
                }
                // we close the custom study options 
                ((CustomStudyOptionsDialog)(this.dialog)).dismiss();
                break;
            case 0: 
                ((CustomStudyOptionsDialog)(this.dialog)).dismiss();
                break;
            default: throw null; 
        }
    }
}
