/*
 * Checks a CSV round trip. A deck with a tagged card and an online dictionary address is exported,
 * and the stream in the send intent is copied to a file. The CSV importer must then read back the
 * deck's name, speech languages and website, plus the card's front, back, tags and difficulty. The
 * providers must be in place before the deck is created and before the shared stream is opened.
 */
package app.ui.attr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.database.ImageFileProvider;
import app.database.TestDecks;
import app.study.data.CsvDeckImporter;
import app.study.data.OnlineDictionaryPrefs;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A deck exported to .csv and shared comes back through the app's CSV importer. */
@RunWith(RobolectricTestRunner.class)
public class CsvExportTest {

    @Test
    public void sharedCsvExportReadsBackThroughTheImporter() throws Exception {
        TestDecks.registerProviders();
        // Builds the image file provider under its own authority, so resolver calls for that
        // authority reach a live provider.
        Robolectric.buildContentProvider(ImageFileProvider.class).create(ImageFileProvider.AUTHORITY);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContentResolver resolver = activity.getContentResolver();
        long deckId = TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        // The front contains a comma, so the read-back at the end shows whether the field survives
        // the CSV format intact.
        long go = TestDecks.card(resolver, deckId, "go, went", "gehen");
        TestDecks.tag(resolver, "motion", go);
        OnlineDictionaryPrefs.setOnlineDictionaryAddress(activity, deckId, "https://example.org/");

        AppHelpers.exportDeck(activity, (int) deckId, "Verbs_en_US_de_DE", 1, ".csv");

        // The started activity carries the actual send intent in EXTRA_INTENT, the way a chooser
        // intent does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The importer reads a File, so the shared stream is first copied into the app's files
        // directory.
        File copy = new File(activity.getFilesDir(), "copy.csv");
        try (InputStream in = resolver.openInputStream(shared)) {
            Files.copy(in, copy.toPath());
        }
        assertTrue(CsvDeckImporter.isDeckFile(copy));
        JSONObject deck = CsvDeckImporter.parseDeckToJson(copy).getJSONArray("entries").getJSONObject(0);
        // The four fields are joined with |, so one assertion compares all of them and shows every
        // mismatch at once.
        assertEquals("Verbs|en_US|de_DE|https://example.org/", deck.getString("name") + "|"
                + deck.getString("speakFront") + "|" + deck.getString("speakBack") + "|" + deck.getString("website"));
        JSONObject card = deck.getJSONArray("cards").getJSONObject(0);
        assertEquals("go, went|gehen|motion|1", card.getString("front") + "|" + card.getString("back") + "|"
                + card.getString("tags") + "|" + card.getInt("difficulty"));
    }
}
