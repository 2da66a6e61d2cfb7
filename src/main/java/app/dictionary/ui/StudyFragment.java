/*
 * Shows flashcards one at a time in a full-screen dialog, asks one side of each card while the
 * other side stays behind a cover, and lets the user rate, star, grade, edit, play aloud or share
 * the card. The constructor puts the cursor on its first row, onStart calls bindSummary, and
 * bindSummary reads the current row (or cachedWord when there is no cursor) into the fragment
 * arguments and rebuilds every view and listener from them. In front and back modes the rating
 * buttons call recordReview, which writes the new interval and due time to the CARDS table,
 * advances or requeries the cursor and binds again. The cursor, counters and mode are shared
 * fields that the static helpers reach through a fragment reference, and onDismiss closes the
 * cursor, refreshes the card list and stops speech.
 */
package app.dictionary.ui;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.database.DatabaseHelper;
import app.study.data.CardEditStore;
import app.study.data.CardEntries;
import app.study.data.CardEntries.CardEntry;
import app.study.data.DeckInfo;
import app.study.data.FlashcardOptions;
import app.study.data.GiphyFetcher.ImageLoader;
import app.study.data.ReviewScheduler;
import app.study.data.ReviewScheduler.ScheduleResult;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.Calendar;

/**
 * Fields are public so that the static helpers in this file (recordReview, refreshStar,
 * openWordDetail) can read and change them through the fragment they are given.
 */
public class StudyFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Its current row is the card on screen; recordReview moves it forward, closes it and may
     * replace it with a fresh query, and onDismiss closes it.
     */
    public Cursor cursor;
    /**
     * Starts as the row count of the cursor passed in. It drops by one for each Good or Easy
     * answer, but not for Again, before the status line is redrawn; e.g. with 12 due cards a Good
     * answer shows 11.
     */
    public int reviewCount = 0;
    /**
     * Counts answers given since the last Again answer; when it reaches 7 the due cards are
     * queried again and it returns to 0.
     */
    public int repeatCount = 0;
    /**
     * Set by an Again answer so that later answers start counting in repeatCount; cleared whenever
     * the cursor is requeried.
     */
    public boolean againPressed = false;
    public int rightCount = 0;
    public int wrongCount = 0;
    public static final String TAG = StudyFragment.class.getName();
    /**
     * Speak button on the cover, wired again on each bind to read the question text view.
     */
    public ImageView playPauseCover;
    /**
     * Last difficulty written or loaded for the card, used to skip a database write when the user
     * drags the bar back to the same value.
     */
    public int difficulty;
    public SeekBar difficultyBar;
    public ImageButton starButton;
    /**
     * Card shown when there is no cursor; bindSummary reads it directly in that case, so a
     * fragment without a cursor needs it set before onStart.
     */
    public CardEntry cachedWord;
    /**
     * Subtracted from the configured number of questions to give the remaining count on the custom
     * study status line.
     */
    public int customAnswered = 0;

    /**
     * Also makes onDismiss skip its cleanup, so no cursor, stored word id or speech state is
     * touched for such a fragment.
     */
    public static int MODE_NONE = -99;

    /**
     * Front and back modes ask the word or the translation and use the rating buttons and
     * recordReview; the two custom modes ask the same sides but show right and wrong answer
     * buttons instead.
     */
    public static int MODE_FRONT = 1;
    public static int MODE_BACK = 2;
    public static int MODE_CUSTOM_WORD = 3;
    public static int MODE_CUSTOM_TRANSLATION = 4;

    /**
     * One of the MODE_ constants; it picks the question side, the buttons shown, and which
     * interval and due-time columns recordReview writes.
     */
    public int mode;

    /**
     * MODE_NONE makes onStart return before any card is bound.
     */
    public StudyFragment() {
        mode = MODE_NONE;
    }

    /**
     * Moves the cursor to its first row so the first bindSummary reads a card, and takes the row
     * count as the number of cards still to review; a null cursor leaves both at their defaults.
     */
    public StudyFragment(Cursor cursor, int mode) {

        if (cursor != null) {
            this.cursor = cursor;
            cursor.moveToFirst();
            reviewCount = cursor.getCount();
        }
        this.mode = mode;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only when shown as a dialog: drops the title bar, paints the window transparent so only
        // the inflated layout shows, and sets the open and close animation style. The title
        // feature has to be requested before the window gets its content, which is why it happens
        // here and not in onStart.
        if (getShowsDialog()) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().getAttributes().windowAnimations = is.jacek.markowski.dictionary.keepest.R.style.DialogAnimation;
        }

        // The layout is returned without being attached; bindSummary finds all its views through
        // getView, so it can only run after this method.
        return inflater.inflate(is.jacek.markowski.dictionary.keepest.R.layout.fragment_word_summary, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (mode == MODE_NONE) {
            dismiss();
            return;
        }

        // Binding runs on every start, so returning to the dialog rebuilds the views from the
        // cursor's current row.
        bindSummary();

        // After binding, the window is stretched to the whole screen and centred.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Rebuilds the whole dialog for the current card. It copies the card into the fragment
     * arguments, which updateStarIcon and several listeners read back, then chooses the question
     * side by mode, wires every button, starts auto play, and loads images, tags, notes, star and
     * difficulty. It is called from onStart and again by recordReview after each rating, so every
     * listener is replaced for each card.
     */
    public final void bindSummary() {
        View view = getView();
        CardEntry word;

        if (cursor != null)
            word = CardEntries.entryFromCursor(getContext(), cursor);
        else
            word = cachedWord;

        // The arguments are replaced for every card; the "word_id" stored here is what
        // updateStarIcon later uses to find the card, so setArguments has to run before it.
        Bundle args = new Bundle();

        args.putString("word", word.front);
        args.putString("translation", word.back);
        args.putString("notes", word.notes);
        args.putString("tags", word.tags);

        args.putLong("word_id", word.entryId);
        setArguments(args);

        // Id of the opened deck, used for every per-deck option and preference key below.
        final long deckId = AppHelpers.getOpenedDeckId(getActivity());

        long wordId = getArguments().getLong("word_id");

        // The id is taken again from the cursor row or cachedWord, giving the same value as the
        // argument stored above.
        if (cursor != null)
            wordId = CardEntries.entryFromCursor(getContext(), cursor).entryId;
        else if (cachedWord != null)
            wordId = cachedWord.entryId;

        boolean showImage = false;


        CardView answerCover = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.card_flashcard_show);
        TextView tvWordFlashcard = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_word_flashcard_summary);
        TextView tvShowAnswer = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_flashcard_show_answer);
        ImageView imgHideAnswer = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.img_hide_answer);
        // The hide icon starts hidden on every card, and its listener is given the answer cover.
        imgHideAnswer.setVisibility(View.GONE);
        imgHideAnswer.setOnClickListener(new HideAnswerClickListener(this, imgHideAnswer, answerCover));
        TextView tvFlashcardNext = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_flashcard_next);
        tvFlashcardNext.setVisibility(View.VISIBLE);
        ConstraintLayout layoutCustomStudyAnswers = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.layout_custom_study_answers);
        TextView tvCustomStudyRight = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_custom_study_right);
        TextView tvCustomStudyWrong = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_custom_study_wrong);
        String questionText = "";

        boolean flashcardPlayBack = false;
        boolean flashcardPlayFront = false;

        // Options are read per deck, so image display and auto play can differ between decks.
        showImage = FlashcardOptions.getFlashcardOption(getContext(), deckId, "CUSTOM_STUDY_SHOW_IMAGE");
        flashcardPlayBack = FlashcardOptions.getFlashcardOption(getContext(), deckId, "CUSTOM_STUDY_PLAY_BACK");
        flashcardPlayFront = FlashcardOptions.getFlashcardOption(getContext(), deckId, "CUSTOM_STUDY_PLAY_FRONT");
        String flashcardStatus = "";
        final TextView tvFlashcardStatus = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_flashcards_status_line);
        tvFlashcardStatus.setVisibility(View.VISIBLE);

        // Cleared first so that a mode outside the four constants shows no text left over from the
        // previous card.
        tvWordFlashcard.setText("");

        // Front and back modes differ only in which argument becomes the question; both show the
        // cover, hide the Next button, set the status line to reviewCount and rebuild the rating
        // buttons.
        if (mode == MODE_FRONT) {

            questionText = getArguments().getString("word");

            answerCover.setVisibility(View.VISIBLE);
            tvFlashcardNext.setVisibility(View.GONE);
            tvShowAnswer.setBackground(ContextCompat.getDrawable(getContext(), is.jacek.markowski.dictionary.keepest.R.drawable.flashcards_corners_bottom_green));
            tvWordFlashcard.setText(questionText);

            // The status line uses reviewCount, so it already reflects any Good or Easy answers
            // given in this session.
            flashcardStatus = String.format(getString(is.jacek.markowski.dictionary.keepest.R.string.to_review_counter_title), reviewCount);
            tvFlashcardStatus.setText(flashcardStatus);
            updateAnkiButtons();
        } else if (mode == MODE_BACK) {

            answerCover.setVisibility(View.VISIBLE);
            tvFlashcardNext.setVisibility(View.GONE);

            tvShowAnswer.setBackground(ContextCompat.getDrawable(getContext(), is.jacek.markowski.dictionary.keepest.R.drawable.flashcards_corners_bottom_green));
            questionText = getArguments().getString("translation");
            tvWordFlashcard.setText(questionText);

            flashcardStatus = String.format(getString(is.jacek.markowski.dictionary.keepest.R.string.to_review_counter_title), reviewCount);
            tvFlashcardStatus.setText(flashcardStatus);
            updateAnkiButtons();
        } else if (mode == MODE_CUSTOM_WORD) {

            // Custom modes show the right and wrong buttons and a status of questions left, taken
            // from per-deck preferences with a default of 2; e.g. 10 configured questions with 3
            // answered give 7.
            answerCover.setVisibility(View.VISIBLE);
            layoutCustomStudyAnswers.setVisibility(View.VISIBLE);
            questionText = getArguments().getString("word");
            tvWordFlashcard.setText(questionText);
            flashcardStatus = getResources().getString(is.jacek.markowski.dictionary.keepest.R.string.custom_study_status);
            Context context = getContext();
            SharedPreferences sharedPrefCustomStudy = null;
            // getContext returns null once the fragment is detached; then the default of 2
            // questions is used.
            if (context != null)
                sharedPrefCustomStudy = context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE);
            int numberOfQuestions = 2;
            if (sharedPrefCustomStudy != null) {
                numberOfQuestions = sharedPrefCustomStudy.getInt("numberOfQuestions", 2);
            }
            // The status string is filled with the remaining count, configured questions minus
            // customAnswered.
            flashcardStatus = String.format(flashcardStatus, numberOfQuestions - customAnswered);
            tvFlashcardStatus.setText(flashcardStatus);

        } else if (mode == MODE_CUSTOM_TRANSLATION) {

            // Same steps as the custom word mode, with the translation as the question.
            answerCover.setVisibility(View.VISIBLE);
            layoutCustomStudyAnswers.setVisibility(View.VISIBLE);
            questionText = getArguments().getString("translation");
            tvWordFlashcard.setText(questionText);
            flashcardStatus = getResources().getString(is.jacek.markowski.dictionary.keepest.R.string.custom_study_status);
            Context context = getContext();
            SharedPreferences sharedPreferences = null;
            if (context != null)
                sharedPreferences = context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE);
            int numberOfQuestions = 2;
            if (sharedPreferences != null) {
                numberOfQuestions = sharedPreferences.getInt("numberOfQuestions", 2);
            }
            flashcardStatus = String.format(flashcardStatus, numberOfQuestions - customAnswered);
            tvFlashcardStatus.setText(flashcardStatus);
        }


        // All four listeners are created again for every card, each holding the fragment and the
        // ids of the card shown now.
        tvCustomStudyRight.setOnClickListener(new RightAnswerClickListener(this, deckId));

        tvCustomStudyWrong.setOnClickListener(new WrongAnswerClickListener(this, wordId, deckId));

        tvShowAnswer.setOnClickListener(new ShowAnswerClickListener(this, imgHideAnswer, answerCover, flashcardPlayBack, flashcardPlayFront, deckId));

        tvFlashcardNext.setOnClickListener(new NextWordClickListener(this, tvCustomStudyRight));

        playPauseCover = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.img_play_pause_cover);

        // The speak listener gets the question text view, so it reads whichever side the mode
        // shows.
        playPauseCover.setOnClickListener(new SpeakClickListener(this, tvWordFlashcard));

        // Reads the shown side aloud when auto play is enabled for it
        DeckInfo deckInfo = AppHelpers.loadDeckInfo(getContext(), -1L);
        // Speech that is already running is stopped before the new question is spoken, so the
        // previous card's audio does not overlap. The side number passed is the same one the play
        // buttons below use for each side.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (flashcardPlayFront && (mode == MODE_FRONT || mode == MODE_CUSTOM_WORD)) {
            mainActivity.speechManager.stopEngines();
            mainActivity.speechManager.chooseSpeakThread(tvWordFlashcard.getText().toString(), deckInfo.speakFront, 1, deckInfo.deckId).start();
        } else if (flashcardPlayBack && (mode == MODE_BACK || mode == MODE_CUSTOM_TRANSLATION)) {
            mainActivity.speechManager.stopEngines();
            mainActivity.speechManager.chooseSpeakThread(tvWordFlashcard.getText().toString(), deckInfo.speakBack, 2, deckInfo.deckId).start();
        }

        final CardView cardView = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.cardViewCover);
        ImageView imageView = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.img_summary_gif_view_cover);
        // The card is read again from the cursor row or cachedWord to decide on the cover image,
        // which is shown only when its URL is not empty and the deck option is on.
        word = cursor != null ? CardEntries.entryFromCursor(getContext(), cursor) : cachedWord;
        if (word.imageUrl.length() > 0 && showImage) {
            cardView.setVisibility(View.VISIBLE);
            ImageLoader.load(getActivity(), word.imageUrl, imageView);
        } else {
            cardView.setVisibility(View.GONE);
        }

        final TextView tvSummaryWord = (AppCompatTextView) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_summary_word);

        final TextView tvSummaryTranslation = (AppCompatTextView) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_summary_translation);

        final ImageView imgPlayPauseWord = (ImageView) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.img_play_pause_word);

        final ImageView imgPlayPauseTranslation = (ImageView) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.img_play_pause_translation);

        // The summary under the cover does not repeat the question: word modes hide the word line
        // and its play button, translation modes hide the translation line and its button, so the
        // summary shows the answer side.
        if (mode == MODE_FRONT || mode == MODE_CUSTOM_WORD) {
            tvSummaryWord.setVisibility(View.GONE);
            imgPlayPauseWord.setVisibility(View.GONE);
        }

        if (mode == MODE_BACK || mode == MODE_CUSTOM_TRANSLATION) {

            tvSummaryTranslation.setVisibility(View.GONE);
            imgPlayPauseTranslation.setVisibility(View.GONE);
        }

        difficultyBar = (SeekBar) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.seekBar_word_summary);
        final ImageButton closeButton = (ImageButton) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.ibt_close_summary);
        // Closing goes through dismiss, so onDismiss does the cleanup.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // The bar ends up with three steps, 0 to 2, which the change listener below maps to easy,
        // normal and hard.
        difficultyBar.setKeyProgressIncrement(1);
        difficultyBar.setProgress(1);
        difficultyBar.setMax(2);

        tvSummaryTranslation.setMovementMethod(new ScrollingMovementMethod());
        tvSummaryWord.setMovementMethod(new ScrollingMovementMethod());

        final TextView tvSummaryTagsNotes = (TextView) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_summary_tags_notes);

        final ImageButton editButton = (ImageButton) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.bt_summary_edit);
        // Narrowed to int for the content-resolver updates and the edit screen; the id comes from
        // the arguments set above.
        final int cardId = (int) args.getLong("word_id");
        final ImageView gifViewSummary = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.img_summary_gif_view);
        final CardView cardViewGifView = view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.card_gif_view);
        // A long press on the image opens the card's edit screen under the image header, which
        // also dismisses this dialog.
        gifViewSummary.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                openWordDetail(StudyFragment.this, cardId, getContext().getString(is.jacek.markowski.dictionary.keepest.R.string.header_image));
                return true;
            }
        });

        starButton = (ImageButton) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.img_summary_star);
        // Toggles FAVOURITE from the stored value rather than from the icon: 1 becomes 0 and any
        // other value becomes 1. The icon is then redrawn from a fresh load.
        starButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ContentValues values = new ContentValues();
                CardEntry cardEntry = CardEntries.loadEntry(getContext(), cardId);
                values.put("FAVOURITE", cardEntry.favourite == 1 ? 0 : 1);
                String[] whereArgs = new String[1];
                whereArgs[0] = Integer.toString(cardId);

                getContext().getContentResolver().update(AppHelpers.cardsUri(), values, "_id=?", whereArgs);
                StudyFragment.refreshStar(StudyFragment.this);
            }
        });
        final TextView difficultyLabel = (TextView) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_difficulty_display_for_seekbar);

        // A change is written to USER_DIFFICULTY only when the user moved the bar and the value
        // differs from the cached one; changes set by code only update the label.
        difficultyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && difficulty != progress) {
                    ContentValues values = new ContentValues();
                    values.put("USER_DIFFICULTY", progress);
                    String[] whereArgs = new String[1];
                    whereArgs[0] = Integer.toString(cardId);
                    getContext().getContentResolver().update(AppHelpers.cardsUri(), values, "_id=?", whereArgs);
                    difficulty = progress;
                }

                // Values outside 0 to 2 leave the label as it was.
                switch (progress) {
                    case 0: {
                        difficultyLabel.setText(is.jacek.markowski.dictionary.keepest.R.string.diff_easy);
                        break;
                    }
                    case 1: {
                        difficultyLabel.setText(is.jacek.markowski.dictionary.keepest.R.string.diff_normal);
                        break;
                    }
                    case 2: {
                        difficultyLabel.setText(is.jacek.markowski.dictionary.keepest.R.string.diff_hard);
                        break;
                    }
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Selected tags are cleared before the edit screen opens under the translation header.
        editButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CardEditStore.clearSelectedTags(getContext());
                openWordDetail(StudyFragment.this, cardId, getContext().getString(is.jacek.markowski.dictionary.keepest.R.string.translation_header));
            }
        });

        // Each play button runs a 100 ms squeeze animation and acts when it ends. For this button,
        // running speech is stopped, and otherwise the word is spoken with the deck's front speech
        // setting.
        imgPlayPauseWord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                extras.anim.effects.builder.AnimationBuilder animation = effects.view.animation.AnimationFactory.createBuilder();
                animation.type = effects.view.animation.AnimationFactory.AnimationType.SQUEEZE;
                animation.duration = 100L;
                Animator anim = animation.createAnimator(imgPlayPauseWord);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        MainActivity mainActivity = (MainActivity) getActivity();
                        DeckInfo deckInfo = AppHelpers.loadDeckInfo(getContext(), -1L);
                        // Works as a toggle, so a second tap during playback stops it instead of
                        // starting it again.
                        boolean ttsRunning = mainActivity.speechManager.isSpeaking();
                        if (ttsRunning) {
                            mainActivity.speechManager.stopEngines();
                        } else {
                            mainActivity.speechManager.chooseSpeakThread(args.getString("word"), deckInfo.speakFront, 1, deckInfo.deckId).start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                anim.start();
            }
        });
        // Same toggle as the word button, but it speaks the translation with the deck's back
        // speech setting.
        imgPlayPauseTranslation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                extras.anim.effects.builder.AnimationBuilder animation = effects.view.animation.AnimationFactory.createBuilder();
                animation.type = effects.view.animation.AnimationFactory.AnimationType.SQUEEZE;
                animation.duration = 100L;
                Animator anim = animation.createAnimator(imgPlayPauseTranslation);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        MainActivity mainActivity = (MainActivity) getActivity();
                        DeckInfo deckInfo = AppHelpers.loadDeckInfo(getContext(), -1L);
                        boolean ttsRunning = mainActivity.speechManager.isSpeaking();
                        if (ttsRunning) {
                            mainActivity.speechManager.stopEngines();
                        } else {
                            mainActivity.speechManager.chooseSpeakThread(args.getString("translation"), deckInfo.speakBack, 2, deckInfo.deckId).start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                anim.start();
            }
        });

        tvSummaryWord.setText(args.getString("word"));
        tvSummaryTranslation.setText(args.getString("translation"));

        // Tags are split on runs of whitespace, and each non-empty one gets "#" and a trailing
        // space. E.g. " verb  travel" gives "#verb #travel ", then a line break and the notes;
        // with no tags only the notes show.
        String jointTagsNotes = "";
        final String notesSummary = args.getString("notes");
        String tagsSummary = args.getString("tags");
        String tagNames[] = tagsSummary.split("\\s+");
        StringBuilder sb = new StringBuilder();

        for (String s : tagNames) {
            if (s.length() > 0) {
                sb.append("#" + s + " ");
            }
        }

        tagsSummary = sb.toString();
        jointTagsNotes = tagsSummary;
        if (!tagsSummary.isEmpty())
            jointTagsNotes += "\n";

        jointTagsNotes += notesSummary;
        tvSummaryTagsNotes.setText(jointTagsNotes);
        tvSummaryTagsNotes.invalidate();

        // The card is loaded fresh from storage for the large image, star and difficulty, instead
        // of being taken from the cursor row.
        final CardEntry wordEntry = CardEntries.loadEntry(getContext(), cardId);

        // URLs shorter than 5 characters count as no image; INVISIBLE keeps the image card's space
        // in the layout.
        if (wordEntry.imageUrl.length() < 5) {
            cardViewGifView.setVisibility(View.INVISIBLE);
        } else {
            cardViewGifView.setVisibility(View.VISIBLE);
            ImageLoader.load(getActivity(), wordEntry.imageUrl, gifViewSummary);
        }
        updateStarIcon();

        CardEntry storedCard = CardEntries.loadEntry(getContext(), cardId);

        // Setting 0, then 1, then the stored value makes the change listener fire at least once
        // whatever the stored value is, because a seek bar only reports real changes. E.g. stored
        // 1 fires for 0 and for 1 and not for the last call, and the label still ends on normal.
        // These calls do not come from the user, so nothing is written.
        difficultyBar.setProgress(0);
        difficultyBar.setProgress(1);
        difficultyBar.setProgress(storedCard.difficulty);
        difficulty = storedCard.difficulty;

        tvSummaryTagsNotes.setMovementMethod(new ScrollingMovementMethod());

        final ImageButton shareButton = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.ibt_share_screenshot);
        // The screenshot covers the whole summary layout. The file is saved under the card's front
        // text, and it is shared only if saving returned a file.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Buttons are hidden so they do not appear on the screenshot
                closeButton.setVisibility(View.INVISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
                imgPlayPauseWord.setVisibility(View.INVISIBLE);
                imgPlayPauseTranslation.setVisibility(View.INVISIBLE);

                View screenShot = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.layout_word_summary);

                Bitmap bitmap = AppHelpers.viewToBitmap(screenShot);
                File file = AppHelpers.savePngToCache(getContext(), bitmap, wordEntry.front);

                if (file != null) {
                    AppHelpers.shareImage((androidx.appcompat.app.AppCompatActivity) getActivity(), file);
                }
                // Only the play button that was visible before is shown again: the translation
                // button in word modes and the word button in translation modes. The other one
                // stays hidden, as bindSummary left it.
                closeButton.setVisibility(View.VISIBLE);

                shareButton.setVisibility(View.VISIBLE);
                if (mode == MODE_CUSTOM_WORD || mode == MODE_FRONT) {
                    imgPlayPauseTranslation.setVisibility(View.VISIBLE);
                }

                if (mode == MODE_CUSTOM_TRANSLATION || mode == MODE_BACK) {
                    imgPlayPauseWord.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Reads the card id from the fragment arguments, so it shows the card last bound by
     * bindSummary. It also records that id in the edit store, then loads the card to choose the
     * filled or the empty star.
     */
    public final void updateStarIcon() {
        int cardId = (int) getArguments().getLong("word_id");
        CardEditStore.setWordId(getContext(), cardId);
        CardEntry wordEntry = CardEntries.loadEntry(getContext(), cardId);

        if (wordEntry.favourite == 1)
            starButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), is.jacek.markowski.dictionary.keepest.R.drawable.star_on));
        else
            starButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), is.jacek.markowski.dictionary.keepest.R.drawable.star_off));
    }


    /**
     * Static entry point used by the star listener to redraw the icon of the given fragment.
     */
    public static void refreshStar(StudyFragment summaryFragment) {
        summaryFragment.updateStarIcon();
    }

    /**
     * Copies the card's stored fields and the header title into the edit store, then replaces the
     * main container with the add-word screen for this card id using a fade, and dismisses the
     * dialog. commit only schedules the transaction, so the store is already filled when the new
     * screen is created.
     */
    public static void openWordDetail(StudyFragment fragment, int cardId, String title) {
        CardEditStore.resetCardEdit(fragment.getActivity());
        CardEntry entry = CardEntries.loadEntry(fragment.getActivity(), cardId);
        CardEditStore.saveEditedString(fragment.getActivity(), "word", entry.front);
        CardEditStore.saveEditedString(fragment.getActivity(), "translation", entry.back);
        CardEditStore.saveEditedString(fragment.getActivity(), "notes", entry.notes);
        CardEditStore.saveEditedString(fragment.getActivity(), "image", entry.imageUrl);
        CardEditStore.saveEditedInt(fragment.getActivity(), "star", entry.favourite);
        CardEditStore.saveEditedInt(fragment.getActivity(), "difficulty", entry.difficulty);
        CardEditStore.saveString(fragment.getContext(), AddWordFragment.OPENED_HEADER_KEY, title);
        MainActivity activity = (MainActivity) fragment.getActivity();
        androidx.fragment.app.FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(is.jacek.markowski.dictionary.keepest.R.anim.fade_in, is.jacek.markowski.dictionary.keepest.R.anim.fade_out);
        transaction.replace(is.jacek.markowski.dictionary.keepest.R.id.fragment_container, AddWordFragment.newInstance(activity, cardId), AddWordFragment.TAG);
        transaction.commit();
        CardEditStore.setWordId(fragment.getActivity(), cardId);

        fragment.dismiss();
    }

    /**
     * Shows the rating buttons and wires them again for the current row; when the cursor has no
     * row left, an empty CardEntry is used for the previews.
     */
    public final void updateAnkiButtons() {


        ConstraintLayout layoutAnki = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.layout_anki_buttons);
        layoutAnki.setVisibility(View.VISIBLE);
        TextView tvAnkiAgain = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_anki_again);
        CardEntry cardEntry = new CardEntry();
        if (cursor != null && !cursor.isAfterLast())
            cardEntry = CardEntries.entryFromCursor(getContext(), cursor);

        tvAnkiAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Again uses the factor 0.10, which recordReview also checks to start the repeat
                // count; unlike Good and Easy it leaves reviewCount unchanged.
                recordReview(StudyFragment.this, .10);
                updateAnkiButtons();
            }
        });

        TextView tvAnkiGood = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_anki_good);
        tvAnkiGood.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Lowered before recordReview so that the status line it redraws already shows one
                // card fewer.
                reviewCount--;
                recordReview(StudyFragment.this, 1.5);
                updateAnkiButtons();
            }
        });

        TextView tvAnkiEasy = getView().findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_anki_easy);
        tvAnkiEasy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reviewCount--;
                recordReview(StudyFragment.this, 2.6);
                updateAnkiButtons();
            }
        });

        // The Good button is hidden once the interval of the asked side is 14 or more; e.g. an
        // intervalFront of 20 in front mode leaves only Again and Easy.
        if (mode == MODE_FRONT) {

            int intervalFront = cardEntry.intervalFront;

            if (intervalFront >= 14) {
                tvAnkiGood.setVisibility(View.GONE);
            } else {
                tvAnkiGood.setVisibility(View.VISIBLE);
            }
        }

        if (mode == MODE_BACK) {
            int intervalBack = cardEntry.intervalBack;

            if (intervalBack >= 14) {
                tvAnkiGood.setVisibility(View.GONE);
            } else {
                tvAnkiGood.setVisibility(View.VISIBLE);
            }
        }

        // The previews use the same scheduler call and factors as the buttons, so the days shown
        // are the intervals a press would store; nothing is written here.
        ScheduleResult scheduleAnkiGood = ReviewScheduler.INSTANCE.scheduleCard(cardEntry, 1.5, mode);
        ScheduleResult scheduleAnkiEasy = ReviewScheduler.INSTANCE.scheduleCard(cardEntry, 2.6, mode);
        tvAnkiGood.setText(scheduleAnkiGood.interval + " d" + "\n" + getString(is.jacek.markowski.dictionary.keepest.R.string.good));
        tvAnkiEasy.setText(scheduleAnkiEasy.interval + " d" + "\n" + getString(is.jacek.markowski.dictionary.keepest.R.string.easy));

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the stored word id and closes the cursor. It refreshes the card list fragment if
        // that fragment is present and stops speech.
        if (mode != MODE_NONE) {
            CardEditStore.resetWordId(getContext());
            if (cursor != null)
                cursor.close();

            CardsFragment cardsFragment = (CardsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("WORDS_FRAGMENT");

            if (cardsFragment != null)
                cardsFragment.refreshWords();
            ((MainActivity) getActivity()).speechManager.stopEnginesRepeatedly();
        }
    }

    /**
     * Stores the new interval of the current card and moves on to the next card,
     * querying the due cards again when the cursor is used up.
     */
    public static void recordReview(StudyFragment fragment, double reviewResponse) {
        // Does nothing when there is no cursor or the cursor is past its last row.
        if (fragment.cursor != null && !fragment.cursor.isAfterLast()) {
            CardEntry cardEntry = CardEntries.entryFromCursor(fragment.getContext(), fragment.cursor);
            // Of the scheduler's result, only the interval, the learning flag and the card id are
            // used here.
            ScheduleResult result = ReviewScheduler.INSTANCE.scheduleCard(cardEntry, reviewResponse, fragment.mode);
            Context context = fragment.getContext();
            CardEntry card = result.card;
            int studyMode = fragment.mode;

            DatabaseHelper dbHelper = new DatabaseHelper(context);
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            // The due time is today's local midnight in Unix seconds. A card still in learning is
            // due at that midnight; otherwise the interval in days is added, e.g. an interval of 3
            // adds 259200 seconds.
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            long dueSeconds = today.getTimeInMillis() / 1000;
            if (!result.isLearning) {
                dueSeconds += (long) (result.interval * 86400);
            }
            String query = "";
            // Only the columns of the asked side change: intervalFront and datetimeFront in front
            // mode, intervalBack and datetimeBack in back mode. trimMargin strips the leading
            // spaces and "|" from each line before the statement runs.
            if (studyMode == MODE_FRONT) {
                String datetimeClause = ",datetimeFront=" + dueSeconds + " ";
                SharedPreferences preferences;

                query = "UPDATE CARDS \n" +
                        " | SET intervalFront=" + result.interval + " \n" +
                        " | " + datetimeClause + " \n" +
                        " | WHERE _id=" + card.entryId;
                query = StringsKt.trimMargin(query, "|");

                // a card never reviewed on this side counts against today's new cards
                if (card.frontState() == 0) {
                    // The remaining new-card count for the opened deck defaults to 7, drops by one
                    // and never goes below 0; e.g. 1 becomes 0 and 0 stays 0.
                    preferences = context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + AppHelpers.getOpenedDeckId(context), Context.MODE_PRIVATE);
                    int cardsToday = 7;
                    if (preferences != null)
                        cardsToday = preferences.getInt("newCardsFrontTodayRemaining", 7);

                    cardsToday--;
                    if (cardsToday < 0)
                        cardsToday = 0;

                    preferences = context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + AppHelpers.getOpenedDeckId(context), Context.MODE_PRIVATE);
                    if (preferences != null)
                        preferences.edit().putInt("newCardsFrontTodayRemaining", cardsToday).commit();
                }

            } else if (studyMode == MODE_BACK) {
                String datetimeClause = ",datetimeBack=" + dueSeconds + " ";
                SharedPreferences preferences;

                query = "UPDATE CARDS \n" +
                        " | SET intervalBack=" + result.interval + " \n" +
                        " | " + datetimeClause + " \n" +
                        " | WHERE _id=" + card.entryId;
                query = StringsKt.trimMargin(query, "|");

                // Same counting for new cards on the back side, kept under its own key.
                if (card.backState() == 0) {
                    preferences = context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + AppHelpers.getOpenedDeckId(context), Context.MODE_PRIVATE);
                    int cardsToday = 7;
                    if (preferences != null)
                        cardsToday = preferences.getInt("newCardsBackTodayRemaining", 7);

                    cardsToday--;
                    if (cardsToday < 0)
                        cardsToday = 0;

                    preferences = context.getSharedPreferences("com.example.dictionary.keepestsmartReviewProgram" + AppHelpers.getOpenedDeckId(context), Context.MODE_PRIVATE);
                    if (preferences != null)
                        preferences.edit().putInt("newCardsBackTodayRemaining", cardsToday).commit();
                }
            }

            // The statement runs directly on the database, so the content resolver is notified
            // afterwards to let observers of the cards URI reload.
            db.execSQL(query);

            db.close();
            context.getContentResolver().notifyChange(AppHelpers.cardsUri(), null);

            // after an "again" answer at most seven further cards are shown before the due cards are queried again
            if (!fragment.cursor.moveToNext() || fragment.cursor.isAfterLast() || fragment.repeatCount >= 7) {
                // The cursor is advanced first, as part of the check. A requery happens when there
                // is no next row or repeatCount has reached 7, and it resets both repeat fields.
                // E.g. Again with repeatCount 0 sets it to 1, the next six answers raise it to 7,
                // and the seventh answer after Again triggers the requery.
                fragment.againPressed = false;
                fragment.repeatCount = 0;

                int deckId = (int) (AppHelpers.getOpenedDeckId(fragment.getContext()));
                // The old cursor is closed before a query for the deck's due cards in the current
                // mode replaces it.
                fragment.cursor.close();
                if (fragment.mode == MODE_FRONT) {
                    fragment.cursor = ReviewScheduler.INSTANCE.queryFrontCards(fragment.getContext(), deckId);
                } else if (fragment.mode == MODE_BACK) {
                    fragment.cursor = ReviewScheduler.INSTANCE.queryBackCards(fragment.getContext(), deckId);
                }

                if (fragment.cursor != null) {
                    // An empty result means no cards are due. A finish dialog with its own close
                    // and confirm listeners is shown, and this dialog is dismissed without binding
                    // again.
                    if (fragment.cursor.getCount() <= 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());

                        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
                        View view = inflater.inflate(is.jacek.markowski.dictionary.keepest.R.layout.dialog_smart_review_finish, null);
                        builder.setView(view);
                        final TextView tvTitle = (TextView) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_template_title);
                        final TextView confirmButton = (TextView) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_confirm);
                        final TextView tvMessage = (TextView) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.tv_message);
                        tvTitle.setText(fragment.getString(is.jacek.markowski.dictionary.keepest.R.string.reviews_title));
                        final ImageView closeButton = (ImageView) view.findViewById(is.jacek.markowski.dictionary.keepest.R.id.img_template_close_dialog);
                        final AlertDialog dialog = builder.create();
                        closeButton.setOnClickListener(new CancelDialogClickListener(fragment, dialog));

                        confirmButton.setOnClickListener(new CloseDialogClickListener(fragment, dialog));
                        tvMessage.setText(String.format(fragment.getString(is.jacek.markowski.dictionary.keepest.R.string.reviews_finished_message), "\uD83D\uDC4D"));

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        fragment.dismiss();

                        return;
                    }

                } else {
                    // A null cursor ends the method here without binding again, so the current
                    // card stays on screen.
                    return;
                }

                // The new cursor starts at its first row before the next bindSummary.
                fragment.cursor.moveToFirst();

            } else {
                if (reviewResponse == 0.10) {
                    fragment.againPressed = true;
                }
                // While againPressed is set, every answer counts towards the limit, whatever its
                // rating.
                if (fragment.againPressed)
                    fragment.repeatCount++;
            }

            // Binding again draws the next card and the updated status line.
            fragment.bindSummary();
        }

    }

}
