package app.ui.attr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Window;

import java.util.HashSet;
import java.util.Set;

import app.database.TagsUri;
import app.database.WordUri;
import app.study.data.DeckInfo;

/**
 * Small shared helpers for preferences, windows, deck lookups and card text.
 */
public final class AppUtils {

    /**
     * The file name is the base name with the id appended, e.g. "FlashcardsOptions" and 3 give
     * "FlashcardsOptions3".
     */
    public static SharedPreferences getSharedPreferences(String base, long id, Context context, int mode) {
        return context.getSharedPreferences(base + id, mode);
    }

    /**
     * Returns a new HashSet the caller may change; a missing key gives an empty set.
     */
    public static Set<String> getStringSet(SharedPreferences prefs, String key) {
        Set<String> stored = prefs.getStringSet(key, null);
        return stored != null ? new HashSet<>(stored) : new HashSet<String>();
    }

    /**
     * Only sets the background, so it may run before requestFeature.
     */
    public static void setWindowBackground(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static long currentDeckId(Context context) {
        return AppHelpers.getOpenedDeckId(context);
    }

    public static DeckInfo loadDeckInfo(Context context, long deckId) {
        return AppHelpers.loadDeckInfo(context, deckId);
    }

    public static DeckInfo getActiveDeck(Context context, long deckId) {
        return AppHelpers.loadDeckInfo(context, deckId);
    }

    public static Uri wordsContentUri() {
        return WordUri.contentUri;
    }

    public static Uri cardTagsUri(long cardId) {
        return TagsUri.contentUri.buildUpon().appendPath("cardTags").appendPath(Long.toString(cardId)).build();
    }

    /**
     * Collapses every run of whitespace into one space; null gives "".
     */
    public static String shrinkText(String text) {
        return text != null ? text.replaceAll("\\s+", " ") : "";
    }
}
