/*
 * Handles the remove button on a selected-tag row by taking the tag id out of the stored selection
 * and out of the adapter's list. The adapter's removable flag decides which store changes: the
 * custom study tag set for the opened deck, or the card-edit tag set kept in SharedPreferences.
 * Both paths end by dropping the id from tagIds and redrawing the whole list.
 */
package app.deck.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.collection.ArraySet;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Set;

import app.dictionary.ui.CustomStudySetupFragment;
import app.study.data.CardEditStore;
import app.study.data.CustomStudyStore;

import app.ui.attr.util.AppHelpers;
public final class SelectedTagRemoveListener implements View.OnClickListener {
    public final SelectedTagAdapter adapter;
    public final SelectedTagAdapter.SelectedTagViewHolder holder;
    public final long id;

    public SelectedTagRemoveListener(SelectedTagAdapter selectedTagAdapter, SelectedTagAdapter.SelectedTagViewHolder selectedTagViewHolder, long id) {
        this.adapter = selectedTagAdapter;
        this.holder = selectedTagViewHolder;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        int tagId;
        CustomStudySetupFragment customStudySetupFragment;
        Context context = this.holder.itemView.getContext();
        // Removable list: the id is removed from "customStudyTags" in CustomStudyStore.
        // Then the open CustomStudySetupFragment, if any, refreshes its tags.
        if (this.adapter.removable) {
            CustomStudyStore.INSTANCE.removeFromStudySet(context, "customStudyTags", this.id, AppHelpers.getOpenedDeckId(context));
            FragmentActivity activity = this.adapter.activity;
            FragmentManager manager = activity == null ? null : activity.getSupportFragmentManager();
            customStudySetupFragment = (CustomStudySetupFragment) (manager == null ? null : manager.findFragmentByTag("CustomStudySetupFragment"));
            if (customStudySetupFragment != null) {
                customStudySetupFragment.refreshTags();
            }
        } else {
            // The card-edit set holds ids as decimal strings, so id 42 is removed as "42".
            tagId = (int) this.id;
            SharedPreferences preferences;
            SharedPreferences.Editor edit = (context == null || (preferences = context.getSharedPreferences("com.example.dictionary.keepestCardEdit", Context.MODE_PRIVATE)) == null) ? null : preferences.edit();
            Set<String> selectedTags = CardEditStore.getSelectedTags(context);
            // A fresh ArraySet receives a copy of the stored tags, the id is removed from that
            // copy, and the copy is written back under "setCardTAgsSelected".
            Set<String> updatedTags = new ArraySet<>();
            updatedTags.addAll(selectedTags);
            updatedTags.remove(String.valueOf(tagId));
            if (edit != null) {
                edit.putStringSet("setCardTAgsSelected", updatedTags);
            }
            if (edit != null) {
                // commit writes synchronously, so the new set is stored before the list redraws.
                edit.commit();
            }
        }
        this.adapter.tagIds.remove(Long.valueOf(this.id));
        this.adapter.notifyDataSetChanged();
    }
}
