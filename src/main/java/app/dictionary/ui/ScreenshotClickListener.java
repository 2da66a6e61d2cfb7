/*
 * Shares a picture of the quiz on click. The dialog's screenshot layout is rendered to a bitmap
 * and saved with the current question through AppHelpers.savePngToCache. The saved file is then
 * shared from the hosting activity.
 */
package app.dictionary.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import is.jacek.markowski.dictionary.keepest.R;

import java.io.File;

import app.ui.attr.util.AppHelpers;
public final class ScreenshotClickListener implements View.OnClickListener {

    public final QuizDialogFragment fragment;
    public final QuizDialogFragment.QuizState quizState;

    public ScreenshotClickListener(QuizDialogFragment fragment, QuizDialogFragment.QuizState quizState) {
        this.fragment = fragment;
        this.quizState = quizState;
    }

    @Override
    public final void onClick(View ignored) {
        Dialog dialog = fragment.getDialog();
        // Without a dialog there is no view to capture, so this throws before anything is rendered
        // or saved.
        if (dialog == null) throw new NullPointerException();
        // Captures the quiz screenshot layout as a bitmap. The bitmap and the question go to
        // AppHelpers.savePngToCache, and the returned file is handed on.
        Bitmap bitmap = AppHelpers.viewToBitmap(dialog.findViewById(R.id.layout_quiz_screenshot));
        File imageFile = AppHelpers.savePngToCache(fragment.getContext(), bitmap, quizState.getQuestion());
        // If no file comes back, the click ends with an exception instead of sharing.
        if (imageFile == null) throw new NullPointerException();
        // The cast requires the host activity to be an AppCompatActivity.
        AppHelpers.shareImage((androidx.appcompat.app.AppCompatActivity) fragment.getActivity(), imageFile);
    }
}
