/*
 * Removes the image picked for the card being added by storing an empty "image" value in the edit
 * store.
 */
package app.dictionary.ui;

import android.view.View;

import app.study.data.CardEditStore;
import app.study.data.GiphyFetcher;

public class DeleteImageClickListener implements View.OnClickListener
{

    public final AddWordFragment fragment;

    public DeleteImageClickListener(AddWordFragment fragment)
    {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        CardEditStore.saveEditedString(
            fragment.getContext(), "image", ""
       );
        // The fragment's gif view is then reloaded from an empty source.
        GiphyFetcher.ImageLoader.load(
            fragment.getActivity(), "", fragment.gifImage
       );
    }

}
