/*
 * Stand-in for AppsFlyer's SDK, an attribution and ad service: the served SDK has none of the forms
 * that the app calls. It logs each call with what it was given, and does nothing more.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void reportTrackSession(Context context) {
        Log.i(TAG, "reportTrackSession: " + context.getPackageName());
    }

    /**
     * This only logs here, whereas AppsFlyer's SDK sends the in-app event to its servers.
     */
    public void trackEvent(String channel, String eventName, Map<String, Object> values) {
        Log.i(TAG, "trackEvent: channel=" + channel + " event=" + eventName + " values=" + values);
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.i(TAG, "updateServerUninstallToken: " + token);
    }
}
