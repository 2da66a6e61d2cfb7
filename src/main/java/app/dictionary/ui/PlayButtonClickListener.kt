package app.dictionary.ui

import android.view.View
import android.widget.ImageView
import effects.view.animation.AnimationFactory
import app.study.data.DeckInfo
import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity

class PlayButtonClickListener(val cardFactory: CardFactory, val activity: MainActivity, val quizQuestion: CardFactory.QuizQuestion, val deckInfo: DeckInfo) : View.OnClickListener {
    override fun onClick(v: View) {
        val animationFactory = AnimationFactory.createBuilder()
        animationFactory.type = AnimationFactory.AnimationType.SQUEEZE
        animationFactory.duration = 100L

        // The cast fails at runtime if img_play_question_quiz is missing or is not an ImageView.
        val animator = animationFactory.createAnimator(cardFactory.findViewById(R.id.img_play_question_quiz) as ImageView)
        // Further click handling goes to AnimationEndListener, which receives this listener rather
        // than the tapped view.
        animator.addListener(AnimationEndListener(this))
        animator.start()
    }
}
