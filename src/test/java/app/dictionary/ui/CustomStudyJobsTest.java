/*
 * Robolectric tests for custom study, testing selected cards, the writing test and the
 * multiple-choice quiz, all driven through MainActivity's dialogs. setUp creates the deck "Verbs"
 * (en_US to de_DE) and marks it as opened, and card() adds cards while recording fronts, backs and
 * ids. Questions come up in an order the test cannot predict, so assertions look the right answer
 * up in those maps. Study settings are read from the opened deck's customStudy preferences through
 * custom() and set(). Dialogs are found by fragment tag; helpers search view trees for text, tap
 * the row around it, lay lists out without a frame and send arrow keys to seek bars.
 */
package app.dictionary.ui;

import static app.database.TestDecks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.TestDecks;
import app.study.data.CardEditStore;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Custom study (decks, tags, options), test on selected cards, the writing test and the quiz. */
@RunWith(RobolectricTestRunner.class)
public class CustomStudyJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /** Front → back of the open deck's cards, and front → id of every card. */
    private final Map<String, String> cards = new HashMap<>();
    private final Map<String, Long> ids = new HashMap<>();
    private long deck;
    /**
     * Built by start(); every helper that looks up dialogs or views goes through it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        deck = TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        // Marks the new deck as the opened one before any activity is built.
        CardEditStore.setOpenedDeckId(context, deck);
    }

    /**
     * Only cards of the opened deck go into cards, while every card goes into ids; a repeated
     * front replaces the earlier entry, and the returned id is read back from ids.
     */
    private long card(long deckId, String front, String back) {
        if (deckId == deck) {
            cards.put(front, back);
        }
        ids.put(front, TestDecks.card(resolver, deckId, front, back));
        return ids.get(front);
    }

    private SharedPreferences custom() {
        // Custom study settings are kept per deck, in a file whose name ends with the opened
        // deck's id.
        return context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deck, 0);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** Cards screen menu → custom study; returns its dialog. */
    private Dialog openCustomStudy() {
        activity.findViewById(R.id.img_cards_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric does not click menu items, so the popup's listener is called directly with
        // the custom study item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_cards_custom_study));
        idle();
        return dialog("CustomStudySetupFragment");
    }

    private Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when no fragment has the tag, which lets tests assert that a dialog has closed.
        return fragment != null ? fragment.getDialog() : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loaders and study workers run on other threads: idle until the condition holds (≤ 6 s). */

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The visible TextView showing exactly this text, or null. */
    private static TextView find(View view, String text) {
        // A subtree that is not VISIBLE, including INVISIBLE, is skipped whole; the search is
        // depth-first and the first exact match in child order wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Lists lay out their rows on a frame; this does it now. */
    private static void layOut(View list) {
        // Measuring with spec 0 (unspecified) and laying out into a 1000x1000 box makes a
        // RecyclerView create and bind its rows at once.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
    }

    /** The view's ancestor (or itself) with this id. */
    private static View row(View view, int rowId) {
        // Walks up the parents, so the view must lie inside a view with that id.
        while (view.getId() != rowId) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row with this id around the view showing the text. */
    private static void tapRow(Dialog dialog, String text, int rowId) {
        // The search starts at the dialog window's decor view, and the text must be visible there.
        row(find(dialog.getWindow().getDecorView(), text), rowId).performClick();
        idle();
    }

    /** Taps a side's start button, then Start in the options; returns the study dialog. */
    private Dialog startSide(Dialog dialog, int side) {
        // Tapping a side opens the options dialog, and Start opens the study; writing and multiple
        // choice both show up under the "QuizDialogFragment" tag.
        dialog.findViewById(side).performClick();
        idle();
        dialog(CustomStudyOptionsDialog.TAG).findViewById(R.id.bt_flashcards_options_start).performClick();
        idle();
        return dialog("QuizDialogFragment");
    }

    /** Picks a learning mode in the picker the Change button opens. */
    private static void pickLearningMode(Dialog dialog, int position) {
        dialog.findViewById(R.id.tv_change_learning_mode).performClick();
        // The picker is the latest dialog shown; in these tests the item position equals the
        // stored learningMode, so position 2 shows and stores Multiple choice.
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.list_select_learning_mode);
        modes.performItemClick(null, position, position);
        idle();
    }

    private static void key(View view, int code) {
        // Only a key down is sent; a SeekBar moves one step on an arrow key down.
        view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private static int colour(View card) {
        // The card's background must be a GradientDrawable; its colour state list's default colour
        // is the fill colour.
        return ((GradientDrawable) card.getBackground()).getColor().getDefaultColor();
    }

    private Set<String> set(String key) {
        // An empty set when the key has not been written.
        return custom().getStringSet(key, new HashSet<String>());
    }

    @Test
    public void pickTagsForCustomStudy_J30() throws Exception {
        // go and run carry #motion, go also carries #travel, and ask has no tag.
        long go = card(deck, "go", "gehen");
        long run = card(deck, "run", "laufen");
        card(deck, "ask", "fragen");
        long motion = TestDecks.tag(resolver, "motion", go, run);
        TestDecks.tag(resolver, "travel", go);
        start();
        Dialog setup = openCustomStudy();
        assertEquals("Matching cards: 3", text(setup, R.id.tv_custom_study_summary));

        setup.findViewById(R.id.tv_custom_study_add_tags).performClick();
        idle();
        Dialog tags = dialog("TagsDialogFragment");
        // The tags list loads on another thread, so the #motion row is awaited.
        waitFor(() -> find(tags.getWindow().getDecorView(), "#motion") != null);
        tapRow(tags, "#motion", R.id.card_tags_row);
        tags.findViewById(R.id.bt_add_selected_tags).performClick();
        idle();

        assertNull(dialog("TagsDialogFragment"));
        // Chosen tags are stored as the string form of their ids.
        assertEquals(Collections.singleton(Long.toString(motion)), set("customStudyTags"));
        RecyclerView chips = setup.findViewById(R.id.rv_custom_study_tags);
        layOut(chips);
        assertNotNull(find(chips, "#motion"));
        // With #motion chosen only go and run match.
        assertEquals("Matching cards: 2", text(setup, R.id.tv_custom_study_summary));

        // The chip's × takes the tag out of the study again.
        chips.getChildAt(0).findViewById(R.id.img_delete_tag).performClick();
        idle();
        // Removing the chip clears the stored tags and brings the count back to all three cards.
        assertEquals(Collections.emptySet(), set("customStudyTags"));
        assertEquals(0, chips.getAdapter().getItemCount());
        assertEquals("Matching cards: 3", text(setup, R.id.tv_custom_study_summary));
    }

    @Test
    public void buildCustomStudyFromDecksAndTagsAndStartIt_J35() throws Exception {
        card(deck, "go", "gehen");
        card(deck, "run", "laufen");
        // "More verbs" has the opened deck's languages, while "Nouns" goes from en_US to fr_FR and
        // so is not offered.
        long more = TestDecks.deck(resolver, "More verbs", "en_US", "de_DE");
        card(more, "swim", "schwimmen");
        long nouns = TestDecks.deck(resolver, "Nouns", "en_US", "fr_FR");
        card(nouns, "dog", "chien");
        start();
        Dialog setup = openCustomStudy();
        RecyclerView decks = setup.findViewById(R.id.rv_custom_study_decks);
        layOut(decks);
        // Only decks with the open deck's languages are offered; the open deck is always in.
        assertNotNull(find(decks, "Verbs"));
        assertNull(find(decks, "Nouns"));
        // The stored deck set starts with just the opened deck.
        assertEquals(Collections.singleton(Long.toString(deck)), set("customStudyDecks"));

        tapRow(setup, "More verbs", R.id.card_custom_study_decks);
        assertEquals(new HashSet<>(Arrays.asList(Long.toString(deck), Long.toString(more))), set("customStudyDecks"));
        // Three cards match: go and run, plus swim from "More verbs".
        assertEquals("Matching cards: 3", text(setup, R.id.tv_custom_study_summary));

        pickLearningMode(setup, 2);
        assertEquals("Multiple choice", text(setup, R.id.tv_learning_mode_selected));
        // Starting closes both the setup and the options dialogs.
        Dialog quiz = startSide(setup, R.id.tv_mode_test_back);
        assertNull(dialog("CustomStudySetupFragment"));
        assertNull(dialog(CustomStudyOptionsDialog.TAG));
        // The title counts down from 2 even though three cards match.
        assertEquals("Multiple choice: 2 left", text(quiz, R.id.tv_template_title));
        // Backs are asked, fronts of all three cards are the answers.
        String question = text(quiz, R.id.tv_quiz_quesion);
        assertTrue(question, Arrays.asList("gehen", "laufen", "schwimmen").contains(question));
        // Three cards give three answers, so the fourth answer card is hidden.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.card_quiz_answer_3).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.card_quiz_answer_4).getVisibility());
    }

    @Test
    public void setStudyOptionsAndStart_J33() throws Exception {
        card(deck, "go", "gehen");
        card(deck, "run", "laufen");
        // A stored learningMode of 1 starts the writing test.
        custom().edit().putInt("learningMode", 1).commit();
        start();
        Dialog setup = openCustomStudy();
        setup.findViewById(R.id.tv_mode_test_front).performClick();
        idle();
        Dialog options = dialog(CustomStudyOptionsDialog.TAG);
        Switch playFront = options.findViewById(R.id.chb_flashcards_play_front);
        // The switch text names the front's language, spelled out from en_US, and is on when
        // nothing has been stored.
        assertEquals("Read the front aloud (English (United States))", playFront.getText().toString());
        assertTrue(playFront.isChecked());
        playFront.performClick();
        ((Switch) options.findViewById(R.id.chb_flashcards_show_image)).performClick();
        SharedPreferences flash = context.getSharedPreferences("FlashcardsOptions" + deck, 0);
        // getBoolean defaults to true here, so false shows that each switch tap was written to the
        // "FlashcardsOptions" file at once.
        assertFalse(flash.getBoolean("CUSTOM_STUDY_PLAY_FRONT", true));
        assertFalse(flash.getBoolean("CUSTOM_STUDY_SHOW_IMAGE", true));
        // The back switch was not touched and still reads true.
        assertTrue(flash.getBoolean("CUSTOM_STUDY_PLAY_BACK", true));

        // Closing goes back to the setup; the switches keep what was stored.
        options.findViewById(R.id.img_close_display).performClick();
        idle();
        assertNull(dialog(CustomStudyOptionsDialog.TAG));
        assertNotNull(dialog("CustomStudySetupFragment"));
        // Reopening the options reads the switches back from what was stored.
        setup.findViewById(R.id.tv_mode_test_front).performClick();
        idle();
        options = dialog(CustomStudyOptionsDialog.TAG);
        assertFalse(((Switch) options.findViewById(R.id.chb_flashcards_play_front)).isChecked());
        assertTrue(((Switch) options.findViewById(R.id.chb_flashcards_play_back)).isChecked());

        options.findViewById(R.id.bt_flashcards_options_start).performClick();
        idle();
        assertNull(dialog("CustomStudySetupFragment"));
        Dialog writing = dialog("QuizDialogFragment");
        assertEquals("Writing: 2 left", text(writing, R.id.tv_template_title));
        String question = text(writing, R.id.tv_writing_question);
        // The front side was chosen, so the question is a front, a key of cards.
        assertTrue(cards.containsKey(question));
        // The front is not read aloud, the back is once the answer is checked.
        ((EditText) writing.findViewById(R.id.ed_writing_answer)).setText(cards.get(question));
        writing.findViewById(R.id.bt_writing_check).performClick();
        // Speech is queued and spoken later, so the spoken list of the activity's first engine is
        // awaited.
        waitFor(() -> !shadowOf(activity.speechManager.engineOne).getSpokenTextList().isEmpty());
        // Exactly one utterance, the back, since reading the front is off.
        assertEquals(Collections.singletonList(cards.get(question)), shadowOf(activity.speechManager.engineOne).getSpokenTextList());
    }

    @Test
    public void testOnSelectedCards_J34() throws Exception {
        card(deck, "go", "gehen");
        card(deck, "run", "laufen");
        card(deck, "ask", "fragen");
        start();
        RecyclerView list = activity.findViewById(R.id.rv_cards);
        // Rows are bound on another thread, so all three are awaited before the first layout.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layOut(list);
        // Long-press selects "go", a tap adds "run".
        row(find(list, "go"), R.id.card_word).performLongClick();
        idle();
        // Selecting changes the rows, so the list is laid out again before "run" is looked up.
        layOut(list);
        row(find(list, "run"), R.id.card_word).performClick();
        idle();
        // Opens the dialog for testing the selected cards.
        activity.findViewById(R.id.tv_selection_test).performClick();
        idle();
        Dialog test = dialog(TestOnSelectedDialogFragment.TAG);
        // Two questions are shown before any change.
        assertEquals("Number of questions: 2", text(test, R.id.tv_custom_study_questions));
        SeekBar questions = test.findViewById(R.id.seekbar_csutom_study_questions);
        // One key step on a 99 bar is 5.
        key(questions, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Number of questions: 7", text(test, R.id.tv_custom_study_questions));
        // The new count is stored right away.
        assertEquals(7, custom().getInt("numberOfQuestions", 0));
        pickLearningMode(test, 2);
        assertEquals("Multiple choice", text(test, R.id.tv_learning_mode_selected));
        assertEquals(2, custom().getInt("learningMode", 0));

        // Fronts of the two selected cards are asked, their backs are the answers.
        Dialog quiz = startSide(test, R.id.tv_mode_test_front);
        // Seven questions though only two cards are selected, so cards are asked again.
        assertEquals("Multiple choice: 7 left", text(quiz, R.id.tv_template_title));
        assertTrue(Arrays.asList("go", "run").contains(text(quiz, R.id.tv_quiz_quesion)));
        Set<String> answers = new HashSet<>();
        answers.add(text(quiz, R.id.tv_quiz_answer_1));
        answers.add(text(quiz, R.id.tv_quiz_answer_2));
        // Only the two selected cards' backs are offered, and the third answer card is hidden.
        assertEquals(new HashSet<>(Arrays.asList("gehen", "laufen")), answers);
        assertEquals(View.GONE, quiz.findViewById(R.id.card_quiz_answer_3).getVisibility());
    }

    @Test
    public void writingTest_J37() throws Exception {
        card(deck, "go", "gehen");
        card(deck, "run", "laufen");
        custom().edit().putInt("learningMode", 1).commit();
        start();
        // Mode 1 is preset, so the back side starts a writing test without the options being
        // changed.
        Dialog writing = startSide(openCustomStudy(), R.id.tv_mode_test_back);

        // Backs are asked; the first answer is right (spaces aside), the second wrong.
        String first = text(writing, R.id.tv_writing_question);
        // Only two cards exist, so the back asked tells which front is right.
        String firstFront = first.equals("gehen") ? "go" : "run";
        ((EditText) writing.findViewById(R.id.ed_writing_answer)).setText(" " + firstFront + " ");
        writing.findViewById(R.id.bt_writing_check).performClick();
        TextView result = writing.findViewById(R.id.tv_writing_result);
        assertEquals("Correct", result.getText().toString());
        // A right answer is shown in the ankiEasy colour; a wrong one below uses ankiAgain.
        assertEquals(context.getColor(R.color.ankiEasy), result.getCurrentTextColor());
        // After a right answer the test moves on by itself and hides the result line.
        waitFor(() -> "Writing: 1 left".equals(text(writing, R.id.tv_template_title)));
        assertEquals(View.GONE, result.getVisibility());
        String second = text(writing, R.id.tv_writing_question);
        assertFalse(second.equals(first));

        ((EditText) writing.findViewById(R.id.ed_writing_answer)).setText("swim");
        writing.findViewById(R.id.bt_writing_check).performClick();
        String secondFront = second.equals("gehen") ? "go" : "run";
        // A wrong answer shows the expected front.
        assertEquals("Wrong, the answer is: " + secondFront, result.getText().toString());
        assertEquals(context.getColor(R.color.ankiAgain), result.getCurrentTextColor());
        // The wrong card's id, as a string, is stored in customStudyCardsWrong.
        assertEquals(Collections.singleton(ids.get(secondFront).toString()), set("customStudyCardsWrong"));

        // After the last question the summary replaces the quiz; one right out of two gives "50
        // %".
        waitFor(() -> dialog("LearningSummaryDialogFragment") != null);
        assertNull(dialog("QuizDialogFragment"));
        Dialog summary = dialog("LearningSummaryDialogFragment");
        assertEquals("50 %", text(summary, R.id.tv_summary_precentage));
        RecyclerView mistakes = summary.findViewById(R.id.rv_study_summary_mistakes);
        layOut(mistakes);
        // The mistakes list shows the front of the card answered wrongly.
        assertNotNull(find(mistakes, secondFront));
    }

    @Test
    public void multipleChoiceQuiz_J38() throws Exception {
        // Five cards, so each question can show four different backs.
        for (String[] pair : new String[][]{{"go", "gehen"}, {"run", "laufen"}, {"ask", "fragen"}, {"swim", "schwimmen"}, {"sing", "singen"}}) {
            card(deck, pair[0], pair[1]);
        }
        // Mode 2 starts the multiple-choice quiz.
        custom().edit().putInt("learningMode", 2).commit();
        start();
        Dialog quiz = startSide(openCustomStudy(), R.id.tv_mode_test_front);
        assertEquals("Multiple choice: 2 left", text(quiz, R.id.tv_template_title));
        int[] answerCards = {R.id.card_quiz_answer_1, R.id.card_quiz_answer_2, R.id.card_quiz_answer_3, R.id.card_quiz_answer_4};
        int[] answerTexts = {R.id.tv_quiz_answer_1, R.id.tv_quiz_answer_2, R.id.tv_quiz_answer_3, R.id.tv_quiz_answer_4};
        // The untouched colour of an answer card, used to check that the right answer is not
        // revealed.
        int plain = context.getColor(R.color.cardViewMainColor);

        // Four different backs; every wrong one tapped turns red itself and the card is recorded once.
        String question = text(quiz, R.id.tv_quiz_quesion);
        Set<String> shown = new HashSet<>();
        int right = -1;
        // Finds which of the four answers is the asked front's back.
        for (int i = 0; i < 4; i++) {
            String answer = text(quiz, answerTexts[i]);
            shown.add(answer);
            if (answer.equals(cards.get(question))) {
                right = i;
            }
        }
        assertEquals(4, shown.size());
        assertTrue(right >= 0);
        // Taps every wrong answer: each turns ankiAgain while the right one keeps the plain
        // colour.
        for (int i = 0; i < 4; i++) {
            if (i == right) {
                continue;
            }
            quiz.findViewById(answerCards[i]).performClick();
            assertEquals(context.getColor(R.color.ankiAgain), colour(quiz.findViewById(answerCards[i])));
            assertEquals(plain, colour(quiz.findViewById(answerCards[right])));
        }
        // Three wrong taps still store the card only once.
        assertEquals(Collections.singleton(ids.get(question).toString()), set("customStudyCardsWrong"));
        quiz.findViewById(answerCards[right]).performClick();
        // The right answer turns ankiEasy and the quiz moves on.
        assertEquals(context.getColor(R.color.ankiEasy), colour(quiz.findViewById(answerCards[right])));

        // The quiz moves on to the next card; a right first answer ends it in the summary.
        waitFor(() -> "Multiple choice: 1 left".equals(text(quiz, R.id.tv_template_title)));
        String next = text(quiz, R.id.tv_quiz_quesion);
        assertFalse(next.equals(question));
        // Looks up the view showing the next card's back; its parent is the answer card to tap.
        TextView nextRight = find(quiz.getWindow().getDecorView(), cards.get(next));
        ((View) nextRight.getParent()).performClick();
        waitFor(() -> dialog("LearningSummaryDialogFragment") != null);
        assertNull(dialog("QuizDialogFragment"));
        // The first card had wrong taps and the second was right first time, so 50 %.
        assertEquals("50 %", text(dialog("LearningSummaryDialogFragment"), R.id.tv_summary_precentage));
    }

    @Test
    public void testOnSelectedRules() throws Exception {
        card(deck, "go", "gehen");
        // 7 is not a learning mode.
        custom().edit().putInt("learningMode", 7).commit();
        start();
        // Shown directly through its Kotlin companion, without selecting any cards.
        TestOnSelectedDialogFragment.Companion.newInstance().show(activity.getSupportFragmentManager(), TestOnSelectedDialogFragment.TAG);
        idle();
        Dialog test = dialog(TestOnSelectedDialogFragment.TAG);
        // An unknown stored mode shows and stores flashcards.
        assertEquals("Flashcards", text(test, R.id.tv_learning_mode_selected));
        // The unknown mode is replaced by 0 in the stored settings.
        assertEquals(0, custom().getInt("learningMode", -1));
        // At least one question: moving to 0 keeps the stored count.
        key(test.findViewById(R.id.seekbar_csutom_study_questions), KeyEvent.KEYCODE_DPAD_LEFT);
        // From 2, one left step would go below 1, so the shown count stays at 2.
        assertEquals("Number of questions: 2", text(test, R.id.tv_custom_study_questions));
        assertEquals(2, custom().getInt("numberOfQuestions", 2));
        // Nothing selected: both sides say so and open nothing.
        for (int side : new int[]{R.id.tv_mode_test_front, R.id.tv_mode_test_back}) {
            // Clears earlier toasts so each side's own toast is what gets checked.
            ShadowToast.reset();
            test.findViewById(side).performClick();
            idle();
            assertEquals("No cards found matching criteria.", ShadowToast.getTextOfLatestToast());
            assertNull(dialog(CustomStudyOptionsDialog.TAG));
        }
    }

    @Test
    public void customStudyRules_filtersAndTagsAsAnswers() throws Exception {
        long go = card(deck, "go", "gehen");
        long run = card(deck, "run", "laufen");
        long ask = card(deck, "ask", "fragen");
        TestDecks.tag(resolver, "motion", go, run);
        TestDecks.tag(resolver, "travel", ask);
        // A second deck with the same languages, so it is offered in the setup.
        card(TestDecks.deck(resolver, "More verbs", "en_US", "de_DE"), "swim", "schwimmen");
        start();
        Dialog setup = openCustomStudy();
        // The open deck stays in the study; another deck goes in and out again.
        for (String name : new String[]{"Verbs", "More verbs", "More verbs"}) {
            // Tapping changes the rows, so the list is laid out again before each tap.
            layOut(setup.findViewById(R.id.rv_custom_study_decks));
            tapRow(setup, name, R.id.card_custom_study_decks);
        }
        // Tapping "Verbs" had no effect, and "More verbs" was added and then removed again,
        // leaving only the opened deck.
        assertEquals(Collections.singleton(Long.toString(deck)), set("customStudyDecks"));
        assertEquals("Matching cards: 3", text(setup, R.id.tv_custom_study_summary));
        // Cards are Normal: at least Hard leaves none, at least Normal all.
        SeekBar difficulty = setup.findViewById(R.id.seekbar_custom_study_difficulty);
        // Two right steps move the minimum difficulty from 0 to 2, Hard, which no card reaches.
        key(difficulty, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(difficulty, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Difficulty at least: Hard", text(setup, R.id.tv_custom_study_difficulty));
        assertEquals(2, custom().getInt("filterDifficulty", 0));
        assertEquals("Matching cards: 0", text(setup, R.id.tv_custom_study_summary));
        // One step back, to Normal, matches all three cards again.
        key(difficulty, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Matching cards: 3", text(setup, R.id.tv_custom_study_summary));
        // Favourites only: no card matches, so nothing starts.
        ((Switch) setup.findViewById(R.id.switch_custom_study_favourites)).performClick();
        // The favourites switch is stored as filterStar; no card here is a favourite.
        assertTrue(custom().getBoolean("filterStar", false));
        assertEquals("Matching cards: 0", text(setup, R.id.tv_custom_study_summary));
        // With no matching cards, starting shows a toast and opens no options.
        setup.findViewById(R.id.tv_mode_test_front).performClick();
        idle();
        assertEquals("No cards found matching criteria.", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(CustomStudyOptionsDialog.TAG));
        ((Switch) setup.findViewById(R.id.switch_custom_study_favourites)).performClick();

        // Tags as answers without tags: the tags dialog comes first and then starts the backs.
        pickLearningMode(setup, 3);
        // Mode 3 uses tags as answers; no tags are chosen in the setup, so the back side opens the
        // tags dialog before the options.
        setup.findViewById(R.id.tv_mode_test_back).performClick();
        idle();
        Dialog tags = dialog("TagsDialogFragment");
        // The tags list loads on another thread, so the #travel row is awaited.
        waitFor(() -> find(tags.getWindow().getDecorView(), "#travel") != null);
        tapRow(tags, "#motion", R.id.card_tags_row);
        tapRow(tags, "#travel", R.id.card_tags_row);
        tags.findViewById(R.id.bt_add_selected_tags).performClick();
        idle();
        dialog(CustomStudyOptionsDialog.TAG).findViewById(R.id.bt_flashcards_options_start).performClick();
        idle();
        Dialog quiz = dialog("QuizDialogFragment");
        String question = text(quiz, R.id.tv_quiz_quesion);
        // The back side was chosen, so the question is a back, one of the values of cards.
        assertTrue(question, cards.containsValue(question));
        Set<String> answers = new HashSet<>();
        answers.add(text(quiz, R.id.tv_quiz_answer_1));
        answers.add(text(quiz, R.id.tv_quiz_answer_2));
        // The answers are the names of the two chosen tags, so only two answer cards are shown.
        assertEquals(new HashSet<>(Arrays.asList("#motion", "#travel")), answers);
        assertEquals(View.GONE, quiz.findViewById(R.id.card_quiz_answer_3).getVisibility());
    }

    @Test
    public void closingATestWhileItMovesOnShowsNothingMore() throws Exception {
        card(deck, "go", "gehen");
        // Writing mode with a single question, so a right answer would end in the summary.
        custom().edit().putInt("learningMode", 1).putInt("numberOfQuestions", 1).commit();
        start();
        Dialog writing = startSide(openCustomStudy(), R.id.tv_mode_test_front);
        ((EditText) writing.findViewById(R.id.ed_writing_answer)).setText("gehen");
        // The answer is checked and the dialog closed at once, before the test moves on by itself.
        writing.findViewById(R.id.bt_writing_check).performClick();
        writing.findViewById(R.id.img_template_close_dialog).performClick();
        idle();

        custom().edit().putInt("learningMode", 2).commit();
        Dialog quiz = startSide(openCustomStudy(), R.id.tv_mode_test_front);
        // With one card, the first answer card is tapped and the quiz closed right away.
        quiz.findViewById(R.id.card_quiz_answer_1).performClick();
        quiz.findViewById(R.id.img_template_close_dialog).performClick();
        idle();
        // Sleeping 20 ms a hundred times, about two seconds, while running the looper gives any
        // delayed move-on time to run.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            idle();
        }
        // Neither the quiz nor a summary comes back after closing.
        assertNull(dialog("QuizDialogFragment"));
        assertNull(dialog("LearningSummaryDialogFragment"));
    }
}
