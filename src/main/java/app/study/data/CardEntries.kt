/*
 * Converts flashcard rows to and from the mutable CardEntry holder and keeps each card's tag links
 * in step. loadEntry queries one row by id, and entryFromCursor reads the row a caller has already
 * positioned; both fill the tag text through TagHelper.getTagsText, which runs a second query.
 * EntryStore.loadOrNewEntry starts from a stored or blank entry and overwrites its editable fields
 * with values read through CardEditStore, and toContentValues turns an entry back into column
 * values tied to the active deck. TagHelper.setCardTags replaces a card's tag links by deleting
 * them all, then inserting one link per selected tag.
 */
package app.study.data

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.database.DatabaseHelper
import app.database.TagsUri
import app.ui.attr.util.AppUtils

object CardEntries {

    /**
     * Mutable holder whose fields mirror the card columns, plus a tags string that toContentValues
     * never writes back.
     */
    class CardEntry {
        /**
         * Stays -1 when loadEntry finds no row or the entry is built fresh.
         */
        @JvmField
        var entryId = -1
        @JvmField
        var favourite = 0
        @JvmField
        var front = ""
        @JvmField
        var back = ""
        /**
         * Space-separated tag names from getTagsText, trimmed.
         */
        @JvmField
        var tags = ""
        @JvmField
        var notes = ""
        @JvmField
        var imageUrl = ""
        /**
         * Default 1 matches the default passed to readInt for "difficulty" in loadOrNewEntry.
         */
        @JvmField
        var difficulty = 1

        /**
         * A value of 0 marks the front as never reviewed; see frontState.
         */
        @JvmField
        var datetimeFront = 0
        @JvmField
        var intervalFront = 0
        @JvmField
        var datetimeBack = 0
        @JvmField
        var intervalBack = 0

        // 0 while this side was never reviewed (its datetime is 0), else 1.
        fun frontState(): Int = if (datetimeFront == 0) 0 else 1

        /**
         * Same rule as frontState, applied to the back side.
         */
        fun backState(): Int = if (datetimeBack == 0) 0 else 1
    }

    /**
     * Returns a blank CardEntry (entryId -1) when the context is null, the query yields no cursor
     * or no row matches; otherwise it fills the entry from the first matching row.
     */
    @JvmStatic
    fun loadEntry(context: Context?, id: Long): CardEntry {

        val resolver = context?.contentResolver
        var cursor: Cursor? = null

        val selectionArgs = arrayOf(id.toString())

        if (resolver !== null) {
            cursor = resolver.query(
                AppUtils.wordsContentUri(),
                null,
                "_id=?",
                selectionArgs,
                null
            )
        }

        val entry = CardEntry()

        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()

                val favourite = cursor.getInt(cursor.getColumnIndex("FAVOURITE"))
                // toInt keeps only the low 32 bits, so the id must fit in an Int for the tag
                // lookup and entryId to match the row.
                val cardID = id.toInt()
                // a cursor only exists when the context was non-null
                val tags = TagHelper.getTagsText(context!!, cardID)
                val notes = cursor.getString(cursor.getColumnIndex("NOTES"))
                val frontWord = cursor.getString(cursor.getColumnIndex("FRONT"))
                val backWord = cursor.getString(cursor.getColumnIndex("BACK"))
                val image = cursor.getString(cursor.getColumnIndex("IMAGE"))
                val userDifficulty = cursor.getInt(cursor.getColumnIndex("USER_DIFFICULTY"))

                val intervalFront = cursor.getInt(cursor.getColumnIndex("intervalFront"))
                val datetimeFront = cursor.getInt(cursor.getColumnIndex("datetimeFront"))
                val intervalBack = cursor.getInt(cursor.getColumnIndex("intervalBack"))
                val datetimeBack = cursor.getInt(cursor.getColumnIndex("datetimeBack"))

                entry.entryId = cardID
                // Front, back, notes and tags are trimmed, but the image value is stored as read.
                entry.front = frontWord.trim()
                entry.back = backWord.trim()
                entry.favourite = favourite
                entry.notes = notes.trim()
                entry.tags = tags.trim()
                entry.imageUrl = image
                entry.difficulty = userDifficulty

                entry.datetimeFront = datetimeFront
                entry.intervalFront = intervalFront
                entry.datetimeBack = datetimeBack
                entry.intervalBack = intervalBack
            }
        }

        // The safe call covers the case where no resolver existed, so no query ran.
        cursor?.close()

        return entry
    }

    object EntryStore {
        /**
         * An id of -1L skips the query. Whatever was loaded, notes, image, front, back, difficulty
         * and favourite are then overwritten, so only entryId, tags and the four scheduling fields
         * keep their stored values.
         */
        @JvmStatic
        fun loadOrNewEntry(context: Context, id: Long): CardEntry {

            val entry: CardEntry = if (id != -1L) {
                loadEntry(context, id)
            } else {
                CardEntry()
            }

            val notes = CardEditStore.readString(context, "notes")
            entry.notes = notes.trim()

            val image = CardEditStore.readString(context, "image")
            entry.imageUrl = image.trim()

            val front = CardEditStore.readString(context, "word")
            // Front and back also pass through AppUtils.shrinkText; notes and image are only
            // trimmed.
            entry.front = AppUtils.shrinkText(front.trim())

            val back = CardEditStore.readString(context, "translation")
            entry.back = AppUtils.shrinkText(back.trim())

            entry.difficulty = CardEditStore.readInt(context, "difficulty", 1)
            entry.favourite = CardEditStore.readInt(context, "star", 0)

            return entry
        }

        @JvmStatic
        fun toContentValues(context: Context?, entry: CardEntry): ContentValues {
            val values = ContentValues()
            val activeDeckId = AppUtils.getActiveDeck(context, -1L).deckId

            values.put("FRONT", entry.front)
            values.put("BACK", entry.back)
            values.put("DECK_ID", activeDeckId)
            values.put("FAVOURITE", entry.favourite)
            values.put("NOTES", entry.notes)
            values.put("IMAGE", entry.imageUrl)
            values.put("USER_DIFFICULTY", entry.difficulty)

            values.put("intervalFront", entry.intervalFront)
            values.put("datetimeFront", entry.datetimeFront)
            values.put("intervalBack", entry.intervalBack)
            values.put("datetimeBack", entry.datetimeBack)

            return values
        }
    }

    object TagHelper {

        @JvmStatic
        fun getTagsText(context: Context, cardID: Int): String {
            val resolver = context.contentResolver
            val tagsEntriesCursor = resolver.query(
                AppUtils.cardTagsUri(cardID.toLong()),
                null,
                null,
                arrayOf(""),
                null
            )

            val out = StringBuilder()

            if (tagsEntriesCursor !== null) {
                if (tagsEntriesCursor.count > 0) {

                    val len = tagsEntriesCursor.count

                    for (i in 0 until len) {
                        tagsEntriesCursor.moveToPosition(i)

                        if (!tagsEntriesCursor.isNull(
                                tagsEntriesCursor.getColumnIndex("CARD_ID")
                            )
                        ) {
                            val tag = tagsEntriesCursor.getString(
                                tagsEntriesCursor.getColumnIndex(
                                    "TAG"
                                )
                            )
                            out.append(tag).append(" ")
                        }
                    }


                    tagsEntriesCursor.close()
                }
            }

            // Also reached when the cursor had no rows, so such cursors are closed here too.
            tagsEntriesCursor?.close()

            return out.toString()
        }

        @JvmStatic
        fun getTagName(context: Context?, id: Long?): String {

            val dbHelper = DatabaseHelper(context!!)
            val db = dbHelper.readableDatabase

            val cursor: Cursor = db.rawQuery("SELECT * FROM TAGS WHERE _id=" + id, arrayOf())
            val data = cursor.use { c ->
                if (c.count > 0) {
                    c.moveToFirst()
                    c.getString(c.getColumnIndex("TAG")) ?: ""
                } else ""
            }
            dbHelper.close()
            return data
        }

        @JvmStatic
        fun setCardTags(context: Context, cardId: Int) {
            val resolver: ContentResolver = context.contentResolver
            val linkValues = ContentValues()
            val selectedTags = CardEditStore.getSelectedTags(context) as HashSet<String>
            val dbHelper = DatabaseHelper(context)
            val db = dbHelper.readableDatabase

            db.execSQL(
                "DELETE FROM " + "CARD_TAGS_RELATIONS"
                        + " WHERE "
                        + "CARD_ID" + "="
                        + cardId, arrayOf()
            )
            dbHelper.close()
            resolver.notifyChange(AppUtils.wordsContentUri(), null)

            for (tagId in selectedTags) {
                val tagIdInt = tagId.toInt()

                // linkValues is reused; each put overwrites the same two keys, so every insert
                // carries only the current tag.
                linkValues.put("TAG_ID", tagIdInt)
                linkValues.put("CARD_ID", cardId)
                resolver.insert(
                    TagsUri.contentUri.buildUpon().appendPath("connectWordWithTag").build(),
                    linkValues
                )
            }
        }
    }

    @JvmStatic
    fun entryFromCursor(context: Context, cursor: Cursor): CardEntry {
        val entry = CardEntry()
        entry.entryId = cursor.getInt(cursor.getColumnIndex("_id"))
        entry.front = cursor.getString(cursor.getColumnIndex("FRONT"))
        entry.back = cursor.getString(cursor.getColumnIndex("BACK"))
        entry.favourite = cursor.getInt(cursor.getColumnIndex("FAVOURITE"))
        entry.notes = cursor.getString(cursor.getColumnIndex("NOTES")).trim()
        entry.tags = TagHelper.getTagsText(context, entry.entryId).trim()
        entry.imageUrl = cursor.getString(cursor.getColumnIndex("IMAGE"))
        entry.difficulty = cursor.getInt(cursor.getColumnIndex("USER_DIFFICULTY"))

        entry.datetimeFront = cursor.getInt(cursor.getColumnIndex("datetimeFront"))
        entry.intervalFront = cursor.getInt(cursor.getColumnIndex("intervalFront"))
        entry.datetimeBack = cursor.getInt(cursor.getColumnIndex("datetimeBack"))
        entry.intervalBack = cursor.getInt(cursor.getColumnIndex("intervalBack"))

        return entry
    }
}
