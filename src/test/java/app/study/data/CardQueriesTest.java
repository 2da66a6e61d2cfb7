/*
 * Checks that card ids saved as a deck's selection, and tag ids saved as its custom-study set,
 * decide which cards the random-selection and custom-study queries return. The test builds a deck
 * with three cards and two tags through TestDecks, marks it as the opened deck, writes each set,
 * then compares the sorted FRONT values of the returned cursor.
 */
package app.study.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.database.TestDecks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The selection and custom-study sets written through DeckPrefs and CustomStudyStore reach CardQueries. */
@RunWith(RobolectricTestRunner.class)
public class CardQueriesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Before
    public void setUp() {
        // Runs before each test, ahead of every resolver call that TestDecks makes.
        TestDecks.registerProviders();
    }

    @Test
    public void selectedCardsAndStudyTagsReachTheQueries() {
        long deckId = TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        long go = TestDecks.card(resolver, deckId, "go", "gehen");
        long run = TestDecks.card(resolver, deckId, "run", "laufen");
        long ask = TestDecks.card(resolver, deckId, "ask", "fragen");
        long motion = TestDecks.tag(resolver, "motion", go, run);
        // The queries below take only a context and no deck id, so the opened deck is set first;
        // every set is written under this same deckId.
        CardEditStore.setOpenedDeckId(context, deckId);

        // Nothing selected gives no cards rather than an SQL error.
        assertEquals("", fronts(CardQueries.INSTANCE.getRandomSelectedCards(context, 99)));

        // go and ask are selected and run is not. The limit 99 exceeds the deck's three cards, so
        // the check covers which cards are chosen, not the limit.
        new DeckPrefs(context, deckId).addToSet("cardsOperationSelected",
                new ArrayList<>(Arrays.asList(Long.toString(go), Long.toString(ask))));
        assertEquals("ask,go", fronts(CardQueries.INSTANCE.getRandomSelectedCards(context, 99)));

        CustomStudyStore.INSTANCE.addToStudySet(context, "customStudyTags",
                new ArrayList<>(Collections.singletonList(Long.toString(motion))), deckId);
        // motion tags go and run but not ask, so ask's absence shows that the cards are filtered
        // by the studied tags.
        assertEquals("go,run", fronts(CardQueries.INSTANCE.getCustomStudyCards(context, 10)));

        // A card carrying two of the studied tags comes once.
        long irregular = TestDecks.tag(resolver, "irregular", go);
        CustomStudyStore.INSTANCE.addToStudySet(context, "customStudyTags",
                new ArrayList<>(Collections.singletonList(Long.toString(irregular))), deckId);
        assertEquals("go,run", fronts(CardQueries.INSTANCE.getCustomStudyCards(context, 10)));
    }

    /** FRONT of every row, sorted, joined with commas; the cursor is closed. */
    private static String fronts(Cursor cursor) {
        List<String> fronts = new ArrayList<>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
        // missing FRONT column.
        try (Cursor c = cursor) {
            while (c.moveToNext()) fronts.add(c.getString(c.getColumnIndexOrThrow("FRONT")));
        }
        // Sorting makes the result independent of the order the random query returns its rows in.
        Collections.sort(fronts);
        return String.join(",", fronts);
    }
}
