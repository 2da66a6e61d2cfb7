/*
 * Checks under Robolectric that DatabaseHelper creates a new database at version 5 with the DECKS,
 * CARDS, TAGS and CARD_TAGS_RELATIONS tables. It also checks that a version 3 database, built by
 * hand from WORDS, DICTIONARIES, TAGS and WORD_TAGS_RELATIONS, is upgraded on open with its ids,
 * values and tag links carried over. Both tests read a single result row through row, which joins
 * its columns with "|".
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Robolectric's application context, which also resolves the database path used in the upgrade
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newDatabaseHasVersionFiveSchema() {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // On an empty file the helper runs its create path, which leaves the version at 5.
        assertEquals(5, db.getVersion());
        // Each insert fails the test unless its table and columns exist. The literal ids 1 work
        // because the first row of an empty table gets rowid 1.
        db.execSQL("INSERT INTO DECKS (DECK, SPEAK_FRONT, SPEAK_BACK) VALUES ('d', 'en_US', 'de_DE')");
        db.execSQL("INSERT INTO CARDS (FRONT, BACK, DECK_ID) VALUES ('a', 'b', 1)");
        db.execSQL("INSERT INTO TAGS (TAG) VALUES ('t')");
        db.execSQL("INSERT INTO CARD_TAGS_RELATIONS (TAG_ID, CARD_ID) VALUES (1, 1)");
        // One card and one deck cross-join to exactly one row. Neither insert set these columns,
        // so the values come from column defaults: USER_DIFFICULTY 1 and ORDER_ID 0.
        assertEquals("1|0", row(db, "SELECT USER_DIFFICULTY, ORDER_ID FROM CARDS, DECKS"));
        db.close();
    }

    @Test
    public void versionThreeDatabaseIsUpgradedKeepingIdsAndLinks() {
        // The file is opened directly, not through the helper, at the path the helper is expected
        // to open, so the helper later finds an existing file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("keepest.db"), null);
        old.execSQL("CREATE TABLE WORDS (_id INTEGER PRIMARY KEY AUTOINCREMENT, WORD TEXT, TRANSLATION TEXT,"
                + " DICTIONARY INTEGER, FAVOURITE INTEGER, NOTES TEXT, IMAGE TEXT)");
        old.execSQL("CREATE TABLE DICTIONARIES (_id INTEGER PRIMARY KEY AUTOINCREMENT, DICTIONARY TEXT,"
                + " SPEAK_FROM TEXT, SPEAK_TO TEXT)");
        old.execSQL("CREATE TABLE TAGS (_id INTEGER PRIMARY KEY AUTOINCREMENT, TAG TEXT NOT NULL, UNIQUE(TAG))");
        old.execSQL("CREATE TABLE WORD_TAGS_RELATIONS (_id INTEGER PRIMARY KEY AUTOINCREMENT, TAG_ID INTEGER,"
                + " WORD_ID INTEGER)");
        // Uncommon ids such as 7, 42 and 3 make any renumbering during the upgrade show up in the
        // checks below.
        old.execSQL("INSERT INTO DICTIONARIES VALUES (7, 'Animals', 'en_US', 'de_DE')");
        old.execSQL("INSERT INTO WORDS VALUES (42, 'dog', 'Hund', 7, 1, 'note', 'dog.jpg')");
        old.execSQL("INSERT INTO TAGS VALUES (3, 'pets')");
        old.execSQL("INSERT INTO WORD_TAGS_RELATIONS (TAG_ID, WORD_ID) VALUES (3, 42)");
        // Setting version 3 and closing the file lets the helper see an older version when it
        // opens the file, so it runs its upgrade.
        old.setVersion(3);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // WORD, TRANSLATION and DICTIONARY land in FRONT, BACK and DECK_ID. USER_DIFFICULTY did
        // not exist before and now reads 1.
        assertEquals("42|dog|Hund|7|1|note|dog.jpg|1",
                row(db, "SELECT _id, FRONT, BACK, DECK_ID, FAVOURITE, NOTES, IMAGE, USER_DIFFICULTY FROM CARDS"));
        // SPEAK_FROM and SPEAK_TO carry over, and the trailing 7 matches the old deck id.
        assertEquals("7|Animals|en_US|de_DE|7", row(db, "SELECT * FROM DECKS"));
        // The old link of tag 3 to word 42 must now join the tag "pets" to card 42.
        assertEquals("pets", row(db, "SELECT TAG FROM TAGS JOIN CARD_TAGS_RELATIONS ON TAG_ID = TAGS._id"
                + " WHERE CARD_ID = 42"));
        db.close();
    }

    private static String row(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            // Only the first row is read; an empty result makes getString throw, which fails the
            // test.
            c.moveToFirst();
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // The separator goes before every column but the first, so the columns a, b, c
                // give "a|b|c".
                out.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            return out.toString();
        }
    }
}
