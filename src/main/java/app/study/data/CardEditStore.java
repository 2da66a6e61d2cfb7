/*
 * Keeps the state of a card being edited in one private preferences file shared by every method:
 * its word id, the deck that was opened, the selected tags and any edited fields under
 * caller-supplied keys. All methods are static and take a Context. With a null context, writes do
 * nothing and reads return a fixed default. The save methods that set the edited flag let isEdited
 * report pending changes until resetCardEdit writes the defaults back into the same file.
 */
package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import app.ui.attr.util.AppUtils;

public final class CardEditStore {

    public static final CardEditStore INSTANCE = new CardEditStore();

    /**
     * Every method opens this same file, so keys written through saveString or saveEditedInt can
     * collide with the fixed keys below.
     */
    private static final String PREFS_NAME = "com.example.dictionary.keepestCardEdit";

    // Keys
    private static final String IS_EDITED = "isEdited";
    /**
     * The key constants below are used by the methods of this class; WORD, TRANSLATION, IMAGE,
     * NOTES, STAR and DIFFICULTY are written here only by resetCardEdit.
     */
    private static final String OPENED_DECK_ID = "openedDeckID";
    private static final String SET_CARD_TAGS_SELECTED = "setCardTAgsSelected";
    private static final String SET_WORD = "setWord";
    private static final String WORD = "word";
    private static final String TRANSLATION = "translation";
    private static final String IMAGE = "image";
    private static final String WORD_ID = "wordId";
    private static final String NOTES = "notes";
    private static final String STAR = "star";
    private static final String DIFFICULTY = "difficulty";

    /**
     * The int id is widened and stored with putLong, so it must be read back with getLong as the
     * getters do. Reading it with getInt would throw ClassCastException.
     */
    public static void setWordId(Context context, int wordId) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            editor.putLong(WORD_ID, wordId).apply();
        }
    }

    /**
     * Returns 0 when no id is stored or the context is null. getWordIdIfSet returns -1 in those
     * cases, and after resetWordId or resetCardEdit both return -1.
     */
    public static long getWordId(Context context) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        return prefs != null ? prefs.getLong(WORD_ID, 0L) : 0L;
    }

    public static void resetWordId(Context context) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            editor.putLong(WORD_ID, -1L).apply();
        }
    }

    public static long getWordIdIfSet(Context context) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        return prefs != null ? prefs.getLong(WORD_ID, -1L) : -1L;
    }

    /**
     * Uses commit rather than apply, so the deck id is on disk before the method returns. Its
     * result is ignored.
     */
    public static void setOpenedDeckId(Context context, long deckId) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            editor.putLong(OPENED_DECK_ID, deckId);
        }
        if (editor != null) {
            editor.commit();
        }
    }

    /**
     * -1 means no deck id has been stored, or the context is null.
     */
    public static long getOpenedDeckId(Context context) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        return prefs != null ? prefs.getLong(OPENED_DECK_ID, -1L) : -1L;
    }

    /**
     * Returns null for a null context. Otherwise it returns whatever AppUtils.getStringSet gives
     * for the selected-tags key.
     */
    public static Set<String> getSelectedTags(Context context) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        return prefs != null ? AppUtils.getStringSet(prefs, SET_CARD_TAGS_SELECTED) : null;
    }

    /**
     * Clears the selection by storing an empty set rather than removing the key.
     */
    public static void clearSelectedTags(Context context) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            editor.putStringSet(SET_CARD_TAGS_SELECTED, new HashSet<>()).apply();
        }
    }

    /**
     * The value and the edited flag go into one editor and one apply, so they are applied together
     * and isEdited turns true along with the new value.
     */
    public static void saveEditedInt(Context context, String key, int value) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            editor.putInt(key, value);
        }
        if (editor != null) {
            editor.putBoolean(IS_EDITED, true);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Same as saveEditedInt, for strings: the value and the edited flag are applied as one edit.
     */
    public static void saveEditedString(Context context, String key, String value) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            editor.putString(key, value);
        }
        if (editor != null) {
            editor.putBoolean(IS_EDITED, true);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Unlike saveEditedString, this leaves the edited flag untouched, so isEdited does not change.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context != null
                ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                : null;
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * Never returns null. It gives "" when the context is null or the key is absent.
     */
    public static String readString(Context context, String key) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        String value = prefs != null ? prefs.getString(key, "") : null;
        return value != null ? value : "";
    }

    /**
     * The fallback is returned both for a null context and for a missing key.
     */
    public static int readInt(Context context, String key, int fallback) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        return prefs != null ? prefs.getInt(key, fallback) : fallback;
    }

    public static boolean isEdited(Context context) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        return prefs != null ? prefs.getBoolean(IS_EDITED, false) : false;
    }

    /**
     * Writes every card field back to its starting value in a single apply: edited false, empty
     * word set, empty word, translation, image and notes, word id -1, star 0 and difficulty 1. The
     * opened deck id and the selected tags are left as they are.
     */
    public static void resetCardEdit(Context context) {
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            editor.putBoolean(IS_EDITED, false);
        }
        if (editor != null) {
            editor.putStringSet(SET_WORD, new HashSet<>());
        }
        if (editor != null) {
            editor.putString(WORD, "");
        }
        if (editor != null) {
            editor.putString(TRANSLATION, "");
        }
        if (editor != null) {
            editor.putBoolean(IS_EDITED, false);
        }
        if (editor != null) {
            editor.putString(IMAGE, "");
        }
        if (editor != null) {
            editor.putLong(WORD_ID, -1L);
        }
        if (editor != null) {
            editor.putString(NOTES, "");
        }
        if (editor != null) {
            editor.putInt(STAR, 0);
        }
        if (editor != null) {
            editor.putInt(DIFFICULTY, 1);
        }
        if (editor != null) {
            editor.apply();
        }
    }
}
