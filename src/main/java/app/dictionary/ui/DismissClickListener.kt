/*
 * Dismisses the dialog it was built with when the view is clicked.
 */
package app.dictionary.ui

import android.app.AlertDialog
import android.view.View

class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()

    }
}
