/*
 * Stand-in for Flurry's analytics SDK, which no registry serves: it logs what it is given, and does
 * nothing more.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void startSession(Context context) {
        Log.i(TAG, "startSession: " + context.getPackageName());
    }

    public static void endSession(Context context) {
        Log.i(TAG, "endSession: " + context.getPackageName());
    }

    /**
     * This only logs, whereas Flurry's agent records the event for its analytics service.
     */
    public static void logEvent(String eventId, Map<String, Object> values) {
        Log.i(TAG, "logEvent: " + eventId + " values=" + values);
    }
}
