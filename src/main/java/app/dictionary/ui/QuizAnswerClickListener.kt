package app.dictionary.ui

import android.view.View
import androidx.cardview.widget.CardView

/**
 * A tap on answer [index] (screen order answer 1 to 4). The tapped card goes back to its screen
 * position among the other three, so onAnswerSelected colours the card that was tapped.
 */
class QuizAnswerClickListener(
    val index: Int,
    val fragment: QuizDialogFragment,
    val tapped: CardView?,
    val quizState: QuizDialogFragment.QuizState,
    val other1: CardView?,
    val other2: CardView?,
    val other3: CardView?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val cards = arrayListOf(other1, other2, other3)
        cards.add(index, tapped)
        QuizDialogFragment.onAnswerSelected(fragment, quizState, index, cards[0], cards[1], cards[2], cards[3])
    }
}
