/*
 * Runs a typed-answer test over a cursor of cards inside a full-screen dialog. onStart does setup
 * once: it reads the question limit, wires the close button and builds the screenshot fade
 * animator, then calls showNextCard. showNextCard binds the cursor's current row to the title,
 * question, answer box, check button, voices, difficulty bar, star, share button and edit button.
 * A check compares normalised text, counts the result, records wrong card ids in the open deck's
 * wrong set, may speak the answer, and hands control to DelayedProgressUpdater on a new thread.
 * onDismiss cancels the animator, stops speech and closes the cursor.
 */
package app.dictionary.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;

import app.study.data.CardEntries;
import app.study.data.CustomStudyStore;
import app.study.data.DeckInfo;
import app.study.data.FlashcardOptions;
import app.ui.attr.util.AppHelpers;
import effects.view.animation.AnimationFactory;
import extras.anim.effects.builder.AnimationBuilder;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

/**
 * The writing test: mode 10 shows the front and mode 11 the back of the cursor's current card, and
 * the user types the other side. After each answer DelayedProgressUpdater moves to the next card,
 * or shows the summary once correct plus wrong answers reach totalCount.
 */
public class WritingTestDialogFragment extends DialogFragment {

    public Cursor cursor;
    /**
     * Counted and reset by DelayedProgressUpdater.
     */
    public int reviewCount = 0;
    /**
     * Together with wrongCount this gives the answered count. The title shows totalCount minus
     * both: with 5 questions, 2 right and 1 wrong, it shows 2.
     */
    public int correctCount = 0;
    public int wrongCount = 0;
    /**
     * numberOfQuestions of the custom study settings, read in onStart.
     */
    public int totalCount = 2;
    /**
     * Only 10 asks the front; any other value, including the default 0, asks the back.
     */
    public int studyMode;
    /**
     * Being non-null also marks that onStart has already done its setup.
     */
    public Animator progressAnimator;
    /**
     * Id of the card shown, for ShowCardSummaryClickListener.
     */
    public Long pendingCardId;

    /**
     * This constructor leaves the cursor null, so onStart dismisses the dialog straight away.
     */
    public WritingTestDialogFragment() {
        this(null, 0);
    }

    public WritingTestDialogFragment(Cursor cursor, int studyMode) {
        this.cursor = cursor;
        this.studyMode = studyMode;
        // Moving to the first row here lets showNextCard read the current row directly. A null
        // cursor is accepted here and handled in onStart.
        if (cursor != null) {
            cursor.moveToFirst();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must come before the content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves the inflated layout's views as the only visible
        // surface.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.card_factory_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back from another screen (such as the share sheet) keeps the card shown.
        if (progressAnimator != null) {
            return;
        }
        // showNextCard reads the current row, so a missing or empty cursor closes the dialog
        // before any view is bound.
        if (cursor == null || cursor.getCount() == 0) {
            dismiss();
            return;
        }
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Context context = getContext();
        // The preferences file name is the fixed prefix followed by the open deck's id. If
        // numberOfQuestions is absent, the limit is 2.
        totalCount = context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + AppHelpers.getOpenedDeckId(context), Context.MODE_PRIVATE)
                .getInt("numberOfQuestions", 2);

        findViewById(R.id.img_template_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        AnimationBuilder animation = AnimationFactory.createBuilder();
        animation.type = AnimationFactory.AnimationType.FADE_IN_LEFT;
        animation.duration = 300L;
        // Created only on the first onStart. Its non-null value then stops later onStart calls
        // from binding the card again.
        progressAnimator = animation.createAnimator(findViewById(R.id.layout_quiz_screenshot));

        showNextCard();
    }

    /**
     * Shows the card at the cursor's current row.
     */
    public void showNextCard() {
        final Context context = getContext();
        // The card is reloaded from storage by the row's _id, so text, difficulty and favourite
        // come from the stored entry, not from cursor columns.
        long cardId = cursor.getLong(cursor.getColumnIndex("_id"));
        pendingCardId = cardId;
        CardEntries.CardEntry card = CardEntries.loadEntry(context, cardId);
        // Mode 10 makes the front the question and the back the answer; mode 11 reverses them.
        final boolean frontAsked = studyMode == 10;
        final QuizQuestion quizQuestion = frontAsked
                ? new QuizQuestion(card, card.front, card.back)
                : new QuizQuestion(card, card.back, card.front);
        // The card's own deck gives the voices; the study options are those of the open deck.
        final DeckInfo deck = AppHelpers.loadDeckInfo(context, SpeakWordListener.cardDeckId(context, cardId));
        final long openDeckId = AppHelpers.getOpenedDeckId(context);
        final MainActivity activity = (MainActivity) getActivity();

        ((TextView) findViewById(R.id.tv_template_title)).setText(
                String.format(getString(R.string.writing_title), totalCount - correctCount - wrongCount));
        ((TextView) findViewById(R.id.tv_writing_question)).setText(quizQuestion.getQuestion());
        final TextView result = (TextView) findViewById(R.id.tv_writing_result);
        // The same views serve every card, so each call hides the old result, clears the input and
        // re-enables the input and the check button.
        result.setVisibility(View.GONE);
        final EditText answerInput = (EditText) findViewById(R.id.ed_writing_answer);
        answerInput.setText("");
        answerInput.setEnabled(true);
        final TextView checkButton = (TextView) findViewById(R.id.bt_writing_check);
        checkButton.setEnabled(true);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling both first means a repeated tap or editor action cannot count the same
                // answer twice.
                answerInput.setEnabled(false);
                checkButton.setEnabled(false);
                // Both sides go through the normalisation used for stored card text.
                if (AppHelpers.normalizeCardText(answerInput.getText().toString()).equals(AppHelpers.normalizeCardText(quizQuestion.getAnswer()))) {
                    correctCount++;
                    result.setTextColor(context.getColor(R.color.ankiEasy));
                    result.setText(R.string.writing_correct);
                } else {
                    wrongCount++;
                    result.setTextColor(context.getColor(R.color.ankiAgain));
                    result.setText(String.format(getString(R.string.writing_wrong), quizQuestion.getAnswer()));
                    // The wrong card's entry id is stored as a one-element list in the
                    // "customStudyCardsWrong" set of the open deck.
                    CustomStudyStore.INSTANCE.addToStudySet(context, "customStudyCardsWrong",
                            new ArrayList<>(Collections.singletonList(String.valueOf(quizQuestion.getEntry().entryId))), openDeckId);
                }
                result.setVisibility(View.VISIBLE);
                // After a check, the answer side's option decides auto-play. For example, in mode
                // 10 CUSTOM_STUDY_PLAY_BACK decides whether the back is spoken with side 2.
                if (FlashcardOptions.getFlashcardOption(context, openDeckId, frontAsked ? "CUSTOM_STUDY_PLAY_BACK" : "CUSTOM_STUDY_PLAY_FRONT")) {
                    activity.speechManager.chooseSpeakThread(quizQuestion.getAnswer(),
                            frontAsked ? deck.speakBack : deck.speakFront, frontAsked ? 2 : 1, deck.deckId).start();
                }
                // Run on its own thread, so the next card or the summary follows without blocking
                // the UI thread.
                new Thread(new DelayedProgressUpdater(WritingTestDialogFragment.this, activity)).start();
            }
        });
        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action submits only while the check button is enabled. After a
                // check it returns false, so the key event is not consumed.
                return checkButton.isEnabled() && checkButton.performClick();
            }
        });

        findViewById(R.id.img_play_question_quiz).setOnClickListener(
                new PlayButtonClickListener(this, activity, quizQuestion, deck));
        // On display, the question side's option decides auto-play. For example, in mode 10
        // CUSTOM_STUDY_PLAY_FRONT decides whether the front is spoken with side 1.
        if (FlashcardOptions.getFlashcardOption(context, openDeckId, frontAsked ? "CUSTOM_STUDY_PLAY_FRONT" : "CUSTOM_STUDY_PLAY_BACK")) {
            activity.speechManager.chooseSpeakThread(quizQuestion.getQuestion(),
                    frontAsked ? deck.speakFront : deck.speakBack, frontAsked ? 1 : 2, deck.deckId).start();
        }

        SeekBar difficultySeekBar = (SeekBar) findViewById(R.id.seekBar_word_summary);
        difficultySeekBar.setKeyProgressIncrement(1);
        difficultySeekBar.setMax(2);
        // The listener is attached before the setProgress steps below, so it receives those
        // changes.
        difficultySeekBar.setOnSeekBarChangeListener(new DifficultySeekBarListener(this, quizQuestion));
        // A SeekBar reports only real changes, so stepping through 0 and 1 makes sure the label
        // is set for the card's difficulty.
        difficultySeekBar.setProgress(0);
        difficultySeekBar.setProgress(1);
        // setMax(2) limits difficulty to 0–2. For a card with difficulty 1, the steps go 0 then 1,
        // and this final call reports no change, leaving the label from the second step.
        difficultySeekBar.setProgress(card.difficulty);

        ImageButton favouriteButton = (ImageButton) findViewById(R.id.img_summary_star);
        favouriteButton.setOnClickListener(new FavouriteClickListener(this, quizQuestion, favouriteButton));
        // The star starts from the favourite value of the card loaded above.
        updateFavouriteButton(this, card.favourite, favouriteButton);

        findViewById(R.id.ibt_share_screenshot).setOnClickListener(new SaveScreenshotClickListener(this, quizQuestion));
        findViewById(R.id.bt_summary_edit).setOnClickListener(new ShowCardSummaryClickListener(this));
    }

    /**
     * Views are found through the dialog, which holds the layout returned by onCreateView, so this
     * works only while the dialog exists.
     */
    public View findViewById(int id) {
        return getDialog().findViewById(id);
    }

    public static void updateFavouriteButton(WritingTestDialogFragment fragment, int favourite, ImageButton button) {
        // Only 1 shows the filled star; any other value shows it empty.
        button.setImageResource(favourite == 1 ? R.drawable.star_on : R.drawable.star_off);
    }

    /**
     * Speech is stopped, and the cursor closed so that a pending DelayedProgressUpdater shows
     * nothing more.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelled before super.onDismiss, so a fade in progress does not keep running on a
        // dismissed dialog.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.onDismiss(dialog);
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            // getActivity can be null when the dialog is dismissed after detaching, so speech is
            // stopped only when an activity is present.
            activity.speechManager.stopEnginesRepeatedly();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The card being asked: the side shown and the side to type.
     */
    public static final class QuizQuestion {
        private final CardEntries.CardEntry entry;
        private final String question;
        private final String answer;

        /**
         * The caller passes question and answer already ordered by the study mode; entry keeps the
         * whole card for its id and other fields.
         */
        public QuizQuestion(CardEntries.CardEntry entry, String question, String answer) {
            this.entry = entry;
            this.question = question;
            this.answer = answer;
        }

        public CardEntries.CardEntry getEntry() {
            return entry;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        /**
         * The question text names the shared screenshot file.
         */
        public String getScreenshotName() {
            return question;
        }
    }
}
