package app.dictionary.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import is.jacek.markowski.dictionary.keepest.R;

import java.io.File;

import app.ui.attr.util.AppHelpers;
public final class SaveScreenshotClickListener implements View.OnClickListener
{
    public final CardFactory owner;
    public final CardFactory.QuizQuestion itemHolder;

    public SaveScreenshotClickListener(CardFactory owner, CardFactory.QuizQuestion itemHolder) {
        this.owner = owner;
        this.itemHolder = itemHolder;
    }

    @Override
    public final void onClick(View v)
    {
        Bitmap bitmap;

        // Capturing needs the dialog to be showing; without it this throws before any bitmap is
        // made.
        Dialog dialog = owner.getDialog();
        if (dialog == null) {
            throw new NullPointerException();
        }
        View view = dialog.findViewById(R.id.layout_quiz_screenshot);
        bitmap = AppHelpers.viewToBitmap(view);
        File image = AppHelpers.savePngToCache(owner.getContext(), bitmap, itemHolder.getScreenshotName());
        // A null file aborts with an exception before the final call.
        if (image == null) {
            throw new NullPointerException();
        }
        AppHelpers.shareImage((androidx.appcompat.app.AppCompatActivity) owner.getActivity(), image);
    }
}
