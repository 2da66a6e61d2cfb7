package `is`.jacek.markowski.dictionary.keepest.mainActivity

import android.app.Activity

/**
 * Back on the cards screen: MainActivity never calls super.onBackPressed(), so this is the way
 * out of the app. MainActivity sets activity in onCreate.
 */
object BackPressHandler {

    var activity: Activity? = null

    fun onBackPressed() {
        activity?.finish()
    }

    /**
     * Called when the card editor pauses. Back finishes at once, so no press is remembered and
     * there is nothing to reset.
     */
    fun onEditorPaused() {
    }
}
