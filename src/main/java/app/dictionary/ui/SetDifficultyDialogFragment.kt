/*
 * A dialog lets the user pick a difficulty of easy, normal or hard on a three-step seek bar and
 * writes it to each card in the opened deck's "cardsOperationSelected" set. onCreateDialog builds
 * the dialog from a layout, and onCreateView drops the window title and makes the window
 * transparent. onStart tints the background and wires the title, the close icon, the seek bar
 * label and the save button. Saving updates USER_DIFFICULTY in one transaction, notifies the cards
 * URI, refreshes the cards list and dismisses the dialog.
 */
package app.dictionary.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.database.DatabaseHelper
import app.study.data.DeckPrefs
import app.ui.attr.util.AppUtils
import app.ui.attr.util.AppHelpers
import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity

class SetDifficultyDialogFragment : DialogFragment() {

    override fun onStart() {
        super.onStart()

        dialog?.window?.decorView?.background?.let {
            // The filter multiplies every pixel by black and adds dialogBackground, so the
            // drawable shows that flat color whatever its own pixels are.
            it.colorFilter = LightingColorFilter(
                Color.BLACK,
                activity!!.resources.getColor(R.color.dialogBackground, null)
            )
        }

        dialog?.findViewById<TextView>(R.id.tv_template_title)?.text = getString(R.string.set_difficulty)
        dialog?.findViewById<ImageView>(R.id.img_template_close_dialog)?.setOnClickListener{ dismiss() }

        val seekBar = dialog?.findViewById<SeekBar>(R.id.seekBar_selection_set_difficulty)
        val levelLabel = dialog?.findViewById<TextView>(R.id.tv_selection_difficulty_level)

        seekBar?.setKeyProgressIncrement(1)
        seekBar?.setOnSeekBarChangeListener(
            SeekBarLabelListener(levelLabel)
        )

        // Passing through 0 makes moving to 1 a real change, so the listener fires and the label
        // reads normal even if progress already stood at 1.
        seekBar?.setProgress(0)
        seekBar?.setProgress(1) // these two steps show initial level
        // The max is set after the progress; 1 lies within 0..2, so it is kept.
        seekBar?.max = 2

        dialog?.findViewById<TextView>(R.id.bt_selection_difficulty_save)?.setOnClickListener {
            saveDifficulty(
                this,
                seekBar?.progress ?: 0
            )
        }
    }

    class SeekBarLabelListener(val label: TextView?): SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(seekBar: SeekBar?) { }
        override fun onStopTrackingTouch(seekBar: SeekBar?) { }

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Progress 0, 1 and 2 match the saved USER_DIFFICULTY values; any other value leaves
            // the label as it was.
            when(progress) {
                0 -> label?.setText(R.string.diff_easy)
                1 -> label?.setText(R.string.diff_normal)
                2 -> label?.setText(R.string.diff_hard)
                else -> { return }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.let{ AppUtils.setWindowBackground(Color.TRANSPARENT,it) }
        return super.onCreateView(inflater,container,savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity!!).apply {
            setView(R.layout.dialog_selection_set_difficulty)
        }.create()
    }

    companion object {
        @JvmStatic val TAG: String = SetDifficultyDialogFragment::class.java.name

        private fun saveDifficulty(fragment: SetDifficultyDialogFragment, seekBarLevel: Int) {
            val context = fragment.context
            val deckId = AppHelpers.getOpenedDeckId(fragment.context)
            // A null set skips the updates, but the notify, refresh and dismiss below still run.
            val selectedSet = DeckPrefs(context,deckId).getSet("cardsOperationSelected")

            val db = DatabaseHelper(fragment.context!!).readableDatabase

            // All cards are updated together: if any execSQL throws, endTransaction rolls back
            // every update, and the database is closed either way.
            db.beginTransaction()
            try {
                selectedSet?.forEach {
                    // card id is bound as an argument instead of being spliced into the SQL
                    db.execSQL("UPDATE CARDS SET USER_DIFFICULTY=$seekBarLevel WHERE _id=?; ", arrayOf<Any?>(it))
                }
                db.setTransactionSuccessful()
            } finally{
                db.endTransaction()
                db.close()
            }
            // The notify runs after commit, so observers of the cards URI read the new
            // difficulties.
            context?.contentResolver?.notifyChange(AppHelpers.cardsUri(), null)

            // The cast needs the host to be MainActivity; a missing WORDS_FRAGMENT only skips the
            // adapter refresh.
            val cardsFragment = (fragment.activity as MainActivity).supportFragmentManager.findFragmentByTag("WORDS_FRAGMENT") as CardsFragment?
            cardsFragment?.recyclerView?.adapter?.notifyDataSetChanged()

            fragment.dismiss()
        }

        fun newInstance(): SetDifficultyDialogFragment = SetDifficultyDialogFragment()
    }
}
