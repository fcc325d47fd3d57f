/*
 * Checks that AppInfo survives a parcel round trip and that its hash comes only from the package
 * part of the name, before the colon. bytes() marshals an object into raw parcel bytes, so the
 * original and the copy can be compared as a whole.
 */
package net.vallara.land.utils.AppUtils;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    private static byte[] bytes(AppInfo info) {
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        byte[] b = p.marshall();
        p.recycle();
        return b;
    }

    @Test
    public void roundTripsItsFieldsAndKeepsThePackagePartOfItsName() {
        AppInfo info = new AppInfo("com.example.app:Example App");
        assertEquals("com.example.app".hashCode(), info.hashCode());
        // No setters: this test shares the package, so it fills the protected fields directly.
        info.versionName = "2.1";
        info.appLabel = "Example App";
        info.updateTime = 1234567890123L;
        info.signature = "sig";
        info.isSystemApp = true;
        info.isUpdated = true;

        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        AppInfo back = AppInfo.CREATOR.createFromParcel(p);
        p.recycle();

        // The copy hashes to the same package part as the original.
        assertEquals("com.example.app".hashCode(), back.hashCode());
        assertEquals("Example App", back.appLabel);
        // Equal bytes show that every written field came back, not only the ones asserted above.
        assertArrayEquals(bytes(info), bytes(back));
    }
}
