/*
 * Moves a WritingTestDialogFragment on to its next card or to the summary after an answer. It
 * sleeps 700 ms, waits while the activity's speech manager is speaking, advances the fragment's
 * shared cursor, and compares correctCount plus wrongCount with totalCount. All view work is
 * handed to the UI thread through runOnUiThread.
 */
package app.dictionary.ui;

import android.animation.Animator;

import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

public final class DelayedProgressUpdater implements Runnable { 
   
    public final WritingTestDialogFragment fragment;
    public final MainActivity activity;

    public DelayedProgressUpdater(WritingTestDialogFragment fragment, MainActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void run() {
        long timePassed = 0L;

        try {
            Thread.sleep(700L);

            // waits while the background work is busy, for about two seconds at most
            while(activity.speechManager.isSpeaking()) {   
              Thread.sleep(100L);
              timePassed += 100L;  
              // The check follows each 100 ms sleep, so the loop ends after the 20th sleep at
              // most, giving 700 + 2000 ms as the longest wait.
              if(timePassed >= 2000L) {
                break; 
              } 
            }

            fragment.reviewCount++;

            if (fragment.cursor != null ? !(fragment.cursor).isClosed() : false) {
               // On the last row moveToNext fails, so the cursor returns to the first row: with 3
               // rows, leaving row 3 goes back to row 1.
               if (fragment.cursor != null && !fragment.cursor.moveToNext()) {
                  fragment.cursor.moveToFirst();
                  fragment.reviewCount = 0;
               }
            }

            // For example, 4 correct and 1 wrong against a total of 5 ends the test with the
            // summary instead of another card.
            if (fragment.correctCount + fragment.wrongCount >= fragment.totalCount) {
               LearningSummaryDialog summary
               = new LearningSummaryDialog(fragment.correctCount, fragment.totalCount, fragment.studyMode);

               activity.runOnUiThread(new Runnable() { @Override public final void run() {
               androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
               androidx.fragment.app.FragmentManager fragmentManager = activity != null? activity.getSupportFragmentManager() : null;
               if (fragmentManager != null) {
                  summary.show(fragmentManager, "LearningSummaryDialogFragment"); 
                  // The test dialog is dismissed only when a fragment manager was found to show
                  // the summary.
                  fragment.dismiss();
               }
               }});

        } else {
            activity.runOnUiThread(new Runnable() { @Override public final void run() {
            try {
                if (fragment.getView() != null) {
                    Animator progressAnimator = fragment.progressAnimator;
                    if (progressAnimator != null) {
                        progressAnimator.start();
                    }
                }
            } catch (Exception error) {
                // a failed animation does not stop the next card
            }
            }});

            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The outer Runnable already runs on the UI thread, where runOnUiThread runs
                    // this one at once, so the next card follows the animator start posted before
                    // it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            if (fragment.cursor != null ? !fragment.cursor.isClosed() : false) {
                                if (fragment.getContext() != null) {
                                    fragment.showNextCard();
                                }
                            }
                        }
                    });
                }
            });
         }
        }catch (Exception error){
           // Checked exceptions, such as an interrupted sleep, leave run() unwrapped.
           sneakyThrow(error);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
