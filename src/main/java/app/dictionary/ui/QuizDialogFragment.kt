/*
 * A full-screen multiple-choice quiz dialog that steps through the rows of a card cursor. In
 * onStart it reads a per-deck question limit and builds a pool of candidate answers from every
 * cursor row, chosen by quizType. It then puts the cursor back on the current row, builds a
 * fade-in animator and calls setupQuiz. setupQuiz writes the current question, its correct answer,
 * up to four shuffled choices and the correct index into the shared QuizState object, then wires
 * the speech, difficulty, favourite, screenshot, edit and answer controls. The companion's
 * onAnswerSelected turns a chosen index into an AnswerCardCallback call, and onDismiss stops the
 * animator and speech and closes the cursor.
 */
package app.dictionary.ui

import android.animation.Animator
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.study.data.CardEntries
import app.study.data.CardEntries.CardEntry
import app.study.data.CardEntries.TagHelper
import app.study.data.FlashcardOptions
import app.study.data.GiphyFetcher
import app.ui.attr.util.AppHelpers
import effects.view.animation.AnimationFactory
import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity
import kotlinx.android.synthetic.main.quiz_dialog_fragment.*
import java.util.ArrayList
import java.util.Collections

/**
 * Dialog fragment for multiple choice quiz
 * Shows question with 4 answer choices and tracks correct/wrong
 */
class QuizDialogFragment(
    @JvmField
    val cursor: Cursor? = null,
    @JvmField
    val quizType: Int = 0
) : DialogFragment() {

    // Quiz state
    object QuizState {
        /**
         * QuizState is a Kotlin object, so there is one copy per process and every fragment
         * instance shares it. setupQuiz overwrites all five fields for each question, and the
         * listeners receive this same object. card is lateinit, so reading it before setupQuiz
         * assigns it throws.
         */
        lateinit var card: CardEntry
        var question: String = ""
        var answer: String = ""
        var correctIndex: Int = 0
        var answers: ArrayList<String> = ArrayList()
    }

    /**
     * Pool of candidate answers, one per cursor row with a non-null value. It is cleared and
     * refilled in onStart and may hold duplicates, which setupQuiz filters out when it builds the
     * choices.
     */
    private val answers = ArrayList<String>()
    /**
     * Read together with wrongCount: setupQuiz uses them for the remaining-question title, and
     * onStart uses them to decide when the summary replaces the quiz.
     */
    @JvmField
    var correctCount = 0
    @JvmField
    var questionCount = 0
    @JvmField
    var wrongCount = 0
    /**
     * Reset to false at the start of every setupQuiz and read through isAnswerLocked.
     */
    @JvmField
    var answerLocked = false
    /**
     * The value -1 marks a cursor that has not been positioned yet.
     */
    @JvmField
    var cursorPosition = -1

    @JvmField
    var screenshotAnimator: Animator? = null

    /**
     * Property initialisers run before init, so cursorPosition is -1 here. The cursor therefore
     * moves to its first row and the position becomes 0.
     */
    init {
        if (cursorPosition == -1) {
            cursor?.moveToFirst()
            cursorPosition++
        } else {
            cursor?.moveToPosition(cursorPosition)
        }
    }

    override fun onStart() {
        super.onStart()

        // Without a cursor there are no cards to ask about, so the dialog closes before any view
        // or preference work.
        if (cursor == null) {
            dismiss()
            return
        }

        // The dialog fills the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val context = context
        val deckId = AppHelpers.getOpenedDeckId(context)
        val preferences = context?.getSharedPreferences("com.example.dictionary.keepestcustomStudy$deckId", Context.MODE_PRIVATE)
        // The default is 2 questions when the deck has no stored setting. The deckId suffix keeps
        // the setting per deck.
        questionCount = preferences?.getInt("numberOfQuestions", 2) ?: 2

        dialog?.findViewById<ImageView>(R.id.img_template_close_dialog)?.setOnClickListener {
            dismiss()
        }

        // Load answer options based on quiz type
        // (20: front -> back, 21: back -> front, 22: front -> tag, 23: back -> tag)
        answers.clear()
        // Each branch visits every row, which moves the cursor. Rows whose value is null add
        // nothing, so 5 rows with one null BACK give a pool of 4 entries for type 20.
        when (quizType) {
            20 -> {
                for (j in 0 until (cursor?.count ?: 0)) {
                    cursor?.moveToPosition(j)
                    val back = cursor?.getString(cursor.getColumnIndex("BACK"))
                    back?.let { answers.add(it) }
                }
            }
            21 -> {
                for (j in 0 until (cursor?.count ?: 0)) {
                    cursor?.moveToPosition(j)
                    val front = cursor?.getString(cursor.getColumnIndex("FRONT"))
                    front?.let { answers.add(it) }
                }
            }
            // Both tag types share one pool of tag names and differ only in which side setupQuiz
            // shows as the question.
            22, 23 -> {
                loadTagAnswers()
            }
        }

        // Reset cursor
        if (cursorPosition == -1) {
            cursor.moveToFirst()
        } else {
            // The pool loop leaves the cursor on the last row, so restoring the saved position
            // makes setupQuiz read the current card instead.
            cursor.moveToPosition(cursorPosition)
        }

        // Setup screenshot animator
        val animationBuilder = AnimationFactory.createBuilder()
        // The animator fades the screenshot layout in from the left over 300 ms. onDismiss cancels
        // it and drops the reference.
        animationBuilder.type = AnimationFactory.AnimationType.FADE_IN_LEFT
        animationBuilder.duration = 300L
        screenshotAnimator = animationBuilder.createAnimator(dialog?.findViewById<View>(R.id.layout_quiz_screenshot))
        screenshotAnimator?.addListener(ScreenshotAnimatorListener())

        // Order matters here: the views, the answer pool and the cursor position must be ready
        // before setupQuiz reads them.
        setupQuiz()
        // setupQuiz has already filled the next question. When right plus wrong answers reach the
        // configured count, the summary replaces this dialog. Nothing is shown if the activity is
        // gone.
        if ((wrongCount + correctCount) >= questionCount) {
            LearningSummaryDialog(correctCount, questionCount, quizType).apply {
                this@QuizDialogFragment.activity?.supportFragmentManager?.let {
                    this.show(it, "LearningSummaryDialogFragment")
                    this@QuizDialogFragment.dismiss()
                }
            }
        }
    }

    /**
     * Each row's TAG_ID is resolved to a tag name. Rows whose name comes back null are skipped,
     * and repeated tags are added once per row.
     */
    private fun loadTagAnswers() {
        val count = cursor?.count ?: 0
        for (j in 0 until count) {
            cursor?.moveToPosition(j)
            val tagName = TagHelper.getTagName(context, cursor?.getLong(cursor.getColumnIndex("TAG_ID")))
            if (tagName != null) {
                answers.add(tagName)
            }
        }
    }

    /**
     * Builds one question from the row the cursor is on. The card is loaded by its _id, the
     * question and the correct answer are taken from the sides given by quizType, and up to three
     * distinct wrong answers are added from the pool. All controls are then rebound to the new
     * QuizState.
     */
    fun setupQuiz() {
        answerLocked = false

        // Update title with remaining questions
        dialog?.findViewById<TextView>(R.id.tv_template_title)?.let {
            // Example: 10 questions with 3 right and 2 wrong answers shows 5 remaining.
            val remaining = questionCount - correctCount - wrongCount
            it.text = String.format(getString(R.string.multiple_choice_title), remaining)
        }

        // Load current card
        val cardId = cursor?.getLong(cursor.getColumnIndex("_id")) ?: -1L
        // When the cursor is null the id passed here is -1.
        val card = CardEntries.loadEntry(context, cardId)
        val choices = ArrayList<String>()

        // Set question and correct answer based on quiz type
        when (quizType) {
            // In every type the correct answer goes into choices first. The wrong answers that
            // follow can then be checked against it.
            20 -> {
                QuizState.question = card.front
                QuizState.answer = card.back
                choices.add(QuizState.answer)
                QuizState.card = card
            }
            21 -> {
                QuizState.question = card.back
                QuizState.answer = card.front
                choices.add(QuizState.answer)
                QuizState.card = card
            }
            22 -> {
                QuizState.question = card.front
                val tagId = cursor?.getLong(cursor.getColumnIndex("TAG_ID"))
                QuizState.answer = TagHelper.getTagName(context, tagId)
                choices.add(QuizState.answer)
                QuizState.card = card
            }
            23 -> {
                QuizState.question = card.back
                val tagId = cursor?.getLong(cursor.getColumnIndex("TAG_ID"))
                QuizState.answer = TagHelper.getTagName(context, tagId)
                choices.add(QuizState.answer)
                QuizState.card = card
            }
        }

        // Add wrong answers
        Collections.shuffle(answers)
        // The pool is shuffled, so the wrong answers differ each time. contains skips the correct
        // answer and repeats. Example: a pool of [cat, dog, cat, owl] with correct answer cat
        // gives the choices cat, dog, owl. The loop stops at four, and with this pool only three
        // choices exist.
        for (answer in answers) {
            if (!choices.contains(answer)) {
                choices.add(answer)
            }
            if (choices.size == 4) break
        }

        // Shuffle and find correct index
        Collections.shuffle(choices)
        // The choices are distinct by construction, so exactly one index matches the correct
        // answer after the shuffle.
        for ((idx, answer) in choices.withIndex()) {
            if (answer == QuizState.answer) {
                QuizState.correctIndex = idx
            }
        }
        QuizState.answers = choices

        // Display question
        dialog?.findViewById<TextView>(R.id.tv_quiz_quesion)?.text = QuizState.question

        // Setup play buttons
        when (quizType) {
            // Types 20 and 22 ask the front side. It is spoken at once when the deck's
            // CUSTOM_STUDY_PLAY_FRONT option is set, and the button replays it. The cast throws if
            // the host is not MainActivity.
            20, 22 -> {
                // Play front
                val activity = activity as MainActivity
                val deck = AppHelpers.loadDeckInfo(context, AppHelpers.getOpenedDeckId(context))

                val playOnStart = FlashcardOptions.getFlashcardOption(
                    context,
                    deck.deckId,
                    "CUSTOM_STUDY_PLAY_FRONT"
                )
                if (playOnStart) {
                    activity.speechManager.chooseSpeakThread(
                        QuizState.question,
                        deck.speakFront,
                        1,
                        deck.deckId
                    ).start()
                }

                val playButton: ImageView = img_play_question_quiz
                playButton.setOnClickListener(QuizPlayFrontListener(this, activity, QuizState, deck))
            }
            // Types 21 and 23 ask the back side, so this uses the deck's back speech setting and
            // the CUSTOM_STUDY_PLAY_BACK option, passing 2 where the front branch passes 1.
            21, 23 -> {
                // Play back
                val activity = activity as MainActivity
                val deck = AppHelpers.loadDeckInfo(context, AppHelpers.getOpenedDeckId(context))

                val playOnStart = FlashcardOptions.getFlashcardOption(
                    context,
                    deck.deckId,
                    "CUSTOM_STUDY_PLAY_BACK"
                )
                if (playOnStart) {
                    activity.speechManager.chooseSpeakThread(
                        QuizState.question,
                        deck.speakBack,
                        2,
                        deck.deckId
                    ).start()
                }

                val playButton: ImageView = img_play_question_quiz
                playButton.setOnClickListener(QuizPlayBackListener(this, activity, QuizState, deck))
            }
        }

        // Setup difficulty and favourite
        val difficultySeekBar = dialog?.findViewById<SeekBar>(R.id.seekBar_word_summary)
        // The range is 0..2. SeekBar notifies only when the value changes, so stepping through 0
        // and 1 first makes the listener's last callback always carry the card's own difficulty.
        // The listener also receives the intermediate values.
        difficultySeekBar?.keyProgressIncrement = 1
        difficultySeekBar?.max = 2
        difficultySeekBar?.setOnSeekBarChangeListener(QuizDifficultySeekBarListener(this, QuizState))
        difficultySeekBar?.progress = 0
        difficultySeekBar?.progress = 1
        difficultySeekBar?.progress = QuizState.card.difficulty

        // The star starts from the card's stored favourite flag.
        val favouriteButton = dialog?.findViewById<ImageButton>(R.id.img_summary_star)
        favouriteButton?.setOnClickListener(QuizFavouriteClickListener(this, QuizState, favouriteButton))
        setStarIcon(QuizState.card.favourite, favouriteButton)

        // Setup screenshot
        dialog?.findViewById<ImageButton>(R.id.ibt_share_screenshot)?.setOnClickListener(
            ScreenshotClickListener(this, QuizState)
        )

        // Edit button
        dialog?.findViewById<ImageButton>(R.id.bt_summary_edit)?.setOnClickListener(QuizShowCardSummaryClickListener(this))

        // Setup answer buttons
        val answer1 = dialog?.findViewById<CardView>(R.id.card_quiz_answer_1)
        val answer2 = dialog?.findViewById<CardView>(R.id.card_quiz_answer_2)
        val answer3 = dialog?.findViewById<CardView>(R.id.card_quiz_answer_3)
        val answer4 = dialog?.findViewById<CardView>(R.id.card_quiz_answer_4)

        val imageCard = dialog?.findViewById<CardView>(R.id.card_quiz_image)
        val imageView = dialog?.findViewById<ImageView>(R.id.img_summary_gif_view)
        // An image appears only when the deck option is on and the card's URL has at least 5
        // characters. activity!! throws if the fragment is detached.
        val hasImage = FlashcardOptions.getFlashcardOption(
            context,
            AppHelpers.getOpenedDeckId(context),
            "CUSTOM_STUDY_SHOW_IMAGE"
        ) && QuizState.card.imageUrl.length >= 5

        if (hasImage) {
            imageCard?.visibility = View.VISIBLE
            GiphyFetcher.ImageLoader.load(activity!!, QuizState.card.imageUrl, imageView)
        } else {
            imageCard?.visibility = View.GONE
        }

        // Reset colors
        answer1?.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.cardViewMainColor))
        answer2?.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.cardViewMainColor))
        answer3?.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.cardViewMainColor))
        answer4?.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.cardViewMainColor))
        answer1?.isEnabled = true
        answer2?.isEnabled = true
        answer3?.isEnabled = true
        answer4?.isEnabled = true

        // Setup answer click listeners
        try {
            // When fewer than four choices exist, indexing QuizState.answers throws. The catch
            // then hides that card, so three choices leave card 4 gone. Tag answers are shown with
            // a leading #.
            dialog?.findViewById<TextView>(R.id.tv_quiz_answer_1)?.text =
                if (quizType == 22 || quizType == 23)
                    "#${QuizState.answers[0]}" else QuizState.answers[0]

            answer1?.visibility = View.VISIBLE
            // Each listener gets its own index and card plus the other three cards, in the order
            // card1..card4 minus its own.
            answer1?.setOnClickListener(QuizAnswerClickListener(0, this, answer1, QuizState, answer2, answer3, answer4))
        } catch (e: Exception) {
            answer1?.visibility = View.GONE
        }

        try {
            dialog?.findViewById<TextView>(R.id.tv_quiz_answer_2)?.text =
                if (quizType == 22 || quizType == 23)
                    "#${QuizState.answers[1]}" else QuizState.answers[1]

            answer2?.visibility = View.VISIBLE
            answer2?.setOnClickListener(QuizAnswerClickListener(1, this, answer2, QuizState, answer1, answer3, answer4))
        } catch (e: Exception) {
            answer2?.visibility = View.GONE
        }

        try {
            dialog?.findViewById<TextView>(R.id.tv_quiz_answer_3)?.text =
                if (quizType == 22 || quizType == 23)
                    "#${QuizState.answers[2]}" else QuizState.answers[2]

            answer3?.visibility = View.VISIBLE
            answer3?.setOnClickListener(QuizAnswerClickListener(2, this, answer3, QuizState, answer1, answer2, answer4))
        } catch (e: Exception) {
            answer3?.visibility = View.GONE
        }

        try {
            dialog?.findViewById<TextView>(R.id.tv_quiz_answer_4)?.text =
                if (quizType == 22 || quizType == 23)
                    "#${QuizState.answers[3]}" else QuizState.answers[3]

            answer4?.visibility = View.VISIBLE
            answer4?.setOnClickListener(QuizAnswerClickListener(3, this, answer4, QuizState, answer1, answer2, answer3))
        } catch (e: Exception) {
            answer4?.visibility = View.GONE
        }
    }

    /**
     * A favourite value of exactly 1 shows the filled star, and any other value shows the empty
     * one. activity!! requires an attached fragment.
     */
    internal fun setStarIcon(favourite: Int, button: ImageButton?) {
        when (favourite) {
            1 -> button?.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.star_on))
            else -> button?.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.star_off))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The animator is cancelled before the dialog is torn down, and the reference is cleared
        // so it is not reused.
        screenshotAnimator?.cancel()
        screenshotAnimator = null

        super.onDismiss(dialog)

        // The cast throws if the host is not MainActivity. The cursor is closed here, so an
        // instance cannot quiz with it again after dismissal.
        val activity = activity as MainActivity
        activity.speechManager?.stopEnginesRepeatedly()
        cursor?.close()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature must be called before the window content is set, which is why it comes
        // before inflation. The transparent background lets only the layout's own background
        // show.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The style sets how the dialog window animates in and out.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        return inflater.inflate(R.layout.quiz_dialog_fragment, container, false)
    }

    /**
     * The quiz dialog's view with this id, or null.
     */
    fun findDialogViewById(id: Int): View? = dialog?.findViewById(id)

    companion object {
        @JvmStatic
        fun getQuizType(quizDialogFragment: QuizDialogFragment): Int = quizDialogFragment.quizType
        @JvmStatic
        fun getWrongCount(quizDialogFragment: QuizDialogFragment): Int = quizDialogFragment.wrongCount
        @JvmStatic
        fun isAnswerLocked(quizDialogFragment: QuizDialogFragment): Boolean = quizDialogFragment.answerLocked

        @JvmStatic
        fun updateStarButton(quizDialogFragment: QuizDialogFragment, favourite: Int, button: ImageButton?) {
            quizDialogFragment.setStarIcon(favourite, button)
        }

        /**
         * Handle answer selection
         */
        @JvmStatic
        fun onAnswerSelected(
            quizDialogFragment: QuizDialogFragment,
            quizState: QuizState,
            chosenIndex: Int,
            card1: CardView?,
            card2: CardView?,
            card3: CardView?,
            card4: CardView?
        ) {
            // Deck info is loaded afresh on every answer. A Thread wrapping StudyProgressRunner is
            // created but not started here; it is handed to AnswerCardCallback along with all four
            // cards and the value 600L.
            val activity = quizDialogFragment.activity as MainActivity
            val deck = AppHelpers.loadDeckInfo(quizDialogFragment.context, AppHelpers.getOpenedDeckId(quizDialogFragment.context))
            val studyProgressRunner = StudyProgressRunner(quizDialogFragment, activity)
            val progressThread = Thread(studyProgressRunner)

            val answerCallback = AnswerCardCallback(
                quizDialogFragment,
                quizState,
                chosenIndex,
                card1,
                card2,
                card3,
                card4,
                deck,
                activity,
                600L,
                progressThread
            )

            // The callback receives the card that was tapped. An index outside
            // 0..3 invokes nothing.
            when (chosenIndex) {
                0 -> answerCallback(card1)
                1 -> answerCallback(card2)
                2 -> answerCallback(card3)
                3 -> answerCallback(card4)
            }
        }
    }
}
