/*
 * Creates test decks, cards and tags by inserting through the app's content Uris, so the rows pass
 * through the providers just as in the app. It also offers waitFor for polling asynchronous
 * results. Each creator returns the new id parsed from the Uri that the insert returns.
 * registerProviders has to run first in each test, before any resolver call.
 */
package app.database;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Registers the three providers and fills them through the app's Uris; waits for posted work. */
public final class TestDecks {

    public static void registerProviders() {
        // Attaches each provider to the authority its Uris use, so resolver calls reach it.
        Robolectric.buildContentProvider(DictionaryProvider.class).create("providerDict");
        Robolectric.buildContentProvider(WordProvider.class).create("providerWord");
        Robolectric.buildContentProvider(TagsProvider.class).create("providerTags");
    }

    public static long deck(ContentResolver resolver, String name, String front, String back) {
        ContentValues values = new ContentValues();
        values.put("DECK", name);
        values.put("SPEAK_FRONT", front);
        values.put("SPEAK_BACK", back);
        // parseId reads the id from the last path segment of the returned Uri.
        return ContentUris.parseId(resolver.insert(DictionaryUri.contentUri, values));
    }

    public static long card(ContentResolver resolver, long deckId, String front, String back) {
        ContentValues values = new ContentValues();
        values.put("FRONT", front);
        values.put("BACK", back);
        values.put("DECK_ID", deckId);
        return ContentUris.parseId(resolver.insert(WordUri.contentUri, values));
    }

    /** Creates the tag and links it to the cards; returns the tag id. */
    public static long tag(ContentResolver resolver, String name, long... cardIds) {
        ContentValues values = new ContentValues();
        values.put("TAG", name);
        long tagId = ContentUris.parseId(resolver.insert(
                TagsUri.contentUri.buildUpon().appendPath("createTags").build(), values));
        // Each card gets one link row holding the tag id and the card id; with no card ids the tag
        // stands alone.
        for (long cardId : cardIds) {
            ContentValues link = new ContentValues();
            link.put("TAG_ID", tagId);
            link.put("CARD_ID", cardId);
            resolver.insert(TagsUri.contentUri.buildUpon().appendPath("connectWordWithTag").build(), link);
        }
        return tagId;
    }

    /** Runs the main looper, letting worker threads (loaders, tasks, servers) finish, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Runs up to 300 rounds. Each round sleeps 20 ms so real worker threads can run, then
        // idles the main looper, advancing its clock 20 ms. A condition that is already true skips
        // all waiting.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the sleep becomes an AssertionError, so it fails the test.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A condition still false after all rounds, about 6 seconds of sleep, fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
