/*
 * Drives the main activity under Robolectric through launch, the navigation drawer, Back, the deck
 * list, opening, adding and editing decks, and the cards list. What the screens show is read from
 * their views, and what is stored is read from the content provider and preferences. Most tests
 * first build two decks with decks(), may store the decks screen as the last one with showDecks(),
 * and only then launch, since the activity reads both at start. After each click or launch,
 * settle() lets loaders deliver before anything is read.
 */
package is.jacek.markowski.dictionary.keepest.mainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import app.database.DictionaryUri;
import app.database.TestDecks;
import app.database.WordUri;
import app.study.data.CardEditStore;
import app.study.data.DeckPrefs;
import is.jacek.markowski.dictionary.keepest.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** J1-J7 and J12: start, drawer, Back, the deck list, opening, adding and editing decks, the cards list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StartJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Ids of the decks and the "run" card made by decks(). They are used to check stored rows and
     * per-deck preferences.
     */
    private long verbs;
    private long nouns;
    private long run;

    /** Verbs (open): "run" (hard, favourite, image, #motion) and "go"; Nouns: "dog". */
    private void decks() {
        verbs = TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        nouns = TestDecks.deck(resolver, "Nouns", "fr_FR", "en_GB");
        run = TestDecks.card(resolver, verbs, "run", "laufen");
        TestDecks.card(resolver, verbs, "go", "gehen");
        TestDecks.card(resolver, nouns, "dog", "Hund");
        // Marks run as favourite, sets difficulty 2 (shown as Hard) and gives it an image file
        // name, so its row differs from go's in j12.
        ContentValues values = new ContentValues();
        values.put("FAVOURITE", 1);
        values.put("USER_DIFFICULTY", 2);
        values.put("IMAGE", "run_image.jpg");
        resolver.update(WordUri.contentUri, values, "_id=?", new String[]{Long.toString(run)});
        TestDecks.tag(resolver, "motion", run);
        // Opens Verbs, so the cards screen at launch shows that deck.
        CardEditStore.setOpenedDeckId(context, verbs);
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs posted work and lets the loaders' worker threads deliver. */
    private static void settle() {
        // Sleeps for real between idles, because idle runs only the main looper and the loaders'
        // worker threads need wall time to post their results. Fifteen rounds of 20 ms give them
        // about 300 ms.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void click(View view) {
        view.performClick();
        settle();
    }

    /** The rows a RecyclerView shows. */
    private static List<View> rows(MainActivity activity, int listId) {
        // Takes the first child of the view with listId and returns that child's children in
        // order. Only rows laid out as views are counted, and the class's 1000dp-tall screen
        // leaves room for every row these tests expect.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(listId)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A view that is not itself VISIBLE reads as "(hidden)", so one string checks both text
        // and visibility. A hidden parent is not looked at.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    private static int background(View row, int cardId) {
        // The background must be a GradientDrawable. Its default colour is compared as an ARGB
        // int, such as 0xFFFFF59D or white 0xFFFFFFFF.
        return ((GradientDrawable) row.findViewById(cardId).getBackground()).getColor().getDefaultColor();
    }

    private static boolean shown(MainActivity activity, int id) {
        // Returns false for an id that is absent from the current screen. isShown also requires
        // every ancestor to be visible.
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Taps the drawer row of this menu item. */
    private static void drawerItem(MainActivity activity, int itemId) {
        // Clicks the direct child of the drawer whose text equals the menu item's title, which
        // also settles. If no child matches, it fails with an AssertionError.
        CharSequence title = activity.navigationView.getMenu().findItem(itemId).getTitle();
        ViewGroup nav = activity.navigationView;
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (nav.getChildAt(i) instanceof TextView && title.equals(((TextView) nav.getChildAt(i)).getText())) {
                click(nav.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    private static void pick(View dialog, int spinnerId, String label) {
        Spinner spinner = dialog.findViewById(spinnerId);
        // Compares the label with each adapter item by equals, so the items must be those label
        // strings. An unknown label fails the test.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no language " + label);
    }

    private String deckRow(long deckId) {
        // Reads the deck's stored row as name|front speech language|back speech language.
        try (Cursor cursor = resolver.query(DictionaryUri.contentUri, null, "_id=?", new String[]{Long.toString(deckId)}, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("DECK")) + "|" + cursor.getString(cursor.getColumnIndex("SPEAK_FRONT"))
                    + "|" + cursor.getString(cursor.getColumnIndex("SPEAK_BACK"));
        }
    }

    private static void showDecks() {
        // Stores the decks screen as the last one shown, so the next launch opens there. It must
        // run before launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.dictionary.keepest", Context.MODE_PRIVATE)
                .edit().putString("last_fragment", "dictionaryFragment").commit();
    }

    @Test
    public void j1_launchShowsTheCardsAndLaterTheScreenLeftLast() {
        // Each new launch opens on the screen the drawer chose last: the cards by default, then
        // the decks, then the settings.
        decks();
        MainActivity activity = launch();
        assertTrue(shown(activity, R.id.rv_cards));
        assertEquals("Verbs", text(activity.getWindow().getDecorView(), R.id.tv_dict_name));

        drawerItem(activity, R.id.nav_decks);
        activity = launch();
        assertTrue(shown(activity, R.id.rv_dicts));
        assertFalse(shown(activity, R.id.rv_cards));

        drawerItem(activity, R.id.nav_settings);
        activity = launch();
        assertTrue(shown(activity, R.id.bt_set_tts_1));
    }

    @Test
    public void withoutDecksLaunchShowsTheDecksAndTheFirstAddedDeckIsOpened() {
        // With no deck the opened id is -1 and the decks toolbar is on screen.
        MainActivity activity = launch();
        assertTrue(shown(activity, R.id.layout_toolbar_decks));
        assertEquals(-1L, CardEditStore.getOpenedDeckId(context));

        click(activity.findViewById(R.id.img_add_dictionary));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.ed_deck_name)).setText("First");
        click(dialog.findViewById(R.id.tv_deck_save));
        long first = CardEditStore.getOpenedDeckId(context);
        // A deck saved with only a name gets en_US for both languages and becomes the opened deck.
        // Its row then has the 0xFFFFF59D background the opened deck has in j4.
        assertEquals("First|en_US|en_US", deckRow(first));
        View row = rows(activity, R.id.rv_dicts).get(0);
        assertEquals(0xFFFFF59D, background(row, R.id.card_dictionary));

        // With a deck the cards item shows that deck's cards.
        click(activity.findViewById(R.id.img_cards_toolbar_drawbar));
        drawerItem(activity, R.id.nav_cards);
        assertEquals("First", text(activity.getWindow().getDecorView(), R.id.tv_dict_name));
    }

    @Test
    public void j2_theDrawerButtonsOpenTheDrawerAndItsItemsSwitchScreens() {
        decks();
        showDecks();
        MainActivity activity = launch();
        // The drawer starts closed, and choosing an item closes it again after switching screens.
        assertFalse(shown(activity, R.id.nav_view));
        click(activity.findViewById(R.id.img_cards_toolbar_drawbar));
        assertTrue(shown(activity, R.id.nav_view));
        drawerItem(activity, R.id.nav_settings);
        assertFalse(shown(activity, R.id.nav_view));
        assertTrue(shown(activity, R.id.bt_set_tts_1));

        click(activity.findViewById(R.id.img_cards_toolbar_drawbar));
        drawerItem(activity, R.id.nav_cards);
        assertTrue(shown(activity, R.id.rv_cards));

        // The cards item also leaves select mode.
        rows(activity, R.id.rv_cards).get(0).findViewById(R.id.card_word).performLongClick();
        settle();
        // The long click on the first card row entered select mode, whose toolbar replaces the
        // cards toolbar.
        assertTrue(shown(activity, R.id.toolbar_actions));
        click(activity.findViewById(R.id.img_cards_drawer));
        assertTrue(shown(activity, R.id.nav_view));
        drawerItem(activity, R.id.nav_cards);
        // Choosing cards again clears the deck's stored operations flag and brings back the normal
        // toolbar.
        assertFalse(new DeckPrefs(context, verbs).isCardsOperationsEnabled());
        assertFalse(shown(activity, R.id.toolbar_actions));
        assertTrue(shown(activity, R.id.layout_toolbar_cards));

        click(activity.findViewById(R.id.img_cards_drawer));
        drawerItem(activity, R.id.nav_decks);
        assertTrue(shown(activity, R.id.rv_dicts));
    }

    @Test
    public void j3_backClosesTheDrawerLeavesSelectModeAndSettingsThenFinishesOnTheCards() {
        decks();
        MainActivity activity = launch();
        click(activity.findViewById(R.id.img_cards_drawer));
        // Back first closes an open drawer and stays on the cards.
        activity.onBackPressed();
        settle();
        assertFalse(shown(activity, R.id.nav_view));
        assertTrue(shown(activity, R.id.rv_cards));

        rows(activity, R.id.rv_cards).get(0).findViewById(R.id.card_word).performLongClick();
        settle();
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_selected_counter));
        // With one card selected, Back leaves select mode: the flag is cleared and the row
        // checkboxes go away.
        activity.onBackPressed();
        settle();
        assertFalse(new DeckPrefs(context, verbs).isCardsOperationsEnabled());
        assertFalse(shown(activity, R.id.toolbar_actions));
        assertTrue(shown(activity, R.id.layout_toolbar_cards));
        assertFalse(rows(activity, R.id.rv_cards).get(0).findViewById(R.id.chb_word_select).isShown());

        click(activity.findViewById(R.id.img_cards_drawer));
        drawerItem(activity, R.id.nav_settings);
        // From the settings and from the deck list, Back returns to the cards instead of
        // finishing. Only Back on the cards screen finishes the activity.
        activity.onBackPressed();
        settle();
        assertTrue(shown(activity, R.id.rv_cards));

        click(activity.findViewById(R.id.img_cards_drawer));
        drawerItem(activity, R.id.nav_decks);
        activity.onBackPressed();
        settle();
        assertTrue(shown(activity, R.id.rv_cards));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j4_theDeckListShowsNamesCountsLanguagesDueCardsAndTheOpenDeck() {
        decks();
        // Smart review 3 on Nouns hides its front counter but keeps the back counter. Verbs keeps
        // its default and shows both.
        new DeckPrefs(context, nouns).setSmartReview(3);
        showDecks();
        MainActivity activity = launch();
        List<View> rows = rows(activity, R.id.rv_dicts);
        // Rows come in creation order: Verbs, then Nouns.
        assertEquals(2, rows.size());
        View verbsRow = rows.get(0);
        View nounsRow = rows.get(1);
        assertEquals("Verbs: 2", text(verbsRow, R.id.tv_dictionary));
        assertEquals("English (United States) - German (Germany)", text(verbsRow, R.id.tv_custom_study_deck_langs));
        assertEquals("Front to review: 2", text(verbsRow, R.id.tv_deck_anki_front_count));
        assertEquals("Back to review: 2", text(verbsRow, R.id.tv_deck_anki_back_count));
        // The opened deck's row is 0xFFFFF59D and the others are white.
        assertEquals(0xFFFFF59D, background(verbsRow, R.id.card_dictionary));

        assertEquals("Nouns: 1", text(nounsRow, R.id.tv_dictionary));
        assertEquals("French (France) - English (United Kingdom)", text(nounsRow, R.id.tv_custom_study_deck_langs));
        assertEquals("(hidden)", text(nounsRow, R.id.tv_deck_anki_front_count));
        assertEquals("Back to review: 1", text(nounsRow, R.id.tv_deck_anki_back_count));
        assertEquals(0xFFFFFFFF, background(nounsRow, R.id.card_dictionary));
    }

    @Test
    public void dueCountersFollowTheSmartReviewProgramAndHideAtZero() {
        decks();
        long empty = TestDecks.deck(resolver, "Empty", "en_US", "en_US");
        // Setting 0 hides both counters and setting 2 shows only the front one. The empty deck
        // hides both, because each of its counts is zero.
        new DeckPrefs(context, verbs).setSmartReview(0);
        new DeckPrefs(context, nouns).setSmartReview(2);
        showDecks();
        MainActivity activity = launch();
        List<View> rows = rows(activity, R.id.rv_dicts);
        assertEquals("(hidden)|(hidden)", text(rows.get(0), R.id.tv_deck_anki_front_count) + "|" + text(rows.get(0), R.id.tv_deck_anki_back_count));
        assertEquals("Front to review: 1|(hidden)", text(rows.get(1), R.id.tv_deck_anki_front_count) + "|" + text(rows.get(1), R.id.tv_deck_anki_back_count));
        assertEquals("Empty: 0", text(rows.get(2), R.id.tv_dictionary));
        assertEquals("(hidden)|(hidden)", text(rows.get(2), R.id.tv_deck_anki_front_count) + "|" + text(rows.get(2), R.id.tv_deck_anki_back_count));
    }

    @Test
    public void j5_tappingADeckOrItsOpenItemShowsItsCards() {
        decks();
        // Set beforehand, so the test can check that opening the deck turns the flag off.
        new DeckPrefs(context, nouns).setCardsOperationsEnabled(true);
        showDecks();
        MainActivity activity = launch();
        // Tapping the Nouns row opens it: it becomes the stored opened deck, and the cards screen
        // lists its single card.
        click(rows(activity, R.id.rv_dicts).get(1).findViewById(R.id.card_dictionary));
        assertEquals(nouns, CardEditStore.getOpenedDeckId(context));
        assertFalse(new DeckPrefs(context, nouns).isCardsOperationsEnabled());
        assertEquals("Nouns", text(activity.getWindow().getDecorView(), R.id.tv_dict_name));
        List<View> cards = rows(activity, R.id.rv_cards);
        assertEquals(1, cards.size());
        assertEquals("dog", text(cards.get(0), R.id.tv_word));

        // Tapping the header goes back to the decks; the deck menu's first item opens the deck.
        click(activity.findViewById(R.id.constraint_layout_dict_summary));
        click(rows(activity, R.id.rv_dicts).get(0).findViewById(R.id.img_open_dictionary));
        // The deck's popup menu has the deck name as its first item. The open item is fired
        // through the listener Robolectric keeps for the popup.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Verbs", popup.getMenu().getItem(0).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_decks_open));
        settle();
        assertEquals(verbs, CardEditStore.getOpenedDeckId(context));
        assertEquals("Verbs", text(activity.getWindow().getDecorView(), R.id.tv_dict_name));
    }

    @Test
    public void j6_addingADeckStoresItAndListsIt() {
        decks();
        showDecks();
        MainActivity activity = launch();
        click(activity.findViewById(R.id.img_add_dictionary));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        // Adding and editing use the same dialog layout; only the title differs.
        assertEquals("New deck", text(view, R.id.tv_template_title));

        // Saving with an empty name shows a toast and keeps the dialog open.
        click(view.findViewById(R.id.tv_deck_save));
        assertEquals("The name must not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) view.findViewById(R.id.ed_deck_name)).setText(" Colours ");
        pick(view, R.id.spinner_deck_front_language, "French (France)");
        pick(view, R.id.spinner_deck_back_language, "German (Germany)");
        click(view.findViewById(R.id.tv_deck_save));
        assertFalse(dialog.isShowing());
        List<View> rows = rows(activity, R.id.rv_dicts);
        assertEquals(3, rows.size());
        // The name " Colours " is stored and listed trimmed. The new deck is listed third and not
        // highlighted, and Verbs stays the opened deck.
        assertEquals("Colours: 0", text(rows.get(2), R.id.tv_dictionary));
        assertEquals("French (France) - German (Germany)", text(rows.get(2), R.id.tv_custom_study_deck_langs));
        assertEquals(0xFFFFFFFF, background(rows.get(2), R.id.card_dictionary));
        // Deck ids are taken to follow one another, so the third deck created is verbs + 2.
        assertEquals("Colours|fr_FR|de_DE", deckRow(verbs + 2));
        assertEquals(verbs, CardEditStore.getOpenedDeckId(context));
    }

    @Test
    public void j7_editingADeckFromItsMenuOrTheCardsHeaderStoresTheChange() {
        decks();
        showDecks();
        MainActivity activity = launch();
        click(rows(activity, R.id.rv_dicts).get(0).findViewById(R.id.img_open_dictionary));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The edit item is fired through the popup's listener. The dialog opens filled with the
        // stored name and languages.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_decks_edit));
        settle();
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Edit deck", text(view, R.id.tv_template_title));
        assertEquals("Verbs", text(view, R.id.ed_deck_name));
        assertEquals("English (United States)", ((Spinner) view.findViewById(R.id.spinner_deck_front_language)).getSelectedItem());
        assertEquals("German (Germany)", ((Spinner) view.findViewById(R.id.spinner_deck_back_language)).getSelectedItem());
        ((EditText) view.findViewById(R.id.ed_deck_name)).setText("Verbs B1");
        pick(view, R.id.spinner_deck_back_language, "French (France)");
        click(view.findViewById(R.id.tv_deck_save));
        // Saving stores the new name and back language, and the list row shows both.
        assertEquals("Verbs B1|en_US|fr_FR", deckRow(verbs));
        View row = rows(activity, R.id.rv_dicts).get(0);
        assertEquals("Verbs B1: 2", text(row, R.id.tv_dictionary));
        assertEquals("English (United States) - French (France)", text(row, R.id.tv_custom_study_deck_langs));

        click(row.findViewById(R.id.card_dictionary));
        // A long click on the cards header opens the same edit dialog for the opened deck.
        // performLongClick returns true when a listener consumed it.
        assertTrue(activity.findViewById(R.id.constraint_layout_dict_summary).performLongClick());
        settle();
        view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Verbs B1", text(view, R.id.ed_deck_name));
        assertEquals("French (France)", ((Spinner) view.findViewById(R.id.spinner_deck_back_language)).getSelectedItem());
        ((EditText) view.findViewById(R.id.ed_deck_name)).setText("Verbs B2");
        click(view.findViewById(R.id.tv_deck_save));
        assertEquals("Verbs B2|en_US|fr_FR", deckRow(verbs));
        // The header name follows the save without a relaunch.
        assertEquals("Verbs B2", text(activity.getWindow().getDecorView(), R.id.tv_dict_name));
    }

    @Test
    public void j12_theCardsScreenShowsTheOpenDecksCards() {
        decks();
        MainActivity activity = launch();
        assertEquals("Verbs", text(activity.getWindow().getDecorView(), R.id.tv_dict_name));
        List<View> rows = rows(activity, R.id.rv_cards);
        // go is listed before run. go keeps the default difficulty, so it shows Normal with its
        // tags and image mark hidden. run shows Hard, its tag followed by a space, and the image
        // mark.
        assertEquals(2, rows.size());
        View go = rows.get(0);
        View run = rows.get(1);
        assertEquals("go|gehen|Normal|(hidden)|(hidden)", text(go, R.id.tv_word) + "|" + text(go, R.id.tv_translation) + "|"
                + text(go, R.id.tv_card_row_difficulty) + "|" + text(go, R.id.tv_tags) + "|" + text(go, R.id.tv_word_has_image));
        assertEquals("run|laufen|Hard|#motion |🖼️", text(run, R.id.tv_word) + "|" + text(run, R.id.tv_translation) + "|"
                + text(run, R.id.tv_card_row_difficulty) + "|" + text(run, R.id.tv_tags) + "|" + text(run, R.id.tv_word_has_image));
        // Hard uses the ankiAgain colour, and only run's card gets the 0xFFFFF59D background.
        assertEquals(context.getColor(R.color.ankiAgain), ((TextView) run.findViewById(R.id.tv_card_row_difficulty)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, background(go, R.id.card_word));
        assertEquals(0xFFFFF59D, background(run, R.id.card_word));
    }

    @Test
    public void theCardsFollowTheDecksSortOrder() {
        decks();
        // A capitalised front. The expected default order go, run, Zoom ignores case, since a
        // case-sensitive order would put Zoom first.
        TestDecks.card(resolver, verbs, "Zoom", "zoomen");
        ContentValues values = new ContentValues();
        values.put("USER_DIFFICULTY", 0);
        // Difficulty 0 on go is shown as Easy.
        resolver.update(WordUri.contentUri, values, "FRONT=?", new String[]{"go"});
        MainActivity activity = launch();
        assertEquals("go,run,Zoom", fronts(activity));
        assertEquals("Easy", text(rows(activity, R.id.rv_cards).get(0), R.id.tv_card_row_difficulty));

        // The expected lists trace each order. With order 2, only run moves ahead of the rest.
        // With order 3, the cards go from Hard run through Zoom to Easy go. refreshWords reloads
        // the list, and settle lets the load arrive.
        new DeckPrefs(context, verbs).setSortOrder(2);
        activity.wordsFragment.refreshWords();
        settle();
        assertEquals("run,go,Zoom", fronts(activity));

        new DeckPrefs(context, verbs).setSortOrder(3);
        activity.wordsFragment.refreshWords();
        settle();
        assertEquals("run,Zoom,go", fronts(activity));

        // The card edited last plays its animation once.
        CardEditStore.setWordId(context, (int) run);
        // Storing run as the last edited card and refreshing clears that id again, so
        // getWordIdIfSet then returns -1.
        activity.wordsFragment.refreshWords();
        settle();
        assertEquals(-1L, CardEditStore.getWordIdIfSet(context));
    }

    private static String fronts(MainActivity activity) {
        // Joins the fronts of the shown rows with commas, in list order.
        StringBuilder fronts = new StringBuilder();
        for (View row : rows(activity, R.id.rv_cards)) {
            fronts.append(fronts.length() > 0 ? "," : "").append(text(row, R.id.tv_word));
        }
        return fronts.toString();
    }
}
