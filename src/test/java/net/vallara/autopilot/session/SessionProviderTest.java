/*
 * Checks when the session provider records a session under the AP_SessionTracker log tag. One test
 * runs a framework activity through its lifecycle and expects a start line after setup and an end
 * line after pause and stop. The other calls the provider directly with unusable input and expects
 * no line at all.
 */
package net.vallara.autopilot.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import net.vallara.uniform.gdpr.GdprConsentReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SessionProviderTest {

    private static List<String> sessionLog() {
        return ShadowLog.getLogsForTag("AP_SessionTracker").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void aScreenOfTheFrameworkStartsAndEndsASession() {
        // setup runs create, start and resume, and this is enough for exactly one start line.
        ActivityController<GdprConsentReadActivity> screen =
                Robolectric.buildActivity(GdprConsentReadActivity.class).setup();
        assertEquals(List.of("session start"), sessionLog());

        // The end line is written by the time stop finishes; destroy afterwards only releases the
        // activity.
        screen.pause().stop();
        assertEquals(List.of("session start", "session end"), sessionLog());
        screen.destroy();
    }

    @Test
    public void aCallWithoutExtrasOrWithAnUnknownMethodTracksNothing() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME", "Screen");

        // Without extras the provider answers null, not an empty Bundle. An unknown method that
        // does have extras is answered with an empty Bundle instead.
        assertNull(context.getContentResolver().call(SessionProvider.getSessionUri(context),
                "CALL_SESSION_ON_ACTIVITY_START", null, null));
        Bundle answer = context.getContentResolver().call(SessionProvider.getSessionUri(context),
                "CALL_SESSION_ON_SOMETHING", null, extras);
        assertTrue(answer.isEmpty());
        assertEquals(List.of(), sessionLog());
    }
}
