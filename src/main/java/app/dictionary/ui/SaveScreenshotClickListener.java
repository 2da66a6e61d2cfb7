/*
 * Shares a picture of the quiz. The dialog's layout_quiz_screenshot view is drawn to a bitmap and
 * saved as a PNG in the cache under the question's screenshot name. The file is then handed to the
 * share helper.
 */
package app.dictionary.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import is.jacek.markowski.dictionary.keepest.R;

import java.io.File;

import app.ui.attr.util.AppHelpers;
public final class SaveScreenshotClickListener implements View.OnClickListener
{
    public final WritingTestDialogFragment fragment;
    public final WritingTestDialogFragment.QuizQuestion question;

    public SaveScreenshotClickListener(WritingTestDialogFragment fragment, WritingTestDialogFragment.QuizQuestion question) {
        this.fragment = fragment;
        this.question = question;
    }

    @Override
    public final void onClick(View v)
    {
        Bitmap bitmap;

        Dialog dialog = fragment.getDialog();
        // The click needs a showing dialog and a successful save; if either is missing it throws.
        if (dialog == null) {
            throw new NullPointerException();
        }
        View view = dialog.findViewById(R.id.layout_quiz_screenshot);
        bitmap = AppHelpers.viewToBitmap(view);
        File image = AppHelpers.savePngToCache(fragment.getContext(), bitmap, question.getScreenshotName());
        if (image == null) {
            throw new NullPointerException();
        }
        AppHelpers.shareImage((androidx.appcompat.app.AppCompatActivity) fragment.getActivity(), image);
    }
}
