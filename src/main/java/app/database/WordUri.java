/*
 * Holds one shared content URI, parsed once, with authority providerWord.
 */
package app.database;

import android.net.Uri;

public final class WordUri {
    public final static Uri contentUri =  Uri.parse("content://providerWord");
}
