/*
 * Reports each start and stop of an activity to SessionProvider through the ContentResolver and
 * names the activity by its class. onStart and onStop call reportSession after super, each with
 * its own method string. reportSession is static and package-private so that HSAppCompatActivity,
 * which extends a different superclass, can send identical calls.
 */
package com.tormerio.app.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import net.vallara.autopilot.session.SessionProvider;

/**
 * The framework's base activity; it reports its start and stop to the session tracker.
 */
public class HSActivity extends Activity {

    @Override
    protected void onStart() {
        // super runs first, so the report follows the system's own start handling.
        super.onStart();
        reportSession(this, "CALL_SESSION_ON_ACTIVITY_START");
    }

    @Override
    protected void onStop() {
        super.onStop();
        reportSession(this, "CALL_SESSION_ON_ACTIVITY_STOP");
    }

    /**
     * Sends the activity's class name to SessionProvider, which may run in another process.
     */
    static void reportSession(Activity activity, String method) {
        Context context = activity.getApplicationContext();
        Bundle extras = new Bundle();
        // Two live instances of the same activity class send the same name.
        extras.putString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME", activity.getClass().getName());
        // No arg string is passed; the method string alone tells the provider whether this is a
        // start or a stop.
        context.getContentResolver().call(SessionProvider.getSessionUri(context), method, null, extras);
    }
}
