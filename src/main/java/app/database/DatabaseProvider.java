package app.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Common part of the three providers over keepest.db: one DatabaseHelper shared by all of them,
 * batches in one transaction, and change notifications on the authority roots.
 */
abstract class DatabaseProvider extends ContentProvider {

    private static DatabaseHelper helper;
    private static Context helperContext;

    /**
     * The helper is shared per application, so a new application gets a new helper.
     */
    protected static synchronized SQLiteDatabase database(Context context) {
        Context application = context.getApplicationContext();
        if (helper == null || helperContext != application) {
            helper = new DatabaseHelper(application);
            helperContext = application;
        }
        return helper.getWritableDatabase();
    }

    protected SQLiteDatabase database() {
        return database(getContext());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Runs the operations inside one transaction; the results keep the order of the operations.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the rows of the table that the selection matches, after the statements that delete
     * the rows referring to them ({ids} stands for the matched ids), all in one transaction.
     */
    protected int cascadeDelete(String table, String selection, String[] selectionArgs, String... dependents) {
        String ids = "SELECT _id FROM " + table + (selection != null ? " WHERE " + selection : "");
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (String dependent : dependents) {
                db.execSQL(dependent.replace("{ids}", ids), selectionArgs != null ? selectionArgs : new Object[0]);
            }
            int count = db.delete(table, selection, selectionArgs);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    protected Cursor watch(Cursor cursor, Uri root) {
        cursor.setNotificationUri(getContext().getContentResolver(), root);
        return cursor;
    }

    protected void notifyChange(Uri... roots) {
        for (Uri root : roots) getContext().getContentResolver().notifyChange(root, null);
    }

    /**
     * Second path segment as a number, e.g. 7 for content://providerWord/deck/7.
     */
    protected static String idSegment(Uri uri) {
        return Long.toString(Long.parseLong(uri.getPathSegments().get(1)));
    }
}
