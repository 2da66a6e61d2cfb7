/*
 * Builds SQL queries over the CARDS table for the current deck and returns raw cursors from a
 * readable database opened through DatabaseHelper. getRandomSelectedCards reads selected card ids
 * from per-deck prefs, shuffles and trims them, and ORs them into a WHERE clause.
 * getCustomStudyCards combines deck, tag, difficulty and favourite filters kept in one per-deck
 * preferences file. getDecksBySpeech finds decks whose speech settings match the current deck.
 * Every method resolves the current deck through AppUtils.currentDeckId, and each returns null
 * when no database is obtained.
 */
package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;
import app.ui.attr.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CardQueries {

    /**
     * Sole Companion instance; callers reach every query through it.
     */
    public static final Companion INSTANCE = new Companion(null);

    public static final class Companion {

        /**
         * The marker argument is ignored; INSTANCE passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Picks up to limit ids at random from the current deck's selected set and returns those
         * cards in random order.
         */
        public final Cursor getRandomSelectedCards(Context context, int limit) {
            Set<String> cardsSelected = new DeckPrefs(context, AppUtils.currentDeckId(context)).getSet("cardsOperationSelected");
            ArrayList<String> allIds;
            if (cardsSelected != null) {
                allIds = new ArrayList<>(cardsSelected);
            } else {
                allIds = null;
            }

            // Shuffling before the cut makes the kept subset random, not just the first ids in set
            // order.
            if (allIds != null) Collections.shuffle(allIds);

            // Keeps the first limit ids only when there are more than limit, otherwise the whole
            // list. Example: 5 ids with limit 3 keep the first 3 shuffled ids; 2 ids with limit 3
            // keep both. A null set stays null.
            List<String> cards = limit < (allIds != null ? allIds.size() : 0) ? allIds != null ? allIds.subList(0, limit) : null : allIds;

            String allCardsQuery = "SELECT * FROM CARDS WHERE ";
            if (cards != null) {
                Iterator<String> iterator = cards.iterator();

                // OR is added only between ids, so ids 4 and 9 give _id=4 OR _id=9 with no
                // trailing OR.
                for (int index = 0; iterator.hasNext(); ++index) {
                    String id = iterator.next();
                    allCardsQuery = allCardsQuery + " _id=" + id + " ";
                    if (index + 1 < cards.size()) {
                        allCardsQuery = allCardsQuery + " OR ";
                    }
                }
            }

            // With no selected ids the condition is 0, so the cursor is empty.
            if (cards == null || cards.isEmpty()) allCardsQuery = allCardsQuery + " 0 ";
            // SQL orders the rows randomly again, so the cursor order does not follow the shuffle.
            allCardsQuery = allCardsQuery + " ORDER BY RANDOM()";

            SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
            return db != null ? db.rawQuery(allCardsQuery, new String[0]) : null;
        }

        /**
         * Reads the custom study filters for the current deck and returns up to limit matching
         * cards in random order.
         */
        public final Cursor getCustomStudyCards(Context context, int limit) {
            long deckId = AppUtils.currentDeckId(context);

            // All four settings come from the same per-deck preferences file, which is reopened
            // before each read.
            SharedPreferences studyPrefs = context != null ? AppUtils.getSharedPreferences("com.example.dictionary.keepestcustomStudy", deckId, context, Context.MODE_PRIVATE) : null;
            Set<String> decks;
            decks = studyPrefs != null ? AppUtils.getStringSet(studyPrefs, "customStudyDecks") : null;

            // The current deck is added to the deck filter only, never to the tag filter
            if ("customStudyDecks".equals("customStudyDecks") && decks != null) {
                decks.add(String.valueOf(deckId));
            }

            studyPrefs = context != null ? AppUtils.getSharedPreferences("com.example.dictionary.keepestcustomStudy", deckId, context, Context.MODE_PRIVATE) : null;
            Set<String> tags;
            tags = studyPrefs != null ? AppUtils.getStringSet(studyPrefs, "customStudyTags") : null;

            if ("customStudyTags".equals("customStudyDecks") && tags != null) {
                tags.add(String.valueOf(deckId));
            }

            SharedPreferences filterPrefs = context != null ? AppUtils.getSharedPreferences("com.example.dictionary.keepestcustomStudy", deckId, context, Context.MODE_PRIVATE) : null;
            // Difficulty defaults to 0 and favourites to false when there is no context.
            int difficulty = filterPrefs != null ? filterPrefs.getInt("filterDifficulty", 0) : 0;

            filterPrefs = context != null ? AppUtils.getSharedPreferences("com.example.dictionary.keepestcustomStudy", deckId, context, Context.MODE_PRIVATE) : null;
            boolean favourites = filterPrefs != null ? filterPrefs.getBoolean("filterStar", false) : false;

            // With favourites false the clause is FAVOURITE>=0, which does not narrow to starred
            // cards; true keeps rows with FAVOURITE of 1 or more.
            String difficultyQuery = "USER_DIFFICULTY>=" + difficulty;
            String starQuery = "FAVOURITE>=" + (favourites ? 1 : 0);
            String tagQuery = "";
            String deckQuery = "";

            String deckList;
            String tagClause;
            String query;

            if (decks != null) {
                Iterator<String> deckIterator = decks.iterator();

                while (deckIterator.hasNext()) {
                    String deck = deckIterator.next();
                    // Each id gets a trailing comma; the last one is cut off next and the commas
                    // become OR. Example: decks {3} plus current deck 7 give DECK_ID=3 OR
                    // DECK_ID=7, in set iteration order.
                    deckQuery = deckQuery + "DECK_ID=" + deck + ",";
                }
            }

            deckList = deckQuery.substring(0, deckQuery.length() - 1);
            String orDeckClause = kotlin.text.StringsKt.replace(deckList, ",", " OR ", false);

            if (tags != null) {
                Iterator<String> tagIterator = tags.iterator();
                while (tagIterator.hasNext()) {
                    String tag = tagIterator.next();
                    tagQuery = tagQuery + "TAG_ID=" + tag + ",";
                }
            }

            // With tags, cards are joined through CARD_TAGS_RELATIONS, so a card appears once per
            // tag row; with none, the clause 1=1 matches every row of CARDS.
            if (!tagQuery.isEmpty()) {
                String joinTagsQuery = tagQuery.substring(0, tagQuery.length() - 1);
                tagClause = kotlin.text.StringsKt.replace(joinTagsQuery, ",", " OR ", false);
                query = "SELECT CARDS._id, FRONT, BACK, DECK_ID, TAG_ID, NOTES, FAVOURITE, USER_DIFFICULTY, IMAGE, intervalFront, datetimeFront, intervalBack,datetimeBack FROM CARD_TAGS_RELATIONS LEFT OUTER JOIN CARDS ON CARD_TAGS_RELATIONS.CARD_ID=CARDS._id";
            } else {
                tagClause = "1=1";
                query = "SELECT * FROM CARDS";
            }

            // GROUP BY _id collapses the per-tag duplicates to one row per card before the random
            // order and LIMIT apply.
            String customStudyQuery = "SELECT * FROM (" + query + ") WHERE (" + orDeckClause + ") AND (" + tagClause + ") AND (" + difficultyQuery + ") AND (" + starQuery + ") GROUP BY _id ORDER BY RANDOM() LIMIT " + limit;
            SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
            return db != null ? db.rawQuery(customStudyQuery, new String[0]) : null;
        }

        /**
         * Returns decks whose SPEAK_FRONT and SPEAK_BACK equal those of the current deck; a null
         * context throws NullPointerException.
         */
        public final Cursor getDecksBySpeech(Context context) {
            if (context == null) {
                throw new NullPointerException();
            }
            SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();

            DeckInfo deckInfo = AppUtils.loadDeckInfo(context, AppUtils.currentDeckId(context));
            String query = "SELECT * FROM DECKS \n                        |WHERE SPEAK_FRONT=? \n                        |AND SPEAK_BACK=? ";
            // trimMargin strips each line's indent up to the | so the multi-line SQL has no
            // leading spaces.
            query = kotlin.text.StringsKt.trimMargin(query, "|");

            // Values are bound as parameters; String.valueOf turns a null speak setting into the
            // text null.
            return db != null ? db.rawQuery(query, new String[]{String.valueOf(deckInfo.speakFront), String.valueOf(deckInfo.speakBack)}) : null;
        }
    }
}
