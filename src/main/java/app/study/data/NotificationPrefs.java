/*
 * Reads and writes the time and text of the study notification in one shared preferences file.
 * Each getter falls back to a default, so it never returns null. Setters do nothing with a null
 * context.
 */
package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import is.jacek.markowski.dictionary.keepest.R;

public final class NotificationPrefs {

    public static final NotificationPrefs INSTANCE = new NotificationPrefs();

    /**
     * Gives "18:00" when no time is stored or the context is null. The stored string is returned
     * as is, without checking its format.
     */
    public static String getNotificationTime(Context context) {
        SharedPreferences prefs = context != null
                ? context.getSharedPreferences("Notifications", Context.MODE_PRIVATE)
                : null;
        String value = prefs != null ? prefs.getString("Time", "18:00") : null;
        return value != null ? value : "18:00";
    }

    /**
     * A null value throws through Intrinsics before anything is written.
     */
    public static void setNotificationTime(Context context, String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "value");
            throw null;
        }
        SharedPreferences.Editor editor = context != null ?
                context.getSharedPreferences("Notifications", Context.MODE_PRIVATE).edit() : null;
        if (editor != null) {
            editor.putString("Time", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * A missing key falls back to the string resource, which is looked up only when a context
     * exists. With a null context the fixed English text is returned instead.
     */
    public static String getNotificationText(Context context) {
        SharedPreferences prefs = context != null
                ? context.getSharedPreferences("Notifications", Context.MODE_PRIVATE)
                : null;
        String value = prefs != null ? prefs.getString("NotificationText",
                context.getString(R.string.notification_default_text)) : null;
        return value != null ? value : "It's time to learn!";
    }

    /**
     * A null value is not rejected here; it is passed to putString unchanged.
     */
    public static void setNotificationText(Context context, String value) {
        SharedPreferences.Editor editor = context != null ?
                context.getSharedPreferences("Notifications", Context.MODE_PRIVATE).edit() : null;
        if (editor != null) {
            editor.putString("NotificationText", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }
}
