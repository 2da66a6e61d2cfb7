/*
 * Shows the end-of-session summary for a study run: the share of correct answers as an animated
 * percentage, a list of the cards answered wrongly, and buttons to repeat, end or close. The ids
 * of the wrongly answered cards come from a per-deck SharedPreferences file under
 * customStudyCardsWrong. onStart reads them and onDismiss overwrites them with an empty set, so
 * each summary lists only the mistakes stored since the previous one was dismissed. onCreateView
 * prepares the window and inflates the layout, and onStart then finds views through the dialog and
 * wires one SummaryClickListener per button, told apart by index.
 */
package app.dictionary.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.deck.ui.TrainingSummaryAdapter
import app.study.data.CardQueries
import app.study.data.DeckPrefs
import app.ui.attr.util.AppHelpers
import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity

/**
 * correctCount and totalCount only feed the percentage, and studyMode decides which screen Repeat
 * opens; all three default to 0.
 */
class LearningSummaryDialog(
    val correctCount: Int = 0,
    val totalCount: Int = 0,
    val studyMode: Int = 0
) : DialogFragment() {
    private var cache: HashMap<Any, Any>? = null

    /**
     * index 0 is Repeat, 1 is End and 2 is Close, matching the three listeners made in onStart.
     */
    class SummaryClickListener(private val index: Int, private val dialog: LearningSummaryDialog) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            when (index) {
                0 -> {
                    // Repeat opens a new dialog for the same study mode over a fresh cursor, then
                    // dismisses this summary. A test on selected cards runs in select mode and
                    // repeats the selection; a custom study repeats its own query, whose TAG_ID
                    // column modes 22 and 23 need.
                    val cursor = if (dialog.studyMode == 22 || dialog.studyMode == 23
                        || !DeckPrefs(dialog.context, AppHelpers.getOpenedDeckId(dialog.context)).isCardsOperationsEnabled())
                        CardQueries.INSTANCE.getCustomStudyCards(dialog.context, 99)
                    else CardQueries.INSTANCE.getRandomSelectedCards(dialog.context, 99)
                    // The same cursor goes to whichever screen matches studyMode: study cards,
                    // writing test or quiz.
                    when (dialog.studyMode) {
                        StudyFragment.MODE_BACK, StudyFragment.MODE_FRONT,
                        StudyFragment.MODE_CUSTOM_WORD, StudyFragment.MODE_CUSTOM_TRANSLATION -> {
                            StudyFragment(cursor, dialog.studyMode).show(
                                dialog.activity!!.supportFragmentManager,
                                StudyFragment.TAG
                            )
                            dialog.dismiss()
                        }
                        // These modes use WritingTestDialogFragment, shown under the "QuizDialogFragment" tag
                        // like the quiz modes.
                        10, 11 -> {
                            WritingTestDialogFragment(cursor, dialog.studyMode).show(
                                dialog.activity!!.supportFragmentManager,
                                "QuizDialogFragment"
                            )
                            dialog.dismiss()
                        }
                        20, 21, 22, 23 ->
                        {
                            QuizDialogFragment(cursor, dialog.studyMode).show(
                                dialog.activity!!.supportFragmentManager,
                                "QuizDialogFragment"
                            )
                            dialog.dismiss()
                        }
                        else -> {
                            // Any other mode only closes the summary without starting a new run.
                            dialog.dismiss()
                        }
                    }
                }
                // End and Close behave the same: both just dismiss, which also clears the stored
                // mistakes in onDismiss.
                1, 2 -> {
                    dialog.dismiss()
                }
                else -> {
                    // Any index outside 0 to 2 throws; onStart only creates listeners with 0, 1
                    // and 2.
                    throw NullPointerException()
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        val rvSummary = dialog?.findViewById<RecyclerView>(R.id.rv_study_summary_mistakes)
        val clQuizSummaryMistakes =
            dialog?.findViewById<ConstraintLayout>(R.id.cs_summary_mistakes)
        val context: Context? = this.context
        // The deck id is appended to the preferences file name, so every deck keeps its own list
        // of wrong answers.
        val deckId = AppHelpers.getOpenedDeckId(context).toString()

        val sharedPreferences: SharedPreferences? =
            context?.let {
                it.getSharedPreferences(
                    "com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE
                )
            }
        val wrongQuestionIds = sharedPreferences?.getStringSet("customStudyCardsWrong", HashSet())
        if ("customStudyCardsWrong" == "customStudyDecks" && wrongQuestionIds != null) {
            wrongQuestionIds.add(deckId)
        }
        val questionIds = ArrayList<Long>()
        if (wrongQuestionIds != null) {
            // Stored ids are strings and are parsed to Long; a value that is not a number would
            // throw here.
            for (questionId in wrongQuestionIds) {
                questionIds.add(questionId.toLong())
            }
        }

        val adapter = TrainingSummaryAdapter(
            activity as MainActivity,
            questionIds
        )
        rvSummary?.layoutManager = LinearLayoutManager(context)
        rvSummary?.adapter = adapter
        // The mistakes section is hidden when the set is null or empty: null?.isEmpty() is null,
        // and null != false is true.
        if (wrongQuestionIds?.isEmpty() != false) {
            clQuizSummaryMistakes?.visibility = View.GONE
        }
        // The size is set in onStart, after the dialog window exists, so the summary fills the
        // screen.
        dialog?.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val tvTitle = dialog?.findViewById<TextView>(R.id.tv_template_title)
        tvTitle?.text=getString(R.string.training_summary_title)
        val imgClose = dialog?.findViewById<ImageView>(R.id.img_template_close_dialog)
        val tvEndLearning = dialog?.findViewById<TextView>(R.id.tv_end_learning)
        val tvRepeatLearning = this.dialog?.findViewById<TextView>(R.id.tv_repeat_learning)
        val repeatOnClickListener = SummaryClickListener(0,this@LearningSummaryDialog)
        val endOnClickListener = SummaryClickListener(1,this@LearningSummaryDialog)
        val closeOnClickListener = SummaryClickListener(2,this@LearningSummaryDialog)
        tvRepeatLearning?.setOnClickListener(repeatOnClickListener)
        tvEndLearning?.setOnClickListener(endOnClickListener)
        imgClose?.setOnClickListener(closeOnClickListener)
        val progress = dialog?.findViewById<ProgressBar>(R.id.progress_study_summary)
        progress?.max = 100
        // For example, 7 of 9 gives 77.78, and rint rounds it to 78; with both counts 0, 0/0 is
        // NaN and toInt gives 0.
        val percentCorrect = Math.rint(correctCount.toDouble() / (totalCount.toDouble()) * 100.0).toInt()
        val tvSummaryPercentage = dialog?.findViewById<TextView>(R.id.tv_summary_precentage)
            tvSummaryPercentage?.text= String.format("%d %%",percentCorrect)
        // Animates the bar over 500 ms; max was set to 100 above, so the value reads as a
        // percentage.
        val objectAnimator = ObjectAnimator.ofInt(progress, "progress", percentCorrect)
        objectAnimator.duration = 500
        objectAnimator.start()

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before content is added, so this is done before the
        // layout is inflated and attached.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
        }
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        return inflater.inflate(
            R.layout.learning_summary_dialog_fragment,
            container, false
        )
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Builds the same file name as onStart; the Long id concatenates to the same decimal text
        // as the string used there.
        val deckId = AppHelpers.getOpenedDeckId(context)
        val sharedPreferences = context?.let {
            it.getSharedPreferences(
                "com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE
            )
        }
        // Emptying the set on every dismiss, Repeat included, means the next session starts with
        // no mistakes listed.
        sharedPreferences?.edit()?.putStringSet("customStudyCardsWrong", HashSet())?.apply()

    }

    override fun onDestroyView() {
        super.onDestroyView()

        cache?.clear()
    }
}
