/*
 * Reads and writes boolean switches in the app's private settings preferences file.
 */
package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.attr.util.AppHelpers;

public final class SettingsPrefs {

    /**
     * Returns true both when the key is unset and when context is null, so a switch reads as on
     * until it is set to false.
     */
    public static final boolean getBooleanPref(Context context, String key) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(AppHelpers.SETTINGS_PREFS, Context.MODE_PRIVATE) : null;
        return prefs != null ? prefs.getBoolean(key, true) : true;
    }

    /**
     * Nothing is stored for a null context; apply() updates the in-memory values at once and
     * writes to disk asynchronously.
     */
    public static final void setBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = null;
        SharedPreferences preferences = context != null ? context.getSharedPreferences(AppHelpers.SETTINGS_PREFS, Context.MODE_PRIVATE) : null;
        if (preferences != null) {
            editor = preferences.edit();
        }
        if (editor != null) {
            editor.putBoolean(key, value);
        }
        if (editor != null) {
            editor.apply();
        }
    }
}
