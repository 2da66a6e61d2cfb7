/*
 * Serves the DECKS table through one Uri, the bare providerDict authority, and refuses any path
 * under it. Queries are watched on the deck root, so an insert, update or delete here reloads
 * them. Inserts fill in a missing ORDER_ID. Deletes go through cascadeDelete, so a deck's cards
 * and their tag links are removed in the same transaction as the deck.
 */
package app.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * DECKS under content://providerDict. Deleting a deck also deletes its cards and their tag links.
 */
public class DictionaryProvider extends DatabaseProvider {

    private static final int DECKS = 1;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("providerDict", null, DECKS);
    }

    private static void check(Uri uri) {
        if (MATCHER.match(uri) != DECKS) throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        return watch(database().query("DECKS", projection, selection, selectionArgs, null, null, sortOrder),
                DictionaryUri.contentUri);
    }

    /**
     * A deck without ORDER_ID goes after the last one.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        SQLiteDatabase db = database();
        // Works on a copy, so the ORDER_ID added below never appears in the caller's values.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("ORDER_ID")) {
            // An empty table gives MAX of NULL, so IFNULL yields -1 and the new deck gets 0; with
            // a highest ORDER_ID of 4 it gets 5.
            row.put("ORDER_ID", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(ORDER_ID), -1) + 1 FROM DECKS", null));
        }
        long id = db.insertOrThrow("DECKS", null, row);
        notifyChange(DictionaryUri.contentUri);
        return ContentUris.withAppendedId(DictionaryUri.contentUri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        int count = database().update("DECKS", values, selection, selectionArgs);
        notifyChange(DictionaryUri.contentUri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        // Links are deleted before cards because their subquery finds the cards through DECK_ID;
        // with the cards gone first it would match nothing.
        int count = cascadeDelete("DECKS", selection, selectionArgs,
                "DELETE FROM CARD_TAGS_RELATIONS WHERE CARD_ID IN (SELECT _id FROM CARDS WHERE DECK_ID IN ({ids}))",
                "DELETE FROM CARDS WHERE DECK_ID IN ({ids})");
        notifyChange(DictionaryUri.contentUri, WordUri.contentUri, TagsUri.contentUri);
        return count;
    }
}
