/*
 * Robolectric tests that drive MainActivity's card editor by clicking and typing in its views,
 * then check the outcome in the word content provider, in CardEditStore's stored draft and in
 * image files under filesDir. Before each test, deckWithDog creates the deck "Animals" (en_US to
 * de_DE) holding dog/Hund and stores its id as the opened deck. Clicks queue work on the main
 * looper, which idle() runs; work that finishes on other threads is awaited with waitFor. Local
 * HTTP servers on free ports answer the translation, GIF search and picture download requests.
 * Private helpers open cards, find section headers, read text, count rows and check stored
 * thumbnails.
 */
package app.dictionary.ui;

import static app.database.TestDecks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.database.TestDecks;
import app.database.WordUri;
import app.study.data.CardEditStore;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.googleSearchActivity.GoogleSearchActivity;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.GifSearchServer;
import server.TranslationServer;

/** The card editor: J22 fill in, J23 save, J24 delete, J25 translate, J26/J57/J58 the card's image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardEditorJobsTest {

    /**
     * Gives each test a fresh directory for its word list and GIF files, removed when the test
     * ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Ids of the "Animals" deck and its dog card, set anew before every test.
     */
    private long deck;
    private long dog;
    /**
     * Assigned by each test before any helper runs, since every view helper looks views up through
     * it.
     */
    private MainActivity a;

    @Before
    public void deckWithDog() {
        // Runs before the deck and card below are written through the resolver.
        TestDecks.registerProviders();
        deck = TestDecks.deck(resolver, "Animals", "en_US", "de_DE");
        dog = TestDecks.card(resolver, deck, "dog", "Hund");
        // The editor's preference file and key hold the opened deck; commit() writes
        // synchronously, so the id is in place before any activity is built.
        context.getSharedPreferences("com.example.dictionary.keepestCardEdit", 0).edit().putLong("openedDeckID", deck).commit();
    }

    @Test
    public void fillInCardWarnsOfDuplicatesInTheOpenDeckAndKeepsTheDraft() {
        // Same languages but another deck: typing "cow" below must not warn, which shows
        // duplicates are looked for only in the opened deck.
        TestDecks.card(resolver, TestDecks.deck(resolver, "Farm", "en_US", "de_DE"), "cow", "Kuh");
        // The controller is kept so the activity can be stopped and restarted later in this test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        openNewCard();
        assertEquals(View.VISIBLE, a.findViewById(R.id.inc_translation).getVisibility());
        // The hints name each side's language as spelled out from the deck's locale codes en_US
        // and de_DE.
        assertEquals("Front (English (United States))", text(R.id.tv_front_hint));
        assertEquals("Back (German (Germany))", text(R.id.tv_back_hint));

        // Number of open SQLite databases before typing, compared once the four edits are done.
        int openDatabases = openDatabases();
        type(R.id.ed_word, "cow");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_exists_word).getVisibility());
        // Leading and trailing spaces do not hide the duplicate, so the front is trimmed before it
        // is compared with "dog".
        type(R.id.ed_word, " dog ");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_exists_word).getVisibility());
        type(R.id.ed_translation, "Pies");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_exists_translation).getVisibility());
        type(R.id.ed_translation, "Hund");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_exists_translation).getVisibility());
        // Each change looks for duplicates on a connection of its own, closed again.
        assertEquals(openDatabases, openDatabases());

        // Marks the card as favourite; this shows up later as star 1 in the draft and FAVOURITE 1
        // in the saved row.
        a.findViewById(R.id.img_summary_star).performClick();
        SeekBar difficulty = a.findViewById(R.id.seekBar_word_summary);
        // One left-arrow step lowers the difficulty bar to "Easy", stored as USER_DIFFICULTY 0.
        difficulty.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("Easy", text(R.id.tv_difficulty_display_for_seekbar));
        // Opening the notes section closes the translation section, so only one section is open at
        // a time.
        header(R.id.card_add_notes).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.inc_translation).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.inc_notes).getVisibility());
        type(R.id.ed_adv_notes, "barks");

        // Stopping and restarting the activity must keep the whole draft, including which section
        // is open.
        controller.pause().stop();
        controller.restart().start().resume();
        idle();
        // The restored front is "dog", not the " dog " that was typed, so it comes back trimmed.
        assertEquals("dog", text(R.id.ed_word));
        assertEquals("Hund", text(R.id.ed_translation));
        assertEquals("barks", text(R.id.ed_adv_notes));
        assertEquals("Easy", text(R.id.tv_difficulty_display_for_seekbar));
        assertEquals(View.VISIBLE, a.findViewById(R.id.inc_notes).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.inc_translation).getVisibility());
        assertEquals(1, CardEditStore.readInt(a, "star", 0));

        // Saving goes ahead despite both duplicate warnings, adding a second dog/Hund card and
        // leaving the first one as it is.
        a.findViewById(R.id.img_card_save).performClick();
        idle();
        // Leaving out the original dog's id finds only the row this save created.
        Cursor saved = resolver.query(WordUri.contentUri, null, "_id<>? AND DECK_ID=?", new String[]{"" + dog, "" + deck}, null);
        assertTrue(saved.moveToFirst());
        // Joined as front|back|notes|favourite|difficulty: the star gives 1 and "Easy" gives 0.
        assertEquals("dog|Hund|barks|1|0", saved.getString(saved.getColumnIndex("FRONT")) + "|" + saved.getString(saved.getColumnIndex("BACK"))
                + "|" + saved.getString(saved.getColumnIndex("NOTES")) + "|" + saved.getInt(saved.getColumnIndex("FAVOURITE"))
                + "|" + saved.getInt(saved.getColumnIndex("USER_DIFFICULTY")));
        saved.close();
    }

    @Test
    public void saveRefusesEmptySidesSavesNewAndNextAndUpdatesExisting() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        openNewCard();
        // The translation section is opened first; it must stay open after the refused save.
        header(R.id.card_add_translation).performClick();
        a.findViewById(R.id.img_card_save).performClick();
        idle();
        assertEquals("The front must not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.inc_translation).getVisibility());
        type(R.id.ed_word, "cat");
        // "Add next" checks the same rules as save: with only the front filled in it is refused,
        // and the deck still holds just dog.
        a.findViewById(R.id.img_card_add_next).performClick();
        idle();
        assertEquals("The back must not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("DECK_ID=" + deck));

        type(R.id.ed_translation, "Katze");
        // A successful "add next" stores cat/Katze and clears both fields for the following card.
        a.findViewById(R.id.img_card_add_next).performClick();
        idle();
        assertEquals("Card saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("FRONT='cat' AND BACK='Katze' AND DECK_ID=" + deck));
        assertEquals("", text(R.id.ed_word));
        assertEquals("", text(R.id.ed_translation));

        type(R.id.ed_word, "cow");
        type(R.id.ed_translation, "Kuh");
        // Plain save stores cow/Kuh and leaves the editor, so the deck's list then shows dog, cat
        // and cow.
        a.findViewById(R.id.img_card_save).performClick();
        idle();
        assertEquals(1, count("FRONT='cow' AND BACK='Kuh'"));
        RecyclerView list = a.findViewById(R.id.rv_cards);
        // The list loads its rows on another thread, so the count is awaited rather than checked
        // after idle().
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A new card opened after a save starts empty and does not carry the last draft.
        openNewCard();
        assertEquals("", text(R.id.ed_word));

        a.findViewById(R.id.img_card_close).performClick();
        idle();
        waitFor(() -> a.findViewById(R.id.rv_cards) != null && ((RecyclerView) a.findViewById(R.id.rv_cards)).getAdapter().getItemCount() == 3);
        openCard("dog");
        assertEquals("dog", text(R.id.ed_word));
        // An existing card has no "add next" button.
        assertEquals(View.GONE, a.findViewById(R.id.img_card_add_next).getVisibility());
        type(R.id.ed_translation, "Hündchen");
        // The card's own front "dog" is not flagged as a duplicate of itself.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_exists_word).getVisibility());
        a.findViewById(R.id.img_card_save).performClick();
        idle();
        // The update keeps the card's id; count("1") matches every row, so the total stays 3.
        assertEquals(1, count("_id=" + dog + " AND BACK='Hündchen' AND DECK_ID=" + deck));
        assertEquals(3, count("1"));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("WORDS_FRAGMENT"));
    }

    @Test
    public void deleteCardOnlyAfterConfirmingTakesItsTagLinks() {
        // cat lives in another deck, so the opened deck's list shows only dog, yet both cards
        // share the "pets" tag.
        long cat = TestDecks.card(resolver, TestDecks.deck(resolver, "Pets", "en_US", "de_DE"), "cat", "Katze");
        TestDecks.tag(resolver, "pets", dog, cat);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_cards)).getAdapter().getItemCount() == 1);
        openCard("dog");

        a.findViewById(R.id.card_remove_word).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete this card?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Closing the confirmation dialog leaves the card in place.
        dialog.findViewById(R.id.img_template_close_dialog).performClick();
        assertEquals(1, count("_id=" + dog));

        a.findViewById(R.id.card_remove_word).performClick();
        // Only the confirm button deletes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete_confirm).performClick();
        idle();
        assertEquals(0, count("_id=" + dog));
        // Reads the link table directly through DatabaseHelper: only cat's link is left, so
        // deleting a card removes its tag links too.
        Cursor links = new DatabaseHelper(context).getReadableDatabase().rawQuery("SELECT CARD_ID FROM CARD_TAGS_RELATIONS", null);
        assertEquals(1, links.getCount());
        assertTrue(links.moveToFirst());
        assertEquals(cat, links.getLong(0));
        links.close();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("WORDS_FRAGMENT"));
    }

    @Test
    public void translateFrontToBackAndBackToFront() throws Exception {
        File words = folder.newFile("words.txt");
        // Each line holds a source and a target language code, a word and its translation; the
        // second line serves the back-to-front direction.
        Files.write(words.toPath(), Arrays.asList("en|de|cat|Katze", "de|en|Hund|dog"), StandardCharsets.UTF_8);
        // Port 0 lets the server take a free port, which getPort() reports afterwards.
        TranslationServer server = new TranslationServer(0, words.getPath());
        server.start();
        try {
            // Written before the activity is built, so the editor sends its translation requests
            // to the local server.
            context.getSharedPreferences("example.dictionary.keepestapp", 0).edit()
                    .putString("translateAddress", "http://127.0.0.1:" + server.getPort() + "/translate").commit();
            a = Robolectric.buildActivity(MainActivity.class).setup().get();
            openNewCard();
            // With an empty front the editor shows a toast and starts no request.
            a.findViewById(R.id.img_arrow_translate_word).performClick();
            assertEquals("The front must not be empty", ShadowToast.getTextOfLatestToast());

            type(R.id.ed_word, "cat");
            a.findViewById(R.id.img_arrow_translate_word).performClick();
            // While the request runs the progress bar replaces the arrow; once the answer arrives
            // the arrow is back and the bar is gone.
            assertEquals(View.VISIBLE, a.findViewById(R.id.pb_trans_word).getVisibility());
            assertEquals(View.INVISIBLE, a.findViewById(R.id.img_arrow_translate_word).getVisibility());
            waitFor(() -> text(R.id.ed_translation).equals("Katze"));
            assertEquals(View.GONE, a.findViewById(R.id.pb_trans_word).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.img_arrow_translate_word).getVisibility());

            type(R.id.ed_translation, "Hund");
            // The back is translated to the front using the "de|en" line.
            a.findViewById(R.id.img_arrow_translate_translation).performClick();
            waitFor(() -> text(R.id.ed_word).equals("dog"));

            // A word the service does not know leaves the other side as it is.
            type(R.id.ed_translation, "Vogel");
            a.findViewById(R.id.img_arrow_translate_translation).performClick();
            // The front does not change for an unknown word, so the end of the request is seen
            // from the progress bar going away.
            waitFor(() -> a.findViewById(R.id.pb_trans_translation).getVisibility() == View.GONE);
            assertEquals("dog", text(R.id.ed_word));
            // The stored draft keeps the earlier front as well.
            assertEquals("dog", CardEditStore.readString(a, "word"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void imageFromCameraOrPickedPictureIsStoredAsThumbnailOrRemoved() throws Exception {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        openNewCard();
        // Opens the image section, which holds the camera, device and delete buttons and the image
        // view.
        header(R.id.card_add_gif).performClick();
        ImageView image = a.findViewById(R.id.img_gif);

        a.findViewById(R.id.ibt_image_take_photo).performClick();
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(222, camera.requestCode);
        // A cancelled camera result leaves the stored image name empty.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", CardEditStore.readString(a, "image"));
        // The camera returns a 400x300 red bitmap in the "data" extra, which the editor saves as a
        // 256x256 JPEG thumbnail.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(400, 300, Color.RED)));
        String photo = CardEditStore.readString(a, "image");
        assertThumbnail(photo, Color.RED);
        // The image view is filled later, so its drawable is awaited.
        waitFor(() -> image.getDrawable() != null);

        a.findViewById(R.id.ibt_image_open_from_device).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(333, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers the PNG bytes of a 300x500 green bitmap, so opening the picked Uri through the
        // resolver returns them.
        shadowOf(resolver).registerInputStream(picked, new ByteArrayInputStream(png(bitmap(300, 500, Color.GREEN))));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        String fromDevice = CardEditStore.readString(a, "image");
        // The picked picture gets a file name of its own instead of overwriting the camera
        // photo's.
        assertFalse(fromDevice.equals(photo));
        assertThumbnail(fromDevice, Color.GREEN);
        waitFor(() -> image.getDrawable() != null);

        // Deleting empties both the stored name and the image view.
        a.findViewById(R.id.ibt_delete_gif).performClick();
        idle();
        assertEquals("", CardEditStore.readString(a, "image"));
        assertNull(image.getDrawable());
    }

    @Test
    public void gifChooserSearchesAsTheUserTypesAndATapSetsTheImage() throws Exception {
        File gifs = folder.newFolder("gifs");
        // Three 40x30 GIF files: the query "cat" matches two names and "sleeping" matches one.
        for (String name : new String[]{"funny cat.gif", "cat sleeping.gif", "dog.gif"}) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", new File(gifs, name));
        }
        GifSearchServer server = new GifSearchServer(gifs.getPath(), 0);
        server.start();
        try {
            context.getSharedPreferences("example.dictionary.keepestapp", 0).edit()
                    .putString("gifSearchAddress", server.getSearchAddress()).commit();
            a = Robolectric.buildActivity(MainActivity.class).setup().get();
            openNewCard();
            type(R.id.ed_word, "cat");
            header(R.id.card_add_gif).performClick();
            // The chooser opens with the card's front "cat" already in its search field and
            // searches for it.
            a.findViewById(R.id.buttonGiphy).performClick();
            idle();
            Dialog dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("GiphyDialog")).getDialog();
            EditText search = dialog.findViewById(R.id.ed_giphy_search);
            RecyclerView results = dialog.findViewById(R.id.rv_giphy);
            assertEquals("cat", search.getText().toString());
            waitFor(() -> results.getAdapter().getItemCount() == 2);

            // Only text is set, with no button press, so searching follows the typing.
            search.setText("sleeping");
            waitFor(() -> results.getAdapter().getItemCount() == 1);
            ((View) results.findViewById(R.id.img_gif_display).getParent()).performClick();
            idle();
            assertFalse(dialog.isShowing());
            // The card keeps the GIF's URL, with the space percent-encoded, rather than a local
            // file name.
            assertEquals("http://127.0.0.1:" + server.getPort() + "/gifs/cat%20sleeping.gif", CardEditStore.readString(a, "image"));
            ImageView image = a.findViewById(R.id.img_gif);
            waitFor(() -> image.getDrawable() != null);

            // Tapping the image opens the chooser again; clear empties the list, close leaves.
            image.performClick();
            idle();
            Dialog again = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("GiphyDialog")).getDialog();
            RecyclerView list = again.findViewById(R.id.rv_giphy);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            again.findViewById(R.id.img_giphy_search_clear).performClick();
            idle();
            assertEquals(0, list.getAdapter().getItemCount());
            again.findViewById(R.id.img_template_close_dialog).performClick();
            idle();
            assertNull(a.getSupportFragmentManager().findFragmentByTag("GiphyDialog"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void googleImagesLongPressedPictureBecomesTheCardImage() throws Exception {
        // A 640x480 blue PNG served by the JDK's HttpServer on a free local port.
        byte[] picture = png(bitmap(640, 480, Color.BLUE));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cat.png", exchange -> {
            // The body length is sent up front, and the stream is closed after writing to end the
            // response.
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cat.png";
            a = Robolectric.buildActivity(MainActivity.class).setup().get();
            openNewCard();
            type(R.id.ed_word, "cat");
            a.findViewById(R.id.ibt_google_search).performClick();
            IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(999, search.requestCode);
            // The search screen gets the card's front in this extra and is started for result with
            // request code 999.
            assertEquals("cat", search.intent.getStringExtra("com.example.dictionary.keepest.MESSAGE"));

            // Robolectric does not start the next activity by itself, so the search activity is
            // built from the intent the editor sent.
            GoogleSearchActivity closed = Robolectric.buildActivity(GoogleSearchActivity.class, search.intent).setup().get();
            closed.findViewById(R.id.img_google_close).performClick();
            // Closing the search screen returns 900; passed back to the editor it leaves the card
            // without an image.
            assertEquals(900, shadowOf(closed).getResultCode());
            shadowOf(a).receiveResult(search.intent, 900, shadowOf(closed).getResultIntent());
            assertEquals("", CardEditStore.readString(a, "image"));

            GoogleSearchActivity google = Robolectric.buildActivity(GoogleSearchActivity.class, search.intent).setup().get();
            // The web view opens an image search for the front "cat".
            assertEquals("https://www.google.com/search?q=cat&tbm=isch", shadowOf(google.webView).getLastLoadedUrl());
            // A long press is simulated by giving the web view an image hit result with the local
            // picture's URL and opening its context menu.
            shadowOf(google.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
            google.webView.showContextMenu();
            assertTrue(google.isFinishing());
            // Choosing the picture finishes the search screen with 999, and its result intent is
            // passed back to the editor.
            assertEquals(999, shadowOf(google).getResultCode());
            shadowOf(a).receiveResult(search.intent, 999, shadowOf(google).getResultIntent());
            // The picture is downloaded and stored off the main thread, so the ".jpg" name is
            // awaited before the thumbnail is checked.
            waitFor(() -> CardEditStore.readString(a, "image").endsWith(".jpg"));
            assertThumbnail(CardEditStore.readString(a, "image"), Color.BLUE);
        } finally {
            // Stops at once, with no delay for open exchanges.
            server.stop(0);
        }
    }

    /**
     * Taps the add button on the cards screen and runs the queued fragment change, so the editor's
     * views exist afterwards.
     */
    private void openNewCard() {
        a.findViewById(R.id.img_cards_add).performClick();
        idle();
    }

    /**
     * Waits until the list has rows bound, then taps the first row whose word contains the given
     * front; "do" would also match "dog".
     */
    private void openCard(String front) {
        RecyclerView list = a.findViewById(R.id.rv_cards);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewById(R.id.card_word) != null);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are read as children of the list's first child view; a missing child is
            // skipped.
            View row = ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(i);
            if (row != null && ((TextView) row.findViewById(R.id.tv_word)).getText().toString().contains(front)) {
                row.findViewById(R.id.card_word).performClick();
                idle();
                return;
            }
        }
        // No row matched, so the test fails naming the front.
        throw new AssertionError("no row " + front);
    }

    /**
     * Every section card has a header with the same id, so the lookup is scoped to the given
     * section card.
     */
    private View header(int cardId) {
        return a.findViewById(cardId).findViewById(R.id.header_add_word_layout);
    }

    /**
     * Sets the text directly; text watchers run at once, which is why the duplicate markers can be
     * checked right after.
     */
    private void type(int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The SQLite databases open in this process, as the framework tracks them. */
    private static int openDatabases() {
        try {
            // SQLiteDatabase's list of active databases is not public, so it is reached by
            // reflection; any reflection failure fails the test.
            java.lang.reflect.Method active = android.database.sqlite.SQLiteDatabase.class.getDeclaredMethod("getActiveDatabases");
            active.setAccessible(true);
            return ((java.util.List<?>) active.invoke(null)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The where clause is used as written with no arguments; "1" matches every row.
     */
    private int count(String where) {
        Cursor cursor = resolver.query(WordUri.contentUri, null, where, null, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /** The stored name is a 256x256 JPEG of the given colour in filesDir. */
    private void assertThumbnail(String name, int color) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(a.getFilesDir(), name).toPath());
        // A JPEG file starts with the bytes FF D8, so this tells a JPEG apart from, for example,
        // the picked PNG.
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xD8, bytes[1] & 0xFF);
        Bitmap thumb = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(256, thumb.getWidth());
        assertEquals(256, thumb.getHeight());
        // Checks the centre pixel, allowing each channel to differ by less than 8 for JPEG loss.
        int pixel = thumb.getPixel(128, 128);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 8 && Math.abs(Color.green(pixel) - Color.green(color)) < 8
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 8);
    }

    private static Bitmap bitmap(int width, int height, int color) {
        // A bitmap of the given size filled with a single colour.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }


    /**
     * Runs all tasks queued on the main looper; work on other threads is not waited for, which is
     * what waitFor is for.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
