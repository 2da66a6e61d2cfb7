/*
 * Drives MainActivity's cards screen under Robolectric to test select mode with its bulk copy,
 * move, difficulty and tag actions. It also tests the tags dialog's search, add, rename and delete
 * flows. setUp registers the providers and makes two decks, with the cards run and go in Verbs;
 * start marks Verbs as the opened deck and waits until its list shows. Each tap is followed by
 * idle or waitFor, because loaders, dialogs and list updates finish on the main looper or on
 * worker threads. Results are checked both in the views, found by their shown text, and in stored
 * data through cardsOf, CardEntries and DeckPrefs.
 */
package app.deck.ui;

import static app.database.TestDecks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.TestDecks;
import app.dictionary.ui.MultiSelectTargetDialog;
import app.dictionary.ui.SetDifficultyDialogFragment;
import app.dictionary.ui.TagEditDialogFragment;
import app.study.data.CardEntries;
import app.study.data.DeckPrefs;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18-J21 (select mode and its bulk actions) and J27-J29 (tags), driven through the cards screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SelectAndTagsJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Ids of the rows created in setUp, used to check stored data and selection keys.
     */
    private long verbs;
    private long nouns;
    private long run;
    private long go;

    @Before
    public void setUp() {
        TestDecks.registerProviders();
        verbs = TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        nouns = TestDecks.deck(resolver, "Nouns", "en_US", "de_DE");
        run = TestDecks.card(resolver, verbs, "run", "laufen");
        // Only Verbs gets cards; Nouns stays empty so it can serve as the copy and move target.
        go = TestDecks.card(resolver, verbs, "go", "gehen");
    }

    @Test
    public void longPressSelectsTapsToggleAndLastDeselectOrBackLeaves() {
        MainActivity a = start(2);
        RecyclerView list = a.findViewById(R.id.rv_cards);
        TextView counter = a.findViewById(R.id.tv_selected_counter);
        // A long press enters select mode with that card selected. The action toolbar replaces the
        // cards toolbar, the counter shows 1 and every row shows its checkbox.
        row(list, "go").findViewById(R.id.card_word).performLongClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar_actions).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_toolbar_cards).getVisibility());
        assertEquals("1", counter.getText().toString());
        CheckBox runBox = row(list, "run").findViewById(R.id.chb_word_select);
        assertEquals(View.VISIBLE, runBox.getVisibility());

        // In select mode a plain tap toggles the card instead of opening it, which brings the
        // count to 2.
        row(list, "run").findViewById(R.id.card_word).performClick();
        idle();
        assertEquals("2", counter.getText().toString());
        assertTrue(((CheckBox) row(list, "run").findViewById(R.id.chb_word_select)).isChecked());
        // The selection is kept in the deck's preferences as front^id strings, for example "run^"
        // followed by run's id.
        assertEquals(new HashSet<>(Arrays.asList("go^" + go, "run^" + run)),
                new DeckPrefs(context, verbs).getSet("cardsOperationSelectedNames"));
        // A long press on a card that is already selected leaves it selected, so the count stays
        // 2.
        row(list, "go").findViewById(R.id.card_word).performLongClick();
        idle();
        assertEquals("2", counter.getText().toString());

        row(list, "go").findViewById(R.id.chb_word_select).performClick();
        idle();
        assertEquals("1", counter.getText().toString());
        // Unchecking the last selected card brings the count to 0, and that alone leaves select
        // mode.
        row(list, "run").findViewById(R.id.chb_word_select).performClick();
        idle();
        assertEquals("0", counter.getText().toString());
        assertSelectModeLeft(a, list);

        row(list, "run").findViewById(R.id.card_word).performLongClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar_actions).getVisibility());
        // Back leaves select mode as well.
        a.onBackPressed();
        idle();
        assertSelectModeLeft(a, list);
    }

    @Test
    public void selectedCardsAreCopiedWithTheirTagsAndMoved() {
        // run gets two tags and go gets one, while a third card, ask, stays unselected. The copy
        // must therefore carry the tags and take only the selected cards.
        TestDecks.tag(resolver, "motion", run, go);
        TestDecks.tag(resolver, "fast", run);
        TestDecks.card(resolver, verbs, "ask", "fragen");
        MainActivity a = start(3);
        RecyclerView list = a.findViewById(R.id.rv_cards);
        row(list, "run").findViewById(R.id.card_word).performLongClick();
        idle();
        row(list, "go").findViewById(R.id.card_word).performClick();
        idle();
        a.findViewById(R.id.tv_selection_copy).performClick();
        pickTargetDeck(a, "Nouns");
        // The toast is given the count and the deck name as strings, here "2" and "Nouns".
        assertEquals(a.getString(R.string.words_copied, "2", "Nouns"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.toolbar_actions).getVisibility());
        // Nouns now holds copies with the same tags, while Verbs still has all three cards.
        assertEquals("go:motion|run:fast motion", cardsOf(nouns));
        assertEquals("ask:|go:motion|run:fast motion", cardsOf(verbs));

        // Waits until the list again shows three laid-out rows before the next long press.
        list = waitList(a, 3);
        row(list, "ask").findViewById(R.id.card_word).performLongClick();
        idle();
        // Moving ask shifts it to Nouns, so Verbs keeps two cards and the list shrinks to 2.
        a.findViewById(R.id.tv_selection_move).performClick();
        pickTargetDeck(a, "Nouns");
        assertEquals(a.getString(R.string.words_moved, "1", "Nouns"), ShadowToast.getTextOfLatestToast());
        assertEquals("ask:|go:motion|run:fast motion", cardsOf(nouns));
        assertEquals("go:motion|run:fast motion", cardsOf(verbs));
        assertEquals(2, waitList(a, 2).getAdapter().getItemCount());
    }

    @Test
    public void difficultyOfTheSelectedCardsIsSet() {
        MainActivity a = start(2);
        RecyclerView list = a.findViewById(R.id.rv_cards);
        row(list, "go").findViewById(R.id.card_word).performLongClick();
        idle();
        a.findViewById(R.id.tv_selection_difficulty).performClick();
        idle();
        // This dialog is registered under its class name as the fragment tag.
        Dialog d = dialog(a, SetDifficultyDialogFragment.class.getName());
        TextView level = d.findViewById(R.id.tv_selection_difficulty_level);
        // The level starts at normal. Progress 2 shows hard, and after saving it stores difficulty
        // 2 on go only, while the unselected run keeps 1.
        assertEquals(a.getString(R.string.diff_normal), level.getText().toString());
        ((SeekBar) d.findViewById(R.id.seekBar_selection_set_difficulty)).setProgress(2);
        assertEquals(a.getString(R.string.diff_hard), level.getText().toString());
        d.findViewById(R.id.bt_selection_difficulty_save).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(2, CardEntries.loadEntry(context, go).difficulty);
        assertEquals(1, CardEntries.loadEntry(context, run).difficulty);
        // The row's difficulty label updates later, so it is polled.
        waitFor(() -> a.getString(R.string.diff_hard).equals(text(row(list, "go"), R.id.tv_card_row_difficulty)));
    }

    @Test
    public void tagIsAddedToAndRemovedFromTheSelectedCards() {
        // motion is on run only and food is on no card, while ask stays unselected.
        TestDecks.tag(resolver, "motion", run);
        TestDecks.tag(resolver, "food");
        TestDecks.card(resolver, verbs, "ask", "fragen");
        MainActivity a = start(3);
        RecyclerView list = a.findViewById(R.id.rv_cards);
        row(list, "run").findViewById(R.id.card_word).performLongClick();
        idle();
        row(list, "go").findViewById(R.id.card_word).performClick();
        idle();
        a.findViewById(R.id.tv_selection_add_tag).performClick();
        Dialog d = tagsDialog(a, 2);
        // Opened from select mode, the dialog has the add-tag title, no button for adding several
        // tags and no edit button on its rows.
        assertEquals(a.getString(R.string.selection_add_tag), text(d.getWindow().getDecorView(), R.id.tv_template_title));
        assertEquals(View.GONE, d.findViewById(R.id.bt_add_selected_tags).getVisibility());
        assertEquals(View.GONE, row(d.findViewById(R.id.recycler_view_tags), "#food").findViewById(R.id.bt_tag_edit).getVisibility());
        // One tap on a tag applies it to the selection and closes the dialog. run, already tagged,
        // keeps a single motion, and ask gets nothing.
        row(d.findViewById(R.id.recycler_view_tags), "#motion").findViewById(R.id.card_tags_row).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals("ask:|go:motion|run:motion", cardsOf(verbs));
        // The row's tag text is "#motion " with a trailing space, and it appears once the list
        // rebinds.
        waitFor(() -> "#motion ".equals(text(row(list, "go"), R.id.tv_tags)));

        // Without selecting again, the remove action acts on run and go, and this dialog hides the
        // new-tag button.
        a.findViewById(R.id.tv_selection_remove_tag).performClick();
        d = tagsDialog(a, 2);
        assertEquals(View.GONE, d.findViewById(R.id.bt_add_tag).getVisibility());
        row(d.findViewById(R.id.recycler_view_tags), "#motion").findViewById(R.id.card_tags_row).performClick();
        idle();
        assertEquals("ask:|go:|run:", cardsOf(verbs));
    }

    @Test
    public void tagsArePickedInTheEditorShownAsChipsAndSavedWithTheCard() {
        TestDecks.tag(resolver, "motion");
        TestDecks.tag(resolver, "food");
        MainActivity a = start(2);
        Dialog d = openTagsDialog(a, "run", 2);
        assertEquals(a.getString(R.string.dialog_tags_title), text(d.getWindow().getDecorView(), R.id.tv_template_title));
        EditText search = d.findViewById(R.id.ed_search_tag);
        // The search "mo" leaves only motion, and clearing it brings both tags back.
        search.setText("mo");
        waitFor(() -> rows(d.findViewById(R.id.recycler_view_tags)) == 1);
        d.findViewById(R.id.bt_tag_search_clear).performClick();
        waitFor(() -> rows(d.findViewById(R.id.recycler_view_tags)) == 2);
        // Adding with an empty search field is refused with a toast.
        d.findViewById(R.id.bt_add_tag).performClick();
        assertEquals(a.getString(R.string.name_mustnt_be_empty), ShadowToast.getTextOfLatestToast());
        // The typed name " new tag " is saved as "newtag": the row below is "#newtag", so every
        // space, the inner one too, is dropped.
        search.setText(" new tag ");
        d.findViewById(R.id.bt_add_tag).performClick();
        // Clearing the search makes the list show all three tags, the new one included.
        d.findViewById(R.id.bt_tag_search_clear).performClick();
        RecyclerView tags = d.findViewById(R.id.recycler_view_tags);
        waitFor(() -> rows(tags) == 3);
        // The two taps mark both tags, and the button then places them as chips in the editor,
        // with #motion first.
        row(tags, "#newtag").findViewById(R.id.card_tags_row).performClick();
        row(tags, "#motion").findViewById(R.id.card_tags_row).performClick();
        d.findViewById(R.id.bt_add_selected_tags).performClick();
        idle();
        assertFalse(d.isShowing());
        RecyclerView chips = a.findViewById(R.id.rv_card_selected_tags);
        waitFor(() -> rows(chips) == 2);
        assertEquals("#motion", text(rowAt(chips, 0), R.id.tv_selected_tag));
        // Removing a chip drops that tag from the editor only. Saving then stores just newtag on
        // run, and go stays untagged.
        rowAt(chips, 0).findViewById(R.id.img_delete_tag).performClick();
        waitFor(() -> rows(chips) == 1);
        assertEquals("#newtag", text(rowAt(chips, 0), R.id.tv_selected_tag));
        a.findViewById(R.id.img_card_save).performClick();
        idle();
        assertEquals("go:|run:newtag", cardsOf(verbs));
    }

    @Test
    public void tagIsRenamedUnlessTheNameExists() {
        TestDecks.tag(resolver, "motion", run);
        TestDecks.tag(resolver, "food");
        MainActivity a = start(2);
        Dialog d = openTagsDialog(a, "go", 2);
        RecyclerView tags = d.findViewById(R.id.recycler_view_tags);
        // The edit button opens the rename dialog filled with the current name.
        row(tags, "#motion").findViewById(R.id.bt_tag_edit).performClick();
        idle();
        Dialog edit = dialog(a, TagEditDialogFragment.TAG);
        EditText name = edit.findViewById(R.id.ed_tag_edit_name);
        assertEquals("motion", name.getText().toString());
        name.setText("");
        edit.findViewById(R.id.tv_tag_edit_done).performClick();
        assertEquals(a.getString(R.string.name_mustnt_be_empty), ShadowToast.getTextOfLatestToast());
        // A name that another tag already has is refused, and the dialog stays open.
        name.setText("food");
        edit.findViewById(R.id.tv_tag_edit_done).performClick();
        assertEquals(a.getString(R.string.tag_laready_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        name.setText("move");
        edit.findViewById(R.id.tv_tag_edit_done).performClick();
        idle();
        assertFalse(edit.isShowing());
        // The renamed tag is expected at index 1, after #food, and run's link follows the rename.
        waitFor(() -> rows(tags) == 2 && "#move".equals(text(rowAt(tags, 1), R.id.tv_tag_text_row)));
        assertEquals("go:|run:move", cardsOf(verbs));
    }

    @Test
    public void tagIsDeletedAfterConfirmingWithItsLinks() {
        TestDecks.tag(resolver, "motion", run, go);
        TestDecks.tag(resolver, "food", run);
        MainActivity a = start(2);
        Dialog d = openTagsDialog(a, "run", 2);
        RecyclerView tags = d.findViewById(R.id.recycler_view_tags);
        // The first delete tap is cancelled with the confirmation's close icon, which leaves both
        // tags and their links as they were.
        row(tags, "#motion").findViewById(R.id.bt_tag_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_template_close_dialog).performClick();
        idle();
        assertEquals("go:motion|run:food motion", cardsOf(verbs));
        row(tags, "#motion").findViewById(R.id.bt_tag_delete).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The message is the confirm text followed directly by the tag, giving a text that ends in
        // "#motion".
        assertEquals(a.getString(R.string.confirm_deletion_of) + "#motion", text(confirm.getWindow().getDecorView(), R.id.tv_message));
        // Confirming deletes motion together with its links on both cards, leaving only food.
        confirm.findViewById(R.id.tv_dialog_delete_confirm).performClick();
        waitFor(() -> rows(tags) == 1);
        assertEquals("#food", text(rowAt(tags, 0), R.id.tv_tag_text_row));
        assertEquals("go:|run:food", cardsOf(verbs));
        // Closing the tags dialog updates the editor's chips for run to the remaining #food.
        d.findViewById(R.id.img_template_close_dialog).performClick();
        RecyclerView chips = a.findViewById(R.id.rv_card_selected_tags);
        waitFor(() -> rows(chips) == 1);
        assertEquals("#food", text(rowAt(chips, 0), R.id.tv_selected_tag));
    }

    /** Opens the card in the editor, its tags section and the tags dialog listing all tags. */
    private Dialog openTagsDialog(MainActivity a, String front, int tags) {
        // Outside select mode a tap opens the card in the editor. The header expands the tags
        // section, and its button opens the dialog.
        row(a.findViewById(R.id.rv_cards), front).findViewById(R.id.card_word).performClick();
        idle();
        a.findViewById(R.id.card_add_tags).findViewById(R.id.header_add_word_layout).performClick();
        a.findViewById(R.id.bt_add_tags).performClick();
        return tagsDialog(a, tags);
    }

    private void assertSelectModeLeft(MainActivity a, RecyclerView list) {
        assertEquals(View.GONE, a.findViewById(R.id.toolbar_actions).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_toolbar_cards).getVisibility());
        assertFalse(new DeckPrefs(context, verbs).isCardsOperationsEnabled());
        // The checkboxes go back to INVISIBLE, not GONE, once the list rebinds, so this is polled.
        waitFor(() -> row(list, "go").findViewById(R.id.chb_word_select).getVisibility() == View.INVISIBLE);
    }

    /** Taps the named deck in the move/copy target dialog; the open deck's row is hidden. */
    private void pickTargetDeck(MainActivity a, String name) {
        idle();
        RecyclerView targets = dialog(a, MultiSelectTargetDialog.TAG).findViewById(R.id.rv_multiselect_destination);
        // Both decks are listed, but the loop asserts exactly one visible row and that it is the
        // named deck, so the opened deck's row must be hidden.
        waitFor(() -> rows(targets) == 2);
        View picked = null;
        for (int i = 0; i < rows(targets); i++) {
            View card = rowAt(targets, i).findViewById(R.id.card_multiselect_dictionary);
            if (card.getVisibility() == View.VISIBLE) {
                assertNull(picked);
                picked = card;
                assertEquals(name, text(card, R.id.tv_dict_name));
            }
        }
        picked.performClick();
        idle();
    }

    /** "front:tags" of the deck's cards by front, e.g. "go:motion|run:fast motion". */
    private String cardsOf(long deck) {
        StringBuilder out = new StringBuilder();
        // Queries the deck's cards sorted by FRONT, then loads each id through CardEntries to get
        // its tags text.
        android.database.Cursor c = resolver.query(app.database.WordUri.contentUri, null, "DECK_ID=?",
                new String[]{Long.toString(deck)}, "FRONT");
        while (c.moveToNext()) {
            CardEntries.CardEntry e = CardEntries.loadEntry(context, c.getInt(c.getColumnIndex("_id")));
            out.append(out.length() > 0 ? "|" : "").append(e.front).append(':').append(e.tags);
        }
        c.close();
        return out.toString();
    }

    private MainActivity start(int cards) {
        // Marks Verbs as the opened deck before the activity is built, so its cards are the ones
        // that load.
        context.getSharedPreferences("com.example.dictionary.keepestCardEdit", Context.MODE_PRIVATE)
                .edit().putLong("openedDeckID", verbs).commit();
        // setup takes the activity through create, start and resume.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitList(a, cards);
        return a;
    }

    private static RecyclerView waitList(MainActivity a, int cards) {
        RecyclerView list = a.findViewById(R.id.rv_cards);
        // Waits for both the adapter count and the laid-out rows, because rows are read from the
        // views.
        waitFor(() -> list.getAdapter().getItemCount() == cards && rows(list) == cards);
        return list;
    }

    private static Dialog tagsDialog(MainActivity a, int tags) {
        idle();
        // The tags dialog is looked up by this fragment tag.
        Dialog d = dialog(a, "TagsDialogFragment");
        waitFor(() -> rows(d.findViewById(R.id.recycler_view_tags)) == tags);
        return d;
    }

    private static Dialog dialog(MainActivity a, String tag) {
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The row of a list whose first text view (front or tag) shows the text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            View row = rowAt(list, i);
            // Card rows show the front in tv_word, while tag rows have no tv_word and use
            // tv_tag_text_row.
            View front = row.findViewById(R.id.tv_word) != null ? row.findViewById(R.id.tv_word) : row.findViewById(R.id.tv_tag_text_row);
            if (((TextView) front).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View rowAt(RecyclerView list, int i) {
        // Rows are read as the children of the list's first child view, so only laid-out rows
        // count; rows below counts them the same way.
        return ((ViewGroup) list.getChildAt(0)).getChildAt(i);
    }

    private static int rows(RecyclerView list) {
        return ((ViewGroup) list.getChildAt(0)).getChildCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }


    private static void idle() {
        try {
            // The sleep lets worker threads make progress, and idleFor then runs the main-looper
            // tasks due within the next 50 ms of the shadow clock.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
