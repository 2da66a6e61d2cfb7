/*
 * Shows the decks in a RecyclerView fed by a loader, lets the user reorder them by dragging, and
 * wires toolbar actions for the drawer, adding a deck, importing from a file and exporting all
 * decks. onCreateView builds the list and the drag helper. onStart runs after the view exists: it
 * restarts loader 1 against the decks URI, locks the drawer closed and wires the buttons, most of
 * them through DictionaryClickListener with an index. Dragging only swaps ids in the adapter's
 * deckIds, and when the drag ends clearView writes each position into DECKS.ORDER_ID in one
 * transaction. Export first removes orphaned cards, then writes every card and deck to a file.
 */
package app.dictionary.ui

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity

import app.database.DatabaseHelper
import app.deck.ui.DeckAdapter

import app.ui.attr.util.AppHelpers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DictionaryFragment : Fragment() {

    /**
     * Set in onCreateView from the host activity and used by the loader callbacks and the export
     * dialog.
     */
    private var mainActivity: MainActivity? = null
    private var dictList: androidx.recyclerview.widget.RecyclerView? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        setHasOptionsMenu(true)

        val rootView = inflater.inflate(
                R.layout.fragment_dictionary,
                container, false
        )
        dictList = rootView.findViewById(R.id.rv_dicts)

        // The adapter starts with null data; DictionaryLoaderCallbacks, started in onStart, is
        // given this list and the decks URI.
        dictList?.adapter = app.deck.ui.DeckAdapter(null, activity)
        dictList?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)

        // Drag directions are up and down only; the swipe flags are 0, so ItemTouchHelper starts
        // no swipes and onSwiped stays empty.
        val helperCallback = object : androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback(
                ((androidx.recyclerview.widget.ItemTouchHelper.UP or androidx.recyclerview.widget.ItemTouchHelper.DOWN)), 0
        ) {
            override fun onMove(recyclerView: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, target: androidx.recyclerview.widget.RecyclerView.ViewHolder): Boolean {

                val currentTime = System.currentTimeMillis()
                // Called for each step of a drag past a neighbour: dragging row 2 over row 3 gives
                // fromPosition 2 and toPosition 3, and those two ids swap places in deckIds.
                fromPosition = viewHolder.adapterPosition
                toPosition = target.adapterPosition

                java.util.Collections.swap((dictList?.adapter as DeckAdapter).deckIds, fromPosition, toPosition)
                // Scrolling is limited to once per 200 ms: a move at 1000 ms scrolls and records
                // 1000, one at 1150 ms does not (150 is not above 200), and one at 1250 ms does.
                // The scroll places the target row half the list height from the top.
                if (currentTime - lastMoveTime > 200) {
                    lastMoveTime = currentTime
                    (dictList?.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPositionWithOffset(toPosition, dictList!!.height / 2)
                }
                (dictList?.adapter as DeckAdapter).notifyItemMoved(fromPosition, toPosition)

                return false
            }

            override fun onSwiped(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, direction: Int) {

            }

            // Runs when the interaction with a row ends, and it reads the final deckIds order
            // rather than the individual moves.
            override fun clearView(recyclerView: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                val adapter = dictList?.adapter as DeckAdapter
                val databaseHelper = DatabaseHelper(adapter.activity)
                val database = databaseHelper.writableDatabase
                // Persist the new deck order
                try {
                    database.beginTransaction()
                    // Each id gets its index as ORDER_ID, so deckIds [7, 3, 9] sets deck 7 to 0,
                    // deck 3 to 1 and deck 9 to 2. Unless setTransactionSuccessful is reached,
                    // endTransaction rolls all the updates back.
                    for (i in 0 until adapter.deckIds.size) {

                        val orderSql = "UPDATE DECKS SET ORDER_ID=$i WHERE _id=${adapter.deckIds[i]}"
                        database.execSQL(orderSql)
                    }
                    database.setTransactionSuccessful()
                } finally {
                    // These run even if an UPDATE throws, so the database is closed and observers
                    // of the decks URI reload either way.
                    database.endTransaction()
                    databaseHelper.close()
                    adapter.activity.contentResolver.notifyChange(AppHelpers.decksUri(), null)
                }

            }

            // State of the callback object, kept across onMove calls; lastMoveTime starts at 0, so
            // the first move of a drag scrolls.
            private var fromPosition: Int = 0
            private var toPosition: Int = 0
            private var lastMoveTime: Long = 0
        }
        val itemTouchHelper = androidx.recyclerview.widget.ItemTouchHelper(helperCallback)
        itemTouchHelper.attachToRecyclerView(dictList)

        // Kept for onStart and the export dialog; saveLastFragment is given the name
        // dictionaryFragment for this screen.
        mainActivity = activity as MainActivity?
        mainActivity?.saveLastFragment("dictionaryFragment")

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // restartLoader replaces any earlier loader 1 each time the fragment starts, so the deck
        // list is queried again on every return to this screen.
        androidx.loader.app.LoaderManager.getInstance(this).restartLoader(1, null,
                app.study.data.DictionaryLoaderCallbacks(mainActivity, dictList,
                        AppHelpers.decksUri()
                )
        )

        val mainActivity = this@DictionaryFragment.activity as MainActivity
        // Locked closed, the drawer cannot be opened by swiping; the toolbar icon wired below
        // calls openDrawer instead.
        mainActivity.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        requireView().findViewById<ImageView>(R.id.img_cards_toolbar_drawbar).setOnClickListener(DictionaryClickListener(0, this))
        val speechManager = (activity as MainActivity).speechManager
        // Speech engines are stopped each time this screen starts.
        speechManager.stopEnginesRepeatedly()

        requireView().findViewById<ImageView>(R.id.img_add_dictionary).setOnClickListener(DictionaryClickListener(1, this))
        requireView().findViewById<ImageView>(R.id.img_dict_open).setOnClickListener(DictionaryClickListener(2, this))

        // The save icon opens a confirm dialog built from the delete-cards layout, with its title,
        // message and button text replaced by export strings.
        requireView().findViewById<ImageView>(R.id.img_dict_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val imageView: ImageView = requireView().findViewById<View>(R.id.img_dict_save) as ImageView
                val animation = effects.view.animation.AnimationFactory.createBuilder()
                animation.type = effects.view.animation.AnimationFactory.AnimationType.SQUEEZE
                animation.duration = 100L
                animation.createAnimator(imageView).start()
                val dialogBuilder = AlertDialog.Builder(this@DictionaryFragment.mainActivity)
                var dialogView: View = LayoutInflater.from(this@DictionaryFragment.mainActivity).inflate(R.layout.dialog_delete_selected_cards, null)
                dialogBuilder.setView(dialogView)
                val templateTitle: TextView = dialogView.findViewById<View>(R.id.tv_template_title) as TextView
                val dialogContent: TextView = dialogView.findViewById<View>(R.id.tv_message) as TextView
                val confirmButton: TextView = dialogView.findViewById<View>(R.id.tv_dialog_delete_confirm) as TextView
                templateTitle.setText(R.string.export_dictionary)
                dialogContent.text = this@DictionaryFragment.getString(R.string.export_dictionary_message)
                val alertDialog: AlertDialog = dialogBuilder.create()
                val closeDialog = dialogView.findViewById<ImageView>(R.id.img_template_close_dialog)
                confirmButton.text = this@DictionaryFragment.getString(R.string.export_dictionary)
                confirmButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // Orphaned cards are purged before the queries below, so cards of deleted
                        // decks are not passed to the export.
                        if (activity != null) {
                            deleteCards()
                        }
                        val calendar = Calendar.getInstance()
                        val date = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(calendar.time)
                        val context = activity
                        // The file name is the app name, "_" and the current time as
                        // yyyyMMdd_HHmmss, with no spaces or colons.
                        val name = resources.getString(R.string.app_name) + "_$date"

                        val contentResolver: ContentResolver = context!!.contentResolver
                        // The cards cursor is sorted by DECK_ID and the decks cursor by _id, both
                        // ascending, and both go to exportAllDecks with the name built above and
                        // ".keep".
                        AppHelpers.exportAllDecks(context, contentResolver.query(AppHelpers.cardsQueryUri(), null, null, null, "DECK_ID ASC"),
                                contentResolver.query(AppHelpers.decksUri(), null, null, null, "_id ASC"), name, 1, ".keep")
                        alertDialog.dismiss()

                    }

                })
                // The close icon dismisses the dialog without exporting.
                closeDialog.setOnClickListener(DismissClickListener(alertDialog))
                // requestFeature must come before show() adds content. The transparent
                // background leaves only the layout's own background visible.
                alertDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                alertDialog.show()
            }

        })


        // The tutorial panel is shown, and its close icon wired with index 3, only while
        // showTutorialLibrary is true; index 3 stores false.
        var showTut = app.study.data.SettingsPrefs.getBooleanPref(activity, "showTutorialLibrary")
        if (showTut) {
            val csTutorial: androidx.constraintlayout.widget.ConstraintLayout = requireView().findViewById<View>(R.id.cs_tut_library) as androidx.constraintlayout.widget.ConstraintLayout
            csTutorial.visibility = View.VISIBLE
            val imgClose = requireView().findViewById<View>(R.id.img_tut_library_close) as ImageView
            imgClose.setOnClickListener(DictionaryClickListener(3, this))
        }
    }

    /**
     * Removes orphaned cards, i.e. CARDS rows whose DECK_ID matches no DECKS._id. Does nothing
     * when activity is null.
     */
    private fun deleteCards() {
        val helper = activity?.let { DatabaseHelper(it) }
        val database = helper?.writableDatabase
        val deleteCardsSQL = "DELETE FROM CARDS WHERE DECK_ID NOT IN (SELECT DECKS._id FROM DECKS)"
        database?.execSQL(deleteCardsSQL)
        helper?.close()
        activity?.contentResolver?.notifyChange(AppHelpers.cardsUri(), null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Opens a chooser for openable files of any type. The result goes to the activity with
         * request code 1001, not to this fragment. activity must not be null, and a toast is shown
         * when no app can handle the intent.
         */
        fun openFilePicker(activity: FragmentActivity?) {
            val intent: Intent?
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            try {
                activity!!.startActivityForResult(Intent.createChooser(intent, "Select a File to Download"), 1001)
            } catch (ex: android.content.ActivityNotFoundException) {
                android.widget.Toast.makeText(activity, "Please install a File Manager.", android.widget.Toast.LENGTH_SHORT).show()
            }

        }
    }

}
