/*
 * Lists decks as transfer targets in a RecyclerView backed by a replaceable cursor, and moves or
 * copies the cards selected in the opened deck into the deck the user picks. Rows are bound from
 * the cursor's DECK, SPEAK_FRONT, SPEAK_BACK and _id columns. Each visible row gets a
 * TransferTargetClickListener that holds this adapter, the row's deck id and its holder.
 * transferCards reads the selected card ids from the opened deck's DeckPrefs. Depending on mode,
 * it either rewrites each card's DECK_ID or inserts copies along with their tag links. After a
 * successful transfer it turns card operations off, dismisses the owning dialog and shows the
 * cards screen.
 */
package app.deck.ui

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.database.TagsUri
import app.study.data.CardEditStore
import app.study.data.CardEntries
import app.study.data.DeckPrefs
import app.ui.attr.util.AppHelpers
import `is`.jacek.markowski.dictionary.keepest.R
import `is`.jacek.markowski.dictionary.keepest.mainActivity.MainActivity

/**
 * mode chooses what transferCards does: 1 moves the cards, 2 copies them, and any other value only
 * resets the edited word id; dialogFragment is the dialog that gets dismissed after a move or
 * copy.
 */
class MultiSelectAdapter (
    private var cursor: Cursor?,
    private val mode: Int,
    context: FragmentActivity?,
    private var dialogFragment: DialogFragment
) : RecyclerView.Adapter<MultiSelectAdapter.ItemHolder>(), CursorConsumer {
    /**
     * The context must be a MainActivity; any other value, null included, makes this cast throw
     * when the adapter is constructed.
     */
    @JvmField
    val activity: MainActivity= context as MainActivity
    /**
     * deckId is the target deck and deckName is used only in the confirmation toast; the source is
     * always the deck reported by getOpenedDeckId, whose prefs hold the selected ids.
     */
    fun transferCards(context: Context, deckId:Long, deckName:String){

        val openedDeckPrefs= DeckPrefs(context,AppHelpers.getOpenedDeckId(
            context
        ))

        // When no set is stored, an empty one is used, so a move still applies an empty batch and
        // reports 0 cards.
        var selectedCards = openedDeckPrefs.getSet("cardsOperationSelected")
        if (selectedCards==null)
            selectedCards=HashSet()
        when(mode){
            1->{
                val operations = ArrayList<ContentProviderOperation>()
                // One update per selected id, matched on _id, so all moves go to the provider in a
                // single applyBatch call.
                for (cardId in selectedCards) {
                    val builder = ContentProviderOperation.newUpdate(
                        AppHelpers.cardsUri()

                    )
                    val selectionArgs = arrayOf(cardId)
                    builder.withValue("DECK_ID",deckId).withSelection("_id=?",selectionArgs)
                    operations.add(builder.build())

                }

                // A failed batch is only printed, and the dialog stays open with the selection kept.
                try {
                    context.contentResolver.applyBatch("providerWord", operations)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    return
                }
                openedDeckPrefs.clearSet("cardsOperationSelected")
                var contentLabel = context.getString(R.string.words_moved)
                // The format string gets the count and the deck name, e.g. 3 selected cards moved
                // to "Spanish" fills it with "3" and "Spanish".
                contentLabel = String.format(contentLabel,selectedCards.size.toString(),deckName)
                AppHelpers.showLongToast(context, contentLabel)
                openedDeckPrefs.setCardsOperationsEnabled(false)
                dialogFragment.dismiss()
                activity.showCardsFragment()

                CardEditStore.resetWordId(
                    context
                )
            }
            2->{
                val insertWordsBatch = ArrayList<ContentProviderOperation>()
                val insertTagsBatch = ArrayList<ContentProviderOperation>()
                for (cardId in selectedCards) {
                    // Each source card is loaded in full and turned into ContentValues; only
                    // DECK_ID is replaced, so the copy keeps the rest of the card's data.
                    val word = CardEntries.loadEntry(context,cardId.toLong())
                    val values = CardEntries.EntryStore.toContentValues(context, word)
                    values.put("DECK_ID",deckId)
                    val insert = ContentProviderOperation.newInsert(
                        AppHelpers.cardsUri()
                    )
                    insertWordsBatch.add(insert.withValues(values).build())

                }
                var results:Array<ContentProviderResult>?=null
                try {
                    results = context.contentResolver.applyBatch("providerWord", insertWordsBatch)
                } catch (e: java.lang.Exception){
                    e.printStackTrace()
                    return
                }
                // Results come back in batch order, which is the set's iteration order, so result
                // i is paired with the i-th selected id of that same set to link each copy to its
                // source card.
                var index=0
                while (results != null && index<results.size){
                    val cardId = selectedCards.toTypedArray()[index]
                    val result=results[index++]
                    val resultUri= result.uri
                    // The new row id is the last path segment of the returned insert URI, e.g. a
                    // URI ending in /57 gives 57.
                    val resultId = resultUri.lastPathSegment!!.toInt()
                    val selectionArgs = arrayOf(cardId)
                    // Reads the tag links of the source card so the copy can get the same tags.
                    val tagLinks = context.contentResolver.query(TagsUri.contentUri.buildUpon().appendPath("wordTagsConnected").build(),null,"CARD_ID=?",selectionArgs,null)
                    if (tagLinks==null)
                        throw NullPointerException()
                    // Each link becomes one insert that joins the copy's new id with the same
                    // TAG_ID.
                    for(i in 0 until tagLinks.count) {
                        tagLinks.moveToPosition(i)
                        val values = ContentValues()
                        values.put("CARD_ID",resultId)
                        values.put("TAG_ID",tagLinks.getInt(tagLinks.getColumnIndex("TAG_ID")))
                        val insert = ContentProviderOperation.newInsert(
                            TagsUri.contentUri.buildUpon().appendPath("connectWordWithTag").build()
                        )
                            insertTagsBatch.add(insert.withValues(values).build())
                    }

                    tagLinks.close()
                }
                // All links of all copies go in one batch once every card has been read.
                try {
                    // A failed tag batch is only printed; the copies stay in place and the success
                    // toast and dialog dismissal below still run.
                    context.contentResolver.applyBatch("providerTags", insertTagsBatch)
                } catch (e: java.lang.Exception){
                    e.printStackTrace()
                }


                var contentLabel = context.getString(R.string.words_copied)
                contentLabel = String.format(contentLabel,selectedCards.size.toString(),deckName)
                AppHelpers.showLongToast(context, contentLabel)
                openedDeckPrefs.setCardsOperationsEnabled(false)
                dialogFragment.dismiss()
                activity.showCardsFragment()

                CardEditStore.resetWordId(
                    context
                )
            }
            else->{
                CardEditStore.resetWordId(
                    context
                )
            }
        }


    }
    /**
     * Binds the row at position; the cursor is moved first because every column read below depends
     * on it.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        cursor?.moveToPosition(position)
        val deckName = cursor?.getString(cursor!!.getColumnIndex("DECK"))
        val speakFront = cursor?.getString(cursor!!.getColumnIndex("SPEAK_FRONT"))
        val speakBack = cursor?.getString(cursor!!.getColumnIndex("SPEAK_BACK"))
        // With no cursor the id falls back to -1.
        val itemDeckId = cursor?.getLong(cursor!!.getColumnIndex("_id"))
            ?: -1
        // The deck that is currently open is hidden, so it never appears as a target for its own
        // cards.
        if (itemDeckId==AppHelpers.getOpenedDeckId(
                activity
            )){
            holder.card.visibility= View.GONE
        }
        else{
            holder.card.visibility= View.VISIBLE
            holder.deckName.text = deckName
            holder.summary.text = "${
                AppHelpers.languageName(
                    activity,
                    speakFront
                )
            }-${
                AppHelpers.languageName(
                    activity,
                    speakBack
                )
            }"
            holder.card.setOnClickListener(
                TransferTargetClickListener(
                    this,itemDeckId,holder
                )
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {

        val inflater = LayoutInflater.from(parent.context)

        return ItemHolder(
            inflater.inflate(R.layout.row_recyclerview_multiselect_target, parent, false)
        )
    }
    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val deckName: TextView = view.findViewById(R.id.tv_dict_name)
        val summary: TextView = view.findViewById(R.id.tv_dict_summary)
        val card: CardView = view.findViewById(R.id.card_multiselect_dictionary)
    }
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {

    }
    /**
     * The old cursor is closed before it is replaced, so callers must not use it after handing
     * over a new one; every row is then rebound.
     */
    override fun swapCursor(newCursor: Cursor?) {
        cursor?.close()
        cursor = newCursor
        notifyDataSetChanged()
    }

    /**
     * With no cursor the list shows no rows.
     */
    override fun getItemCount(): Int {
        if (cursor != null) {
            return cursor!!.count
        }
        return 0
    }

}
