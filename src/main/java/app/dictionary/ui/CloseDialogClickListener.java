/*
 * Dismisses the given alert dialog when the view is clicked; the host fragment argument is
 * ignored.
 */
package app.dictionary.ui;

import android.app.AlertDialog;
import android.view.View;

public class CloseDialogClickListener implements View.OnClickListener
{

    public final AlertDialog dialog;

    public CloseDialogClickListener(StudyFragment host, AlertDialog dialog)
    {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {

        dialog.dismiss();
    }

}
