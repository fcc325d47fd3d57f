/*
 * A ContentProvider used only as a command channel through call(); its data methods do nothing.
 * call ignores every request until HyperConfig reports ready, then dispatches on the method string
 * to report a tracking session or log an event with AppsFlyer. Event logging merges a user-segment
 * value with the caller's values and, in debug builds, logs the current process name before
 * sending.
 */
package com.tormerio.app.analytics;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import config.AppInfo;
import config.HyperConfig;

import com.appsflyer.AppsFlyerLib;

import data.HyperdataManager;

import debug.DebugUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerEventProvider extends ContentProvider {
    /**
     * This always returns true, so HyperConfig readiness is the only gate in call.
     */
    private static boolean isEnabled() {
        return true;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The data methods return null or 0, so the provider holds and exposes no rows.
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Requests made before the config is ready are dropped, not queued, and the caller still
        // gets an empty Bundle.
        if (!HyperConfig.getInstance().isReady()) {
            return new Bundle();
        }
        if (isEnabled()) {
            // Switching on a null String throws NullPointerException. Unknown method names match
            // no case and do nothing.
            switch (method) {
                case "METHOD_LOG_APPSFLYER_REPORT_TRACK_SESSION":
                    AppsFlyerLib.getInstance().reportTrackSession(getContext().getApplicationContext());
                    break;
                case "METHOD_LOG_APPFLYER_EVENT":
                    // extras must be non-null here. EXTRA_EVENT_VALUE must be absent, which gives
                    // null, or be a serialized Map, or the cast throws ClassCastException.
                    String eventName = extras.getString("EXTRA_EVENT_ID");
                    Map<String, Object> values = (Map<String, Object>) extras.getSerializable("EXTRA_EVENT_VALUE");
                    trackAppsFlyerEvent(eventName, values);
                    break;
            }
        }
        return new Bundle();
    }

    private void trackAppsFlyerEvent(String eventName, Map<String, Object> eventValues) {
        // UserSegment is put in first, so a caller value under the same key overwrites it.
        Map<String, Object> params = new HashMap<>();
        params.put("UserSegment", HyperdataManager.getConfig("NormalUser", "SegmentName"));
        // A null or empty map adds nothing, and the event is sent with UserSegment alone.
        if (null != eventValues && eventValues.size() > 0) {
            for (Map.Entry<String, Object> entry : eventValues.entrySet())
                params.put(entry.getKey(), entry.getValue());
        }

        if (DebugUtils.isDebug()) {
            String packageName = "";

            // Finds this process's name by matching its pid against the running processes. The
            // name stays empty if the list is null or nothing matches.
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager.getRunningAppProcesses();
            if (null != procInfos) {
                for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                    if (appProcess.pid == pid) {
                        packageName = appProcess.processName;
                        break;
                    }
                }
            }

            Log.d("AppsFlyerTest", "logevent process: " + packageName);
        }
        AppsFlyerLib.getInstance().trackEvent(AppInfo.getInstance().getChannel(), eventName, params);
    }
}
