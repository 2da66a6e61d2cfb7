/*
 * Handles the four click targets of the dictionary screen, and the index given at construction
 * picks the action: 0 opens the activity's drawer; 1 plays a short squeeze animation and shows a
 * deck edit dialog; 2 animates, removes cards whose deck no longer exists and opens a file picker;
 * 3 turns off the library tutorial preference and hides its panel. DictionaryFragment creates one
 * listener per view in onStart and passes itself, so every branch reaches views, the activity and
 * the database through that fragment.
 */
package app.dictionary.ui

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import app.database.DatabaseHelper

import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity

import app.study.data.SettingsPrefs

import app.ui.attr.util.AppHelpers
class DictionaryClickListener(
    private val index: Int,
    fragment: DictionaryFragment
) : View.OnClickListener {
    /**
     * Filled from the constructor parameter by the init block; every later use goes through safe
     * calls on it.
     */
    private var fragment: DictionaryFragment? = null
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                (fragment?.activity as MainActivity).openDrawer()
            }
            1 -> {
                // The icon is looked up from the fragment's root view at click time, so the
                // fragment must still have a view when the click arrives.
                val view = fragment?.requireView()?.findViewById<View>(R.id.img_add_dictionary) as ImageView
                val animation = effects.view.animation.AnimationFactory.createBuilder()
                animation.type = effects.view.animation.AnimationFactory.AnimationType.SQUEEZE
                animation.duration = 100L
                animation.createAnimator(view).start()
                val deckDialog = DeckEditDialogFragment.newInstance(
                    0, -1L, "",
                    "", ""
                )
                val activity = fragment?.activity as MainActivity?
                val fragmentManager: FragmentManager?
                if (activity != null) {
                    fragmentManager = activity.supportFragmentManager
                } else {
                    fragmentManager = null
                }
                // The dialog is shown only when the fragment still has a MainActivity; otherwise
                // it is built and dropped.
                if (fragmentManager != null) {
                    deckDialog.show(
                        fragmentManager,
                        DeckEditDialogFragment.dialogTag
                    )
                }
            }
            2 -> {
                val view = fragment?.requireView()?.findViewById<View>(R.id.img_dict_open) as ImageView
                val animation = effects.view.animation.AnimationFactory.createBuilder()
                animation.type = effects.view.animation.AnimationFactory.AnimationType.SQUEEZE
                animation.duration = 100L
                animation.createAnimator(view).start()
                // Orphaned cards are removed first, and only while the fragment is attached; the
                // picker opens in either case.
                if (fragment?.activity != null) {
                    deleteCards()
                }
                DictionaryFragment.openFilePicker(fragment?.activity)
            }
            3 -> {
                // Storing false stops DictionaryFragment.onStart from showing the tutorial panel
                // again, and the panel already on screen is hidden below.
                SettingsPrefs.setBooleanPref(
                    fragment?.activity, "showTutorialLibrary",
                    false
                )
                val csTutorial = fragment?.requireView()
                    ?.findViewById<View>(R.id.cs_tut_library) as ConstraintLayout
                csTutorial.visibility = View.GONE
            }
            else -> {
                throw NullPointerException()
            }
        }

    }

    /**
     * Same purge as DictionaryFragment.deleteCards: deletes CARDS rows whose DECK_ID has no DECKS
     * row, closes the helper, then notifies observers of the cards URI; each step is skipped when
     * the fragment has no activity.
     */
    private fun deleteCards() {
        val helper = fragment?.activity?.let { DatabaseHelper(it) }
        val database = helper?.writableDatabase
        val deleteCardsSQL = ("DELETE FROM CARDS WHERE DECK_ID NOT IN (SELECT DECKS._id "
                + "FROM DECKS)")
        database?.execSQL(deleteCardsSQL)
        helper?.close()
        fragment?.activity?.contentResolver?.notifyChange(AppHelpers.cardsUri(), null)
    }

    /**
     * The constructor parameter is not a property, so it is copied into the nullable field here.
     */
    init {
        this.fragment = fragment
    }
}
