/*
 * Lets the user pick an animated image for the card being edited, in a full-screen dialog whose
 * two-column grid GifAdapter fills from GiphyFetcher searches. Each change to the search text
 * starts a SearchTask with that term and the language stored under the key en in CardEditStore. On
 * opening, the field is seeded with the stored word, or cat when that is blank, and the text is
 * then passed to AppHelpers.translate with the deck's front language. When the dialog closes, the
 * filename stored under image is loaded into gifImage of the AddWordFragment, if that fragment is
 * present.
 */
package app.dictionary.ui

import android.content.DialogInterface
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
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity

import app.study.data.CardEditStore

import app.ui.attr.util.AppHelpers

class GiphyChooserFragment : DialogFragment() {
    /**
     * Runs on every dismissal, whether by the close icon or otherwise, and shows whatever filename
     * CardEditStore holds under image at that moment.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val context = activity
        val addWordFragment = context!!.supportFragmentManager.
                findFragmentByTag(AddWordFragment.TAG) as AddWordFragment?
        if (addWordFragment != null) {
            val filename = app.study.data.CardEditStore.readString(context, "image")
            app.study.data.GiphyFetcher.ImageLoader.load(
                    activity as FragmentActivity, filename,
                    addWordFragment.gifImage)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The window feature is requested before the content view exists, which requestFeature
        // needs.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val rootView = inflater
                .inflate(R.layout.fragment_giphy_chooser, container,
                        false)
        val rvGif = rootView.findViewById(R.id.rv_giphy) as androidx.recyclerview.widget.RecyclerView
        rvGif.setHasFixedSize(true)
        rvGif.layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, 2)

        val adapter = app.deck.ui.GifAdapter(this)
        rvGif.adapter = adapter

        // A deck id of -1L is passed to loadDeckInfo, and only its speakFront is used below.
        val deckId = -1L
        val deckInfo = AppHelpers.loadDeckInfo(context, deckId)
        val progressBar = rootView.findViewById(R.id.pb_giphy) as ProgressBar
        val search = rootView.findViewById(R.id.ed_giphy_search) as EditText
        search.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, begin: Int, count: Int, after: Int) {}

            // Every edit starts its own SearchTask, including the empty text written by the clear
            // button.
            override fun afterTextChanged(editableText: Editable?) {
                val term = editableText.toString()
                val language = CardEditStore.readString(context, "en")
                app.study.data.GiphyFetcher.SearchTask(
                        "YOUR_GIPHY_API_KEY", adapter,
                        term, language, progressBar
                ).execute()
            }

            override fun beforeTextChanged(char: CharSequence?, begin: Int, count: Int, after: Int) {
            }

        })
        // Tolerate empty word
        val word = CardEditStore.readString(context, "word")
        var newWord = word
        // Fetch a sample image if no word is typed
        if (word.trim().isEmpty()) {
            newWord = "cat"
        }
        // setText fires afterTextChanged at once, so en_US is stored first for that search to read.
        CardEditStore.saveEditedString(context, "en", "en_US")
        search.setText(newWord)
        val frontLanguage = deckInfo.speakFront
        // The search text is passed to AppHelpers.translate from the deck's front language to en,
        // with the search field and the activity as arguments.
        AppHelpers.translate(frontLanguage, "en", search.text.toString(),
        search, null, null, null, activity as MainActivity?)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart; MATCH_PARENT in both directions makes the dialog fill the
        // screen.
        dialog?.let { it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        val closeButton = requireView().findViewById(R.id.img_template_close_dialog) as ImageView
        // Index 0 dismisses the dialog, which triggers onDismiss above; index 1 clears the search
        // text.
        closeButton.setOnClickListener(GiphyClickListener(0, this))
        val title = requireView().findViewById(R.id.tv_template_title) as TextView
        title.text = getString(R.string.add_gif_title)
        val clearButton = requireView().findViewById(R.id.img_giphy_search_clear) as ImageView
        clearButton.setOnClickListener(GiphyClickListener(1, this))

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
