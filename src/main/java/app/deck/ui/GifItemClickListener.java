/*
 * Stores the URL at the kept position as the edited "image" value through CardEditStore, then
 * dismisses the chooser that hosts the gif list.
 */
package app.deck.ui;

import android.view.View;

import app.study.data.CardEditStore;

/**
 * This class handles onClick operation in terms of image selection.
 */
public class GifItemClickListener implements  View.OnClickListener {
    public final GifAdapter  adapter;
    public final int          position;

    @Override
    public void onClick(View view) {
        CardEditStore.saveEditedString(adapter.host.getContext(), "image", adapter.gifUrls.get(position));
        adapter.host.dismiss();
    }

    public GifItemClickListener(GifAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
