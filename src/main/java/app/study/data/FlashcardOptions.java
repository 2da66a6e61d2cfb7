/*
 * Stores boolean flashcard options per deck, in a preferences file that AppUtils chooses from a
 * fixed name and the deck id; a null context makes writes do nothing.
 */
package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.attr.util.AppUtils;

public final class FlashcardOptions {

    public static void setFlashcardOption(Context context, long deckId, String key, boolean value) {
        SharedPreferences sp = context != null
                ? AppUtils.getSharedPreferences("FlashcardsOptions", deckId, context, Context.MODE_PRIVATE)
                : null;
        SharedPreferences.Editor editor = sp != null ? sp.edit() : null;
        if (editor != null) editor.putBoolean(key, value);
        if (editor != null) editor.apply();
    }

    /**
     * Any option that was never set, and any read with a null context, counts as true.
     */
    public static boolean getFlashcardOption(Context context, long deckId, String key) {
        SharedPreferences sp = context != null
                ? AppUtils.getSharedPreferences("FlashcardsOptions", deckId, context, Context.MODE_PRIVATE)
                : null;
        return sp != null ? sp.getBoolean(key, true) : true;
    }
}
