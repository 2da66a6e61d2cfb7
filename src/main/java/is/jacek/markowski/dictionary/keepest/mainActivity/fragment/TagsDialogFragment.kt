/*
 * Shows a full-screen dialog that lists a deck's tags, filters them by a search field, creates new
 * tags, and collects tag picks for card editing or custom study. onStart wires the views and
 * listeners and keeps the search key in the fragment's arguments Bundle. refreshTags restarts
 * loader 2 with that Bundle so SearchLoaderCallbacks fills the RecyclerView. Picked ids are
 * written to shared preferences before the dialog is dismissed. onDismiss then reads them back and
 * pushes them into the tag adapter of the CustomStudySetupFragment or AddWordFragment that it
 * finds by tag.
 */
package `is`.jacek.markowski.dictionary.keepest.mainActivity.fragment

import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.collection.ArraySet
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.TagsUri
import app.deck.ui.TagsAdapter
import app.dictionary.ui.CustomStudySetupFragment
import app.dictionary.ui.AddWordFragment
import app.study.data.CardEditStore
import app.study.data.CustomStudyStore
import app.study.data.SearchLoaderCallbacks
import app.ui.attr.util.AppHelpers
import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity

/**
 * mode decides which buttons show and where picked tags go. target is read only in learn mode on
 * dismiss: 1 clicks the setup fragment's front button, 2 its back button, and any other value
 * clicks neither.
 */
class TagsDialogFragment(private var deckId: Long = -1, val mode: Mode = Mode.TAG_EDIT_MODE,
                         private val target: Int = 0) : DialogFragment() {
    init {
        // The default deckId of -1 becomes 0 here, so the loader gets 0 when no deck is passed.
        if (deckId == -1L) {
            deckId = 0
        }
    }

    override fun onStart() {
        super.onStart()
        // The first start makes the Bundle, so the first load lists all tags; a later start keeps
        // the search key that the field still shows. The text watcher and refreshTags share this
        // same Bundle as loader arguments.
        if (arguments == null) arguments = Bundle()
        // The window is sized in onStart because the dialog's window is in place by this point.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A fresh adapter starts with no data and is filled later by the loader callbacks. The
        // same instance goes to the add-selected listener, which reads its selectedIds on click.
        val tagsAdapter = TagsAdapter(null, activity as FragmentActivity, mode)
        val recyclerView: RecyclerView? = dialog?.findViewById(R.id.recycler_view_tags)
        val searchField: EditText? = dialog?.findViewById(R.id.ed_search_tag)
        searchField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Characters up to and including space are trimmed from both ends, so "  noun " is
                // stored as "noun". A new search then runs on every keystroke.
                val searchKey = s.toString().trim { it <= ' ' }
                arguments?.putString("searchKey", searchKey)
                refreshTags()
            }
        })
        val addButton: AppCompatImageButton? = dialog?.findViewById(R.id.bt_add_tag)
        val addSelectedButton: TextView? = dialog?.findViewById(R.id.bt_add_selected_tags)
        // Only edit and learn modes keep the add-selected button. The add-to-selected and
        // remove-from-selected modes hide it.
        if (mode != Mode.TAG_EDIT_MODE) {
            addSelectedButton?.visibility = View.GONE
        }
        if (mode == Mode.TAG_LEARN_MODE) {
            addSelectedButton?.visibility = View.VISIBLE
        }
        val clearButton: AppCompatImageButton? = dialog?.findViewById(R.id.bt_tag_search_clear)
        // Clearing the text fires onTextChanged, which stores an empty key and reloads the full
        // list.
        clearButton?.setOnClickListener(ActionClickListener(0, searchField))
        addButton?.setOnClickListener(AddTagClickListener(0, this, searchField))
        addSelectedButton?.setOnClickListener(AddTagClickListener(1, this, tagsAdapter))
        val templateTitle: TextView? = dialog?.findViewById(R.id.tv_template_title)
        when (mode) {
            Mode.TAG_ADD_TO_SELECTED_MODE -> templateTitle?.text = getString(R.string.selection_add_tag)
            // Remove-from-selected mode also hides the create-tag button, so no tag can be created
            // there.
            Mode.TAG_REMOVE_FROM_SELECTED_MODE -> {
                templateTitle?.text = getString(R.string.selection_remove_tag)
                addButton?.visibility = View.GONE
            }
            else -> templateTitle?.text = getString(R.string.dialog_tags_title)
        }
        val close: ImageView? = dialog?.findViewById(R.id.img_template_close_dialog)
        close?.setOnClickListener(ActionClickListener(1, this))
        recyclerView?.adapter = tagsAdapter
        // The list never scrolls on its own; the NonScrollingLayoutManager turns off vertical
        // scrolling.
        recyclerView?.layoutManager = NonScrollingLayoutManager(activity)
        recyclerView?.setHasFixedSize(true)
        refreshTags()
    }

    /**
     * restartLoader discards any earlier loader with id 2 and starts a new one with the current
     * arguments, including searchKey. The activity!! call throws if the fragment is detached.
     */
    fun refreshTags() {
        LoaderManager.getInstance(activity!!).restartLoader(2, arguments,
                SearchLoaderCallbacks(context, dialog?.findViewById<RecyclerView>(R.id.recycler_view_tags), deckId))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requestFeature must run before the content view is set, which is why it is called here
        // before the layout is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The transparent background lets the inflated layout draw its own frame instead of the
        // default dialog box.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        return inflater.inflate(R.layout.tags_dialog_fragment, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val selectedTagsId = ArrayList<Long>()
        if (mode == Mode.TAG_LEARN_MODE) {
            // In learn mode the picks live in a string set under "customStudyTags", in preferences
            // named per opened deck id. Each entry goes through toLong, which throws on a
            // non-numeric string.
            val openDeckId = AppHelpers.getOpenedDeckId(context)
            val tags = if (context != null) {
                context!!.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + openDeckId, Context.MODE_PRIVATE)
                        ?.getStringSet("customStudyTags", HashSet())
            } else {
                null
            }
            if ("customStudyTags" == "customStudyDecks" && tags != null) {
                tags.add(openDeckId.toString())
            }
            for (tagId in tags ?: HashSet()) {
                selectedTagsId.add(tagId.toLong())
            }

            // If no fragment carries this tag, the ? chain skips every update below.
            val setupFragment = (activity as MainActivity).supportFragmentManager.findFragmentByTag("CustomStudySetupFragment") as CustomStudySetupFragment?
            setupFragment?.selectedTagsAdapter?.let {
                it.tagIds = selectedTagsId
                it.notifyDataSetChanged()
            }
            setupFragment?.refreshSummary()
            // The set is read again after the summary refresh. The front or back button is clicked
            // only when the set is non-empty or the preferences could not be read. For example, an
            // empty set leads to no click.
            if (target == 1) {
                val openDeckId = AppHelpers.getOpenedDeckId(activity)
                val tags = activity?.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + openDeckId, Context.MODE_PRIVATE)
                        ?.getStringSet("customStudyTags", HashSet())
                if ("customStudyTags" == "customStudyDecks" && tags != null) {
                    tags.add(openDeckId.toString())
                }
                if (tags == null || tags.size != 0) {
                    if (setupFragment != null) {
                        setupFragment.frontButton?.callOnClick()
                    }
                }
            } else if (target == 2) {
                val openDeckId = AppHelpers.getOpenedDeckId(activity)
                val tags = activity?.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + openDeckId, Context.MODE_PRIVATE)
                        ?.getStringSet("customStudyTags", HashSet())
                if ("customStudyTags" == "customStudyDecks" && tags != null) {
                    tags.add(openDeckId.toString())
                }
                if (tags == null || tags.size != 0) {
                    if (setupFragment != null) {
                        setupFragment.backButton?.callOnClick()
                    }
                }
            }
        } else {
            // This branch serves edit mode and both selection modes alike: the card-edit selection
            // is copied into AddWordFragment's tag adapter.
            val selectedTags = CardEditStore.getSelectedTags(context)
            for (tagId in selectedTags ?: HashSet()) {
                selectedTagsId.add(tagId.toLong())
            }
            val editFragment = (activity as MainActivity).supportFragmentManager.findFragmentByTag(AddWordFragment.TAG) as AddWordFragment?
            editFragment?.tagsAdapter?.let { adapter ->
                adapter.tagIds = selectedTagsId
                adapter.notifyDataSetChanged()
            }
        }
    }

    enum class Mode {
        TAG_EDIT_MODE, TAG_LEARN_MODE, TAG_ADD_TO_SELECTED_MODE, TAG_REMOVE_FROM_SELECTED_MODE
    }

    // Vertical layout manager that never scrolls vertically by itself.
    class NonScrollingLayoutManager(context: Context?) : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        override fun canScrollVertically(): Boolean {
            return false
        }

    }

    /**
     * kind 0 expects an EditText to clear and kind 1 the dialog fragment to dismiss. Any other
     * kind throws NullPointerException.
     */
    private class ActionClickListener(private val kind: Int, private val argument: Any?) : View.OnClickListener {

        override fun onClick(view: View?) {
            when (kind) {
                0 -> {
                    (argument as EditText?)?.setText("")
                }
                1 -> {
                    (argument as TagsDialogFragment).dismiss()
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * kind 0 takes the search EditText as extra and creates a tag. kind 1 takes the TagsAdapter
     * and stores its selection. Any other kind throws.
     */
    private class AddTagClickListener(private val kind: Int, private val fragment: Any?, private val extra: Any?) : View.OnClickListener {

        override fun onClick(view: View?) {
            when (kind) {
                0 -> {
                    var text = (extra as EditText?)?.text.toString()
                    // All whitespace is removed, not only the ends, so "my tag" becomes "mytag".
                    text = "\\s+".toRegex().replace(text, "")
                    val tagsDialogFragment = fragment as TagsDialogFragment
                    // The insert runs only when AppHelpers.checkNotEmpty returns true for the
                    // stripped text.
                    if (AppHelpers.checkNotEmpty(tagsDialogFragment.context, text,
                                    tagsDialogFragment.getString(R.string.name_mustnt_be_empty))) {
                        val values = ContentValues()
                        values.put("TAG", text)
                        // The new tag goes through the content resolver to the createTags path
                        // under the TAG column. The list is reloaded afterwards so the new tag
                        // shows up.
                        tagsDialogFragment.context!!.contentResolver.insert(
                                TagsUri.contentUri.buildUpon().appendPath("createTags").build(), values)
                        (tagsDialogFragment.activity as MainActivity).hideKeyboard()
                        tagsDialogFragment.refreshTags()
                    }
                }
                1 -> {
                    // Ids are turned into strings because both stores keep them as string sets.
                    val tagIds = ArrayList<String>()
                    (extra as TagsAdapter).selectedIds.forEach {
                        tagIds.add(it.toString())
                    }
                    val tagsDialogFragment = fragment as TagsDialogFragment
                    when (tagsDialogFragment.mode) {
                        Mode.TAG_LEARN_MODE -> {
                            // Learn mode hands the ids to CustomStudyStore under the
                            // "customStudyTags" key for the opened deck. onDismiss reads that key
                            // back.
                            CustomStudyStore.INSTANCE.addToStudySet(tagsDialogFragment.context, "customStudyTags",
                                    tagIds, AppHelpers.getOpenedDeckId(tagsDialogFragment.context))
                        }
                        Mode.TAG_EDIT_MODE -> {
                            val context = tagsDialogFragment.context
                            val editor: SharedPreferences.Editor? = context
                                    ?.getSharedPreferences("com.example.dictionary.keepestCardEdit", Context.MODE_PRIVATE)
                                    ?.edit()
                            // The new ids are merged with the existing selection, and the set
                            // drops duplicates. For example, {"1","3"} plus ["3","5"] gives
                            // {"1","3","5"}. The !! throws if no selection can be read.
                            val selectedTags = CardEditStore.getSelectedTags(context)
                            val toDb = ArraySet<String>()
                            toDb.addAll(selectedTags!!)
                            toDb.addAll(tagIds)
                            editor?.putStringSet("setCardTAgsSelected", toDb)
                            // commit() returns only after the write finishes, so it is complete
                            // before dismiss below runs.
                            editor?.commit()
                        }
                        else -> {
                        }
                    }
                    // The two selection modes store nothing here but still dismiss, which calls
                    // onDismiss.
                    tagsDialogFragment.dismiss()
                }
                else -> throw NullPointerException()
            }
        }
    }

}
