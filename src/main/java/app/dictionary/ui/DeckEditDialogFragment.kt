/*
 * Shows a form for a deck's name and the speech language of each side, filled from the arguments
 * set by newInstance, and writes it to the decks content URI on save. onCreateView reads the
 * arguments and fills two spinners from one sorted list of language codes. The save handler maps
 * each spinner position back to its code, then inserts a row when mode is 0 or updates the row
 * with this deckId for any other mode. After an insert, the new deck may become the open deck.
 * After an update, the main screen header is refreshed.
 */
package app.dictionary.ui

import android.content.ContentValues
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.study.data.CardEditStore
import app.ui.attr.util.AppHelpers
import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity
import java.util.Locale

/**
 * Adds (mode 0) or edits (mode 1) a deck: its name and the speech languages of both sides, stored
 * as codes like "en_US" in DECKS through providerDict.
 */
class DeckEditDialogFragment : DialogFragment() {

    /**
     * The dialog fills the width, and its height follows the content.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before the dialog's content is set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        val view = inflater.inflate(R.layout.dialog_deck_edit, container, false)

        // The fragment needs its arguments, so it must be created through newInstance. Without
        // them, !! throws.
        val args = arguments!!
        val mode = args.getInt("mode")
        // Used only for an update. getLong returns 0 when the key is missing.
        val deckId = args.getLong("deckId")

        view.findViewById<TextView>(R.id.tv_template_title).text =
                getString(if (mode == 0) R.string.deck_edit_add_title else R.string.deck_edit_edit_title)
        view.findViewById<ImageView>(R.id.img_template_close_dialog).setOnClickListener { dismiss() }

        val nameField = view.findViewById<EditText>(R.id.ed_deck_name)
        // A null name shows an empty field.
        nameField.setText(args.getString("name") ?: "")

        // Language codes of the device's locales, shown by name; a new deck starts with "en_US".
        val codes = ArrayList<String>()
        for (locale in Locale.getAvailableLocales()) {
            // Only locales with a language and a country, and with no variant or script, give a
            // code such as "fr_FR". Duplicates are added once.
            if (locale.language.isNotEmpty() && locale.country.isNotEmpty() && locale.variant.isEmpty() && locale.script.isEmpty()) {
                val code = locale.language + "_" + locale.country
                if (!codes.contains(code)) codes.add(code)
            }
        }
        // Null or empty falls back to "en_US", which is how a new deck starts.
        val frontCode = args.getString("frontLanguage").let { if (it.isNullOrEmpty()) "en_US" else it }
        val backCode = args.getString("backLanguage").let { if (it.isNullOrEmpty()) "en_US" else it }
        // A stored code that no device locale gives is still added, so indexOf below finds it
        // instead of returning -1.
        if (!codes.contains(frontCode)) codes.add(frontCode)
        if (!codes.contains(backCode)) codes.add(backCode)
        // Labels are mapped after sorting, so spinner position i shows the name of codes[i]. Both
        // spinners share that order.
        codes.sortBy { AppHelpers.languageName(context, it) }
        val labels = codes.map { AppHelpers.languageName(context, it) }

        val frontSpinner = view.findViewById<Spinner>(R.id.spinner_deck_front_language)
        val backSpinner = view.findViewById<Spinner>(R.id.spinner_deck_back_language)
        frontSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, labels)
        backSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, labels)
        // Both codes are guaranteed to be in the list, so the index is never -1.
        frontSpinner.setSelection(codes.indexOf(frontCode))
        backSpinner.setSelection(codes.indexOf(backCode))

        view.findViewById<TextView>(R.id.tv_deck_save).setOnClickListener {
            val name = nameField.text.toString().trim()
            // Nothing is written, and the dialog stays open, unless checkNotEmpty returns true for
            // the trimmed name.
            if (AppHelpers.checkNotEmpty(context, name, getString(R.string.name_mustnt_be_empty))) {
                val values = ContentValues()
                values.put("DECK", name)
                // The selected position indexes codes directly, because the labels were built in
                // the same order.
                values.put("SPEAK_FRONT", codes[frontSpinner.selectedItemPosition])
                values.put("SPEAK_BACK", codes[backSpinner.selectedItemPosition])
                val resolver = requireContext().contentResolver
                if (mode == 0) {
                    // The new row's id is read as a number from the last segment of the URI that
                    // insert returns.
                    val uri = resolver.insert(AppHelpers.decksUri(), values)
                    // The new deck becomes the open one when no existing deck is open.
                    if (uri != null && AppHelpers.loadDeckInfo(context, -1L).deckId == -1L) {
                        CardEditStore.setOpenedDeckId(context, uri.lastPathSegment!!.toLong())
                    }
                } else {
                    // Only the row whose _id equals deckId is changed. Name and both languages are
                    // written together.
                    resolver.update(AppHelpers.decksUri(), values, "_id=?", arrayOf(deckId.toString()))
                    // The cards screen header shows the open deck's name.
                    val mainActivity = activity as MainActivity?
                    if (mainActivity?.findViewById<View>(R.id.tv_dict_name) != null) {
                        // The refresh runs only when the activity's current layout contains the
                        // header view.
                        mainActivity.setupDictionarySummary()
                    }
                }
                // The dialog closes only after a save, not when the name check fails.
                dismiss()
            }
        }
        return view
    }

    companion object {
        /**
         * The class's full name serves as the tag for showing this dialog.
         */
        val dialogTag: String = DeckEditDialogFragment::class.java.name

        /**
         * All five values go into the arguments bundle that onCreateView reads. Null name and
         * language values are accepted and replaced by defaults there.
         */
        fun newInstance(mode: Int, deckId: Long, name: String?, frontLanguage: String?, backLanguage: String?): DeckEditDialogFragment {
            val fragment = DeckEditDialogFragment()
            val args = Bundle()
            args.putInt("mode", mode)
            args.putLong("deckId", deckId)
            args.putString("name", name)
            args.putString("frontLanguage", frontLanguage)
            args.putString("backLanguage", backLanguage)
            fragment.arguments = args
            return fragment
        }
    }
}
