// Stand-in for Kotlin Android Extensions' synthetic view accessors of layout quiz_dialog_fragment.
package kotlinx.android.synthetic.main.quiz_dialog_fragment

import `is`.jacek.markowski.dictionary.keepest.R

val androidx.fragment.app.Fragment.img_play_question_quiz: android.widget.ImageView
    get() = requireView().findViewById<android.widget.ImageView>(R.id.img_play_question_quiz)!!
