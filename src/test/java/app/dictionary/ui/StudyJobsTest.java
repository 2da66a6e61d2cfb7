/*
 * Robolectric tests of the study screens on a deck of three verb cards: smart review, custom-study
 * flashcards, the learning summary, rating and starring, editing, the card summary, screenshots,
 * and the quiz and writing screens. setUp creates the cards and maps both of each card's texts to
 * its id, so a test can tell which card is shown from the text on screen. Tests open MainActivity
 * with a chosen last fragment, start a session from the cards menu through the options dialog,
 * answer with the screen's buttons, then check stored card entries, study preferences and which
 * dialog fragments remain. Native graphics mode lets screenshots and drawable comparisons render
 * real pixels.
 */
package app.dictionary.ui;

import static app.database.TestDecks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.database.TestDecks;
import app.study.data.CardEditStore;
import app.study.data.CardEntries;
import app.study.data.DeckPrefs;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.time.Duration;
import java.util.Calendar;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Smart review, flashcards, rating, editing, summaries and screenshots while studying (J31–J32, J36, J39–J43). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyJobsTest {

    /**
     * Application context; every preferences file and content query goes through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /** Card id by front and by back text. */
    private final Map<String, Long> ids = new HashMap<>();
    /**
     * Id of the deck created in setUp.
     */
    private long deck;
    /**
     * Set by each open(); all helpers act on the latest activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        deck = TestDecks.deck(resolver, "Verbs", "en_US", "de_DE");
        // All six texts differ, so each one maps to exactly one card id.
        for (String[] card : new String[][]{{"go", "gehen"}, {"run", "laufen"}, {"ask", "fragen"}}) {
            long id = TestDecks.card(resolver, deck, card[0], card[1]);
            ids.put(card[0], id);
            ids.put(card[1], id);
        }
        // Marks the deck as opened so the cards screen shows it.
        CardEditStore.setOpenedDeckId(context, deck);
    }

    @Test
    public void smartReviewFromTheCardsMenuShowsDueCardsAndTodaysNewCards() {
        // An interval of 1 day with the front due an hour ago, in epoch seconds, so it is due now.
        long due = card("due", "fällig", 1, now() - 3600);
        // Due in four days, so today's review must skip it.
        long later = card("later", "später", 4, now() + 4 * 86400);
        // Allows two new cards a day for this deck.
        new DeckPrefs(context, deck).setMaxNewCardsDaily(2);
        // The deck list counts the due cards and sets today's new-card allowance from the setting.
        ViewGroup decks = rows(open("dictionaryFragment").findViewById(R.id.rv_dicts));
        waitFor(() -> decks.getChildCount() == 1);
        decks.getChildAt(0).findViewById(R.id.card_dictionary).performClick();
        idle();

        // Front review: the three untouched cards are new, so 1 due plus 2 allowed new cards makes
        // 3.
        View study = startReview(R.id.menu_cards_review_front);
        // The due card and two of the three new cards; the card due in four days is left out.
        assertEquals("To review: 3", text(study, R.id.tv_flashcards_status_line));
        assertEquals(View.GONE, study.findViewById(R.id.tv_summary_word).getVisibility());
        Set<Long> shown = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            // Each Easy answer moves to the next card; the set collects which cards were shown.
            shown.add(answer(study, R.id.tv_anki_easy));
        }
        assertTrue(shown.contains(due));
        assertFalse(shown.contains(later));
        // After the last card the study fragment is gone.
        assertNull(fragment(StudyFragment.TAG));
    }

    @Test
    public void answeringSmartReviewStoresIntervalsAndEndsWithTheFinishedDialog() {
        // An empty last fragment starts on the cards screen, whose menu the tests use.
        open("");
        // Back-side review with no allowance stored; all three new cards are offered.
        View study = startReview(R.id.menu_cards_review_back);
        assertEquals("To review: 3", text(study, R.id.tv_flashcards_status_line));

        // Easy on a new card gives a 3-day interval, due at local midnight plus 3 × 86400 seconds.
        long easy = answer(study, R.id.tv_anki_easy);
        assertEquals(3, CardEntries.loadEntry(context, easy).intervalBack);
        assertEquals(midnight() + 3 * 86400, CardEntries.loadEntry(context, easy).datetimeBack);
        assertEquals("To review: 2", text(study, R.id.tv_flashcards_status_line));
        // Again sets the card due at today's midnight and leaves the count unchanged.
        long again = answer(study, R.id.tv_anki_again);
        assertEquals(midnight(), CardEntries.loadEntry(context, again).datetimeBack);
        assertEquals("To review: 2", text(study, R.id.tv_flashcards_status_line));
        // Good on a new card gives a 1-day interval.
        long good = answer(study, R.id.tv_anki_good);
        assertEquals(1, CardEntries.loadEntry(context, good).intervalBack);
        // The cards are used up: the query runs again and the card answered Again is due today.
        assertEquals("To review: 1", text(study, R.id.tv_flashcards_status_line));
        // The last answer goes to the card answered Again, and then the session ends.
        assertEquals(again, answer(study, R.id.tv_anki_good));

        assertNull(fragment(StudyFragment.TAG));
        Dialog finished = ShadowDialog.getLatestDialog();
        assertEquals("All reviews are done for today \uD83D\uDC4D", text(finished.getWindow().getDecorView(), R.id.tv_message));
        finished.findViewById(R.id.tv_confirm).performClick();
        assertFalse(finished.isShowing());
        // Three new cards were answered; the fourth answer was a card already learning.
        assertEquals(4, context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + deck, 0)
                .getInt("newCardsBackTodayRemaining", -1));
    }

    @Test
    public void aSpentAllowanceAddsNoNewCardsAndGoodIsHiddenFromFourteenDays() {
        // Interval 14 and already due, so Good is hidden and Easy shows 21 days.
        card("due", "fällig", 14, now() - 3600);
        // The front allowance is spent today, so no new cards join the review.
        context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + deck, 0).edit()
                .putInt("newCardsFrontTodayRemaining", 0).commit();
        open("");
        View study = startReview(R.id.menu_cards_review_front);
        assertEquals("To review: 1", text(study, R.id.tv_flashcards_status_line));
        assertEquals("due", text(study, R.id.tv_word_flashcard_summary));
        assertEquals(View.GONE, study.findViewById(R.id.tv_anki_good).getVisibility());
        // From 14 days on, Easy grows the interval by 1.5 as Good would.
        assertEquals("21 d\nEasy", text(study, R.id.tv_anki_easy));
    }

    @Test
    public void flashcardsCountAnswersRecordWrongCardsAndOpenTheSummary() {
        open("");
        // Custom study opens the setup dialog, whose slider sets the question count.
        menu(R.id.menu_cards_custom_study);
        View setup = dialogView(CustomStudySetupFragment.TAG);
        drag(setup.findViewById(R.id.seekbar_csutom_study_questions), 3);
        View study = startFlashcards(setup);
        assertEquals("Questions left: 3", text(study, R.id.tv_flashcards_status_line));
        // The first card shown is the one answered wrong below.
        String wrong = text(study, R.id.tv_word_flashcard_summary);

        // A wrong answer adds the card's id, as a string, to the deck's wrong set at once.
        study.findViewById(R.id.tv_custom_study_wrong).performClick();
        assertEquals(Set.of(String.valueOf(ids.get(wrong))), wrongCards());
        assertEquals("Questions left: 2", text(study, R.id.tv_flashcards_status_line));
        study.findViewById(R.id.tv_custom_study_right).performClick();
        // Next counts as knowing the card in these modes.
        study.findViewById(R.id.tv_flashcard_next).performClick();
        idle();

        assertNull(fragment(StudyFragment.TAG));
        View summary = dialogView("LearningSummaryDialogFragment");
        assertEquals("67 %", text(summary, R.id.tv_summary_precentage));
        ViewGroup mistakes = rows(summary.findViewById(R.id.rv_study_summary_mistakes));
        // Only the wrongly answered card appears among the mistakes.
        waitFor(() -> mistakes.getChildCount() == 1);
        assertEquals(wrong, text(mistakes.getChildAt(0), R.id.tv_training_summary_front));
    }

    @Test
    public void summaryRepeatsTheStudyAndClearsTheWrongCards() {
        open("");
        menu(R.id.menu_cards_custom_study);
        // With the stored defaults the session has two questions, so two wrong answers end it at
        // "0 %".
        View study = startFlashcards(dialogView(CustomStudySetupFragment.TAG));
        study.findViewById(R.id.tv_custom_study_wrong).performClick();
        study.findViewById(R.id.tv_custom_study_wrong).performClick();
        idle();
        View summary = dialogView("LearningSummaryDialogFragment");
        assertEquals("0 %", text(summary, R.id.tv_summary_precentage));
        ViewGroup mistakes = rows(summary.findViewById(R.id.rv_study_summary_mistakes));
        waitFor(() -> mistakes.getChildCount() == 2);
        // A row's slider rates its card.
        View row = mistakes.getChildAt(0);
        // Slider position 2 shows "Hard" and stores difficulty 2 on that card.
        drag(row.findViewById(R.id.seekbar_training_summary_diffiulty), 2);
        assertEquals("Hard", text(row, R.id.tv_difficulty_label));
        assertEquals(2, CardEntries.loadEntry(context, ids.get(text(row, R.id.tv_training_summary_front))).difficulty);

        // Repeat empties the wrong set and starts the same two questions again.
        summary.findViewById(R.id.tv_repeat_learning).performClick();
        idle();
        assertNull(fragment("LearningSummaryDialogFragment"));
        assertTrue(wrongCards().isEmpty());
        study = dialogView(StudyFragment.TAG);
        assertEquals("Questions left: 2", text(study, R.id.tv_flashcards_status_line));
        study.findViewById(R.id.tv_custom_study_right).performClick();
        study.findViewById(R.id.tv_custom_study_wrong).performClick();
        idle();
        summary = dialogView("LearningSummaryDialogFragment");
        // One right and one wrong make "50 %".
        assertEquals("50 %", text(summary, R.id.tv_summary_precentage));
        ViewGroup mistakesAgain = rows(summary.findViewById(R.id.rv_study_summary_mistakes));
        waitFor(() -> mistakesAgain.getChildCount() == 1);
        // End learning also leaves the wrong set empty.
        summary.findViewById(R.id.tv_end_learning).performClick();
        idle();
        assertNull(fragment("LearningSummaryDialogFragment"));
        assertTrue(wrongCards().isEmpty());
    }

    @Test
    public void ratingTheStudiedCardStoresDifficultyAndFavourite() {
        open("");
        View study = startReview(R.id.menu_cards_review_front);
        // The id is read before reveal, while the front text names the card.
        long id = ids.get(text(study, R.id.tv_word_flashcard_summary));
        reveal(study);
        // Position 2 gives "Hard" and difficulty 2.
        drag(study.findViewById(R.id.seekBar_word_summary), 2);
        assertEquals("Hard", text(study, R.id.tv_difficulty_display_for_seekbar));
        ImageButton star = study.findViewById(R.id.img_summary_star);
        // Each star tap flips favourite between 1 and 0 and swaps the drawable to match.
        star.performClick();
        assertStar(star, R.drawable.star_on);
        assertEquals(2, CardEntries.loadEntry(context, id).difficulty);
        assertEquals(1, CardEntries.loadEntry(context, id).favourite);
        star.performClick();
        assertStar(star, R.drawable.star_off);
        assertEquals(0, CardEntries.loadEntry(context, id).favourite);
    }

    @Test
    public void editingTheStudiedCardOpensTheEditorOnIt() {
        open("");
        View study = startReview(R.id.menu_cards_review_back);
        String back = text(study, R.id.tv_word_flashcard_summary);
        reveal(study);
        // Edit closes the study dialog and opens the card editor on the studied card.
        study.findViewById(R.id.bt_summary_edit).performClick();
        idle();

        assertNull(fragment(StudyFragment.TAG));
        assertEquals(back, text(activity.getWindow().getDecorView(), R.id.ed_translation));
        // The word field holds the same card's other side, so both texts map to one id.
        assertEquals(ids.get(back), ids.get(text(activity.getWindow().getDecorView(), R.id.ed_word)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inc_translation).getVisibility());
        assertEquals((long) ids.get(back), CardEditStore.getWordId(context));
    }

    @Test
    public void cardSummaryShowsTheCardAndPlaysIt() {
        // Tags all three cards "verb".
        TestDecks.tag(resolver, "verb", ids.get("go"), ids.get("run"), ids.get("ask"));
        ContentValues values = new ContentValues();
        values.put("NOTES", "irregular");
        values.put("IMAGE", "card.png");
        // A null selection updates every card, giving each the note and the image.
        resolver.update(AppHelpers.cardsUri(), values, null, null);
        open("");
        menu(R.id.menu_cards_custom_study);
        View study = startFlashcards(dialogView(CustomStudySetupFragment.TAG));
        study.findViewById(R.id.tv_custom_study_wrong).performClick();
        study.findViewById(R.id.tv_custom_study_wrong).performClick();
        idle();
        ViewGroup mistakes = rows(dialogView("LearningSummaryDialogFragment").findViewById(R.id.rv_study_summary_mistakes));
        waitFor(() -> mistakes.getChildCount() == 2);
        View row = mistakes.getChildAt(0);
        String front = text(row, R.id.tv_training_summary_front);
        String back = text(row, R.id.tv_training_summary_back);
        row.findViewById(R.id.img_training_summary_show_card).performClick();
        idle();

        View card = dialogView(CardSummaryDialogFragment.TAG);
        assertEquals(front, text(card, R.id.tv_summary_word));
        assertEquals(back, text(card, R.id.tv_summary_translation));
        // Tags come first, then a newline and the notes.
        assertEquals("#verb \nirregular", text(card, R.id.tv_summary_tags_notes));
        // The image view shows because the card has an image set.
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_gif_view).getVisibility());
        card.findViewById(R.id.img_play_pause_translation).performClick();
        // The translation button reads the back aloud; waitFor covers the speech worker thread.
        waitFor(() -> back.equals(shadowOf(activity.speechManager.engineOne).getLastSpokenText()));
        card.findViewById(R.id.img_done_bt).performClick();
        idle();
        assertNull(fragment(CardSummaryDialogFragment.TAG));
    }

    @Test
    public void sharingAScreenshotSendsAPngOfTheCard() throws Exception {
        open("");
        View study = startReview(R.id.menu_cards_review_front);
        // The screenshot button hides its own buttons, captures the card and starts a share
        // chooser.
        study.findViewById(R.id.ibt_share_screenshot).performClick();

        Uri image = sharedImage();
        Bitmap bitmap = BitmapFactory.decodeStream(resolver.openInputStream(image));
        // The PNG is as wide as the captured card layout.
        assertEquals(study.findViewById(R.id.layout_word_summary).getWidth(), bitmap.getWidth());
        // The buttons hidden for the picture come back.
        assertEquals(View.VISIBLE, study.findViewById(R.id.ibt_share_screenshot).getVisibility());
        assertEquals(View.VISIBLE, study.findViewById(R.id.ibt_close_summary).getVisibility());
    }

    @Test
    public void quizAndWritingScreensRateShareAndShowTheirCard() {
        open("");
        // Mode 2 shows the quiz screen, mode 1 the writing screen; both use the same set of
        // controls.
        for (int learningMode : new int[]{2, 1}) {
            context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deck, 0).edit()
                    .putInt("learningMode", learningMode).commit();
            menu(R.id.menu_cards_custom_study);
            View quiz = startFlashcards(dialogView(CustomStudySetupFragment.TAG));
            long id = ids.get(text(quiz, learningMode == 2 ? R.id.tv_quiz_quesion : R.id.tv_writing_question));
            // The slider position equals the mode, so difficulty is stored as 2 in the first round
            // and 1 in the second.
            drag(quiz.findViewById(R.id.seekBar_word_summary), learningMode);
            assertEquals(learningMode, CardEntries.loadEntry(context, id).difficulty);
            // Both rounds may ask the same card, so the star toggles what the first round stored.
            int favourite = 1 - CardEntries.loadEntry(context, id).favourite;
            quiz.findViewById(R.id.img_summary_star).performClick();
            assertEquals(favourite, CardEntries.loadEntry(context, id).favourite);
            assertStar(quiz.findViewById(R.id.img_summary_star), favourite == 1 ? R.drawable.star_on : R.drawable.star_off);

            quiz.findViewById(R.id.ibt_share_screenshot).performClick();
            sharedImage();
            // On these screens Edit opens the card summary instead of the editor.
            quiz.findViewById(R.id.bt_summary_edit).performClick();
            idle();
            View card = dialogView(CardSummaryDialogFragment.TAG);
            assertEquals(id, (long) ids.get(text(card, R.id.tv_summary_word)));
            card.findViewById(R.id.ibt_close_summary).performClick();
            quiz.findViewById(R.id.img_template_close_dialog).performClick();
            idle();
            // Both modes show under the tag "QuizDialogFragment", which closing removes.
            assertNull(fragment("QuizDialogFragment"));
        }
    }

    // ---- helpers ----

    private MainActivity open(String lastFragment) {
        // The stored last fragment decides which screen MainActivity opens.
        context.getSharedPreferences("com.example.dictionary.keepest", 0).edit().putString("last_fragment", lastFragment).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private void menu(int item) {
        // Opens the cards popup and calls its listener directly with the item found by id.
        activity.findViewById(R.id.img_cards_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private View startReview(int item) {
        // Starts the chosen review from the options dialog and returns the study dialog's view.
        menu(item);
        dialogView(CustomStudyOptionsDialog.TAG).findViewById(R.id.bt_flashcards_options_start).performClick();
        idle();
        return dialogView(StudyFragment.TAG);
    }

    /** Starts the setup's front study with the stored learning mode. */
    private View startFlashcards(View setup) {
        setup.findViewById(R.id.tv_mode_test_front).performClick();
        idle();
        dialogView(CustomStudyOptionsDialog.TAG).findViewById(R.id.bt_flashcards_options_start).performClick();
        idle();
        // Quiz and writing modes show QuizDialogFragment instead of StudyFragment, so the tag
        // depends on which is present.
        return dialogView(fragment(StudyFragment.TAG) != null ? StudyFragment.TAG : "QuizDialogFragment");
    }

    /** Taps Show answer and lets its play button's press animation (auto-play) end. */
    private static void reveal(View study) {
        // 200 ms of looper time lets the delayed work after the tap run before the test goes on.
        study.findViewById(R.id.tv_flashcard_show_answer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Uncovers the answer, taps the button and returns the id of the card answered. */
    private long answer(View study, int button) {
        // Read before answering, because the button moves the screen to the next card.
        long id = ids.get(text(study, R.id.tv_word_flashcard_summary));
        reveal(study);
        study.findViewById(button).performClick();
        idle();
        return id;
    }

    private long card(String front, String back, int interval, long due) {
        // Only the front is added to ids, and only the front's schedule is set: interval in days,
        // due time in epoch seconds.
        long id = TestDecks.card(resolver, deck, front, back);
        ids.put(front, id);
        ContentValues values = new ContentValues();
        values.put("intervalFront", interval);
        values.put("datetimeFront", due);
        resolver.update(AppHelpers.cardsUri(), values, "_id=?", new String[]{String.valueOf(id)});
        return id;
    }

    /** A user's drag of the slider to this position. */
    private static void drag(SeekBar bar, int progress) {
        // setProgress from code does not count as a user change, so the listener is called again
        // with fromUser true.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    private Uri sharedImage() {
        // Consumes the next started activity, which must be a chooser wrapping an ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is a content URI from the app's file provider, which the test reads through
        // the resolver.
        assertEquals("content", image.getScheme());
        assertEquals("is.jacek.markowski.dictionary.keepest.fileprovider", image.getAuthority());
        return image;
    }

    private Set<String> wrongCards() {
        // With no stored set, an empty set is returned.
        return context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deck, 0)
                .getStringSet("customStudyCardsWrong", Set.of());
    }

    private void assertStar(ImageButton star, int drawable) {
        // Compares rendered pixels, since the button's drawable and a freshly loaded one are
        // separate instances.
        assertTrue(draw(context.getDrawable(drawable)).sameAs(draw(star.getDrawable())));
    }

    private static Bitmap draw(android.graphics.drawable.Drawable drawable) {
        // 48 × 48 ARGB is enough to tell the two star drawables apart; drawing needs the native
        // graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    private DialogFragment fragment(String tag) {
        // Null when no fragment has the tag.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View dialogView(String tag) {
        return fragment(tag).getDialog().getWindow().getDecorView();
    }

    /** The rows of a card list (the list view inside the RecyclerView). */
    private static ViewGroup rows(View recyclerView) {
        // The card rows are the first child of the RecyclerView.
        return (ViewGroup) ((ViewGroup) recyclerView).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static long now() {
        // Epoch seconds, the unit of the cards' due times.
        return System.currentTimeMillis() / 1000;
    }

    private static long midnight() {
        // Local midnight today; milliseconds are left set, but dividing by 1000 drops them.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        return today.getTimeInMillis() / 1000;
    }


    private static void idle() {
        // Runs only main-looper tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
