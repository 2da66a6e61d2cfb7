/*
 * Holds one shared content URI, parsed once, with authority providerDict.
 */
package app.database;

import android.net.Uri;

public final class DictionaryUri {
    public final static Uri contentUri =  Uri.parse("content://providerDict");
}
