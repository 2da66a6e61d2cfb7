/*
 * Exercises the deck, card and tag content providers through a ContentResolver. TestDecks inserts
 * rows through their Uris, and reads then go through AppHelpers, CardEntries and the WordUri or
 * TagsUri paths. One test checks card filtering, card ordering and tag search. The other two check
 * that deleting a deck removes its cards and their tag links while another deck's stay, and that
 * deleting a tag removes its links. column turns one cursor column into comma-joined text, so each
 * check is a single string compare.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.study.data.CardEntries;
import app.study.data.DeckInfo;

import app.ui.attr.util.AppHelpers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Lists the raw tag-to-card link rows, so the tests can see which links survive a deletion.
     */
    private final Uri links = TagsUri.contentUri.buildUpon().appendPath("wordTagsConnected").build();

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so the providers are registered again
        // before every test.
        TestDecks.registerProviders();
    }

    @Test
    public void deckWithCardsAndTagsReadsBackByDeckCardAndSearchKey() {
        long deckId = TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        // A second deck whose card must not show up in any of the Verbs queries.
        long other = TestDecks.deck(resolver, "Nouns", "en_US", "de_DE");
        long run = TestDecks.card(resolver, deckId, "run", "laufen");
        long go = TestDecks.card(resolver, deckId, "Go", "gehen");
        TestDecks.card(resolver, deckId, "ask", "fragen");
        long dog = TestDecks.card(resolver, other, "dog", "Hund");
        TestDecks.tag(resolver, "motion", run, go);
        TestDecks.tag(resolver, "animal", dog);

        DeckInfo deck = AppHelpers.loadDeckInfo(context, deckId);
        assertEquals("Verbs|en_US|de_DE", deck.name + "|" + deck.speakFront + "|" + deck.speakBack);
        // The card list's alphabetical order ignores case.
        Uri byDeck = WordUri.contentUri.buildUpon().appendPath("deck").appendPath(Long.toString(deckId)).build();
        // With binary ordering the capital G would put "Go" first; NOCASE gives the order ask, Go,
        // run.
        assertEquals("ask,Go,run", column(resolver.query(byDeck, null, null, null, "FRONT COLLATE NOCASE"), "FRONT"));
        CardEntries.CardEntry entry = CardEntries.loadEntry(context, run);
        assertEquals("run|laufen|motion", entry.front + "|" + entry.back + "|" + entry.tags);
        // The term "i" matches both "motion" and "animal", yet only motion comes back, because
        // animal is linked only to a card of the other deck.
        assertEquals("motion", column(resolver.query(AppHelpers.tagSearchUri(deckId), null, null, new String[]{"i"}, null), "TAG"));
        // Deck id 0 with an empty term returns every tag, here in the order animal, motion.
        assertEquals("animal,motion", column(resolver.query(AppHelpers.tagSearchUri(0L), null, null, new String[]{""}, null), "TAG"));
    }

    @Test
    public void deletingADeckRemovesItsCardsAndTheirTagLinks() {
        long deckId = TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        long kept = TestDecks.deck(resolver, "Nouns", "en_US", "de_DE");
        long run = TestDecks.card(resolver, deckId, "run", "laufen");
        long dog = TestDecks.card(resolver, kept, "dog", "Hund");
        TestDecks.tag(resolver, "word", run, dog);

        // The provider reports exactly one deleted deck row.
        assertEquals(1, resolver.delete(AppHelpers.decksUri(), "_id=?", new String[]{Long.toString(deckId)}));

        assertEquals("Nouns", column(resolver.query(AppHelpers.decksUri(), null, null, null, "ORDER_ID ASC"), "DECK"));
        // Only the kept deck's card remains, and of the shared tag's two links only the one to dog
        // survives.
        assertEquals("dog", column(resolver.query(AppHelpers.cardsUri(), null, null, null, null), "FRONT"));
        assertEquals(Long.toString(dog), column(resolver.query(links, null, null, null, null), "CARD_ID"));
    }

    @Test
    public void deletingATagRemovesItsLinks() {
        long deckId = TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        long run = TestDecks.card(resolver, deckId, "run", "laufen");
        long verb = TestDecks.tag(resolver, "verb", run);
        TestDecks.tag(resolver, "regular", run);

        // Renaming to a name another tag has changes nothing.
        ContentValues rename = new ContentValues();
        rename.put("TAG", "regular");
        // Renaming verb to regular, a name another tag already has, updates no row, so the count
        // is 0.
        assertEquals(0, resolver.update(TagsUri.contentUri.buildUpon().appendPath("updateTag").build(), rename,
                "_id=?", new String[]{Long.toString(verb)}));

        resolver.delete(TagsUri.contentUri.buildUpon().appendPath("deleteTag").build(), "_id=?",
                new String[]{Long.toString(verb)});

        // After the delete, run's tags and the global tag search both show only regular, so both
        // the verb tag and its link are gone.
        assertEquals("regular", CardEntries.loadEntry(context, run).tags);
        assertEquals("regular", column(resolver.query(AppHelpers.tagSearchUri(0L), null, null, new String[]{""}, null), "TAG"));
    }

    /** The column's values in cursor order, joined with commas; the cursor is closed. */
    static String column(Cursor cursor, String name) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = cursor) {
            // An empty cursor yields an empty string, and a missing column makes
            // getColumnIndexOrThrow throw.
            while (c.moveToNext()) {
                out.append(out.length() == 0 ? "" : ",").append(c.getString(c.getColumnIndexOrThrow(name)));
            }
        }
        return out.toString();
    }
}
