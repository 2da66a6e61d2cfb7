/*
 * Drives the decks screen of MainActivity under Robolectric to export every deck or a single deck,
 * then imports the bytes back through the file picker. setUp builds a Verbs deck whose card
 * fields, tags, image file, review settings and address all differ from defaults, plus a one-card
 * Nouns deck. snapshot turns decks, cards, tags and the image into one string, so a round trip
 * passes only if that string is unchanged. pick, sharedUri and click stand in for the system
 * picker and share sheet, and idle must run between UI steps so that loaders and list layout can
 * settle.
 */
package app.study.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.database.TestDecks;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** J53 import, J54 export all decks, J55 export one deck: each export imports back to the same data. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportJobsTest {

    private MainActivity activity;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // The device's storage is mounted; the import runs its task in line.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTask work then runs on the calling thread, so an import has finished by the time
        // pick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        resolver = activity.getContentResolver();
        long verbs = TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        // The front holds a comma and quotes and the back a newline, so the CSV export has to
        // quote them for the card to come back unchanged.
        long go = TestDecks.card(resolver, verbs, "go, \"went\"", "gehen\nging");
        long run = TestDecks.card(resolver, verbs, "run", "laufen");
        TestDecks.tag(resolver, "motion", go, run);
        TestDecks.tag(resolver, "irregular", go);
        // These columns are set through SQL so that each one snapshot reads, including both review
        // intervals and times, has a non-default value to carry through the round trip.
        getDb().execSQL("UPDATE CARDS SET NOTES=?, IMAGE=?, FAVOURITE=1, USER_DIFFICULTY=3, intervalFront=4,"
                + " datetimeFront=1700000000, intervalBack=2, datetimeBack=1700000500 WHERE _id=?",
                new Object[]{"past: went", "go.jpg", go});
        // The file that go's IMAGE column names; its bytes show at the end of snapshot as [1, 2,
        // 3].
        Files.write(new File(activity.getFilesDir(), "go.jpg").toPath(), new byte[]{1, 2, 3});
        DeckPrefs prefs = new DeckPrefs(activity, verbs);
        // The values 0, 3 and 12 differ from the defaults 1, 1 and 7, so the CSV test can tell
        // kept settings from reset ones.
        prefs.setSmartReview(0);
        prefs.setSortOrder(3);
        prefs.setMaxNewCardsDaily(12);
        OnlineDictionaryPrefs.setOnlineDictionaryAddress(activity, verbs, "https://example.org/verbs/");
        // A second deck in other languages checks that several decks, and their order, survive the
        // export.
        TestDecks.card(resolver, TestDecks.deck(resolver, "Nouns", "de_DE", "en_US"), "Hund", "dog");
        activity.showDictionaryFragment();
        idle();
    }

    @Test
    public void exportAllDecksImportsBackTheSameDecks() throws Exception {
        String before = snapshot();
        click(R.id.img_dict_save);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_delete_confirm).performClick();
        Uri shared = sharedUri("application/zip");
        // The shared name is checked only for its shape: the prefix, eight digits, an underscore,
        // six digits and the .keep extension.
        assertTrue(shared.getLastPathSegment(), shared.getLastPathSegment().matches("Keepest_\\d{8}_\\d{6}\\.keep"));
        byte[] backup = read(shared);

        // Everything is deleted so that the import alone has to rebuild the snapshot, image
        // included.
        clearAll();
        pick(backup);
        assertEquals("Import finished", ShadowToast.getTextOfLatestToast());
        assertEquals(before, snapshot());
        // Row titles pair each deck name with its card count, and the list keeps the exported
        // order.
        assertEquals("[Verbs: 2, Nouns: 1]", deckTitles().toString());

        // Importing it again replaces the decks of the same name instead of adding copies.
        pick(backup);
        assertEquals(before, snapshot());

        // With more copies there, only the imported deck of that name stays.
        TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        pick(backup);
        assertEquals(before, snapshot());
    }

    @Test
    public void exportOneDeckAsKeepOrCsvImportsBackAfterTheOtherDecks() throws Exception {
        // Verbs was created first, so with ORDER_ID ascending its block, up to the first blank
        // line, comes first.
        String verbs = snapshot().split("\n\n")[0];
        byte[] keep = exportDeck(R.id.radio_export_keep, "Verbs_en_US_de_DE.keep", "application/zip");
        byte[] csv = exportDeck(R.id.radio_export_csv, "Verbs_en_US_de_DE.csv", "text/csv");
        assertTrue(new String(csv, StandardCharsets.UTF_8).startsWith("\"FRONT\",\"BACK\","));

        deleteDeck("Verbs");
        pick(keep);
        // The imported deck comes after the decks already there.
        assertEquals(verbs + "\n\n[1, 2, 3]", snapshot().split("\n\n", 2)[1]);

        deleteDeck("Verbs");
        pick(csv);
        // A CSV file holds no review settings (the deck takes the defaults 1, 1 and 7) and names
        // the image file without carrying it.
        assertEquals(verbs.replace("settings 0 3 12", "settings 1 1 7") + "\n\n", snapshot().split("\n\n", 2)[1]);
    }

    @Test
    public void aCsvWithoutTheHeaderIsRefused() throws Exception {
        String before = snapshot();
        // A lowercase header is rejected: first the header error toast, then the generic format
        // toast as the latest one.
        pick("front,back\ncat,Katze\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(ShadowToast.showedToast("Error: Add correct header to your CSV file."));
        assertEquals("Unsupported file format", ShadowToast.getTextOfLatestToast());
        assertEquals(before, snapshot());

        // A CSV written by hand with the header and no deck columns becomes a deck named after
        // the copied file, with both languages en_US.
        pick("FRONT,BACK\ncat,Katze\n".getBytes(StandardCharsets.UTF_8));
        // The double space is the empty online address. The card line reads empty notes, FAVOURITE
        // 0, USER_DIFFICULTY 1, no image, four zero review values and no tags.
        assertTrue(snapshot().contains("\n\nbackup.csv en_US en_US  settings 1 1 7\ncat|Katze||0|1||0 0 0 0|\n"));
    }

    @Test
    public void aFileThatCannotBeImportedChangesNothingAndSaysSo() throws Exception {
        // A CSV file that cannot be opened gives a deck without cards.
        JSONObject missing = CsvDeckImporter.parseDeckToJson(new File(activity.getCacheDir(), "missing.csv"));
        assertEquals(0, missing.getJSONArray("entries").getJSONObject(0).getJSONArray("cards").length());

        // The second card has no notes, so the whole file is rolled back: its tags link to no card
        // and decks of its name stay.
        TestDecks.deck(resolver, "Pets", "en_US", "de_DE");
        TestDecks.deck(resolver, "Pets", "en_US", "de_DE");
        String before = snapshot();
        // Builds a .keep archive by hand with a single data.json entry, so the second card can
        // leave out its notes key.
        ByteArrayOutputStream keep = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(keep)) {
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(("{\"version\":2,\"entries\":[{\"name\":\"Pets\",\"speakFront\":\"en_US\",\"speakBack\":\"de_DE\",\"cards\":["
                    + "{\"front\":\"cat\",\"back\":\"Katze\",\"notes\":\"\",\"tags\":\"pet\"},"
                    + "{\"front\":\"dog\",\"back\":\"Hund\",\"tags\":\"pet\"}]}]}").getBytes(StandardCharsets.UTF_8));
        }
        pick(keep.toByteArray());
        assertEquals("Import failed", ShadowToast.getTextOfLatestToast());
        assertEquals(before, snapshot());
        // No relation row is left pointing at a card id that CARDS no longer holds.
        assertEquals(0, DatabaseUtils.queryNumEntries(getDb(), "CARD_TAGS_RELATIONS", "CARD_ID NOT IN (SELECT _id FROM CARDS)"));
    }

    private byte[] exportDeck(int radio, String name, String type) throws Exception {
        // Finds the Verbs row by its title, because row order comes from the list rather than from
        // the deck id.
        rows().getChildAt(deckTitles().indexOf("Verbs: 2")).findViewById(R.id.img_open_dictionary).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_decks_export, 0);
        Dialog formats = ShadowDialog.getLatestDialog();
        formats.findViewById(radio).performClick();
        // Choosing a format closes the dialog at once and starts the share.
        assertFalse(formats.isShowing());
        Uri shared = sharedUri(type);
        assertEquals(name, shared.getLastPathSegment());
        return read(shared);
    }

    /** Titles of the rows the decks screen shows. */
    private java.util.List<String> deckTitles() {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            titles.add(((TextView) rows().getChildAt(i).findViewById(R.id.tv_dictionary)).getText().toString());
        }
        return titles;
    }

    private ViewGroup rows() {
        // Deck rows are the children of the RecyclerView's first child, not of the RecyclerView
        // itself.
        return (ViewGroup) ((RecyclerView) activity.findViewById(R.id.rv_dicts)).getChildAt(0);
    }

    /** Decks in list order, each with its languages, address, settings and cards with their tags; then the image bytes. */
    private String snapshot() {
        StringBuilder out = new StringBuilder();
        // Decks come in ORDER_ID order and cards in _id order, so the string is stable from one
        // run to the next.
        try (Cursor decks = resolver.query(AppHelpers.decksUri(), null, null, null, "ORDER_ID ASC")) {
            while (decks.moveToNext()) {
                long id = decks.getLong(decks.getColumnIndex("_id"));
                DeckPrefs prefs = new DeckPrefs(activity, id);
                out.append(decks.getString(decks.getColumnIndex("DECK"))).append(' ')
                        .append(decks.getString(decks.getColumnIndex("SPEAK_FRONT"))).append(' ')
                        .append(decks.getString(decks.getColumnIndex("SPEAK_BACK"))).append(' ')
                        .append(OnlineDictionaryPrefs.getOnlineDictionaryAddress(activity, id, "")).append(" settings ")
                        .append(prefs.getSmartReview()).append(' ').append(prefs.getSortOrder()).append(' ')
                        .append(prefs.getMaxNewCardsDaily()).append('\n');
                try (Cursor cards = resolver.query(AppHelpers.cardsQueryUri(), null, "DECK_ID=?", new String[]{Long.toString(id)}, "_id ASC")) {
                    while (cards.moveToNext()) {
                        for (String column : new String[]{"FRONT", "BACK", "NOTES", "FAVOURITE", "USER_DIFFICULTY", "IMAGE"}) {
                            out.append(cards.getString(cards.getColumnIndex(column))).append('|');
                        }
                        for (String column : new String[]{"intervalFront", "datetimeFront", "intervalBack", "datetimeBack"}) {
                            out.append(cards.getString(cards.getColumnIndex(column))).append(' ');
                        }
                        // Replaces the space after the last review value with the tag separator.
                        out.setLength(out.length() - 1);
                        out.append('|').append(CardEntries.TagHelper.getTagsText(activity,
                                cards.getInt(cards.getColumnIndex("_id"))).trim()).append('\n');
                    }
                }
                // The blank line after each deck is what the tests split on to isolate single
                // decks.
                out.append('\n');
            }
        }
        File image = new File(activity.getFilesDir(), "go.jpg");
        try {
            // The image bytes are appended only while go.jpg exists, so losing or restoring the
            // image changes the snapshot.
            return out + (image.isFile() ? java.util.Arrays.toString(Files.readAllBytes(image.toPath())) : "");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Decks, cards, tags and the image are gone; imported decks get new ids, so their settings come from the file. */
    private void clearAll() {
        SQLiteDatabase db = getDb();
        for (String table : new String[]{"DECKS", "CARDS", "TAGS", "CARD_TAGS_RELATIONS"}) {
            db.execSQL("DELETE FROM " + table);
        }
        new File(activity.getFilesDir(), "go.jpg").delete();
        // An empty snapshot confirms that no deck, card or image is left.
        assertEquals("", snapshot());
    }

    private void deleteDeck(String name) {
        // Cards are deleted first because their subquery finds the deck ids through DECKS rows
        // that the next statement removes.
        getDb().execSQL("DELETE FROM CARDS WHERE DECK_ID IN (SELECT _id FROM DECKS WHERE DECK=?)", new Object[]{name});
        getDb().execSQL("DELETE FROM DECKS WHERE DECK=?", new Object[]{name});
        new File(activity.getFilesDir(), "go.jpg").delete();
    }

    private SQLiteDatabase getDb() {
        // A new helper opens the database on every call.
        return new DatabaseHelper(activity).getWritableDatabase();
    }

    /** Opens the picker from the decks screen and hands it the file as a picked document. */
    private void pick(byte[] file) {
        click(R.id.img_dict_open);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The activity starts a chooser whose EXTRA_INTENT carries the GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // nanoTime gives each pick its own Uri, so streams registered for earlier picks are not
        // read again.
        Uri picked = Uri.parse("content://downloads/picked/" + System.nanoTime());
        shadowOf(resolver).registerInputStream(picked, new ByteArrayInputStream(file));
        // Delivers the picked document to the activity as a successful result for the request it
        // started.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    /** The file offered through the chooser, read back through its content Uri. */
    private Uri sharedUri(String type) {
        // Exports offer the file through a chooser wrapping an ACTION_SEND intent that carries the
        // file in EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    private void click(int id) {
        // Idling before the click lets pending loads lay out the view, and idling after lets the
        // click's work finish.
        idle();
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Loaders query on a worker; frames lay out the lists.
        for (int i = 0; i < 10; i++) {
            // Each round advances the paused main looper by 20 ms, 200 ms in all, and the real 10
            // ms sleep gives worker threads wall-clock time to deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
