package app.ui.attr.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.opencsv.CSVWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.database.DictionaryUri;
import app.database.ImageFileProvider;
import app.database.TagsUri;
import app.database.WordUri;
import app.study.data.CardEditStore;
import app.study.data.CardEntries;
import app.study.data.DeckInfo;
import app.study.data.DeckPrefs;
import app.study.data.OnlineDictionaryPrefs;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

/**
 * App-wide static helpers: the open deck, deck lookups, content Uris, language names, input
 * checks, screenshots, export and online translation.
 */
public final class AppHelpers {

    /**
     * Folder a .keep archive is extracted into before its data.json is read.
     */
    public static File importDir;

    /**
     * Settings file and key of the translation service address; nothing stored means no
     * translation.
     */
    public static final String SETTINGS_PREFS = "example.dictionary.keepestapp";
    public static final String TRANSLATE_ADDRESS_KEY = "translateAddress";

    /**
     * Id of the open deck, -1 when none is open or the context is null.
     */
    public static long getOpenedDeckId(Context context) {
        return CardEditStore.getOpenedDeckId(context);
    }

    /**
     * Deck with this id, -1 meaning the open deck. A missing deck gives DeckInfo("", "", "", -1).
     */
    public static DeckInfo loadDeckInfo(Context context, long id) {
        DeckInfo deckInfo = new DeckInfo("", "", "", -1);
        if (context == null) return deckInfo;
        if (id == -1) id = getOpenedDeckId(context);
        Cursor cursor = context.getContentResolver().query(decksUri(), null, "_id=?", new String[]{Long.toString(id)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                deckInfo = new DeckInfo(
                        cursor.getString(cursor.getColumnIndex("DECK")),
                        cursor.getString(cursor.getColumnIndex("SPEAK_FRONT")),
                        cursor.getString(cursor.getColumnIndex("SPEAK_BACK")),
                        cursor.getLong(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        }
        return deckInfo;
    }

    /** Decks. */
    public static Uri decksUri() {
        return DictionaryUri.contentUri;
    }

    /** Cards, for queries. */
    public static Uri cardsQueryUri() {
        return WordUri.contentUri;
    }

    /** Cards, for writes. */
    public static Uri cardsUri() {
        return WordUri.contentUri;
    }

    /**
     * Tags of a deck for the tags dialog; deck 0 means all tags. The search key goes in
     * selectionArgs[0].
     */
    public static Uri tagSearchUri(long deckId) {
        return TagsUri.contentUri.buildUpon().appendPath("tagsAutocmplete").appendPath(Long.toString(deckId)).build();
    }

    /**
     * Readable name of a speech code such as "en_US" or "en-US"; null or "" gives "".
     */
    public static String languageName(Context context, String code) {
        if (code == null || code.isEmpty()) return "";
        return toLocale(code).getDisplayName();
    }

    /**
     * Sample text for a voice test: the language's name in that language.
     */
    public static String nativeLanguageName(Context context, String code) {
        if (code == null || code.isEmpty()) return "";
        Locale locale = toLocale(code);
        return locale.getDisplayLanguage(locale);
    }

    private static Locale toLocale(String code) {
        String[] pieces = code.split("[-_]");
        return pieces.length > 1 ? new Locale(pieces[0], pieces[1]) : new Locale(code);
    }

    /**
     * Opens a deck again after the open one was deleted: the first deck by ORDER_ID, or a new
     * default deck when there is none.
     */
    public static void ensureOpenDeck(Context context) {
        if (loadDeckInfo(context, -1L).deckId != -1) return;
        ContentResolver resolver = context.getContentResolver();
        long deckId = -1;
        Cursor cursor = resolver.query(decksUri(), null, null, null, "ORDER_ID ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) deckId = cursor.getLong(cursor.getColumnIndex("_id"));
            cursor.close();
        }
        if (deckId == -1) {
            ContentValues values = new ContentValues();
            values.put("DECK", context.getString(R.string.default_deck_name));
            values.put("SPEAK_FRONT", "en_US");
            values.put("SPEAK_BACK", "en_US");
            deckId = Long.parseLong(resolver.insert(decksUri(), values).getLastPathSegment());
        }
        CardEditStore.setOpenedDeckId(context, deckId);
    }

    /**
     * True when the trimmed text is not empty; otherwise shows message and returns false.
     */
    public static boolean checkNotEmpty(Context context, String text, String message) {
        if (text != null && !text.trim().isEmpty()) return true;
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * File-name-safe key of an image source: the MD5 of the text in hex.
     */
    public static String md5Hex(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Card text as it is stored, so duplicate checks compare like with like.
     */
    public static String normalizeCardText(String text) {
        return AppUtils.shrinkText(text.trim());
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The view drawn into a bitmap of its size.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into the cache folder shared by ImageFileProvider; null on failure.
     */
    public static File savePngToCache(Context context, Bitmap bitmap, String name) {
        File file = new File(context.getCacheDir(), fileName(name) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Offers the image to other apps.
     */
    public static void shareImage(AppCompatActivity activity, File file) {
        share(activity, file, "image/*");
    }

    private static void share(Context context, File file, String type) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(type);
        send.putExtra(Intent.EXTRA_STREAM, ImageFileProvider.getUriForFile(context, file));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, null));
    }

    // Characters that cannot stand in a file name become "_".
    private static String fileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
    }

    /**
     * Exports one deck to baseName + ext (".keep" or ".csv") and offers the file to other apps.
     * flag is always 1.
     */
    public static void exportDeck(FragmentActivity activity, int deckId, String baseName, int flag, String ext) {
        DeckInfo deck = loadDeckInfo(activity, deckId);
        Cursor cards = activity.getContentResolver().query(cardsUri(), null, "DECK_ID=?", new String[]{Integer.toString(deckId)}, "_id ASC");
        File file = new File(activity.getCacheDir(), fileName(baseName) + ext);
        try {
            if (".csv".equals(ext)) {
                writeCsv(activity, file, deck, cards);
            } else {
                JSONObject entry = deckJson(activity, deck.deckId, deck.name, deck.speakFront, deck.speakBack);
                Set<String> images = new HashSet<>();
                while (cards != null && cards.moveToNext()) {
                    entry.getJSONArray("cards").put(cardJson(activity, cards, images));
                }
                writeKeep(activity, file, new JSONArray().put(entry), images);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return;
        } finally {
            if (cards != null) cards.close();
        }
        share(activity, file, ".csv".equals(ext) ? "text/csv" : "application/zip");
    }

    /**
     * Exports every deck into one .keep file and offers it to other apps; both cursors are closed.
     * flag is always 1.
     */
    public static void exportAllDecks(Context context, Cursor cards, Cursor decks, String baseName, int flag, String ext) {
        File file = new File(context.getCacheDir(), fileName(baseName) + ext);
        try {
            Map<Long, JSONArray> cardsByDeck = new HashMap<>();
            Set<String> images = new HashSet<>();
            while (cards != null && cards.moveToNext()) {
                long deckId = cards.getLong(cards.getColumnIndex("DECK_ID"));
                if (!cardsByDeck.containsKey(deckId)) cardsByDeck.put(deckId, new JSONArray());
                cardsByDeck.get(deckId).put(cardJson(context, cards, images));
            }
            JSONArray entries = new JSONArray();
            while (decks != null && decks.moveToNext()) {
                long deckId = decks.getLong(decks.getColumnIndex("_id"));
                JSONObject entry = deckJson(context, deckId,
                        decks.getString(decks.getColumnIndex("DECK")),
                        decks.getString(decks.getColumnIndex("SPEAK_FRONT")),
                        decks.getString(decks.getColumnIndex("SPEAK_BACK")));
                if (cardsByDeck.containsKey(deckId)) entry.put("cards", cardsByDeck.get(deckId));
                entries.put(entry);
            }
            writeKeep(context, file, entries, images);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return;
        } finally {
            if (cards != null) cards.close();
            if (decks != null) decks.close();
        }
        share(context, file, "application/zip");
    }

    // One deck as DictionaryImportTask reads it, with an empty card list.
    private static JSONObject deckJson(Context context, long deckId, String name, String speakFront, String speakBack) throws JSONException {
        DeckPrefs prefs = new DeckPrefs(context, deckId);
        JSONObject settings = new JSONObject();
        settings.put("SmartReview", prefs.getSmartReview());
        settings.put("Sort", prefs.getSortOrder());
        settings.put("NewCards", prefs.getMaxNewCardsDaily());
        JSONObject deck = new JSONObject();
        deck.put("name", name);
        deck.put("speakFront", speakFront);
        deck.put("speakBack", speakBack);
        deck.put("website", OnlineDictionaryPrefs.getOnlineDictionaryAddress(context, deckId, ""));
        deck.put("Settings", settings);
        deck.put("cards", new JSONArray());
        return deck;
    }

    // The cursor's current card; a stored image file's name is added to images.
    private static JSONObject cardJson(Context context, Cursor cursor, Set<String> images) throws JSONException {
        int cardId = cursor.getInt(cursor.getColumnIndex("_id"));
        String image = cursor.getString(cursor.getColumnIndex("IMAGE"));
        if (image != null && !image.isEmpty() && new File(context.getFilesDir(), image).isFile()) {
            images.add(image);
        }
        JSONObject card = new JSONObject();
        card.put("front", cursor.getString(cursor.getColumnIndex("FRONT")));
        card.put("back", cursor.getString(cursor.getColumnIndex("BACK")));
        card.put("notes", cursor.getString(cursor.getColumnIndex("NOTES")));
        card.put("image", image == null ? "" : image);
        card.put("tags", CardEntries.TagHelper.getTagsText(context, cardId).trim());
        card.put("fav", cursor.getInt(cursor.getColumnIndex("FAVOURITE")));
        card.put("difficulty", cursor.getInt(cursor.getColumnIndex("USER_DIFFICULTY")));
        card.put("frontInterval", cursor.getInt(cursor.getColumnIndex("intervalFront")));
        card.put("frontDateTime", cursor.getInt(cursor.getColumnIndex("datetimeFront")));
        card.put("backInterval", cursor.getInt(cursor.getColumnIndex("intervalBack")));
        card.put("backDatetime", cursor.getInt(cursor.getColumnIndex("datetimeBack")));
        return card;
    }

    // A zip holding data.json and the image files, which the importer extracts into filesDir.
    private static void writeKeep(Context context, File file, JSONArray entries, Set<String> images) throws IOException, JSONException {
        JSONObject data = new JSONObject();
        data.put("version", 2);
        data.put("entries", entries);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(data.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] buffer = new byte[4096];
            for (String image : images) {
                zip.putNextEntry(new ZipEntry(image));
                try (InputStream in = new FileInputStream(new File(context.getFilesDir(), image))) {
                    int read;
                    while ((read = in.read(buffer)) != -1) zip.write(buffer, 0, read);
                }
                zip.closeEntry();
            }
        }
    }

    // Header FRONT, BACK, the column names, then the deck in columns 11 to 14; one row per card.
    private static void writeCsv(Context context, File file, DeckInfo deck, Cursor cards) throws IOException, JSONException {
        try (CSVWriter writer = new CSVWriter(new FileWriter(file))) {
            writer.writeNext(new String[]{"FRONT", "BACK", "NOTES", "FAV", "DIFFICULTY", "IMAGE", "TAGS",
                    "FRONT_INTERVAL", "FRONT_DATETIME", "BACK_INTERVAL", "BACK_DATETIME",
                    deck.name, deck.speakFront, deck.speakBack,
                    OnlineDictionaryPrefs.getOnlineDictionaryAddress(context, deck.deckId, "")});
            while (cards != null && cards.moveToNext()) {
                JSONObject card = cardJson(context, cards, new HashSet<String>());
                writer.writeNext(new String[]{card.getString("front"), card.getString("back"),
                        card.getString("notes"), card.getString("fav"), card.getString("difficulty"),
                        card.getString("image"), card.getString("tags"),
                        card.getString("frontInterval"), card.getString("frontDateTime"),
                        card.getString("backInterval"), card.getString("backDatetime")});
            }
        }
    }

    /**
     * Translates text off the UI thread through the service whose address is stored under
     * TRANSLATE_ADDRESS_KEY: GET address?from=xx&to=yy&q=text answers the plain translation. The
     * result replaces target's text; with no address, no answer or an error the field stays as it
     * is. button is hidden and progressBar shown while the request runs.
     */
    public static void translate(String from, String to, String text, EditText target, ImageButton button,
                         ProgressBar progressBar, Object unused, MainActivity activity) {
        String address = target.getContext().getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE)
                .getString(TRANSLATE_ADDRESS_KEY, "");
        if (address == null || address.isEmpty()) return;
        if (button != null) button.setVisibility(View.INVISIBLE);
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        Handler ui = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String translation = null;
                try {
                    URL url = new URL(address + "?from=" + language(from) + "&to=" + language(to)
                            + "&q=" + URLEncoder.encode(text, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            try (InputStream in = connection.getInputStream()) {
                                byte[] buffer = new byte[4096];
                                int read;
                                while ((read = in.read(buffer)) != -1) body.write(buffer, 0, read);
                            }
                            translation = body.toString("UTF-8").trim();
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String result = translation;
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && !result.isEmpty()) target.setText(result);
                        if (button != null) button.setVisibility(View.VISIBLE);
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    // Language part of a speech code: "en_US" gives "en".
    private static String language(String code) {
        return code == null ? "" : code.split("[-_]")[0];
    }
}
