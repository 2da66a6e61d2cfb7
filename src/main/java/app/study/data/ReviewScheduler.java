/*
 * Computes a flashcard side's next review interval from an answer rate, and selects or counts the
 * cards of a deck that are due on the front or back side. scheduleCard is pure arithmetic on the
 * card's stored interval. The query methods read a per-deck SharedPreferences file for how many
 * unseen cards may still be shown today and union those with cards whose review time has passed.
 * The count methods first compare a stored last-study day with today, refill that allowance from
 * DeckPrefs on a new day, then run the matching query and return its row count. Front and back
 * follow the same path with separate columns and preference keys.
 */
package app.study.data;

import app.database.DatabaseHelper;
import app.dictionary.ui.StudyFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public final class ReviewScheduler {

    public static final ReviewScheduler INSTANCE = new ReviewScheduler();

    /**
     * Calculates next interval based on the rate of answer.
     *
     * @param rate multiplier of the current interval; above 1 the answer counts as right
     * @param mode [StudyFragment.MODE_FRONT] selects the front interval, any other value the back one
     */
    public final ScheduleResult scheduleCard(CardEntries.CardEntry card, double rate, int mode) {
        int interval = mode == StudyFragment.MODE_FRONT ? card.intervalFront : card.intervalBack;

        // Once the interval reaches 14, any rate above 1 is reduced to 1.5, so interval 20
        // answered at 2.6 becomes 30 instead of 52.
        if (interval >= 14 && rate > 1) {
            rate = 1.5;
        }

        int nextInterval = 0;

        if (rate > 1) {
            // Math.rint rounds to the nearest integer, with halves going to the even one, so 3 *
            // 1.5 = 4.5 gives 4. A zero interval would stay 0, so it is raised to 1.
            if (rate == 1.5) {
                nextInterval = (int) Math.rint(interval * rate);
                if (interval == 0) {
                    nextInterval = 1;
                }
            } else {
                // Rates are matched by exact equality. At 2.6 a zero interval jumps to 3 and 5
                // becomes 13, while any other rate above 1 keeps the interval unchanged.
                if (rate == 2.6) {
                    nextInterval = interval == 0 ? 3 : (int) Math.rint(interval * rate);//sure case
                } else {
                    nextInterval = interval;
                }
            }
        } else {
            // Rates of 1 or less shrink or keep the interval: 10 at 0.5 gives 5, and a rate of 0
            // resets it to 0.
            nextInterval = (int) Math.rint(interval * rate);
        }

        // limit the interval to a reasonable number
        if (nextInterval > 365) {
            nextInterval = 365;
        }

        // Only a negative rate can produce a negative result here.
        if (nextInterval < 0) {
            nextInterval = 0;
        }

        // The check uses the rate after the cap, which is still 1.5 and so above 1, meaning a
        // capped right answer is not marked as learning.
        return rate > 1 ? new ScheduleResult(card, nextInterval, false)
                : new ScheduleResult(card, nextInterval, true);
    }

    /**
     * New cards are those with datetimeFront equal to 0, limited to the remaining daily allowance,
     * which defaults to 7. Due cards have a unix-seconds timestamp at or before the current time.
     * The caller owns the returned cursor and must close it.
     */
    public final Cursor queryFrontCards(Context context, int deckId) {
        // per-deck review preferences
        SharedPreferences reviewPrefs = context != null
                ? context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + deckId, Context.MODE_PRIVATE)
                : null;
        int newCardsFrontTodayRemaining = 7;
        if (reviewPrefs != null) {
            newCardsFrontTodayRemaining = reviewPrefs.getInt("newCardsFrontTodayRemaining", 7);
        }
        // A null context is only rejected here, after the preference lookup above was skipped and
        // the default of 7 kept.
        if (context == null) {
            throw new NullPointerException();
        }
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase dataBase = helper.getReadableDatabase();

        String query = "SELECT * FROM CARDS WHERE DECK_ID=" + deckId
                + " AND  datetime(datetimeFront, 'unixepoch') <= datetime('now') "
                + "AND datetimeFront>0 "
                + "ORDER BY datetime(datetimeFront, 'unixepoch')";
        String selectNew = "SELECT * FROM (SELECT * FROM CARDS WHERE DECK_ID=" + deckId
                + " AND datetimeFront=0 LIMIT " + newCardsFrontTodayRemaining + ")";
        // The two sets cannot overlap, because one requires datetimeFront > 0 and the other
        // datetimeFront = 0.
        return dataBase.rawQuery("SELECT * FROM (" + query + ") UNION " + selectNew, new String[]{});
    }

    /**
     * Mirrors queryFrontCards using datetimeBack and the newCardsBackTodayRemaining allowance.
     */
    public final Cursor queryBackCards(Context context, int deckId) {
        // per-deck review preferences
        SharedPreferences reviewPrefs = context != null
                ? context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + deckId, Context.MODE_PRIVATE)
                : null;
        int newCardsBackTodayRemaining = 7;
        if (reviewPrefs != null) {
            newCardsBackTodayRemaining = reviewPrefs.getInt("newCardsBackTodayRemaining", 7);
        }
        if (context == null) {
            throw new NullPointerException();
        }
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase dataBase = helper.getReadableDatabase();

        String query = "SELECT * FROM CARDS WHERE DECK_ID=" + deckId
                + " AND  datetime(datetimeBack, 'unixepoch') <= datetime('now') "
                + "AND datetimeBack>0 "
                + "ORDER BY datetime(datetimeBack, 'unixepoch')";
        String selectNew = "SELECT * FROM (SELECT * FROM CARDS WHERE DECK_ID=" + deckId
                + " AND datetimeBack=0 LIMIT " + newCardsBackTodayRemaining + ")";
        return dataBase.rawQuery("SELECT * FROM (" + query + ") UNION " + selectNew, new String[]{});
    }

    public final int countFrontCards(Context context, int deckId) {
        SharedPreferences reviewPrefs = context != null
                ? context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + deckId, Context.MODE_PRIVATE)
                : null;

        long lastStudyDay = 0;
        if (reviewPrefs!=null){
            lastStudyDay = reviewPrefs.getLong("lastStudyFront", 0);
        }


        // current date as year followed by the three-digit day of year
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        String currentDay = String.format("%03d", now.get(Calendar.DAY_OF_YEAR));
        // The day of year is zero-padded to three digits, so day 45 of year Y becomes Y045. This
        // keeps the last day of one year numerically below the first day of the next.
        long currentDate = Long.parseLong(currentYear + currentDay);

        // A missing key reads as 0, so the first call always refills. A stored day equal to today
        // leaves the allowance untouched, which lets several counts in one day share it.
        if ((currentDate - lastStudyDay) > 0) {
            DeckPrefs deckPrefs = new DeckPrefs(context, deckId);
            int newCardsPerDay = deckPrefs.getMaxNewCardsDaily();
            if (reviewPrefs != null){
                reviewPrefs.edit().putInt("newCardsFrontTodayRemaining",
                        newCardsPerDay).commit();
            }
            SmartReviewScheduler.INSTANCE
                    .saveSmartReviewKey(context, "lastStudyFront", deckId);
        }
        Cursor queriedCards = queryFrontCards(context, deckId);
        // Stays -1 only when no cursor comes back. The cursor is closed before returning, so only
        // the count leaves this method.
        int dueCount = -1;
        if (queriedCards != null) {
            dueCount = queriedCards.getCount();
        }
        if(queriedCards!=null)queriedCards.close();
        return dueCount;
    }

    /**
     * Same flow as countFrontCards, using the lastStudyBack key, the back allowance and
     * queryBackCards.
     */
    public final int countBackCards(Context context, int deckId) {
        SharedPreferences reviewPrefs = context != null
                ? context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + deckId, Context.MODE_PRIVATE)
                : null;

        long lastStudyDay = 0;
        if (reviewPrefs!=null){
            lastStudyDay = reviewPrefs.getLong("lastStudyBack", 0);
        }


        // current date as year followed by the three-digit day of year
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        String currentDay = String.format("%03d", now.get(Calendar.DAY_OF_YEAR));
        long currentDate = Long.parseLong(currentYear + currentDay);

        if ((currentDate - lastStudyDay) > 0) {
            DeckPrefs deckPrefs = new DeckPrefs(context, deckId);
            int newCardsPerDay = deckPrefs.getMaxNewCardsDaily();
            if (reviewPrefs != null){
                reviewPrefs.edit().putInt("newCardsBackTodayRemaining",
                        newCardsPerDay).commit();
            }
            SmartReviewScheduler.INSTANCE
                    .saveSmartReviewKey(context, "lastStudyBack", deckId);
        }
        Cursor queriedCards = queryBackCards(context, deckId);
        int dueCount = -1;
        if (queriedCards != null) {
            dueCount = queriedCards.getCount();
        }
        if(queriedCards!=null)queriedCards.close();
        return dueCount;
    }

    /**
     * Carries the card, its newly computed interval, and whether the answer counted as not right.
     */
    public static final class ScheduleResult {
    public CardEntries.CardEntry card;
    public int interval;
    public boolean isLearning;

    public ScheduleResult(CardEntries.CardEntry card, int interval, boolean isLearning) {
        this.card = card;
        this.interval = interval;
        this.isLearning = isLearning;
    }
}
}
