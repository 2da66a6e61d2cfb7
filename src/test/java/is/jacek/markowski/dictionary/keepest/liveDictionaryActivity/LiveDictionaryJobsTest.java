/*
 * Exercises the live dictionary screen as it is reached from the cards screen's menu. It covers
 * the address loaded for the opened deck, back and forward history, and the error page. It also
 * covers gathering front, back, notes and an image from text selections and the context menu,
 * handing them to the card editor, and editing the deck's stored address. Each test starts from a
 * fresh main activity with the Verbs deck opened. openLive records its request so results can be
 * fed back later, and Mode lets menu taps be driven directly.
 */
package is.jacek.markowski.dictionary.keepest.liveDictionaryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.database.TestDecks;
import app.study.data.CardEditStore;
import app.study.data.OnlineDictionaryPrefs;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.GifSearchServer;

/** J59 browse, J60 collect fields, J61 create a card, J62 set the deck's address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveDictionaryJobsTest {

    /**
     * This address is loaded, and shown in the settings dialog, for any deck without an address of
     * its own.
     */
    private static final String DEFAULT = "https://dictionary.cambridge.org/dictionary/english/";

    private MainActivity main;
    private long verbs;
    /**
     * Holds the last start-for-result request made by openLive. Results are delivered to the main
     * activity against its intent.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        verbs = TestDecks.deck(main.getContentResolver(), "Verbs", "en_US", "de_DE");
        CardEditStore.setOpenedDeckId(main, verbs);
        // The cards fragment must be showing, because openLive clicks its menu button.
        main.showCardsFragment();
        idle();
    }

    @Test
    public void browseTheDecksDictionary() {
        OnlineDictionaryPrefs.setOnlineDictionaryAddress(main, verbs, "example.org/dict/");
        LiveDictionaryActivity live = openLive();
        WebView web = live.findViewById(R.id.web_live_dictionary);
        assertEquals("http://example.org/dict/", shadowOf(web).getLastLoadedUrl());

        // The page loads and a link is followed.
        shadowOf(web).pushEntryToHistory("http://example.org/dict/");
        shadowOf(web).pushEntryToHistory("http://example.org/dict/go");
        live.findViewById(R.id.img_web_back).performClick();
        assertEquals("http://example.org/dict/", web.getOriginalUrl());
        live.findViewById(R.id.img_web_next).performClick();
        assertEquals("http://example.org/dict/go", web.getOriginalUrl());

        // A failed load shows a plain error page, its texts escaped.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "<lost>", "http://example.org/dict/go");
        // The description's angle brackets come back as &lt; and &gt;, with the code, the
        // description and the URL separated by <br/>.
        assertEquals("Error: -2<br/> [&lt;lost&gt;]<br/> http://example.org/dict/go", shadowOf(web).getLastLoadData().data);

        live.findViewById(R.id.img_website_close).performClick();
        assertTrue(live.isFinishing());

        // A deck with no address of its own opens the default dictionary.
        CardEditStore.setOpenedDeckId(main, TestDecks.deck(main.getContentResolver(), "Nouns", "de_DE", "en_US"));
        WebView other = openLive().findViewById(R.id.web_live_dictionary);
        // DEFAULT already carries a scheme, so it is loaded unchanged.
        assertEquals(DEFAULT, shadowOf(other).getLastLoadedUrl());
    }

    @Test
    public void collectCardFieldsFromThePage() {
        LiveDictionaryActivity live = openLive();
        WebView web = live.findViewById(R.id.web_live_dictionary);
        // Starting the action mode fills this fake's menu. The item order fixes the indices tapped
        // below: 0 front, 1 back, 2 note, 3 clear, 4 paste.
        Mode mode = new Mode();
        live.onActionModeStarted(mode);
        assertEquals("Front side|Back side|+ Note|Clear all|Paste text", titles(mode.menu));

        // The callback value is a JSON string, quoted and escaped. Here the page answers "to go
        // \"off\"\nleave", and the stored front holds real quote marks and a real newline.
        select(live, mode, 0, "\"to go \\\"off\\\"\\nleave\"");
        assertEquals("Front:to go \"off\"\nleave", ShadowToast.getTextOfLatestToast());
        // A selection also finishes the action mode.
        assertTrue(mode.finished);
        select(live, mode, 1, "\"gehen\"");
        select(live, mode, 2, "\"irregular\"");
        select(live, mode, 2, "\"\\u003Cverb>\"");
        assertEquals("\nirregular\n<verb>", live.getNoteText());

        ((ClipboardManager) live.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "say \"hi\""));
        mode.tap(4);
        // Paste writes the clipboard text into the page's focused element, quoted as a JavaScript
        // string so its inner quotes are escaped.
        assertEquals("document.activeElement.value=\"say \\\"hi\\\"\"", shadowOf(web).getLastEvaluatedJavascript());

        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://example.org/go.png"));
        // The context menu on an image hit records that image's URL.
        live.openContextMenu(web);
        assertEquals("Image Selected!", ShadowToast.getTextOfLatestToast());
        assertEquals("http://example.org/go.png", live.getImageUrl());

        // The preview shows the card so far, without play buttons.
        live.findViewById(R.id.ibt_show_selected_live).performClick();
        // Idled so the preview dialog is up before it is read.
        idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("to go \"off\"\nleave|gehen|\nirregular\n<verb>", text(preview, R.id.tv_summary_word) + "|"
                + text(preview, R.id.tv_summary_translation) + "|" + text(preview, R.id.tv_summary_tags_notes));
        assertEquals(View.GONE, preview.findViewById(R.id.img_play_pause_word).getVisibility());

        // Item 3 clears the front, back, notes and image URL together.
        mode.tap(3);
        assertEquals("Cleared!", ShadowToast.getTextOfLatestToast());
        assertEquals("|||", live.getFrontText() + "|" + live.getBackText() + "|" + live.getNoteText() + "|" + live.getImageUrl());
    }

    @Test
    public void createACardFromTheLiveDictionary() throws Exception {
        // A 600×400 red PNG is written into the folder the local server is given, so the
        // /gifs/go.png URL below can be fetched from it.
        File folder = new File(main.getCacheDir(), "page");
        folder.mkdirs();
        Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "go.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Port 0 is passed, and the chosen port is read back through getPort.
        GifSearchServer server = new GifSearchServer(folder.getPath(), 0);
        server.start();
        try {
            String image = "http://127.0.0.1:" + server.getPort() + "/gifs/go.png";
            LiveDictionaryActivity live = openLive();
            WebView web = live.findViewById(R.id.web_live_dictionary);
            Mode mode = new Mode();
            live.onActionModeStarted(mode);
            select(live, mode, 0, "\"go\"");
            select(live, mode, 1, "\"gehen\"");
            select(live, mode, 2, "\"went, gone\"");
            shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
            live.openContextMenu(web);

            // The add button ends the activity with result code 400. That result is then handed to
            // the main activity together with the request intent captured by openLive.
            live.findViewById(R.id.fab_live_dictionary).performClick();
            assertTrue(live.isFinishing());
            assertEquals(400, shadowOf(live).getResultCode());
            shadowOf(main).receiveResult(request.intent, 400, shadowOf(live).getResultIntent());
            // The stored image is named by the MD5 hex of its URL plus .jpg. It appears
            // asynchronously, hence the poll: up to 250 × 20 ms, about 5 s, idling the main looper
            // each round.
            File saved = new File(main.getFilesDir(), AppHelpers.md5Hex(image) + ".jpg");
            for (int i = 0; i < 250 && !saved.isFile(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            idle();
            assertEquals("go|gehen|went, gone", editor());
            // inJustDecodeBounds reads only the header, which gives the type and size without
            // loading pixels. The 600×400 PNG comes back as a 256×256 JPEG.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(saved.getPath(), options);
            assertEquals("image/jpeg 256x256", options.outMimeType + " " + options.outWidth + "x" + options.outHeight);
            // The card draft keeps the file name under "image", not the URL.
            assertEquals(saved.getName(), CardEditStore.readString(main, "image"));
        } finally {
            server.stop();
        }

        // Without an image the editor opens at once with the texts only.
        shadowOf(main).receiveResult(request.intent, 400, new Intent().putExtra("front", "run")
                .putExtra("back", "laufen").putExtra("notes", "").putExtra("image", ""));
        // With an empty image extra nothing is fetched, so one idle pass fills the editor, and the
        // empty notes leave the third field blank.
        idle();
        assertEquals("run|laufen|", editor());
    }

    @Test
    public void setTheDecksDictionaryAddress() {
        LiveDictionaryActivity live = openLive();
        WebView web = live.findViewById(R.id.web_live_dictionary);
        Dialog settings = openSettings(live);
        TextView address = settings.findViewById(R.id.tv_online_dict_settings_address);
        assertEquals(DEFAULT, address.getText().toString());

        address.setText("example.org/words/");
        settings.findViewById(R.id.tv_web_dictionary_save).performClick();
        idle();
        assertTrue(!settings.isShowing());
        assertEquals("http://example.org/words/", shadowOf(web).getLastLoadedUrl());
        assertEquals("example.org/words/", OnlineDictionaryPrefs.getOnlineDictionaryAddress(main, verbs, ""));

        // The next visit loads it and the dialog shows it; other decks keep their own.
        LiveDictionaryActivity again = openLive();
        assertEquals("http://example.org/words/", shadowOf((WebView) again.findViewById(R.id.web_live_dictionary)).getLastLoadedUrl());
        assertEquals("example.org/words/", text(openSettings(again), R.id.tv_online_dict_settings_address));
        // A newly opened Nouns deck still shows DEFAULT, because each deck keeps its own address.
        CardEditStore.setOpenedDeckId(main, TestDecks.deck(main.getContentResolver(), "Nouns", "de_DE", "en_US"));
        assertEquals(DEFAULT, text(openSettings(openLive()), R.id.tv_online_dict_settings_address));
    }

    /** Cards screen menu → Live dictionary; the started activity is brought up as the system would. */
    private LiveDictionaryActivity openLive() {
        main.findViewById(R.id.img_cards_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_cards_live_dictionary, 0);
        // The start is recorded rather than run, so the activity is built below from the recorded
        // intent. request is overwritten on every call, so results always go to the latest one.
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1002, request.requestCode);
        assertEquals(LiveDictionaryActivity.class.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(LiveDictionaryActivity.class, request.intent).setup().get();
    }

    private static Dialog openSettings(LiveDictionaryActivity live) {
        // The looper is idled so the settings dialog is showing before the latest dialog is taken.
        live.findViewById(R.id.img_web_dict_settings).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a selection menu item, then the page answers the selection script with json. */
    private static void select(LiveDictionaryActivity live, Mode mode, int item, String json) {
        // Reset first, so the check after this tap sees only this tap's finish call.
        mode.finished = false;
        // The tap makes the activity run the selection script in the page. The test then answers
        // that script's callback itself with the given JSON.
        mode.tap(item);
        ShadowWebView web = shadowOf((WebView) live.findViewById(R.id.web_live_dictionary));
        assertEquals("window.getSelection().toString()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(json);
    }

    private String editor() {
        return ((EditText) main.findViewById(R.id.ed_word)).getText() + "|"
                + ((EditText) main.findViewById(R.id.ed_translation)).getText() + "|"
                + ((EditText) main.findViewById(R.id.ed_adv_notes)).getText();
    }

    private static String titles(Menu menu) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            out.append(i > 0 ? "|" : "").append(menu.getItem(i).getTitle());
        }
        return out.toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock by 20 ms ten times, 200 ms in all, running any delayed work
     * that comes due.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** The text selection's action mode, its menu a RoboMenu. */
    private static final class Mode extends ActionMode {
        /**
         * The activity fills this menu when the mode starts. finish only sets the flag, so tests
         * can check that a selection ended the mode. The other members do nothing or return null.
         */
        final RoboMenu menu = new RoboMenu();
        boolean finished;

        @Override public void setTitle(CharSequence title) { }
        @Override public void setTitle(int resId) { }
        @Override public void setSubtitle(CharSequence subtitle) { }
        @Override public void setSubtitle(int resId) { }
        @Override public void setCustomView(View view) { }
        @Override public void invalidate() { }
        @Override public void finish() { finished = true; }

        /**
         * Clicking a RoboMenuItem runs the listener set on that item, as a real tap would.
         */
        void tap(int item) {
            ((RoboMenuItem) menu.getItem(item)).click();
        }
        @Override public Menu getMenu() { return menu; }
        @Override public CharSequence getTitle() { return null; }
        @Override public CharSequence getSubtitle() { return null; }
        @Override public View getCustomView() { return null; }
        @Override public MenuInflater getMenuInflater() { return null; }
    }
}
