/*
 * Runs the review scheduler end to end on a Robolectric content store. Three new cards in one deck
 * are answered Good, Easy and Again, and each answer's interval and due time are written back to
 * the card row. The test then checks the intervals, the due timestamps in seconds counted from
 * local midnight, which cards the front and back queues still hold, and one later Good answer. The
 * answers must be stored before the due checks, because the counts and the front queue depend on
 * the stored due times.
 */
package app.study.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import app.database.TestDecks;
import app.dictionary.ui.StudyFragment;

import app.ui.attr.util.AppHelpers;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReviewSchedulerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final ReviewScheduler scheduler = ReviewScheduler.INSTANCE;

    @Before
    public void setUp() {
        // Runs before each test, ahead of any resolver call.
        TestDecks.registerProviders();
    }

    @Test
    public void newCardsAnsweredGoodEasyAndAgainGetTheirIntervalsDueDatesAndCounts() {
        int deckId = (int) TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        long good = TestDecks.card(resolver, deckId, "go", "gehen");
        long easy = TestDecks.card(resolver, deckId, "run", "laufen");
        long again = TestDecks.card(resolver, deckId, "ask", "fragen");
        CardEditStore.setOpenedDeckId(context, deckId);
        assertEquals(3, scheduler.countFrontCards(context, deckId));

        assertEquals("1 days, learning false", review(good, 1.5));
        assertEquals("3 days, learning false", review(easy, 2.6));
        assertEquals("0 days, learning true", review(again, 0.10));

        // Due times are whole seconds. Good lands one day (86400 s) after today's midnight, Easy
        // lands three days after it, and Again stays at midnight itself.
        long midnight = midnight();
        assertEquals(midnight + 86400, CardEntries.loadEntry(context, good).datetimeFront);
        assertEquals(midnight + 3 * 86400, CardEntries.loadEntry(context, easy).datetimeFront);
        assertEquals(midnight, CardEntries.loadEntry(context, again).datetimeFront);
        // Only the card answered Again is due today; the back side still has three new cards.
        assertEquals(1, scheduler.countFrontCards(context, deckId));
        assertEquals("ask", front(scheduler.queryFrontCards(context, deckId)));
        assertEquals(3, scheduler.countBackCards(context, deckId));
        // The next Good answer on the Good card grows its interval by 1.5: 1 becomes rint(1.5) = 2.
        assertEquals(2, scheduler.scheduleCard(CardEntries.loadEntry(context, good), 1.5, StudyFragment.MODE_FRONT).interval);
    }

    /**
     * Stores the front side's answer as StudyFragment.recordReview does: the scheduled interval,
     * due at today's midnight plus that many days, or today while the card is being learnt.
     */
    private String review(long cardId, double rate) {
        ReviewScheduler.ScheduleResult result =
                scheduler.scheduleCard(CardEntries.loadEntry(context, cardId), rate, StudyFragment.MODE_FRONT);
        ContentValues values = new ContentValues();
        values.put("intervalFront", result.interval);
        // A learning card stays due today. Otherwise the 86400L factor keeps the product in long
        // arithmetic, so an interval of 3 gives midnight + 259200.
        values.put("datetimeFront", midnight() + (result.isLearning ? 0 : result.interval * 86400L));
        resolver.update(AppHelpers.cardsUri(), values, "_id=?", new String[]{Long.toString(cardId)});
        // Returns a summary such as "1 days, learning false", so one string comparison checks both
        // fields.
        return result.interval + " days, learning " + result.isLearning;
    }

    /**
     * Gives today's local midnight in epoch seconds. The millisecond field is left as it is, but
     * the division by 1000 drops it.
     */
    private static long midnight() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        return today.getTimeInMillis() / 1000;
    }

    /**
     * Reads FRONT from the first row and closes the cursor when done. The queue must hold at least
     * one row.
     */
    private static String front(android.database.Cursor cursor) {
        try (android.database.Cursor c = cursor) {
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow("FRONT"));
        }
    }
}
