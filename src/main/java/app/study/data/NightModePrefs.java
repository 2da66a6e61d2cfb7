/*
 * Reads the night-mode flag from its own preferences file, giving false when the context is null
 * or the flag was never stored.
 */
package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;

public final class NightModePrefs {

    public static boolean isNightModeEnabled(Context context) {
        SharedPreferences prefs = context != null
                ? context.getSharedPreferences("com.example.dictionary.keepestNightMode", Context.MODE_PRIVATE)
                : null;
        return prefs != null && prefs.getBoolean("NightMode", false);
    }
}
