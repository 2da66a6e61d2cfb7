/*
 * Stores an online dictionary address per deck, in a preferences file chosen by AppUtils from a
 * fixed name and the deck id.
 */
package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.attr.util.AppUtils;

public final class OnlineDictionaryPrefs {

    /**
     * The caller's default is used only when the key is missing. A null context, or a null default
     * with a missing key, gives "" instead.
     */
    public static String getOnlineDictionaryAddress(Context context, long deckId, String defaultValue) {
        SharedPreferences prefs = context != null
                ? AppUtils.getSharedPreferences("OnlineDictionary", deckId, context, Context.MODE_PRIVATE)
                : null;
        String value = prefs != null ? prefs.getString("ONLINE_DICTIONARY_ADDRESS", defaultValue) : null;
        return value != null ? value : "";
    }

    public static void setOnlineDictionaryAddress(Context context, long deckId, String value) {
        SharedPreferences prefs = context != null
                ? AppUtils.getSharedPreferences("OnlineDictionary", deckId, context, Context.MODE_PRIVATE)
                : null;
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) editor.putString("ONLINE_DICTIONARY_ADDRESS", value);
        if (editor != null) editor.apply();
    }
}
