package app.dictionary.ui;

import is.jacek.markowski.dictionary.keepest.mainActivity.fragment.TagsDialogFragment;

// maps each tag mode to its case number in a switch over the modes
public final class TagModeSwitchMap {
    /**
     * Sized to the TagMode count so every ordinal is a valid index. Modes not set below stay 0 and
     * match no case.
     */
    public static final int[] TAG_MODE_CASES = new int[TagsDialogFragment.Mode.values().length];

    static {
        TAG_MODE_CASES[TagsDialogFragment.Mode.TAG_ADD_TO_SELECTED_MODE.ordinal()] = 1;
        TAG_MODE_CASES[TagsDialogFragment.Mode.TAG_REMOVE_FROM_SELECTED_MODE.ordinal()] = 2;
    }
}
