/*
 * Saves edits to an existing card. It loads the entry for cardId, checks that front and back are
 * not empty, and writes the card's tags. It then updates the row matched by _id at uri without
 * DECK_ID, records the id in CardEditStore and shows the card list.
 */
package app.dictionary.ui;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

import app.study.data.CardEditStore;
import app.study.data.CardEntries.CardEntry;
import app.study.data.CardEntries.EntryStore;
import app.study.data.CardEntries.TagHelper;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class UpdateCardListener implements View.OnClickListener {

    public final AddWordFragment fragment;
    public final long cardId;
    public final Uri uri;
    public final MainActivity activity;

    public UpdateCardListener(AddWordFragment fragment, long cardId, Uri uri, MainActivity activity) {
        this.fragment = fragment;
        this.cardId = cardId;
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CardEntry cardEntry = EntryStore.loadOrNewEntry(fragment.getActivity(), cardId);
        // On an empty front or back the translation section reopens, and nothing is written, tags
        // included.
        if (!AppHelpers.checkNotEmpty(fragment.getContext(), cardEntry.front, fragment.getString(R.string.front_mustnt_be_empty))
                || !AppHelpers.checkNotEmpty(fragment.getContext(), cardEntry.back, fragment.getString(R.string.back_mustnt_be_empty))) {

            AddWordFragment.openTranslationSection(fragment);
            return;
        }
        // Tags are written before the row update and take cardId narrowed to int.
        TagHelper.setCardTags(fragment.getContext(), (int) cardId);
        ContentValues values = EntryStore.toContentValues(fragment.getContext(), cardEntry);
        // The card stays in its own deck, which need not be the open one.
        values.remove("DECK_ID");

        // If no row has this _id the update changes nothing, yet the listener still goes on to the
        // card list.
        fragment.getContext().getContentResolver().update(uri, values, "_id=?", new String[]{Long.toString(cardId)});
        CardEditStore.setWordId(fragment.getContext(), (int) cardId);
        activity.showCardsFragment();
    }
}
