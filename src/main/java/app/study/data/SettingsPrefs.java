package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsPrefs {

    /**
     * A missing key and a null context both read as true.
     */
    public static final boolean getBooleanPref(Context context, String key) {
        SharedPreferences settingsPref = context != null ? context.getSharedPreferences("example.dictionary.keepestapp", 0) : null;
        return settingsPref != null ? settingsPref.getBoolean(key, true) : true;
    }

    /**
     * A null context writes nothing; apply() saves in the background without reporting errors.
     */
    public static final void setBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor sharedPreferencesEdit = null;
        SharedPreferences preferences = context != null ? context.getSharedPreferences("example.dictionary.keepestapp", 0) : null;
        if (preferences != null) {
            sharedPreferencesEdit = preferences.edit();
        }
        if (sharedPreferencesEdit != null) {
            sharedPreferencesEdit.putBoolean(key, value);
        }
        if (sharedPreferencesEdit != null) {
            sharedPreferencesEdit.apply();
        }
    }
}
