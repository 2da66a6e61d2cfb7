package app.dictionary.ui;

import android.animation.Animator;

/**
 * Listener of the quiz screenshot fade; nothing is done on any of its callbacks.
 */
public final class ScreenshotAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
