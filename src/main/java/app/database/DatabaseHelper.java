/*
 * Creates and upgrades the SQLite schema for cards, decks, tags and the table that links tag ids
 * to card ids. A fresh install runs onCreate, which builds every table at its current shape
 * through the private create methods. An older database runs onUpgrade, which rebuilds
 * pre-version-4 word and dictionary tables as CARDS and DECKS and then adds deck ordering. Both
 * paths end with the same CARDS and DECKS columns, so a column added on one path needs the same
 * column on the other.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Raising the version 5 passed here makes the framework call onUpgrade with the stored
        // version on the next open.
        super(context, "keepest.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createCardsTable(db);
        createDecksTable(db);
        createTagsTable(db);
        createCardTagsTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Schemas before version 4 kept WORDS and DICTIONARIES; move them to CARDS and DECKS
        if(oldVersion < 4){
            db.beginTransaction();
            try {
                String sqlStatement;
                // CARD_ID is added here and filled from WORD_ID after the rename, so existing tag
                // links keep pointing at the same rows; WORD_ID itself stays in the table.
                sqlStatement = "ALTER TABLE WORD_TAGS_RELATIONS ADD COLUMN CARD_ID INTEGER";
                db.execSQL(sqlStatement);

                sqlStatement = "ALTER TABLE WORD_TAGS_RELATIONS RENAME TO CARD_TAGS_RELATIONS";
                db.execSQL(sqlStatement);

                sqlStatement = "UPDATE CARD_TAGS_RELATIONS SET CARD_ID = WORD_ID";
                db.execSQL(sqlStatement);

                String tmpTableName = "T1";
                // The new card layout is built under a temporary name, filled from WORDS, and
                // renamed once WORDS is dropped; its columns match createCardsTable. trimMargin
                // strips each line's leading blanks through the '|'.
                sqlStatement = kotlin.text.StringsKt.trimMargin("CREATE TABLE " + tmpTableName + "\n" +
                        "            |( _id INTEGER primary key AUTOINCREMENT, \n" +
                        "            |FRONT TEXT NOT NULL, \n" +
                        "            |BACK TEXT NOT NULL, \n" +
                        "            |DECK_ID INTEGER NOT NULL, \n" +
                        "            |FAVOURITE INTEGER DEFAULT 0, \n" +
                        "            |NOTES TEXT DEFAULT '', \n" +
                        "            |IMAGE TEXT DEFAULT '', \n" +
                        "            |USER_DIFFICULTY INTEGER DEFAULT 1,\n" +
                        "            |intervalFront INTEGER DEFAULT 0,\n" +
                        "            |datetimeFront INTEGER DEFAULT 0,\n" +
                        "            |intervalBack INTEGER DEFAULT 0,\n" +
                        "            |datetimeBack INTEGER DEFAULT 0 );", "|");
                db.execSQL(sqlStatement);

                // _id is copied unchanged so CARD_ID links still match, and DICTIONARY becomes
                // DECK_ID; the unlisted USER_DIFFICULTY, interval and datetime columns take their
                // defaults of 1 and 0.
                sqlStatement = "INSERT INTO "+tmpTableName+
                        " (_id, FRONT, BACK, DECK_ID, FAVOURITE, NOTES, IMAGE)  \n" +
                        "                    SELECT  _id, WORD, TRANSLATION,\n" +
                        "                    DICTIONARY, FAVOURITE, \n" +
                        "                    NOTES, IMAGE\n" +
                        "                    FROM WORDS;";
                db.execSQL(sqlStatement);

                sqlStatement = "DROP TABLE WORDS;";
                db.execSQL(sqlStatement);

                sqlStatement = "ALTER TABLE "+tmpTableName+" RENAME TO CARDS;";
                db.execSQL(sqlStatement);

                tmpTableName = "T2";
                sqlStatement = kotlin.text.StringsKt.trimMargin("CREATE TABLE " + tmpTableName + "\n" +
                        "            | ( _id INTEGER primary key AUTOINCREMENT, \n" +
                        "            | DECK TEXT NOT NULL, \n" +
                        "            | SPEAK_FRONT TEXT NOT NULL, \n" +
                        "            | SPEAK_BACK TEXT NOT NULL  );", "|");
                db.execSQL(sqlStatement);

                // _id is kept so the DECK_ID values of migrated cards still match; trimMargin also
                // drops the blank last line of this string.
                sqlStatement = kotlin.text.StringsKt.trimMargin("INSERT INTO " + tmpTableName + " (_id, " +
                                "DECK, SPEAK_FRONT, SPEAK_BACK) "+
                                "SELECT _id, " +
                                "DICTIONARY, SPEAK_FROM, SPEAK_TO\n" +
                                "            | FROM DICTIONARIES;\n"+
                                "        ",
                        "|");
                db.execSQL(sqlStatement);

                sqlStatement = "DROP TABLE DICTIONARIES;";
                db.execSQL(sqlStatement);

                sqlStatement = "ALTER TABLE "+tmpTableName+" RENAME TO DECKS;";
                db.execSQL(sqlStatement);

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        // Runs on every upgrade, and after the pre-4 block when that block runs, since the DECKS
        // table built there has no ORDER_ID.
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE DECKS ADD COLUMN ORDER_ID INTEGER DEFAULT 0");

            // Seeding from _id keeps existing decks in id order: decks with ids 1, 3 and 7 get
            // ORDER_ID 1, 3 and 7.
            db.execSQL("UPDATE DECKS SET ORDER_ID=_id");
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }

    }

    private void createCardsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CARDS \n" +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, \n"+
                "FRONT TEXT NOT NULL, \n" +
                "BACK TEXT NOT NULL, \n" +
                "DECK_ID INTEGER NOT NULL, \n" +
                "FAVOURITE INTEGER DEFAULT 0, \n" +
                "NOTES TEXT DEFAULT '', \n" +
                "IMAGE TEXT DEFAULT '', \n" +
                "USER_DIFFICULTY INTEGER DEFAULT 1,\n" +
                "intervalFront INTEGER DEFAULT 0,\n" +
                "datetimeFront INTEGER DEFAULT 0,\n" +
                "intervalBack INTEGER DEFAULT 0,\n" +
                "datetimeBack INTEGER DEFAULT 0 );");

    }

    private void createDecksTable(SQLiteDatabase db) {
        // Rows inserted here without ORDER_ID all get 0, while upgraded rows are seeded from _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS DECKS \n" +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, \n"+
                "DECK TEXT NOT NULL, \n" +
                "SPEAK_FRONT TEXT NOT NULL, \n" +
                "SPEAK_BACK TEXT NOT NULL,\n" +
                "ORDER_ID INTEGER DEFAULT 0);");

    }

    private void createTagsTable(SQLiteDatabase db) {
        // UNIQUE(TAG) rejects a second row with the same tag text, so each text has one _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS TAGS \n" +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, \n"+
                "TAG TEXT NOT NULL, \n" +
                "UNIQUE(TAG) );");
    }

    private void createCardTagsTable(SQLiteDatabase db) {
        // UNIQUE(TAG_ID,CARD_ID) rejects linking a tag to a card twice; no foreign key is
        // declared, so the ids are not checked against TAGS or CARDS.
        db.execSQL("CREATE TABLE IF NOT EXISTS CARD_TAGS_RELATIONS \n" +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, \n"+
                "TAG_ID INTEGER, \n" +
                "CARD_ID INTEGER, \n" +
                "UNIQUE(TAG_ID,CARD_ID) );");
    }


}
