package app.dictionary.ui;

import android.view.View;

import app.study.data.CardEditStore;
import app.study.data.GiphyFetcher;

public class ShareImageClickListener implements View.OnClickListener
{

    public final WordEditFragment fragment;

    public ShareImageClickListener(WordEditFragment fragment)
    {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // The stored image entry is overwritten first, then gifImage is reloaded so the view
        // matches it.
        CardEditStore.saveEditedString(
            fragment.k(), "image", ""
       );
        final String url = "";
        GiphyFetcher.Companion.loadImage(
            fragment.g(), url, fragment.gifImage
       );
    }

}
