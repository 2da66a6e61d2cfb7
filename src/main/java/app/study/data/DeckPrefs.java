/*
 * Wraps one preferences file per deck, named from a base name plus the deck id, and exposes that
 * deck's settings. The settings are a card-operations switch, the sort order, the smart-review
 * mode, the daily new-card limit and named sets of card ids. When built with a null context, every
 * getter returns its default and every setter does nothing, except addToSet, which throws. Writes
 * use apply.
 */
package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Set;

import app.ui.attr.util.AppUtils;
import androidx.collection.ArraySet;
import kotlin.jvm.internal.Intrinsics;

public final class DeckPrefs {

    /**
     * Null when the constructor gets a null context; each method checks for this before use.
     */
    public final SharedPreferences preferences;
    public String prefsName = "com.example.dictionary.keepestdecks";

    public DeckPrefs(Context context, long deckId) {
        // The deck id is appended as text: deck 5 opens the base name followed by "5". Each
        // instance therefore reads a different file for each deck.
        prefsName = prefsName + deckId;
        preferences = context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE) : null;
    }

    /**
     * Looks only in the cardsOperationSelected set. Card 7 is selected when that set holds "7",
     * and the result is false when the file or the set is missing.
     */
    public final boolean isCardSelected(int cardId) {
        if (preferences == null) return false;
        Set<String> set = AppUtils.getStringSet(preferences, "cardsOperationSelected");
        return set != null && set.contains(String.valueOf(cardId));
    }

    public final Set<String> getSet(String type) {
        if (type == null) {
            Intrinsics.checkNotNullParameter(type, "type");
            throw null;
        }
        return preferences != null ? AppUtils.getStringSet(preferences, type) : null;
    }

    /**
     * Merges the ids into the stored set, and duplicates collapse in the ArraySet. If getSet
     * returns null, as it does without preferences, this throws NullPointerException instead of
     * writing.
     */
    public final void addToSet(String type, ArrayList<String> cardIds) {
        if (type == null) {
            Intrinsics.checkNotNullParameter(type, "type");
            throw null;
        }
        if (cardIds == null) {
            Intrinsics.checkNotNullParameter(cardIds, "cardIds");
            throw null;
        }
        SharedPreferences.Editor editor = preferences != null ? preferences.edit() : null;
        Set<String> set = getSet(type);
        Set<String> newSet = new ArraySet<>();
        if (set == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        newSet.addAll(set);
        newSet.addAll(cardIds);
        if (editor != null) {
            editor.putStringSet(type, newSet);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Stores an empty set rather than removing the key.
     */
    public final void clearSet(String type) {
        if (type == null) {
            Intrinsics.checkNotNullParameter(type, "type");
            throw null;
        }
        SharedPreferences.Editor editor = preferences != null ? preferences.edit() : null;
        if (editor != null) {
            editor.putStringSet(type, new ArraySet<>());
        }
        if (editor != null) {
            editor.apply();
        }
    }


    public final boolean isCardsOperationsEnabled() {
        return preferences != null && preferences.getBoolean("cardsOperationsEnabled", false);
    }

    /**
     * A null value throws only when preferences exist. Without them the call does nothing even for
     * null.
     */
    public final void setCardsOperationsEnabled(Boolean value) {
        SharedPreferences.Editor editor = preferences != null ? preferences.edit() : null;
        if (editor != null) {
            if (value == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            editor.putBoolean("cardsOperationsEnabled", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Defaults to 1 when unset or without preferences; getSmartReview does the same.
     */
    public final int getSortOrder() {
        return preferences != null ? preferences.getInt("sortOrder", 1) : 1;
    }

    public final void setSortOrder(int value) {
        SharedPreferences.Editor editor = preferences != null ? preferences.edit() : null;
        if (editor != null) {
            editor.putInt("sortOrder", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public final int getSmartReview() {
        return preferences != null ? preferences.getInt("smartReview", 1) : 1;
    }

    public final void setSmartReview(int value) {
        SharedPreferences.Editor editor = preferences != null ? preferences.edit() : null;
        if (editor != null) {
            editor.putInt("smartReview", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Defaults to 7 new cards a day when unset or without preferences.
     */
    public final int getMaxNewCardsDaily() {
        return preferences != null ? preferences.getInt("maxNewCardsDaily", 7) : 7;
    }

    public final void setMaxNewCardsDaily(int value) {
        SharedPreferences.Editor editor = preferences != null ? preferences.edit() : null;
        if (editor != null) {
            editor.putInt("maxNewCardsDaily", value);
        }
        if (editor != null) {
            editor.apply();
        }
    }
}
