/*
 * Holds one shared content URI, parsed once, with authority providerTags.
 */
package app.database;

import android.net.Uri;

public final class TagsUri {
    public final static Uri contentUri =  Uri.parse("content://providerTags");
}
