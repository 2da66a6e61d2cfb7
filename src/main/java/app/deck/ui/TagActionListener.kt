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
 * owner must be a TagsAdapter and tag its ViewHolder. Every branch casts them and throws
 * otherwise.
 */
class TagActionListener(val action: Int, val owner: Any, val tag: Any): View.OnClickListener
{
    override fun onClick(v: View)
    {
        // 0: edit the tag, 1: add the tag to the selected cards,
        // 2: remove the tag from the selected cards, 3: toggle the tag's selection
        when (action)
        {
            0 ->
            {
                val addTagDialogFragment = TagEditDialogFragment.Companion(null).newInstance(
                        (tag as TagsAdapter.TagViewHolder).tagId,
                        tag.tagText.text.toString())
                addTagDialogFragment.show(((owner as TagsAdapter)
                        .mActivity.supportFragmentManager), TagEditDialogFragment.TAG)
            }

            1 ->
            {
                val dbHelper = DatabaseHelper((owner as TagsAdapter).mActivity)
                val dbTagsRelations = dbHelper.readableDatabase
                val prefsMap         = DeckPrefs(
                        (owner).mActivity,
                        AppHelpers.getOpenedDeckId((owner).mActivity)
                ).getSet("cardsOperationSelected") as Iterable<String>?
                val tagId            = (tag as TagsAdapter.TagViewHolder).tagId
                // Each selected card is written inside one transaction. setTransactionSuccessful
                // is reached only if every statement ran, so a failure makes endTransaction roll
                // back all of them.
                dbTagsRelations.beginTransaction()
                try {
                    // A null selection set writes nothing, yet the transaction still commits and
                    // the dialog still closes.
                    prefsMap?.forEach {
                        // OR IGNORE skips a row that would break a constraint, such as a card that
                        // already has this tag, instead of aborting the whole batch.
                        dbTagsRelations.execSQL("INSERT OR IGNORE INTO CARD_TAGS_RELATIONS (TAG_ID, CARD_ID) VALUES ($tagId, ${it});", arrayOf<Any>())
                    }
                    dbTagsRelations.setTransactionSuccessful()
                } finally {
                    dbTagsRelations.endTransaction()
                    dbTagsRelations.close()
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

            2 ->
            {
                val dbHelper = DatabaseHelper((owner as TagsAdapter)
                        .mActivity)
                val dbTagsRelations = dbHelper.readableDatabase
                val prefsMap = DeckPrefs(
                        (owner).mActivity,
                        AppHelpers.getOpenedDeckId((owner).mActivity)
                ).getSet("cardsOperationSelected") as Iterable<String>?
                val tagId            = (tag as TagsAdapter.TagViewHolder).tagId
                dbTagsRelations.beginTransaction()
                try {
                    // Each card id comes from the saved selection set "cardsOperationSelected".
                    prefsMap?.forEach {
                        val whereArgs      = "DELETE FROM CARD_TAGS_RELATIONS WHERE TAG_ID=" +
                                tagId + " AND CARD_ID=" + it + "; "
                        dbTagsRelations.execSQL(whereArgs, arrayOf<Any>())
                    }
                    dbTagsRelations.setTransactionSuccessful()
                } finally {
                    dbTagsRelations.endTransaction()
                    dbTagsRelations.close()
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
                // This toggles the selection: a selected id is removed and an unselected one is
                // added, then the row is redrawn.
                when {
                    (owner as TagsAdapter).selectedIds.contains((tag as TagsAdapter.TagViewHolder).tagId) -> (owner).selectedIds.remove(tag.tagId)
                    else -> (owner).selectedIds.add(tag.tagId)
                }
                (owner).updateHighlight(tag)
            }
        }
    }
}
