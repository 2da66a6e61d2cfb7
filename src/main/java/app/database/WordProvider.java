/*
 * Serves the CARDS table in two forms: the bare authority for all cards and deck/<id> for one
 * deck's cards. Only queries accept the deck path. Insert, update and delete accept the root
 * alone, and any other path throws IllegalArgumentException. Every cursor is watched on the card
 * root, and deletes remove the cards' tag links first, in one transaction.
 */
package app.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * CARDS under content://providerWord; content://providerWord/deck/<id> lists one deck's cards.
 * Deleting cards also deletes their tag links.
 */
public class WordProvider extends DatabaseProvider {

    private static final int CARDS = 1;
    private static final int DECK_CARDS = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("providerWord", null, CARDS);
        MATCHER.addURI("providerWord", "deck/*", DECK_CARDS);
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown uri " + uri);
        return match;
    }

    private static void checkRoot(Uri uri) {
        if (match(uri) != CARDS) throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (match(uri) == DECK_CARDS) {
            // The deck id is bound first and the caller's arguments shift one place: deck/7 with
            // selection FRONT LIKE ? and args [%a%] becomes DECK_ID=? AND (FRONT LIKE ?) with [7,
            // %a%].
            String[] args = new String[selectionArgs != null ? selectionArgs.length + 1 : 1];
            args[0] = idSegment(uri);
            if (selectionArgs != null) System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            // The parentheses keep an OR in the caller's selection inside the deck filter, so rows
            // of other decks cannot match.
            selection = selection != null ? "DECK_ID=? AND (" + selection + ")" : "DECK_ID=?";
            selectionArgs = args;
        }
        return watch(database().query("CARDS", projection, selection, selectionArgs, null, null, sortOrder),
                WordUri.contentUri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkRoot(uri);
        long id = database().insertOrThrow("CARDS", null, values);
        notifyChange(WordUri.contentUri);
        return ContentUris.withAppendedId(WordUri.contentUri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkRoot(uri);
        int count = database().update("CARDS", values, selection, selectionArgs);
        notifyChange(WordUri.contentUri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkRoot(uri);
        int count = cascadeDelete("CARDS", selection, selectionArgs,
                "DELETE FROM CARD_TAGS_RELATIONS WHERE CARD_ID IN ({ids})");
        // The tags root is notified too, because the links of the deleted cards are gone.
        notifyChange(WordUri.contentUri, TagsUri.contentUri);
        return count;
    }
}
