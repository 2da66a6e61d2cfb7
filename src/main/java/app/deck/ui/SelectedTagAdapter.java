/*
 * Lists tags by id, each shown as "#" plus the tag name looked up through CardEntries.TagHelper.
 * Each row's delete icon gets a SelectedTagRemoveListener for that tag. The adapter keeps the list
 * passed to its constructor rather than a copy, so any change made through tagIds changes the
 * caller's list. Holders find their two views once, and binding fills them for each position.
 */
package app.deck.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.study.data.CardEntries;

import is.jacek.markowski.dictionary.keepest.R;

import java.util.ArrayList;

/**
 * This class displays tags to allow unselecting them.
 */
public final class SelectedTagAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    public ArrayList<Long> tagIds;
    public final androidx.fragment.app.FragmentActivity activity;
    public final boolean removable;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedTagViewHolder viewHolder = (SelectedTagViewHolder) holder;
        long tagId = tagIds.get(position).longValue();
        ImageView deleteView = viewHolder.deleteView;
        // The null checks cover a row layout that lacks either view id.
        if (deleteView != null) {
            deleteView.setOnClickListener(new SelectedTagRemoveListener(this, viewHolder, tagId));
        }
        TextView tagView = viewHolder.tagView;
        if (tagView != null) {
            // A tag named verbs shows as #verbs.
            tagView.setText("#" + CardEntries.TagHelper.getTagName(viewHolder.itemView.getContext(), tagId));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_tag_row, parent, false);
        return new SelectedTagViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tagIds.size();
    }



    public SelectedTagAdapter(androidx.fragment.app.FragmentActivity activity, ArrayList<Long> data, boolean removable) {
        super();
        this.activity = activity;
        this.tagIds = data;
        this.removable = removable;
    }

    public final class SelectedTagViewHolder extends RecyclerView.ViewHolder {
        public final TextView tagView;
        public final ImageView deleteView;

        public SelectedTagViewHolder(View v) {
            super(v);
            tagView = v.findViewById(R.id.tv_selected_tag);
            deleteView = v.findViewById(R.id.img_delete_tag);
        }
    }

}
