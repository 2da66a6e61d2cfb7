/*
 * Asks for confirmation before deleting a tag from the tags list and, on confirm, removes it from
 * every place this code keeps it. A click builds an AlertDialog from the
 * dialog_delete_selected_cards layout, whose title, message, confirm text and close icon are all
 * views inside that layout. Confirming deletes the tag row through the content resolver, takes the
 * id out of the card-edit selection in SharedPreferences and out of the adapter's selectedIds,
 * refreshes the open TagsDialogFragment and dismisses the dialog.
 */
package app.deck.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArraySet;

import app.database.TagsUri;
import app.study.data.CardEditStore;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.fragment.TagsDialogFragment;

import java.util.Set;

public final class TagDeleteClickListener implements View.OnClickListener {
    public final TagsAdapter adapter;
    public final TagsAdapter.TagViewHolder holder;

    public TagDeleteClickListener(TagsAdapter tagsAdapter, TagsAdapter.TagViewHolder tagViewHolder) {
        this.adapter = tagsAdapter;
        this.holder = tagViewHolder;
    }

    @Override
    public final void onClick(View v) {
        // Deletion goes through TagsUri.contentUri with a "deleteTag" path segment, matched by
        // _id.
        final Uri deleteTagUri = TagsUri.contentUri.buildUpon().appendPath("deleteTag").build();
        // The id is read when the delete button is clicked and captured for the confirm handler;
        // tag 7 gives the selection "_id=?" with arguments ["7"].
        final String[] selectionArgs = new String[]{String.valueOf(this.holder.tagId)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.mActivity);
        final View dialogView = LayoutInflater.from(this.adapter.mActivity).inflate(R.layout.dialog_delete_selected_cards, null);
        builder.setView(dialogView);
        TextView titleView = dialogView.findViewById(R.id.tv_template_title);
        TextView messageView = dialogView.findViewById(R.id.tv_message);
        TextView confirmButton = dialogView.findViewById(R.id.tv_dialog_delete_confirm);
        // The dialog is created before the buttons are wired so the confirm and close handlers can
        // dismiss this same instance.
        final AlertDialog dialog = builder.create();
        titleView.setText(this.adapter.mActivity.getString(R.string.delete));
        // The tag text already carries the "#" that TagsAdapter adds, so the message ends with the
        // tag as shown in the row, for example "#verbs".
        messageView.setText(this.adapter.mActivity.getString(R.string.confirm_deletion_of) + this.holder.tagText.getText().toString());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = dialogView.getContext();
                context.getContentResolver().delete(deleteTagUri, "_id=?", selectionArgs);
                TagsDialogFragment fragment = (TagsDialogFragment) adapter.mActivity.getSupportFragmentManager().findFragmentByTag("TagsDialogFragment");
                Context itemContext = holder.itemView.getContext();
                int tagId = (int) holder.tagId;
                SharedPreferences preferences;
                SharedPreferences.Editor edit = (itemContext == null || (preferences = itemContext.getSharedPreferences("com.example.dictionary.keepestCardEdit", Context.MODE_PRIVATE)) == null) ? null : preferences.edit();
                Set<String> selectedTags = CardEditStore.getSelectedTags(itemContext);
                Set<String> updatedTags = new ArraySet<>();
                updatedTags.addAll(selectedTags);
                // As in SelectedTagRemoveListener, the stored set keeps ids as strings, so the int
                // value is removed as its decimal string from a copy that is then committed.
                updatedTags.remove(String.valueOf(tagId));
                if (edit != null) {
                    edit.putStringSet("setCardTAgsSelected", updatedTags);
                }
                if (edit != null) {
                    edit.commit();
                }
                adapter.selectedIds.remove(holder.tagId);
                // refreshTags is called after selectedIds is updated, so anything it redraws
                // already sees the id gone.
                if (fragment != null) {
                    fragment.refreshTags();
                }
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.img_template_close_dialog).setOnClickListener(new DialogDismissListener(dialog));
        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature must run before the dialog is shown; the layout carries its own title view.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        window = dialog.getWindow();
        if (window != null) {
            app.ui.attr.util.AppUtils.setWindowBackground(Color.TRANSPARENT, window);
        }
        dialog.show();
    }
}
