/*
 * Exposes one SQLite table through a content provider, addressed by a content URI built from the
 * app's package name plus a fixed suffix and path. onCreate registers that single URI with the
 * matcher and opens the database once; every later CRUD call checks the URI against it and works
 * on the shared database handle. The CRUD methods are synchronized on the provider instance, so
 * only one of them runs at a time. Update acts as an upsert gated by a per-row time-to-live.
 */
package net.vallara.hyperdata.structure;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import database.HyperDatabaseHelper;
import database.StructureColumns;

/**
 * The static URI helpers build the same authority string that onCreate registers, so clients and
 * the matcher agree as long as both use getAuthority.
 */
public class HyperStructureProvider extends ContentProvider {

    public static String authoritySuffix = ".hyperdata.structure";
    public static String structurePath = "StructureInfo";

    /**
     * Value returned by the matcher for the structure path; any URI that does not match it is
     * ignored by every CRUD method.
     */
    public static int structureMatchCode = 101;

    private UriMatcher uriMatcher;

    private SQLiteDatabase database;
    private HyperDatabaseHelper dbHelper;

    public HyperStructureProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    public static String getAuthority(Context context) {
        return context.getPackageName() + authoritySuffix;
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + getAuthority(context));
    }

    public static Uri getStructureInfoUri(Context context) {
        return Uri.withAppendedPath(getContentUri(context), HyperStructureProvider.structurePath);
    }

    /**
     * Tries up to three times, pausing 5 ms between attempts, and stops at the first success.
     */
    private void openDatabase() {
        for (int i = 0; i < 3; i++) {
            try {
                database = dbHelper.getWritableDatabase();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(5);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        if (code == structureMatchCode) {
            // Returns the number of rows deleted; a non-matching URI deletes nothing and returns
            // 0.
            return database.delete("STRUCTURE_INFO_TABLE", selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int code = uriMatcher.match(uri);
        if (code == structureMatchCode) {
            long id = database.insert("STRUCTURE_INFO_TABLE", "", values);
            // A negative id from insert means the row was not written, so null is returned instead
            // of an id-suffixed URI.
            return id < 0 ? null : ContentUris.withAppendedId(uri, id);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // The authority depends on the context, so the pattern can only be registered here and not
        // in the constructor.
        uriMatcher.addURI(getAuthority(getContext()), structurePath, structureMatchCode);
        dbHelper = new HyperDatabaseHelper(getContext());
        openDatabase();
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = uriMatcher.match(uri);
        if (code == structureMatchCode) {
            return database.query("STRUCTURE_INFO_TABLE", projection, selection, selectionArgs, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        if (code == structureMatchCode) {
            Cursor cursor = null;
            try {
                // Only the first row matched by the selection is checked for freshness, even if
                // the selection matches several.
                cursor = database.query("STRUCTURE_INFO_TABLE", null, selection, selectionArgs, null, null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // An existing row is only overwritten once its stored interval has elapsed.
                    int ttlColumnIndex = cursor.getColumnIndex(StructureColumns.TTL);
                    int lastUpdateTimeColumnIndex = cursor.getColumnIndex(StructureColumns.LAST_UPDATE_TIME);
                    long ttl = cursor.getLong(ttlColumnIndex);
                    long lastUpdateTime = cursor.getLong(lastUpdateTimeColumnIndex);
                    // Math.abs means a clock that moved backwards also counts as elapsed time.
                    // Example: ttl 60000 and last update 1000 ms ago gives 1000 > 60000, which is
                    // false, so -1 is returned and nothing is written.
                    if (Math.abs(System.currentTimeMillis() - lastUpdateTime) > ttl) {
                        return database.update("STRUCTURE_INFO_TABLE", values, selection, selectionArgs);
                    } else {
                        return -1;
                    }
                } else {
                    // No matching row turns the update into an insert; the result is the new row
                    // id cast to int, or -1 if the insert failed.
                    return (int) database.insert("STRUCTURE_INFO_TABLE", null, values);
                }
            } finally {
                // The cursor is closed on every return path, including the early returns inside
                // the try block.
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }
}
