/*
 * Shows gif images from a list of URLs, loading each one into its row through GiphyFetcher's
 * loader. The list starts null, so the count stays zero until gifUrls is assigned from outside.
 * Tapping a row hands its position to a GifItemClickListener, which stores that URL and closes the
 * host chooser.
 */
package app.deck.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.ui.GiphyChooserFragment;
import app.study.data.GiphyFetcher;

import is.jacek.markowski.dictionary.keepest.R;

import java.util.ArrayList;

/**
 * This class displays  gifs in the Select Gif screen.
 */
public class GifAdapter extends RecyclerView.Adapter {
    public GiphyChooserFragment host;
    /**
     * Null means no rows; a newly assigned list shows once the adapter is notified.
     */
    public  ArrayList<String> gifUrls;

    public GifAdapter(GiphyChooserFragment host) {
        this.host = host;
    }


    @Override
    public int getItemCount() {
        if (gifUrls == null) {
            return 0;
        }
        return gifUrls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        GifViewHolder gifHolder = (GifViewHolder) holder;
        String gifUrl = gifUrls.get(pos);
        GiphyFetcher.ImageLoader.load(host.getActivity(), gifUrl, gifHolder.gifView);
        // The listener keeps the position this row had when it was bound.
        gifHolder.itemView.setOnClickListener(new GifItemClickListener(this, pos));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_recycle_view_giphy, parent, false);
        return new GifViewHolder(view);
    }


    public class GifViewHolder extends RecyclerView.ViewHolder {
        public ImageView gifView;

        public GifViewHolder(View v) {
            super(v);
            gifView = v.findViewById(R.id.img_gif_display);
        }
    }


}
