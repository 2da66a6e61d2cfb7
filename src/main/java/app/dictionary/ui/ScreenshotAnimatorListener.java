package app.dictionary.ui;

import android.animation.AnimatorListenerAdapter;

/**
 * Listener of the quiz screenshot fade; nothing is done on any of its callbacks.
 */
public final class ScreenshotAnimatorListener extends AnimatorListenerAdapter {
}
