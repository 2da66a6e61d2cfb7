/*
 * Exposes single files of the app's cache directory to other apps under a fixed authority.
 * getUriForFile turns a file into a content Uri that holds only its name, and file maps the Uri's
 * last segment back into the cache directory. openFile, query and getType all work from that name.
 * Inserts, updates and deletes through the resolver throw UnsupportedOperationException.
 */
package app.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Serves files of the app's cache folder read-only to the apps a file is shared with:
 * content://is.jacek.markowski.dictionary.keepest.fileprovider/<file name>.
 */
public class ImageFileProvider extends ContentProvider {

    public static final String AUTHORITY = "is.jacek.markowski.dictionary.keepest.fileprovider";

    /**
     * Content Uri of a file in the cache folder; only its name is kept.
     */
    public static Uri getUriForFile(Context context, File file) {
        // Only the name is kept, so the file must lie directly in the cache folder; one in a
        // subfolder, such as cache/img/a.png, maps back to cache/a.png.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(file.getName()).build();
    }

    private File file(Uri uri) {
        return new File(getContext().getCacheDir(), uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is not used: the file is always opened read-only, and a missing file
        // raises FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Name and size, the columns receiving apps ask for.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = file(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // File.length() gives 0 for a missing file, so a row is still returned then; projection
        // and selection are not used.
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Guesses from the extension of the name only, e.g. image/png for a.png; an unknown
        // extension gives null.
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
