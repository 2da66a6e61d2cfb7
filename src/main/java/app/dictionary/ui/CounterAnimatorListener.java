package app.dictionary.ui;

import android.animation.Animator;

/**
 * Ties the host's timer to the end of an animation. Start, cancel and repeat do nothing here, and
 * a cancelled animation still reaches onAnimationEnd.
 */
public final class CounterAnimatorListener implements Animator.AnimatorListener {

    public final AnswerCardCallback host;

    public CounterAnimatorListener(AnswerCardCallback host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Start the progress thread when the tapped answer is the correct one.
        if (host.quizState.getCorrectIndex() == host.chosenIndex) {
            try {
                host.progressThread.start();
            } catch (Exception e) {
                // A failed timer start is ignored.
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
