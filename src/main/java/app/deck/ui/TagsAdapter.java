/*
 * Lists tags from a cursor with TAG and _id columns, one row per cursor row, and wires each row's
 * actions according to a fixed mode. Binding moves the cursor to the row's position, stores the
 * tag id on the holder and colors the card by whether that id is in selectedIds. Row taps go to a
 * TagActionListener whose action code follows the mode, while the edit and delete buttons are
 * wired on every bind but shown only in edit mode. swapCursor hands the old cursor back to the
 * caller, and detaching from the RecyclerView closes the current one.
 */
package app.deck.ui;

import android.database.Cursor;
import android.util.ArraySet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.fragment.TagsDialogFragment;

public final class TagsAdapter extends RecyclerView.Adapter {
    public Cursor mCursor;
    public final FragmentActivity mActivity;
    public final TagsDialogFragment.Mode mode;
    /**
     * Ids of highlighted tags; updateHighlight reads it on every bind and TagDeleteClickListener
     * removes a deleted tag's id from it.
     */
    public final ArraySet<Long> selectedIds;

    public final class TagViewHolder extends RecyclerView.ViewHolder {
        /**
         * Reassigned on each bind, since holders are reused for different rows.
         */
        public long tagId;
        public final TextView tagText;
        public final ImageButton deleteButton;
        public final ImageButton editButton;
        public final CardView cardView;

        public TagViewHolder(View view) {
            super(view);
            this.tagText = view.findViewById(R.id.tv_tag_text_row);
            this.deleteButton = view.findViewById(R.id.bt_tag_delete);
            this.editButton = view.findViewById(R.id.bt_tag_edit);
            this.cardView = view.findViewById(R.id.card_tags_row);
        }
    }

    public TagsAdapter(Cursor cursor, FragmentActivity activity, TagsDialogFragment.Mode mode) {
        super();
        this.mCursor = cursor;
        this.mActivity = activity;
        this.mode = mode;
        this.selectedIds = new ArraySet<>();
    }

    /**
     * Picks cardHighlightColor when the holder's tagId is in selectedIds and cardViewMainColor
     * otherwise, resolving the color through the activity.
     */
    public final void updateHighlight(TagViewHolder tagViewHolder) {
        int colorRes;
        if (this.selectedIds.contains(Long.valueOf(tagViewHolder.tagId))) {
            colorRes = R.color.cardHighlightColor;
        } else {
            colorRes = R.color.cardViewMainColor;
        }
        tagViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(this.mActivity, colorRes));
    }

    @Override
    public int getItemCount() {
        // A missing cursor counts as an empty list.
        Cursor cursor = this.mCursor;
        int count;
        if (cursor != null) {
            count = cursor.getCount();
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_recycle_view_tag_dialog, viewGroup, false);
        return new TagViewHolder(view);
    }

    // Closes the adapter's cursor.
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Cursor cursor = this.mCursor;
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TagViewHolder tagViewHolder = (TagViewHolder) viewHolder;
        Cursor cursor = this.mCursor;
        // The cursor is positioned before reading, so both column reads come from the row at this
        // position.
        cursor.moveToPosition(position);
        String tagName = cursor == null ? null : cursor.getString(cursor.getColumnIndex("TAG"));
        tagViewHolder.tagId = cursor == null ? -1L : cursor.getLong(cursor.getColumnIndex("_id"));
        updateHighlight(tagViewHolder);
        tagViewHolder.tagText.setText("#" + tagName);
        tagViewHolder.deleteButton.setOnClickListener(new TagDeleteClickListener(this, tagViewHolder));
        // The first TagActionListener argument selects the action: 0 for the edit button, 1 to 3
        // for row taps depending on mode.
        tagViewHolder.editButton.setOnClickListener(new TagActionListener(0, this, tagViewHolder));
        TagActionListener listener;
        // TAG_ADD_TO_SELECTED_MODE maps to 1, TAG_REMOVE_FROM_SELECTED_MODE to 2, and every other
        // mode, edit mode included, to 3.
        switch (this.mode) {
            case TAG_ADD_TO_SELECTED_MODE:
                listener = new TagActionListener(1, this, tagViewHolder);
                break;
            case TAG_REMOVE_FROM_SELECTED_MODE:
                listener = new TagActionListener(2, this, tagViewHolder);
                break;
            default:
                listener = new TagActionListener(3, this, tagViewHolder);
                break;
        }
        tagViewHolder.cardView.setOnClickListener(listener);
        // Edit and delete buttons show only in TAG_EDIT_MODE. mode is final, so
        // every row in one adapter gets the same visibility.
        if (this.mode != TagsDialogFragment.Mode.TAG_EDIT_MODE) {
            tagViewHolder.deleteButton.setVisibility(View.GONE);
            tagViewHolder.editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the cursor and returns the previous one without closing it or notifying observers;
     * both are left to the caller.
     */
    public final Cursor swapCursor(Cursor cursor) {
        Cursor oldCursor = this.mCursor;
        this.mCursor = cursor;
        return oldCursor;
    }
}
