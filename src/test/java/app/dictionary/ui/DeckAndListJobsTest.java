/*
 * Robolectric tests that drive the decks screen and the cards screen of MainActivity through taps,
 * drags, popup menus and dialogs, then check both the shown rows and the stored provider rows and
 * shared preferences. Each test seeds decks, cards and tags through TestDecks, then calls start,
 * which writes the last screen and the open deck id into preferences before building a fresh
 * activity, so a restart shows persisted state. Lists fill on worker threads, so checks go through
 * waitFor, which alternates sleeping with idling the main looper. Rows are read through rows(),
 * which treats the RecyclerView's first child as the container of shown rows.
 */
package app.dictionary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DictionaryUri;
import app.database.TestDecks;
import app.database.WordUri;
import app.study.data.SmartReviewScheduler;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.liveDictionaryActivity.LiveDictionaryActivity;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/** J8–J11 on the decks screen and J13–J17 on the cards screen, driven through the views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DeckAndListJobsTest {

    /**
     * Robolectric's application context; the preferences the tests write and read go through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Tests seed and verify data through this resolver directly rather than through the screens.
     */
    private final ContentResolver resolver = context.getContentResolver();

    @Before
    public void setUp() {
        // Runs before every test, ahead of any resolver call.
        TestDecks.registerProviders();
    }

    @Test
    public void draggingADeckRowReordersTheDecksForGood() throws Exception {
        long a = TestDecks.deck(resolver, "A", "en_US", "de_DE");
        TestDecks.deck(resolver, "B", "en_US", "de_DE");
        TestDecks.deck(resolver, "C", "en_US", "de_DE");
        // The "dictionaryFragment" screen lists one row per deck in rv_dicts; deck a is passed as
        // the open deck.
        RecyclerView list = start("dictionaryFragment", a).findViewById(R.id.rv_dicts);
        waitRows(list, 3);

        // Long-presses A's row and moves over B's and C's row centres before lifting, so A should
        // end last: B,C,A.
        drag(list, 0, 2);

        // Reads ORDER_ID order straight from the provider, so the move is checked as stored and
        // not only as shown.
        assertEquals("B,C,A", column(resolver.query(DictionaryUri.contentUri, null, null, null, "ORDER_ID ASC"), "DECK"));
        // A new activity rebuilds the list from stored data; the ": 0" after each name is the
        // deck's card count, and all three decks are empty here.
        list = start("dictionaryFragment", a).findViewById(R.id.rv_dicts);
        assertRows(list, R.id.tv_dictionary, "B: 0,C: 0,A: 0");
    }

    @Test
    public void resettingADecksReviewsNeedsTheConfirmAndMakesItsCardsNewAgain() throws Exception {
        long a = TestDecks.deck(resolver, "A", "en_US", "de_DE");
        long b = TestDecks.deck(resolver, "B", "en_US", "de_DE");
        TestDecks.card(resolver, a, "run", "laufen");
        TestDecks.card(resolver, a, "go", "gehen");
        TestDecks.card(resolver, b, "dog", "Hund");
        // run and dog are due; go is new, but today's allowance of new cards is used up.
        ContentValues due = new ContentValues();
        // The update matches every card whose FRONT is not "go", so run and dog get these values
        // and go keeps its defaults.
        due.put("intervalFront", 3);
        due.put("datetimeFront", 1000);
        due.put("intervalBack", 2);
        due.put("datetimeBack", 500);
        resolver.update(WordUri.contentUri, due, "FRONT<>?", new String[]{"go"});
        long today = SmartReviewScheduler.INSTANCE.buildDateKey();
        // The file name ends with deck a's id, so only A's allowance is marked used up for today
        // on both sides.
        context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + a, 0).edit()
                .putLong("lastStudyFront", today).putLong("lastStudyBack", today)
                .putInt("newCardsFrontTodayRemaining", 0).putInt("newCardsBackTodayRemaining", 0).commit();
        MainActivity activity = start("dictionaryFragment", a);
        RecyclerView list = activity.findViewById(R.id.rv_dicts);
        waitRows(list, 2);
        // Only run counts: dog belongs to deck B, and go is new with no allowance left, so A shows
        // 1.
        assertEquals("Front to review: 1", text(rows(list).getChildAt(0), R.id.tv_deck_anki_front_count));

        // Row 0 is deck A; the helper picks the reset item and returns the dialog it opens.
        Dialog dialog = deckMenu(list, 0, R.id.menu_decks_reset);
        assertEquals("Reset all reviews of \"A\"", text(dialog.getWindow().getDecorView(), R.id.tv_message));
        // Closing by the cross must change nothing: intervalFront by _id stays run=3, go=0, dog=3.
        dialog.findViewById(R.id.img_template_close_dialog).performClick();
        assertEquals("3,0,3", column(resolver.query(WordUri.contentUri, null, null, null, "_id"), "intervalFront"));

        // A fresh dialog is opened, since the first one was closed, and its confirm button is
        // pressed.
        deckMenu(list, 0, R.id.menu_decks_reset).findViewById(R.id.tv_dialog_reset_smart_review_confirm).performClick();
        // Lets the reset's posted work and its toast run on the main looper.
        idle();

        assertEquals("The reviews of the deck were reset", ShadowToast.getTextOfLatestToast());
        // run drops to 0 while dog, in deck B, keeps 3, so the reset touches only the chosen
        // deck's cards.
        assertEquals("0,0,3", column(resolver.query(WordUri.contentUri, null, null, null, "_id"), "intervalFront"));
        // The back side is reset as well: run's 500 becomes 0 and dog's stays.
        assertEquals("0,0,500", column(resolver.query(WordUri.contentUri, null, null, null, "_id"), "datetimeBack"));
        // The day starts over, so both cards come back as new cards of today's allowance.
        assertEquals("Front to review: 2", text(rows(list).getChildAt(0), R.id.tv_deck_anki_front_count));
        assertEquals("Back to review: 2", text(rows(list).getChildAt(0), R.id.tv_deck_anki_back_count));
    }

    @Test
    public void deletingADeckTakesItsCardsAndLeavesAnOpenDeck() throws Exception {
        long a = TestDecks.deck(resolver, "A", "en_US", "de_DE");
        long b = TestDecks.deck(resolver, "B", "en_US", "de_DE");
        TestDecks.card(resolver, a, "run", "laufen");
        TestDecks.card(resolver, b, "dog", "Hund");
        RecyclerView list = start("dictionaryFragment", a).findViewById(R.id.rv_dicts);
        waitRows(list, 2);

        // Deleting A first; closing this dialog by the cross must leave both decks in place.
        Dialog dialog = deckMenu(list, 0, R.id.menu_decks_delete);
        assertEquals("Delete \"A\"", text(dialog.getWindow().getDecorView(), R.id.tv_message));
        dialog.findViewById(R.id.img_template_close_dialog).performClick();
        assertEquals("A,B", column(resolver.query(DictionaryUri.contentUri, null, null, null, "_id"), "DECK"));

        // Confirming deletes A while B still exists.
        deckMenu(list, 0, R.id.menu_decks_delete).findViewById(R.id.tv_dialog_delete_confirm).performClick();
        // B is the only row left and still shows its one card.
        assertRows(list, R.id.tv_dictionary, "B: 1");
        // The query spans all cards, so run went with its deck and only dog remains.
        assertEquals("dog", column(resolver.query(WordUri.contentUri, null, null, null, null), "FRONT"));
        // The open deck moves from the deleted A to the remaining B.
        assertEquals(b, AppHelpers.getOpenedDeckId(context));

        // With the last deck gone, a default deck is made and opened.
        deckMenu(list, 0, R.id.menu_decks_delete).findViewById(R.id.tv_dialog_delete_confirm).performClick();
        assertRows(list, R.id.tv_dictionary, "My deck: 0");
        // No card is left in any deck, so the joined column is empty.
        assertEquals("", column(resolver.query(WordUri.contentUri, null, null, null, null), "FRONT"));
        // loadDeckInfo called with -1 now yields the default deck's name.
        assertEquals("My deck", AppHelpers.loadDeckInfo(context, -1L).name);
    }

    @Test
    public void dismissedTutorialsStayHidden() throws Exception {
        long a = TestDecks.deck(resolver, "A", "en_US", "de_DE");
        MainActivity activity = start("dictionaryFragment", a);
        // The decks screen shows its tutorial until it is closed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cs_tut_library).getVisibility());
        activity.findViewById(R.id.img_tut_library_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.cs_tut_library).getVisibility());
        // A newly built activity keeps the tutorial hidden, so the dismissal is stored, not only
        // applied to the view.
        assertEquals(View.GONE, start("dictionaryFragment", a).findViewById(R.id.cs_tut_library).getVisibility());

        activity = start("WORDS_FRAGMENT", a);
        // This item starts the live dictionary for a result; Robolectric records the intent
        // instead of launching it.
        cardsMenu(activity, R.id.menu_cards_live_dictionary);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The live dictionary is built by hand from the recorded intent.
        LiveDictionaryActivity live = Robolectric.buildActivity(LiveDictionaryActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.cs_tut_dict).getVisibility());
        live.findViewById(R.id.img_tut_online_dict_close).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.cs_tut_dict).getVisibility());
        // Rebuilding with the same intent checks that this tutorial's dismissal is also stored.
        live = Robolectric.buildActivity(LiveDictionaryActivity.class, intent).setup().get();
        assertEquals(View.GONE, live.findViewById(R.id.cs_tut_dict).getVisibility());
    }

    @Test
    public void searchFiltersTheCardsAndSuggestsTheDecksTags() throws Exception {
        long a = TestDecks.deck(resolver, "A", "en_US", "de_DE");
        // Deck B's card carries the tag "money", which also starts with "mo" and must not be
        // suggested from deck A.
        long other = TestDecks.deck(resolver, "B", "en_US", "de_DE");
        long run = TestDecks.card(resolver, a, "run", "laufen");
        long go = TestDecks.card(resolver, a, "Go", "gehen");
        long ask = TestDecks.card(resolver, a, "ask", "fragen");
        // run and Go share "motion"; ask alone has "question".
        TestDecks.tag(resolver, "motion", run, go);
        TestDecks.tag(resolver, "question", ask);
        TestDecks.tag(resolver, "money", TestDecks.card(resolver, other, "cash", "Geld"));
        MainActivity activity = start("WORDS_FRAGMENT", a);
        RecyclerView list = activity.findViewById(R.id.rv_cards);
        waitRows(list, 3);
        AutoCompleteTextView search = activity.findViewById(R.id.ed_autocomp_cards_search);
        // The dropdown shows only in a focused, visible window, which Robolectric does not report.
        ((ShadowViewRootImpl) Shadow.extract(search.getViewRootImpl())).callWindowFocusChanged(true);
        // Marks the window visible as well as focused; both are needed before the popup can show.
        search.getViewRootImpl().dispatchAppVisibility(true);
        idle();
        // The field needs focus for the suggestions dropdown to open.
        search.requestFocus();

        // A leading "#" filters by tag: run and Go carry "motion", listed alphabetically without
        // regard to case.
        search.setText("#mo");
        assertRows(list, R.id.tv_word, "Go,run");
        // Only this deck's tags are offered.
        assertEquals(1, search.getAdapter().getCount());
        assertEquals("#motion", search.getAdapter().getItem(0));
        assertTrue(search.isPopupShowing());

        // Plain text matches without regard to case, so "ASK" finds ask.
        search.setText("ASK");
        assertRows(list, R.id.tv_word, "ask");
        // "hen" occurs only in "gehen", so plain search also covers the back side and matches
        // inside words.
        search.setText("hen");
        assertRows(list, R.id.tv_word, "Go");

        // Closing the suggestions with a single character left clears the field; longer text stays.
        search.setText("#");
        // Lets the adapter's filtering finish before the dropdown is closed.
        idle();
        search.dismissDropDown();
        assertEquals("", search.getText().toString());
        search.setText("#q");
        idle();
        search.dismissDropDown();
        // With two characters the text survives the dismissal and keeps filtering by the tag
        // "question".
        assertEquals("#q", search.getText().toString());
        assertRows(list, R.id.tv_word, "ask");
    }

    @Test
    public void theChosenSortOrderOrdersTheList() throws Exception {
        long a = TestDecks.deck(resolver, "A", "en_US", "de_DE");
        TestDecks.card(resolver, a, "run", "laufen");
        long go = TestDecks.card(resolver, a, "Go", "gehen");
        TestDecks.card(resolver, a, "ask", "fragen");
        ContentValues hard = new ContentValues();
        // Gives Go difficulty 2; the other two cards keep the default.
        hard.put("USER_DIFFICULTY", 2);
        resolver.update(WordUri.contentUri, hard, "_id=?", new String[]{Long.toString(go)});
        MainActivity activity = start("WORDS_FRAGMENT", a);
        // The default order is alphabetical and ignores case: ask, Go, run.
        assertRows(activity.findViewById(R.id.rv_cards), R.id.tv_word, "ask,Go,run");

        Dialog dialog = cardsMenu(activity, R.id.menu_cards_sort_order);
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_sort_alphabetical)).isChecked());
        // Sorting by date lists the cards in the order they were created: run, Go, ask.
        dialog.findViewById(R.id.radio_sort_date).performClick();
        idle();
        // Picking a radio button closes the dialog by itself.
        assertFalse(dialog.isShowing());
        assertRows(activity.findViewById(R.id.rv_cards), R.id.tv_word, "run,Go,ask");
        // The deck header is set up again on the new screen.
        assertEquals("A", text(activity.getWindow().getDecorView(), R.id.tv_dict_name));

        // By difficulty, Go comes first; the other two share a difficulty, so only the first row
        // is asserted.
        cardsMenu(activity, R.id.menu_cards_sort_order).findViewById(R.id.radio_sort_difficulty).performClick();
        idle();
        waitRows(activity.findViewById(R.id.rv_cards), 3);
        assertEquals("Go", texts(activity.findViewById(R.id.rv_cards), R.id.tv_word).split(",")[0]);

        dialog = cardsMenu(activity, R.id.menu_cards_sort_order);
        // The dialog reopens with the stored choice checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_sort_difficulty)).isChecked());
        dialog.findViewById(R.id.radio_sort_random).performClick();
        idle();
        waitRows(activity.findViewById(R.id.rv_cards), 3);
        // After picking random, the deck's stored sortOrder reads 0; the random order itself is
        // not asserted.
        assertEquals(0, context.getSharedPreferences("com.example.dictionary.keepestdecks" + a, 0).getInt("sortOrder", -1));
    }

    @Test
    public void smartReviewSetupDrivesTheDeckListCounters() throws Exception {
        long a = TestDecks.deck(resolver, "A", "en_US", "de_DE");
        for (String front : new String[]{"run", "go", "ask"}) {
            // Three new cards with the same text on both sides, so the review counts depend only
            // on the limits.
            TestDecks.card(resolver, a, front, front);
        }
        MainActivity activity = start("WORDS_FRAGMENT", a);
        waitRows(activity.findViewById(R.id.rv_cards), 3);

        Dialog dialog = cardsMenu(activity, R.id.menu_cards_smart_review);
        // Smart review starts switched on with a limit of 7 per day.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_smart_review_on)).isChecked());
        assertEquals("7", text(dialog.getWindow().getDecorView(), R.id.ed_review_per_day));
        ((TextView) dialog.findViewById(R.id.ed_review_per_day)).setText("2");
        // Picking the front side both saves the typed limit of 2 and closes the choice.
        dialog.findViewById(R.id.radio_smart_review_front).performClick();
        idle();

        // Tapping the deck summary switches to the decks screen inside the same activity.
        activity.findViewById(R.id.constraint_layout_dict_summary).performClick();
        idle();
        RecyclerView decks = activity.findViewById(R.id.rv_dicts);
        waitRows(decks, 1);
        View row = rows(decks).getChildAt(0);
        assertEquals("A: 3", text(row, R.id.tv_dictionary));
        // Three new cards but a limit of 2, so the front count is 2 and the back counter is
        // hidden.
        assertEquals("Front to review: 2", text(row, R.id.tv_deck_anki_front_count));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_deck_anki_front_count).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_deck_anki_back_count).getVisibility());

        // Back only with a new limit: today's allowance stays, the limit counts from the next day.
        dialog = cardsMenu(start("WORDS_FRAGMENT", a), R.id.menu_cards_smart_review);
        ((TextView) dialog.findViewById(R.id.ed_review_per_day)).setText("1");
        dialog.findViewById(R.id.radio_smart_review_back).performClick();
        // deckRow restarts the activity, so the counters are computed from stored settings.
        row = deckRow(a);
        assertEquals(View.GONE, row.findViewById(R.id.tv_deck_anki_front_count).getVisibility());
        // Today's back allowance stays at 2 even though the new limit is 1.
        assertEquals("Back to review: 2", text(row, R.id.tv_deck_anki_back_count));
        // Clearing the back side's last study day makes it differ from today, so the new limit of
        // 1 applies.
        context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + a, 0).edit().putLong("lastStudyBack", 0).commit();
        assertEquals("Back to review: 1", text(deckRow(a), R.id.tv_deck_anki_back_count));

        // Turning smart review off hides both counters on the deck row.
        cardsMenu(start("WORDS_FRAGMENT", a), R.id.menu_cards_smart_review).findViewById(R.id.radio_smart_review_off).performClick();
        row = deckRow(a);
        assertEquals(View.GONE, row.findViewById(R.id.tv_deck_anki_front_count).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_deck_anki_back_count).getVisibility());
    }

    @Test
    public void addOpensAnEmptyEditorForTheOpenDeck() throws Exception {
        // Deck A uses the same language on both sides, unlike B, whose back is German.
        TestDecks.deck(resolver, "A", "en_US", "en_US");
        long b = TestDecks.deck(resolver, "B", "en_US", "de_DE");
        TestDecks.card(resolver, b, "dog", "Hund");
        MainActivity activity = start("WORDS_FRAGMENT", b);
        RecyclerView list = activity.findViewById(R.id.rv_cards);
        waitRows(list, 1);
        // Opening and closing an existing card first checks that add starts from an empty editor,
        // not the last card.
        rows(list).getChildAt(0).findViewById(R.id.card_word).performClick();
        idle();
        activity.findViewById(R.id.img_card_close).performClick();
        idle();

        activity.findViewById(R.id.img_cards_add).performClick();
        idle();

        View editor = activity.findViewById(R.id.fragment_container);
        assertEquals("", text(editor, R.id.ed_word));
        assertEquals("", text(editor, R.id.ed_translation));
        // The back hint names the open deck B's back language.
        assertEquals("Back (German (Germany))", text(editor, R.id.tv_back_hint));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_card_add_next).getVisibility());
        // A new card shows add-next and hides the remove button.
        assertEquals(View.GONE, editor.findViewById(R.id.card_remove_word).getVisibility());
    }

    @Test
    public void tappingACardOpensItInTheEditor() throws Exception {
        long a = TestDecks.deck(resolver, "A", "en_US", "de_DE");
        TestDecks.card(resolver, a, "ask", "fragen");
        long go = TestDecks.card(resolver, a, "go", "gehen");
        TestDecks.tag(resolver, "motion", go);
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "go.jpg"))) {
            // Writes a small 8×8 JPEG into the app's files folder, where the card's IMAGE name
            // points.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ContentValues values = new ContentValues();
        values.put("IMAGE", "go.jpg");
        values.put("NOTES", "irregular");
        values.put("USER_DIFFICULTY", 2);
        resolver.update(WordUri.contentUri, values, "_id=?", new String[]{Long.toString(go)});
        MainActivity activity = start("WORDS_FRAGMENT", a);
        RecyclerView list = activity.findViewById(R.id.rv_cards);
        // Two rows in alphabetical order, so row 1 is go.
        waitRows(list, 2);

        rows(list).getChildAt(1).findViewById(R.id.card_word).performClick();
        idle();

        View editor = activity.findViewById(R.id.fragment_container);
        assertEquals("go", text(editor, R.id.ed_word));
        assertEquals("gehen", text(editor, R.id.ed_translation));
        assertEquals("irregular", text(editor, R.id.ed_adv_notes));
        // The stored difficulty 2 is shown as "Hard".
        assertEquals("Hard", text(editor, R.id.tv_difficulty_display_for_seekbar));
        // The tags and the image are in sections the user opens by their headers.
        section(editor, R.id.card_add_tags);
        assertEquals("#motion", text(editor, R.id.tv_selected_tag));
        section(editor, R.id.card_add_gif);
        // Add-next is hidden when an existing card is edited.
        assertEquals(View.GONE, editor.findViewById(R.id.img_card_add_next).getVisibility());
        ImageView image = editor.findViewById(R.id.img_gif);
        // The image loads on a worker thread, so the drawable is polled before being checked.
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        // Opening the card stores its id in the editor's preferences.
        assertEquals(go, context.getSharedPreferences("com.example.dictionary.keepestCardEdit", 0).getLong("wordId", -1));
    }

    /**
     * Sets the screen and the open deck in preferences, then builds a fresh MainActivity; every
     * test uses this to restart the app against stored state.
     */
    private MainActivity start(String lastFragment, long openDeck) {
        context.getSharedPreferences("com.example.dictionary.keepest", 0).edit().putString("last_fragment", lastFragment).commit();
        context.getSharedPreferences("com.example.dictionary.keepestCardEdit", 0).edit().putLong("openedDeckID", openDeck).commit();
        // setup takes the activity through create, start and resume, then the following idle runs
        // work it posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The decks screen's first row once loaded. */
    private View deckRow(long openDeck) throws InterruptedException {
        // Restarts on the decks screen and waits until one row is laid out.
        RecyclerView decks = start("dictionaryFragment", openDeck).findViewById(R.id.rv_dicts);
        waitRows(decks, 1);
        return rows(decks).getChildAt(0);
    }

    /**
     * Opens one editor section by tapping its header and lets the change run.
     */
    private static void section(View editor, int card) {
        editor.findViewById(card).findViewById(R.id.header_add_word_layout).performClick();
        idle();
    }

    /** Taps the row's menu icon, picks the item and returns the dialog it opens. */
    private static Dialog deckMenu(RecyclerView list, int row, int item) {
        // The menu icon opens a popup menu; the item is fired by id on Robolectric's latest popup
        // instead of being tapped.
        rows(list).getChildAt(row).findViewById(R.id.img_open_dictionary).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
        // If the item opens no dialog, the dialog returned is whichever one was opened last.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Same as deckMenu, but for the menu icon on the cards screen's toolbar.
     */
    private static Dialog cardsMenu(MainActivity activity, int item) {
        activity.findViewById(R.id.img_cards_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Long-presses row from, moves the finger over the rows up to row to, and lifts it. */
    private static void drag(RecyclerView list, int from, int to) {
        // All events of one gesture share this down time, so the list treats them as one touch.
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, centre(list, from), 0));
        // Advances the clock past the long-press timeout, with 300 ms to spare, so the row is
        // picked up for dragging.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
        // One move per row crossed: from 0 to 2 moves over rows 1 and 2; when to is not above
        // from, no moves are sent.
        for (int i = from + 1; i <= to; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, centre(list, i), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, centre(list, to), 0));
        idle();
    }

    private static float centre(RecyclerView list, int row) {
        View view = rows(list).getChildAt(row);
        // Converts the row's midpoint into list coordinates by adding the row container's top: a
        // row from 100 to 200 in a container at 0 gives 150.
        return rows(list).getTop() + (view.getTop() + view.getBottom()) / 2f;
    }

    /** The framework list inside the RecyclerView stand-in; its children are the shown rows. */
    private static ViewGroup rows(RecyclerView list) {
        // Every row lookup and count in these tests goes through this first child.
        return (ViewGroup) list.getChildAt(0);
    }

    private static String texts(RecyclerView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows(list).getChildCount(); i++) {
            // Joins the given text of each shown row with commas, such as "ask,Go,run".
            texts.append(i > 0 ? "," : "").append(text(rows(list).getChildAt(i), id));
        }
        return texts.toString();
    }

    private static String text(View root, int id) {
        // The view under id must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String column(Cursor cursor, String name) {
        StringBuilder values = new StringBuilder();
        while (cursor.moveToNext()) {
            // Appends each row's value as a string, comma-separated; an empty cursor gives an
            // empty string.
            values.append(values.length() > 0 ? "," : "").append(cursor.getString(cursor.getColumnIndex(name)));
        }
        // The cursor is closed here, so callers pass a fresh query inline.
        cursor.close();
        return values.toString();
    }

    private static void waitRows(RecyclerView list, int n) throws InterruptedException {
        // Both the adapter count and the laid-out children must reach n, so the rows exist as
        // views as well as data.
        waitFor(() -> list.getAdapter().getItemCount() == n && rows(list).getChildCount() == n);
    }

    /** Waits for the list's rows to show these texts (a loader fills it on a worker). */
    private static void assertRows(RecyclerView list, int id, String expected) throws InterruptedException {
        // waitFor does not fail on time-out; the assertEquals below reports the mismatch.
        waitFor(() -> texts(list, id).equals(expected));
        assertEquals(expected, texts(list, id));
    }

    /** Loaders and image loads finish on worker threads: idles until the condition holds or 2 s pass. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks first, so it returns at once when the condition already holds; otherwise up to
        // 100 rounds of 20 ms, then returns quietly.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static void idle() {
        // Runs the main looper's tasks that are already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
