/*
 * Handles the two buttons of GiphyChooserFragment by index: 0 dismisses the dialog, and 1 empties
 * the search field, which fires that fragment's text watcher and so starts a new search.
 */
package app.dictionary.ui

import android.view.View
import android.widget.EditText

import `is`.jacek.markowski.dictionary.keepest.R

class GiphyClickListener(
        val index: Int,
        val fragment: GiphyChooserFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                fragment.dismiss()
            }
            1 -> {
                fragment.requireView().findViewById<EditText>(R.id.ed_giphy_search).setText("")
            }
            else -> {
                throw NullPointerException()
            }
        }

    }

}
