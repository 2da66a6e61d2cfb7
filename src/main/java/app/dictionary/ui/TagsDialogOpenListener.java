package app.dictionary.ui;

import android.view.View;

import is.jacek.markowski.dictionary.keepest.mainActivity.fragment.TagsDialogFragment;

public class TagsDialogOpenListener implements View.OnClickListener {

    public final AddWordFragment fragment;
    public final long cardId;

    public TagsDialogOpenListener(AddWordFragment fragment, long cardId) {
        this.fragment = fragment;
        this.cardId = cardId;
    }

    @Override
    public void onClick(View v) {
        // Opens the tag dialog in TAG_EDIT_MODE under the tag "TagsDialogFragment", listing all
        // tags (-1), so a tag created there shows at once.
        TagsDialogFragment dialogFragment = new TagsDialogFragment(-1L, TagsDialogFragment.Mode.TAG_EDIT_MODE, 0);
        dialogFragment.show(fragment.getActivity().getSupportFragmentManager(), "TagsDialogFragment");
    }
}
