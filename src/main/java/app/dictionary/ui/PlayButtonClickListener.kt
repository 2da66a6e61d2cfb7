/*
 * On each click, plays a 100 ms squeeze animation on the quiz's play-question image and passes
 * this listener to an AnimationEndListener attached to the animator.
 */
package app.dictionary.ui

import android.view.View
import android.widget.ImageView
import effects.view.animation.AnimationFactory
import app.study.data.DeckInfo
import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity

class PlayButtonClickListener(val fragment: WritingTestDialogFragment, val activity: MainActivity, val quizQuestion: WritingTestDialogFragment.QuizQuestion, val deckInfo: DeckInfo) : View.OnClickListener {
    override fun onClick(v: View) {
        val builder = AnimationFactory.createBuilder()
        builder.type = AnimationFactory.AnimationType.SQUEEZE
        builder.duration = 100L

        // The image is looked up in the fragment on every click, and the cast fails if that id is
        // not an ImageView.
        val animator = builder.createAnimator(fragment.findViewById(R.id.img_play_question_quiz) as ImageView)
        // The listener is added before start() so the end of the animation is reported to it.
        animator.addListener(AnimationEndListener(this))
        animator.start()
    }
}
