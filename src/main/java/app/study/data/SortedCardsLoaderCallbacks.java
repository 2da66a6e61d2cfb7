/*
 * Loader callbacks that load cards into a WordCardAdapter, sorted by the setting stored for the
 * deck id AppHelpers.getOpenedDeckId returns and filtered by the selection fields the caller sets.
 * After each load the adapter is refreshed and the list scrolls to the card recorded by
 * CardEditStore.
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

import app.deck.ui.WordCardAdapter;

import app.ui.attr.util.AppHelpers;
public class SortedCardsLoaderCallbacks
        implements LoaderManager.LoaderCallbacks<Cursor> {

    public Context context;
    public Uri uri;
    public WordCardAdapter adapter;
    public RecyclerView recyclerView;
    // Search filter from the cards screen, passed to the provider as is; null lists every card.
    public String selection;
    /**
     * Set this together with selection before the loader is created or restarted, because
     * onCreateLoader reads both fields at that moment.
     */
    public String[] selectionArgs;

    public SortedCardsLoaderCallbacks(final Context context, RecyclerView recyclerView, Uri uri) {
        this.context = context;
        this.uri = uri;
        adapter = (WordCardAdapter) recyclerView.getAdapter();
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        //get sort indicator
        DeckPrefs deckPrefs = new DeckPrefs(context, AppHelpers.getOpenedDeckId(context));
        int sort = deckPrefs.getSortOrder();

        String[] projection = null;
        String sortOrder;
        // Setting 1 sorts by front text ignoring case, 2 by _id ascending and 3 by difficulty from
        // highest, while any other value shuffles with RANDOM(); for example, 0 gives a new order
        // on every load.
        switch(sort) {
            default: sortOrder = "RANDOM()"; break;
            case 1: sortOrder = "FRONT COLLATE NOCASE"; break;
            case 2: sortOrder = "_id ASC"; break;
            case 3: sortOrder = "USER_DIFFICULTY DESC"; break;
        }
        return new CursorLoader(context, this.uri, projection, this.selection, this.selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
        int position;
        //scroll to recently swipe card
        long cardId = CardEditStore.getWordIdIfSet(context);
        // The card id saved by CardEditStore is mapped to its adapter position so that the list
        // returns to that card after reloading.
        position = adapter.findPosition(cardId);
        recyclerView.getLayoutManager().scrollToPosition(position);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Only the field is cleared, without swapCursor or a data-change notification.
        adapter.cursor = null;
    }
}
