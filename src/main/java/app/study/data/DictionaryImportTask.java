/*
 * Imports decks and their cards from a chosen file on a background thread while a progress dialog
 * is shown. A .keep archive is unzipped into the import directory and its data.json is read, while
 * a .csv file is turned into the same JSON shape by CsvDeckImporter. doInBackground inserts all
 * decks and cards in one transaction and links card tags in a second. It then deletes older decks
 * that match an imported deck's name and stored locales, and notifies the deck, card and tag
 * observers. The importFailed flag is set on the worker thread and read by onPostExecute to choose
 * the toast after the temporary files are deleted.
 */
package app.study.data;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import app.database.DatabaseHelper;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Progress is published as a pair (decks finished before the current one, total decks), and there
 * is no result value, so the outcome travels only through importFailed.
 */
public class DictionaryImportTask extends AsyncTask<Void, Integer, Void> {

    public MainActivity activity;
    public ContentResolver resolver;
    public ProgressDialog progressDialog;
    public File sourceFile;
    // Set when the file could not be read or imported, so onPostExecute does not report success.
    public boolean importFailed;

    /**
     * The activity is cast to MainActivity, so it must be one, and the dialog is shown as soon as
     * the task is built, before execute(); onPreExecute then only sets its style.
     */
    public DictionaryImportTask(androidx.fragment.app.FragmentActivity parentActivity, File sourceFile) {
        this.sourceFile = sourceFile;
        this.activity = (MainActivity)parentActivity;
        this.resolver = activity.getContentResolver();
        progressDialog = ProgressDialog.show(activity,
                "",
                activity.getString(R.string.importing_dictionaries_progress));
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }


    @Override
    public void onProgressUpdate(Integer... values) {
        // values[0] is the post-incremented counter, so after the first of three decks the message
        // ends in ": 0/3" and after the last in ": 2/3".
        super.onProgressUpdate(values);
        String text = activity.getString(R.string.importing_dictionaries_progress);
        progressDialog.setMessage(text
                + ": "
                + values[0]
                + "/"
                + values[1]);
    }

    @Override
    public Void doInBackground(Void... voids) {

        int progressCounter = 0;

        // This helper's database serves both transactions and is closed only after the tag pass.
        DatabaseHelper helper = new DatabaseHelper(activity);
        SQLiteDatabase db = helper.getWritableDatabase();

        // This is where an extracted archive is expected to leave its JSON; onPostExecute deletes
        // it whatever the outcome.
        File dataFile = new File(AppHelpers.importDir.getAbsolutePath(), "data.json");

        //a .keep file is extracted and its data.json read later, a .csv file is converted to JSON
        String jsonText = "";
        if (sourceFile.getName().endsWith(".keep")) {
            try {
                net.lingala.zip4j.ZipFile unzipper = new net.lingala.zip4j.ZipFile(sourceFile);
                unzipper.extractAll(AppHelpers.importDir.getAbsolutePath());
            } catch (net.lingala.zip4j.exception.ZipException e) {
                e.printStackTrace();
                // jsonText stays empty here, so the JSON parse further down throws and ends in the
                // failure branch as well.
                importFailed = true;
            }
        } else if (sourceFile.getName().endsWith(".csv")) {

            JSONObject deck = CsvDeckImporter.parseDeckToJson(sourceFile);
            jsonText = deck.toString();

            Log.d("CSV", "doInBackground: " + jsonText);
        }

        String state = Environment.getExternalStorageState();
        // When storage is not mounted the task returns before any insert, so onPostExecute reports
        // failure and no observers are notified.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            importFailed = true;
            return null;
        }

        // Holds the label and locales of each inserted deck so that the duplicate pass can find
        // decks with the same values afterwards.
        List<LocaleSettings> importedDeckSettings = new ArrayList<>();
        try {
            // The whole file is read in one call sized by available(); for other extensions, or
            // an archive that could not be extracted, jsonText keeps its value from above.
            if (sourceFile.getName().endsWith(".keep") && !importFailed) {
                FileInputStream inputStream = new FileInputStream(dataFile);
                int charactersCount = inputStream.available();
                byte[] buffer = new byte[charactersCount];
                inputStream.read(buffer);
                jsonText = new String(buffer, StandardCharsets.UTF_8);
                inputStream.close();
            }
        } catch(IOException ex) {
            // A read error is only logged; jsonText stays empty and the parse below fails into the
            // rollback branch.
            ex.printStackTrace();
        }
        // These are parallel lists: the i-th tag string belongs to the i-th card id, and both grow
        // together inside the card loop.
        final List<String> cardTags = new ArrayList<>();
        final List<Long> cardIds = new ArrayList<>();

        try {
            // Every deck and card in the file goes into this single transaction, so a missing
            // required key in any entry rolls back the whole import.
            db.beginTransaction();
            JSONObject data = new JSONObject(jsonText);

            //still don't know how to use it
            int version = data.getInt("version");

            // getInt and getJSONArray throw when "version" or "entries" is missing, which also
            // leads to the failure branch.
            JSONArray importedDecks = data.getJSONArray("entries");

            final int importedDecksCount = importedDecks.length();
            for (int j = 0; j < importedDecks.length(); j++) {

                JSONObject importedDeck = importedDecks.getJSONObject(j);
                // optString returns the placeholder text when the key is absent, so the equality
                // test detects a missing "speakFront" and falls back to the older "from" key; the
                // back locale and card text follow the same pattern.
                String dictSpeakFrom = importedDeck.optString("speakFront", "Not supported. File created in Keepest 1.0");
                if(dictSpeakFrom.equals("Not supported. File created in Keepest 1.0"))
                    dictSpeakFrom = importedDeck.optString("from", "Not supported. File created in Keepest 1.0");
                String dictSpeakTo = importedDeck.optString("speakBack", "Not supported. File created in Keepest 1.0");
                if(dictSpeakTo.equals("Not supported. File created in Keepest 1.0"))
                    dictSpeakTo = importedDeck.optString("to", "Not supported. File created in Keepest 1.0");
                String name = importedDeck.getString("name");
                String website = importedDeck.optString("website", "");
                // The values held by settings after the setters, not the raw strings, are written
                // to the deck row and later matched by the duplicate pass.
                LocaleSettings settings = new LocaleSettings(null);
                settings.label = name;
                settings.setFrontLocale(dictSpeakFrom);
                settings.setBackLocale(dictSpeakTo);

                importedDeckSettings.add(settings);

                //older files keep the cards under "words"
                JSONArray words;
                try {
                    // If "cards" is absent this throws and the older "words" key is tried; if both
                    // are missing, that second exception reaches the outer catch.
                    words = importedDeck.getJSONArray("cards");
                } catch (Exception ex) {
                    words = importedDeck.getJSONArray("words");
                }

                ContentValues deckValues = new ContentValues();
                deckValues.put("DECK", name);
                deckValues.put("SPEAK_FRONT", settings.frontLocale);
                deckValues.put("SPEAK_BACK", settings.backLocale);
                // After the decks already listed, as the decks provider places a new deck.
                deckValues.put("ORDER_ID", android.database.DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(ORDER_ID), -1) + 1 FROM DECKS", null));
                //Insert Deck record and retrieve its id !!!
                long rowId = db.insert("DECKS", null, deckValues);

                // The address is stored under the deck id just inserted; an absent "website"
                // stores an empty string.
                OnlineDictionaryPrefs.setOnlineDictionaryAddress(activity, rowId, website);

                JSONObject settingsObject = new JSONObject();
                // When the optional "Settings" object is absent, the empty object makes every
                // optInt below fall back to its default of 1, 1 and 7.
                JSONObject settingsJson = importedDeck.optJSONObject("Settings");
                if(settingsJson != null) {
                    settingsObject = settingsJson;
                }
                DeckPrefs deckPrefs = new DeckPrefs(activity, rowId);
                deckPrefs.setSmartReview(settingsObject.optInt("SmartReview", 1));
                deckPrefs.setSortOrder(settingsObject.optInt("Sort", 1));
                deckPrefs.setMaxNewCardsDaily(settingsObject.optInt("NewCards", 7));


                for (int k = 0; k < words.length(); k++) {

                    // The cast throws if an entry is not an object, and the outer catch turns that
                    // into a failed import.
                    JSONObject importedWord = (JSONObject) words.get(k);

                    String importedWordSpeakFrom = importedWord.optString("front", "Not supported. File created in Keepest 1.0");;
                    if (importedWordSpeakFrom.equals("Not supported. File created in Keepest 1.0"))
                        importedWordSpeakFrom = importedWord.optString("word", "Not supported. File created in Keepest 1.0");
                    String importedWordSpeakTo = importedWord.optString("back", "Not supported. File created in Keepest 1.0");;
                    if (importedWordSpeakTo.equals("Not supported. File created in Keepest 1.0"))
                        importedWordSpeakTo = importedWord.optString("trans", "Not supported. File created in Keepest 1.0");
                    // "notes" and "tags" are required because getString throws when they are
                    // missing; the other fields default to an empty image, fav 0, difficulty 1,
                    // and 0 for the intervals and datetimes.
                    String notes = importedWord.getString("notes");
                    String image = importedWord.optString("image");
                    String tags = importedWord.getString("tags");
                    int fav = importedWord.optInt("fav");
                    int userLevel = importedWord.optInt("difficulty", 1);
                    int intervalFront = importedWord.optInt("frontInterval", 0);
                    int datetimeFront = importedWord.optInt("frontDateTime", 0);
                    int intervalBack = importedWord.optInt("backInterval", 0);
                    int datetimeBack = importedWord.optInt("backDatetime", 0);

                    //Insert Word record [including deck id]
                    ContentValues values = new ContentValues();
                    // Card text is stored as read, unlike the deck's speech codes above.
                    values.put("FRONT", importedWordSpeakFrom);
                    values.put("BACK", importedWordSpeakTo);
                    values.put("FAVOURITE", fav);
                    values.put("DECK_ID", rowId);
                    values.put("NOTES", notes);
                    values.put("IMAGE", image);
                    values.put("FAVOURITE", fav);
                    values.put("USER_DIFFICULTY", userLevel);
                    values.put("intervalFront", intervalFront);
                    values.put("datetimeFront", datetimeFront);
                    values.put("intervalBack", intervalBack);
                    values.put("datetimeBack", datetimeBack);

                    //only temporary of course
                    cardTags.add(tags);
                    //must save id!
                    long cardId = db.insert("CARDS", null, values);
                    // A failed insert returns -1 rather than throwing; the id is still recorded so
                    // that the list stays aligned with cardTags, and the tag pass skips it.
                    cardIds.add(cardId);
                }
                publishProgress(progressCounter++, importedDecksCount);
            }
            // This is reached only when every entry parsed; without it, endTransaction discards
            // all the inserts.
            db.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
            importFailed = true;
            // The decks and cards were rolled back, so no tags are linked to their ids and no
            // deck of the same name is removed as a duplicate.
            cardIds.clear();
            importedDeckSettings.clear();
        } finally {
            db.endTransaction();
        }

        //now the opposite - add tags and corresponding relations
        db.beginTransaction();
        // The second transaction covers tag rows and links; after a failed import cardIds is
        // empty, so it commits nothing.
        try {
            int i = 0;
            for (long cardId : cardIds) {
                // Each card's tags are one whitespace-separated string, and leading whitespace
                // yields an empty first element that the length check drops; for example " verb
                // irregular" splits into "", "verb" and "irregular".
                String[] tags = cardTags.get(i).split("\\s+");
                // skip cards whose insert failed
                if (cardId != -1) {
                    for (String tag : tags) {
                        if (tag.trim().length() > 0) {
                            ContentValues tagValues = new ContentValues();
                            tagValues.put("TAG", tag);
                            // On a constraint conflict the insert is skipped instead of throwing;
                            // either way, the query below finds the tag by its text to get its
                            // _id.
                            db.insertWithOnConflict("TAGS", null, tagValues, SQLiteDatabase.CONFLICT_IGNORE);

                            //and corresponding relations :/
                            Cursor cursor = db.query("TAGS", null, "TAG=?", new String[]{tag}, null, null, null);
                            cursor.moveToFirst();

                            int tagId = cursor.getInt(cursor.getColumnIndex("_id"));
                            cursor.close();
                            ContentValues values = new ContentValues();
                            values.put("TAG_ID", tagId);
                            values.put("CARD_ID", cardId);
                            //and finally...
                            db.insertWithOnConflict("CARD_TAGS_RELATIONS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        }
                    }
                }
                // The index advances for skipped cards too, which keeps cardTags paired with
                // cardIds.
                i++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // This closes the database from the first helper; the duplicate pass opens a fresh
            // helper for each deck.
            db.close();
        }
        //remove duplicates
        for (LocaleSettings deck : importedDeckSettings) {
            DatabaseHelper dbHelper = new DatabaseHelper(activity);
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] projection = {
                    "_id"};
            String[] criteria = {
                    deck.label, deck.frontLocale, deck.backLocale
            };
            String selection = "DECK=? AND SPEAK_FRONT=? AND SPEAK_BACK=?";
            String sort = "_id ASC";
            Cursor cursor = database.query("DECKS", projection, selection, criteria, null, null, sort);
            cursor.moveToFirst();

            // getCount()-1 stops before the last row, so the loop does not run for a single match
            // or an empty cursor.
            for (int i = 0; i < cursor.getCount()-1; i++) {
                cursor.moveToPosition(i);
                String id = Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")));
                resolver.delete(AppHelpers.decksUri(), "_id=?", new String[] {id});
            }
            cursor.close();
            dbHelper.close();
        }
        // Reached on every path except the early return when storage is unmounted, so lists reload
        // after both successful and failed imports.
        resolver.notifyChange(AppHelpers.decksUri(), null);
        resolver.notifyChange(AppHelpers.cardsUri(), null);
        resolver.notifyChange(app.database.TagsUri.contentUri, null);
        return null;
    }

    @Override
    public void onPostExecute(Void s) {
        super.onPostExecute(s);

        //check if default deck exists, if not creates one
        if (AppHelpers.loadDeckInfo(activity, -1).deckId == -1) {
            AppHelpers.ensureOpenDeck(activity);
        }
        File dataFile = new File(AppHelpers.importDir.getAbsolutePath(), "data.json");

        // Both cached copies are deleted whichever extension was imported; File.delete only
        // returns false for a file that does not exist.
        File keepBackup = new File(activity.getCacheDir(), "backup.keep");
        //noinspection ResultOfMethodCallIgnored
        keepBackup.delete();
        File csvBackup = new File(activity.getCacheDir(), "backup.csv");
        //noinspection ResultOfMethodCallIgnored
        csvBackup.delete();

        //noinspection ResultOfMethodCallIgnored
        dataFile.delete();

        progressDialog.dismiss();
        activity.showDictionaryFragment();
        Toast.makeText(activity, activity.getString(importFailed ? R.string.import_failed : R.string.backup_file_downloaded),
                Toast.LENGTH_LONG).show();
    }
}
