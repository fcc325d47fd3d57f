/*
 * Content provider whose call() takes activity start and stop events and forwards the activity's
 * unique name to SessionTracker. getSessionUri builds the provider's content URI from the app's
 * package name and caches it statically for later calls. Query, insert, update, delete and getType
 * return empty results, so call() is the only method that does work.
 */
package net.vallara.autopilot.session;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.core.common.util.log.ApLog;

/**
 * 通过call()向{@link SessionTracker}传递Activity生命周期信息。
 */
public class SessionProvider extends ContentProvider {
    private static Uri cachedUri;

    @NonNull
    public static Uri getSessionUri(Context context) {
        // A null context returns Uri.EMPTY without caching anything, so a later call with a
        // context still builds the real URI.
        if (cachedUri != null) {
            return cachedUri;
        } else {
            if (context == null) {
                return Uri.EMPTY;
            }
            // The authority is prefixed with the package name, so each app hosting this provider
            // gets a distinct authority.
            cachedUri = Uri.parse("content://" + context.getPackageName() + ".net.vallara.autopilot.session.SessionProvider");
            return cachedUri;
        }
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        SessionTracker tracker = SessionTracker.getInstance(getContext());
        // Requests without extras, or with no tracker available, return null rather than an empty
        // Bundle.
        if (tracker == null || extras == null) {
            return null;
        }
        ApLog.v("AP_SessionProvider", "call()  method = " + method + " extras = " + extras);
        // The result Bundle is returned empty for every method, including unknown ones.
        Bundle result = new Bundle();
        switch (method) {
            case "CALL_SESSION_ON_ACTIVITY_START":
                if (extras.containsKey("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME")) {
                    tracker.onActivityStart(extras.getString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME"));
                }
                break;
            case "CALL_SESSION_ON_ACTIVITY_STOP":
                if (extras.containsKey("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME")) {
                    tracker.onActivityStop(extras.getString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME"));
                }
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded; it has no setup of its own.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
