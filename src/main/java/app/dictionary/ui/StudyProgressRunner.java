/*
 * Advances a quiz after an answer and sleeps, so it is built to run off the UI thread. It pauses
 * 700 ms, waits for speech, and moves the fragment's cursor to the next row, wrapping to the
 * first. It then either shows a LearningSummaryDialog and dismisses the quiz, or restarts the
 * screenshot animator and calls setupQuiz. All view work is posted with runOnUiThread, and it
 * reads the counts that the answer callback updates.
 */
package app.dictionary.ui;

import android.animation.Animator;
import android.database.Cursor;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public final class StudyProgressRunner implements Runnable {

    public StudyProgressRunner(
            QuizDialogFragment quizDialogFragment,
            MainActivity mainActivity) {
        super();
        fragment = quizDialogFragment;
        activity = mainActivity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(700);
            long waitedMs = 0L;
            // Wait up to two seconds for the speech to finish.
            while (true) {
                // The loop polls every 100 ms. If speech stops 250 ms into the loop, the check at
                // 300 ms ends it, and the whole pause never exceeds 700 + 2000 ms.
                if (!activity.speechManager.isSpeaking() || waitedMs >= 2000L) {
                    break;
                }

                Thread.sleep(100);
                waitedMs += 100L;
            }

            // The position is bumped before the move. Past the last row moveToNext fails, so the
            // cursor returns to the first row and cursorPosition resets to 0. For example, on a
            // 5-row cursor at position 4 the position becomes 5, then 0.
            fragment.cursorPosition += 1;
            Cursor cursor = fragment.cursor;
            boolean isOpen = cursor != null && !cursor.isClosed();
            if (isOpen) {
                if (cursor != null && !cursor.moveToNext()) {
                    try {
                        // A failed moveToFirst is ignored, and the position is still reset.
                        fragment.cursor.moveToFirst();
                    } catch (Exception e) {
                        // ignored
                    }
                    fragment.cursorPosition = 0;
                }
            }

            // Ends once correctCount + wrongCount reaches questionCount. For example, 6 + 4
            // with questionCount 10 opens the summary.
            int answered = fragment.correctCount + fragment.wrongCount;
            if (answered >= fragment.questionCount) {
                DialogFragment dialogFragment =
                        new LearningSummaryDialog(fragment.correctCount, fragment.questionCount, fragment.quizType);
                activity.runOnUiThread(new Runnable() { @Override public final void run() {
                FragmentActivity activity = fragment.getActivity();
                FragmentManager fragmentManager = null;
                // If the fragment is no longer attached, getActivity returns null, so the summary
                // is not shown and the quiz is not dismissed.
                if (activity != null) {
                    fragmentManager = activity.getSupportFragmentManager();
                }

                if (fragmentManager != null) {
                    dialogFragment.show(fragmentManager, "LearningSummaryDialogFragment");
                    fragment.dismiss();
                }
                }});
            } else {
                activity.runOnUiThread(new Runnable() { @Override public final void run() {
                try {
                    Animator animator = fragment.screenshotAnimator;
                    if (animator != null) {
                        animator.start();
                    }
                } catch (Exception e) {
                    // ignored
                }
                }});

                // setupQuiz() runs on the UI thread and only if the cursor is still open, since it may
                // have closed during the wait.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        Cursor cursor = fragment.cursor;

                        boolean isOpen = cursor != null && !cursor.isClosed();
                        if (isOpen) {
                            fragment.setupQuiz();
                        }
                    }
                });
            }
        } catch (InterruptedException exception) {
            // An interrupt during any sleep is rethrown unchecked, so run ends before the cursor
            // or quiz state is touched.
            throw sneakyThrow(exception);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the original exception object is thrown as it
        // is.
        throw (T) thrown;
    }

    public final QuizDialogFragment fragment;
    public final MainActivity activity;
}
