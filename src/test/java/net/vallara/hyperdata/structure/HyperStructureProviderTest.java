/*
 * Uses the hyper structure content provider through ContentResolver insert, query, update and
 * delete, with rows keyed by the NAME column. Values are read back through
 * HyperdataManager.getConfig. row() fills every column, while update() always sets a 60 000 ms TTL
 * and the current time, so what an update does depends on the row already stored.
 */
package net.vallara.hyperdata.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.HyperdataManager;
import database.StructureColumns;

@RunWith(RobolectricTestRunner.class)
public class HyperStructureProviderTest {
    /**
     * This selection is used by query, update and delete, with the name passed as the bound
     * argument.
     */
    private static final String BY_NAME = StructureColumns.NAME + " = ?";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final Uri uri = HyperStructureProvider.getStructureInfoUri(context);

    private static ContentValues row(String name, String value, long ttl, long lastUpdateTime) {
        ContentValues values = new ContentValues();
        values.put(StructureColumns.NAME, name);
        values.put(StructureColumns.VALUE, value);
        values.put(StructureColumns.TTL, ttl);
        values.put(StructureColumns.LAST_UPDATE_TIME, lastUpdateTime);
        return values;
    }

    private int update(String name, String value) {
        // The TTL is 60 000 ms and LAST_UPDATE_TIME is now, so a second update within a minute
        // finds the row still fresh.
        return resolver.update(uri, row(name, value, 60_000, System.currentTimeMillis()), BY_NAME, new String[]{name});
    }

    @Test
    public void insertedRowsAreQueriedAndDeleted() {
        resolver.insert(uri, row("Theme", "dark", 0, 0));
        // Only VALUE is projected, so column 0 holds the value.
        try (Cursor cursor = resolver.query(uri, new String[]{StructureColumns.VALUE}, BY_NAME, new String[]{"Theme"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("dark", cursor.getString(0));
        }

        resolver.delete(uri, BY_NAME, new String[]{"Theme"});
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void updateInsertsAMissingRowAndOverwritesOnlyOnceTheTtlHasPassed() {
        long now = System.currentTimeMillis();
        // The first update of an absent row inserts it and returns a positive count.
        assertTrue(update("Fresh", "first") > 0);
        // Within the TTL the provider refuses the update and answers -1, so first stays stored, as
        // getConfig confirms below.
        assertEquals(-1, update("Fresh", "second"));
        // The row was stored 120 000 ms ago with a 60 000 ms TTL, so it expired a minute ago. The
        // update below replaces it and returns 1.
        resolver.insert(uri, row("Stale", "old", 60_000, now - 120_000));
        assertEquals(1, update("Stale", "new"));

        assertEquals("first", HyperdataManager.getConfig("none", "Fresh"));
        assertEquals("new", HyperdataManager.getConfig("none", "Stale"));
    }

    @Test
    public void getConfigAnswersTheStoredValueUnderThePathElseTheDefault() {
        // getConfig joins the path parts with a slash to form the NAME, so Ads and Banner find
        // Ads/Banner. Ads/Native has no row, so the default off comes back.
        resolver.insert(uri, row("Ads/Banner", "on", 0, 0));

        assertEquals("on", HyperdataManager.getConfig("off", "Ads", "Banner"));
        assertEquals("off", HyperdataManager.getConfig("off", "Ads", "Native"));
    }
}
