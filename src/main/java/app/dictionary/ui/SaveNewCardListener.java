/*
 * Saves the card being drafted as a new row. It loads the entry for id -1, checks that front and
 * back are not empty, and inserts the values at uri. It then uses the new row id to set tags and
 * record the edited word id, and shows the card list and a toast.
 */
package app.dictionary.ui;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.study.data.CardEditStore;
import app.study.data.CardEntries.CardEntry;
import app.study.data.CardEntries.EntryStore;
import app.study.data.CardEntries.TagHelper;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class SaveNewCardListener implements View.OnClickListener {
    public final AddWordFragment fragment;
    public final Uri uri;
    public final MainActivity activity;

    public SaveNewCardListener(AddWordFragment fragment, Uri uri, MainActivity activity) {
        this.fragment = fragment;
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CardEntry cardEntry = EntryStore.loadOrNewEntry(fragment.getActivity(), -1);
        // The || stops at the first failed check, so the back is checked only when the front
        // passes. Either failure reopens the translation section and saves nothing.
        if (!AppHelpers.checkNotEmpty(fragment.getContext(), cardEntry.front, fragment.getString(R.string.front_mustnt_be_empty)) ||
                !AppHelpers.checkNotEmpty(fragment.getContext(), cardEntry.back, fragment.getString(R.string.back_mustnt_be_empty))) {
            // Either the word or the translation is empty.
            AddWordFragment.openTranslationSection(fragment);
            return;
        }
        ContentValues values = EntryStore.toContentValues(fragment.getContext(), cardEntry);
        // The id is parsed from the last path segment of the returned Uri. A null Uri or a
        // non-numeric segment throws here, before any tags are set.
        int savedCardId = Integer.valueOf(fragment.getContext().getContentResolver().insert(uri, values).getLastPathSegment());
        TagHelper.setCardTags(fragment.getContext(), savedCardId);
        CardEditStore.setWordId(fragment.getContext(), savedCardId);
        activity.showCardsFragment();
        Toast.makeText(fragment.getContext(), R.string.saved_succesfull, Toast.LENGTH_SHORT).show();
    }
}
