/*
 * Loader callbacks that run a tag search scoped to one deck and feed the resulting cursor to the
 * RecyclerView's TagsAdapter. The search text arrives in the loader bundle under "searchKey" and
 * is sent as the only selection argument, while the selection string itself is null.
 */
package app.study.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import app.deck.ui.TagsAdapter;

import app.ui.attr.util.AppHelpers;
public class SearchLoaderCallbacks
        implements LoaderManager.LoaderCallbacks<Cursor> {

    public Context context;
    public TagsAdapter adapter;
    public long deckId;

    public SearchLoaderCallbacks(Context context, RecyclerView recyclerView, long deckId) {
        this.context = context;
        this.adapter = (TagsAdapter) recyclerView.getAdapter();
        this.deckId = deckId;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String searchKey;
        // Without a bundle, or without the key, the search runs with an empty string.
        if (args != null) {
            searchKey = args.getString("searchKey", "");
        } else searchKey = "";
        Uri uri = AppHelpers.tagSearchUri(deckId);
        String projection[] = null;
        String selection = null;
        String[] selectionArgs = {searchKey};
        String sortOrder = null;
        return new CursorLoader(context, uri,projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Only the field is cleared here, with no swapCursor call or data-change notification.
        adapter.mCursor = null;
    }
}
