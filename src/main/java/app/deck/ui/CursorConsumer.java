package app.deck.ui;

import android.database.Cursor;

/**
 * This interface represents object that can consume cursor data from something that can
 * produce it.
 */
public interface CursorConsumer {
    /**
     * Implementations take over the given cursor; DeckAdapter closes the one it replaces.
     */
    public void swapCursor(Cursor cursor);
}
