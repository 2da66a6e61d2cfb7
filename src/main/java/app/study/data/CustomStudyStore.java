/*
 * Keeps named string sets for custom study in per-deck preferences files, which AppUtils opens
 * from a fixed base name and the deck id. Reads return null when the context is null. Adding and
 * removing both read the current set through getStudySet, build a new ArraySet, and write it back
 * with commit. For the customStudyDecks set, each read puts the deck's own id into the result, so
 * every later write also keeps that id.
 */
package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.ui.attr.util.AppUtils;
import androidx.collection.ArraySet;
import kotlin.jvm.internal.Intrinsics;

public final class CustomStudyStore {

    public static final CustomStudyStore INSTANCE = new CustomStudyStore();

    private static final String PREFS_NAME = "com.example.dictionary.keepestcustomStudy";

    // Keys
    private static final String CUSTOM_STUDY_DECKS = "customStudyDecks";

    /**
     * A null set name throws through Intrinsics before any file is opened. For deck 12 with the
     * customStudyDecks key, the returned set includes "12" even if it was never stored.
     */
    public final Set<String> getStudySet(Context context, String set, long deckId) {
        if (set == null) {
            Intrinsics.checkNotNullParameter(set, "set");
            throw null;
        }
        SharedPreferences prefs = context != null
                ? AppUtils.getSharedPreferences(PREFS_NAME, deckId, context, Context.MODE_PRIVATE)
                : null;
        Set<String> values = prefs != null ? AppUtils.getStringSet(prefs, set) : null;
        if (Intrinsics.areEqual(set, CUSTOM_STUDY_DECKS) && values != null) {
            values.add(String.valueOf(deckId));
        }
        return values;
    }

    /**
     * Merges items into the stored set, and duplicates collapse. The read goes through
     * getStudySet, so saving customStudyDecks also stores the current deck id.
     */
    public final void addToStudySet(Context context, String set, ArrayList<String> items, long deckId) {
        if (set == null) {
            Intrinsics.checkNotNullParameter(set, "set");
            throw null;
        }
        if (items == null) {
            Intrinsics.checkNotNullParameter(items, "sItems");
            throw null;
        }
        // The editor and the later read both open the same per-deck file.
        SharedPreferences.Editor editor = null;
        if (context != null) {
            SharedPreferences prefs = AppUtils.getSharedPreferences(PREFS_NAME, deckId, context, Context.MODE_PRIVATE);
            editor = prefs != null ? prefs.edit() : null;
        }
        Set<String> currentSet = getStudySet(context, set, deckId);
        if (currentSet == null) {
            currentSet = new HashSet<>();
        }
        // A fresh ArraySet holds the merge, so repeated ids collapse and the set returned by
        // getStudySet is not written back as is.
        Set<String> newSet = new ArraySet<>();
        newSet.addAll(currentSet);
        newSet.addAll(items);
        if (editor != null) {
            editor.putStringSet(set, newSet);
        }
        if (editor != null) {
            editor.commit();
        }
    }

    /**
     * The long item is matched as text: item 42 removes the entry "42". A missing entry leaves the
     * set unchanged, but it is still rewritten.
     */
    public final void removeFromStudySet(Context context, String set, long item, long deckId) {
        if (set == null) {
            Intrinsics.checkNotNullParameter(set, "set");
            throw null;
        }
        SharedPreferences.Editor editor = null;
        if (context != null) {
            SharedPreferences prefs = AppUtils.getSharedPreferences(PREFS_NAME, deckId, context, Context.MODE_PRIVATE);
            editor = prefs != null ? prefs.edit() : null;
        }
        Set<String> currentSet = getStudySet(context, set, deckId);
        if (currentSet == null) {
            currentSet = new HashSet<>();
        }
        // The set is copied before removal, so the set returned by the read is not changed.
        Set<String> newSet = new ArraySet<>();
        newSet.addAll(currentSet);
        newSet.remove(String.valueOf(item));
        if (editor != null) {
            editor.putStringSet(set, newSet);
        }
        if (editor != null) {
            editor.commit();
        }
    }
}
