/*
 * Handles clicks on a tag row, with the integer action choosing one of four behaviours; any other
 * value does nothing. Actions 1 and 2 read the card ids saved under "cardsOperationSelected" in
 * the opened deck's preferences and link the clicked tag to, or unlink it from, those cards in
 * CARD_TAGS_RELATIONS inside one transaction. They then signal a content change, redraw the cards
 * list and close the tags dialog. Action 0 opens the tag edit dialog, and action 3 only changes
 * the adapter's in-memory selection and highlight.
 */
package app.deck.ui

import android.view.View
import app.database.DatabaseHelper
import app.dictionary.ui.TagEditDialogFragment
import app.dictionary.ui.CardsFragment
import app.database.WordUri
import app.study.data.DeckPrefs
import app.ui.attr.util.AppHelpers
import `is`.jacek.markowski.dictionary.keepest.mainActivity.fragment.TagsDialogFragment

/**
 * owner must be a TagsAdapter and holder its ViewHolder. Every branch casts them and throws
 * otherwise.
 */
class TagActionListener(val action: Int, val owner: Any, val holder: Any): View.OnClickListener
{
    override fun onClick(v: View)
    {
        // 0: edit the tag, 1: add the tag to the selected cards,
        // 2: remove the tag from the selected cards, 3: toggle the tag's selection
        when (action)
        {
            0 ->
            {
                // The dialog gets the row's tag id and its displayed text, so editing starts from
                // what the row currently shows.
                val editTagDialog = TagEditDialogFragment.Companion(null).newInstance(
                        (holder as TagsAdapter.TagViewHolder).tagId,
                        holder.tagText.text.toString())
                editTagDialog.show(((owner as TagsAdapter)
                        .mActivity.supportFragmentManager), TagEditDialogFragment.TAG)
            }

            1 ->
            {
                val dbHelper = DatabaseHelper((owner as TagsAdapter).mActivity)
                val db = dbHelper.readableDatabase
                val selectedCardIds  = DeckPrefs(
                        (owner).mActivity,
                        AppHelpers.getOpenedDeckId((owner).mActivity)
                ).getSet("cardsOperationSelected")
                val tagId            = (holder as TagsAdapter.TagViewHolder).tagId
                db.beginTransaction()
                try {
                    // A null set runs no statements, but the empty transaction still commits and
                    // the refresh and dismissal below still happen.
                    selectedCardIds?.forEach {
                        // OR IGNORE skips a row that would break a table constraint, so one
                        // conflicting pair does not abort the whole batch.
                        db.execSQL("INSERT OR IGNORE INTO CARD_TAGS_RELATIONS (TAG_ID, CARD_ID) VALUES ($tagId, ${it});", arrayOf<Any>())
                    }
                    // Success is marked only after every statement has run. If execSQL throws,
                    // endTransaction rolls the batch back and the exception skips the notification
                    // and dismissal.
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                    // The connection is closed only after the transaction has ended.
                    db.close()
                }
                // Observers of the word content URI are told the data changed so they can reload
                // the cards and their tags.
                owner.mActivity.contentResolver.notifyChange(WordUri.contentUri, null)
                val cardsFragment = (owner).mActivity.supportFragmentManager
                        .findFragmentByTag("WORDS_FRAGMENT") as CardsFragment?
                val tagsDialogFragment = (owner).mActivity.supportFragmentManager
                        .findFragmentByTag("TagsDialogFragment") as TagsDialogFragment?
                cardsFragment
                        ?.recyclerView
                        ?.adapter
                        ?.notifyDataSetChanged()
                // The dialog is closed only if it is found under the "TagsDialogFragment" tag, so
                // a missing dialog is ignored.
                tagsDialogFragment?.dismiss()
            }

            2 ->
            {
                val dbHelper = DatabaseHelper((owner as TagsAdapter)
                        .mActivity)
                val db = dbHelper.readableDatabase
                val selectedCardIds = DeckPrefs(
                        (owner).mActivity,
                        AppHelpers.getOpenedDeckId((owner).mActivity)
                ).getSet("cardsOperationSelected")
                val tagId            = (holder as TagsAdapter.TagViewHolder).tagId
                db.beginTransaction()
                try {
                    selectedCardIds?.forEach {
                        // A pair that is not present deletes zero rows and raises no error, so
                        // cards without the tag are harmless.
                        db.execSQL("DELETE FROM CARD_TAGS_RELATIONS WHERE TAG_ID=" +
                                tagId + " AND CARD_ID=" + it + "; ", arrayOf<Any>())
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                    db.close()
                }
                owner.mActivity.contentResolver.notifyChange(WordUri.contentUri, null)
                val cardsFragment = (owner).mActivity.supportFragmentManager
                        .findFragmentByTag("WORDS_FRAGMENT") as CardsFragment?
                val tagsDialogFragment = (owner).mActivity.supportFragmentManager
                        .findFragmentByTag("TagsDialogFragment") as TagsDialogFragment?
                cardsFragment
                        ?.recyclerView
                        ?.adapter
                        ?.notifyDataSetChanged()
                tagsDialogFragment?.dismiss()
            }

            3 ->
            {
                // If tag 5 is already selected, a click removes it; otherwise it adds it. The
                // highlight is then redrawn to match.
                when {
                    (owner as TagsAdapter).selectedIds.contains((holder as TagsAdapter.TagViewHolder).tagId) -> (owner).selectedIds.remove(holder.tagId)
                    else -> (owner).selectedIds.add(holder.tagId)
                }
                (owner).updateHighlight(holder)
            }
        }
    }
}
