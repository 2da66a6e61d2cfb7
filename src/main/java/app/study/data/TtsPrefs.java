/*
 * Stores text-to-speech settings as strings per deck, under caller-supplied keys, in a preferences
 * file chosen by AppUtils from a fixed name and the deck id.
 */
package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.attr.util.AppUtils;

public final class TtsPrefs {

    /**
     * The given default is used only for a missing key. A null context, or a null default with a
     * missing key, gives "", so this never returns null.
     */
    public static String getTtsValue(Context context, long deckId, String key, String defaultValue) {
        SharedPreferences prefs = context != null
                ? AppUtils.getSharedPreferences("com.example.dictionary.keepesttts", deckId, context, Context.MODE_PRIVATE)
                : null;
        String value = prefs != null ? prefs.getString(key, defaultValue) : null;
        return value != null ? value : "";
    }

    /**
     * A null context makes this do nothing. Otherwise the value is applied asynchronously under
     * the given key.
     */
    public static void setTtsValue(Context context, long deckId, String key, String value) {
        SharedPreferences prefs = context != null
                ? AppUtils.getSharedPreferences("com.example.dictionary.keepesttts", deckId, context, Context.MODE_PRIVATE)
                : null;
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) editor.putString(key, value);
        if (editor != null) editor.apply();
    }
}
