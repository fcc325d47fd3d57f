/*
 * Drives the preference content provider through ContentResolver.call, with one method name for
 * each SharedPreferences operation. call() adds the file name settings and the key to the extras
 * the test passes in. Reads answer under EXTRA_VALUE, and contains answers under the key itself. A
 * put notifies observers at a URI made from the base URI, the file name and the key.
 */
package net.vallara.land.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Bundle call(String method, String key, Bundle extras) {
        // The helper writes into the caller's Bundle, so a Bundle that is reused still holds the
        // earlier key until this call replaces it.
        extras.putString("EXTRA_FILE_NAME", "settings");
        extras.putString("EXTRA_KEY", key);
        return context.getContentResolver().call(PreferenceProvider.getBaseUri(context), method, null, extras);
    }

    private boolean contains(String key) {
        // The answer to METHOD_CONTAINS is stored under the queried key, not under EXTRA_VALUE.
        return call("METHOD_CONTAINS", key, new Bundle()).getBoolean(key);
    }

    @Test
    public void eachTypeIsPutThenGot() {
        // One Bundle is reused for all five puts. Each new EXTRA_VALUE replaces the previous one,
        // even though its type differs.
        Bundle put = new Bundle();
        put.putBoolean("EXTRA_VALUE", true);
        call("METHOD_PUT_BOOLEAN", "b", put);
        put.putInt("EXTRA_VALUE", 7);
        call("METHOD_PUT_INT", "i", put);
        // 1L << 40 is 1 099 511 627 776, which is beyond int range, so the value only survives if
        // it is stored as a long.
        put.putLong("EXTRA_VALUE", 1L << 40);
        call("METHOD_PUT_LONG", "l", put);
        put.putFloat("EXTRA_VALUE", 2.5f);
        call("METHOD_PUT_FLOAT", "f", put);
        put.putString("EXTRA_VALUE", "text");
        call("METHOD_PUT_STRING", "s", put);

        assertTrue(call("METHOD_GET_BOOLEAN", "b", new Bundle()).getBoolean("EXTRA_VALUE"));
        assertEquals(7, call("METHOD_GET_INT", "i", new Bundle()).getInt("EXTRA_VALUE"));
        assertEquals(1L << 40, call("METHOD_GET_LONG", "l", new Bundle()).getLong("EXTRA_VALUE"));
        assertEquals(2.5f, call("METHOD_GET_FLOAT", "f", new Bundle()).getFloat("EXTRA_VALUE"), 0);
        assertEquals("text", call("METHOD_GET_STRING", "s", new Bundle()).getString("EXTRA_VALUE"));
        Bundle missing = new Bundle();
        // For an absent key the provider returns the EXTRA_DEFAULT_VALUE it was given.
        missing.putString("EXTRA_DEFAULT_VALUE", "none");
        assertEquals("none", call("METHOD_GET_STRING", "absent", missing).getString("EXTRA_VALUE"));
    }

    @Test
    public void anObserverHearsAPutAtBaseFileKey() {
        final List<Uri> heard = new ArrayList<>();
        // Passing true for descendants lets the observer hear the deeper settings/count URI.
        context.getContentResolver().registerContentObserver(PreferenceProvider.getBaseUri(context), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        heard.add(uri);
                    }
                });
        Bundle put = new Bundle();
        put.putInt("EXTRA_VALUE", 1);
        call("METHOD_PUT_INT", "count", put);

        // Exactly one change is heard, at the base URI followed by /settings/count.
        assertEquals(List.of(Uri.parse("content://com.ralraria.ledflashlight.mini.framework_preference/settings/count")), heard);
    }

    @Test
    public void containsRemoveAndClear() {
        Bundle put = new Bundle();
        put.putString("EXTRA_VALUE", "x");
        call("METHOD_PUT_STRING", "a", put);
        call("METHOD_PUT_STRING", "b", put);
        assertTrue(contains("a"));

        call("METHOD_REMOVE", "a", new Bundle());
        assertFalse(contains("a"));
        assertTrue(contains("b"));
        // The key is null because clear empties the whole settings file.
        call("METHOD_CLEAR", null, new Bundle());
        assertFalse(contains("b"));
    }
}
