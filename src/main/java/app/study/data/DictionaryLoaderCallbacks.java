/*
 * Loader callbacks that query the given URI ordered by ORDER_ID and hand the cursor to the
 * RecyclerView's adapter, which must both implement CursorConsumer and extend RecyclerView.Adapter
 * because it is cast to each. After each load, the list is hidden when it has no items, but only
 * while a fragment tagged "dictionaryFragment" is found.
 */
package app.study.data;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.ui.DictionaryFragment;
import app.deck.ui.CursorConsumer;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public class DictionaryLoaderCallbacks
        implements LoaderManager.LoaderCallbacks<Cursor> {

    public MainActivity activity;
    public Uri uri;
    public CursorConsumer adapter;

    public DictionaryLoaderCallbacks(final MainActivity activity, RecyclerView recyclerView, Uri uri) {
        this.activity = activity;
        this.uri = uri;
        // The adapter is captured once, so it must be set on the RecyclerView before these
        // callbacks are constructed.
        adapter = (CursorConsumer) recyclerView.getAdapter();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        // Rows are listed by their ORDER_ID position, lowest first.
        String sortOrder = "ORDER_ID ASC";

        return new CursorLoader(activity, this.uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        DictionaryFragment fragment = (DictionaryFragment)activity.getSupportFragmentManager().findFragmentByTag("dictionaryFragment");
        if (fragment != null) {
            final RecyclerView recyclerView = fragment.getView().findViewById(R.id.rv_dicts);
            ((RecyclerView.Adapter)adapter).notifyDataSetChanged();
            // INVISIBLE rather than GONE keeps the list's space in the layout while there are no
            // items.
            recyclerView.setVisibility(((RecyclerView.Adapter) adapter).getItemCount() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }
}
