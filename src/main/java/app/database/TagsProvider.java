/*
 * Answers tag queries and tag changes, choosing the operation by path and not by method alone.
 * Each path code is accepted only by the method that handles it, and any other code makes that
 * method throw IllegalArgumentException. Queries run on the shared database and are watched on the
 * tags root. Tag deletion goes through cascadeDelete, so a tag's links are removed in the same
 * transaction as the tag.
 */
package app.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * TAGS and CARD_TAGS_RELATIONS under content://providerTags, one path per operation. Tag changes
 * also notify content://providerWord, whose rows show the tags.
 */
public class TagsProvider extends DatabaseProvider {

    private static final int TAGS_AUTOCOMPLETE = 1;
    private static final int CARD_TAGS = 2;
    private static final int WORD_TAGS_CONNECTED = 3;
    private static final int CONNECT_WORD_WITH_TAG = 4;
    private static final int REMOVE_TAG_FROM_WORD = 5;
    private static final int DELETE_TAG = 6;
    private static final int UPDATE_TAG = 7;
    private static final int CREATE_TAGS = 8;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "tagsAutocmplete" is spelled as the callers spell it.
        MATCHER.addURI("providerTags", "tagsAutocmplete/*", TAGS_AUTOCOMPLETE);
        // The * segment is read by idSegment, which throws NumberFormatException when it is not a
        // number, e.g. for cardTags/abc.
        MATCHER.addURI("providerTags", "cardTags/*", CARD_TAGS);
        MATCHER.addURI("providerTags", "wordTagsConnected", WORD_TAGS_CONNECTED);
        MATCHER.addURI("providerTags", "connectWordWithTag", CONNECT_WORD_WITH_TAG);
        MATCHER.addURI("providerTags", "removeTagFromWord", REMOVE_TAG_FROM_WORD);
        MATCHER.addURI("providerTags", "deleteTag", DELETE_TAG);
        MATCHER.addURI("providerTags", "updateTag", UPDATE_TAG);
        MATCHER.addURI("providerTags", "createTags", CREATE_TAGS);
    }

    private static IllegalArgumentException unknown(Uri uri) {
        return new IllegalArgumentException("Unknown uri " + uri);
    }

    /**
     * tagsAutocmplete/<deck>: tags containing selectionArgs[0], of all decks for deck 0 or less,
     * else of that deck's cards. cardTags/<card>: the card's links with their tag names.
     * wordTagsConnected: links by the given selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = database();
        Cursor cursor;
        switch (MATCHER.match(uri)) {
            case TAGS_AUTOCOMPLETE:
                // A missing or null first argument becomes an empty key, and LIKE '%%' then
                // matches every tag.
                String key = selectionArgs != null && selectionArgs.length > 0 && selectionArgs[0] != null ? selectionArgs[0] : "";
                String deckId = idSegment(uri);
                // A deck id of 0 or below, e.g. tagsAutocmplete/0, searches the whole TAGS table,
                // including tags that are linked to no card.
                if (Long.parseLong(deckId) <= 0) {
                    cursor = db.rawQuery("SELECT _id, TAG FROM TAGS WHERE TAG LIKE '%' || ? || '%' ORDER BY TAG",
                            new String[]{key});
                } else {
                    // DISTINCT is needed because a tag linked to three cards of the deck would
                    // otherwise come back three times; only tags with at least one card in that
                    // deck appear.
                    cursor = db.rawQuery("SELECT DISTINCT TAGS._id AS _id, TAG FROM TAGS"
                            + " JOIN CARD_TAGS_RELATIONS ON CARD_TAGS_RELATIONS.TAG_ID=TAGS._id"
                            + " JOIN CARDS ON CARDS._id=CARD_TAGS_RELATIONS.CARD_ID"
                            + " WHERE DECK_ID=? AND TAG LIKE '%' || ? || '%' ORDER BY TAG", new String[]{deckId, key});
                }
                break;
            case CARD_TAGS:
                // The link id is returned as _id, so each row stands for one card-tag link rather
                // than one tag.
                cursor = db.rawQuery("SELECT CARD_TAGS_RELATIONS._id AS _id, CARD_ID, TAG_ID, TAG FROM CARD_TAGS_RELATIONS"
                        + " JOIN TAGS ON TAGS._id=CARD_TAGS_RELATIONS.TAG_ID WHERE CARD_ID=? ORDER BY TAG",
                        new String[]{idSegment(uri)});
                break;
            case WORD_TAGS_CONNECTED:
                // The only query path that passes the caller's projection, selection and sort
                // order through as given.
                cursor = db.query("CARD_TAGS_RELATIONS", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw unknown(uri);
        }
        // Watched on the tags root, so a notifyChange on it, whether from this provider or from
        // the card and deck providers, reloads the cursor.
        return watch(cursor, TagsUri.contentUri);
    }

    /**
     * connectWordWithTag (TAG_ID, CARD_ID) and createTags (TAG); an existing link or tag is left
     * as it is.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        switch (MATCHER.match(uri)) {
            case CONNECT_WORD_WITH_TAG:
                table = "CARD_TAGS_RELATIONS";
                break;
            case CREATE_TAGS:
                table = "TAGS";
                break;
            default:
                throw unknown(uri);
        }
        // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped rather than
        // raising SQLException; the Uri is still built from whatever id comes back.
        long id = database().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // Notifies even when the row was skipped, so observers may reload when nothing changed.
        notifyChange(TagsUri.contentUri, WordUri.contentUri);
        return ContentUris.withAppendedId(TagsUri.contentUri, id);
    }

    /**
     * updateTag; a name another tag already has changes nothing and gives 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != UPDATE_TAG) throw unknown(uri);
        // The selection and its arguments come from the caller unchanged, so a null selection
        // applies the new values to every tag.
        int count = database().updateWithOnConflict("TAGS", values, selection, selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);
        notifyChange(TagsUri.contentUri, WordUri.contentUri);
        return count;
    }

    /**
     * removeTagFromWord deletes links; deleteTag deletes tags together with their links.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (MATCHER.match(uri)) {
            case REMOVE_TAG_FROM_WORD:
                // A null selection deletes every link.
                count = database().delete("CARD_TAGS_RELATIONS", selection, selectionArgs);
                break;
            case DELETE_TAG:
                // The link statement runs before the tag rows are deleted, inside one transaction,
                // so a failure in either step rolls both back.
                count = cascadeDelete("TAGS", selection, selectionArgs,
                        "DELETE FROM CARD_TAGS_RELATIONS WHERE TAG_ID IN ({ids})");
                break;
            default:
                throw unknown(uri);
        }
        notifyChange(TagsUri.contentUri, WordUri.contentUri);
        return count;
    }
}
