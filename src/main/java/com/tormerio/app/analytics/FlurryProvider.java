/*
 * A ContentProvider that exposes Flurry session and event control through call(). Once HyperConfig
 * is ready, METHOD_START and METHOD_STOP start or stop the FlurryManager session, and
 * METHOD_LOG_EVENT logs an event built from extras. The data methods store nothing, and call
 * returns an empty Bundle whether or not a command ran.
 */
package com.tormerio.app.analytics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import config.HyperConfig;

import java.util.Map;

import flurry.FlurryManager;

public class FlurryProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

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

    @Nullable
    @Override
    public Bundle call(String method, @Nullable String arg, @Nullable Bundle extras) {
        // Commands sent before the config is ready are dropped rather than deferred.
        if (!HyperConfig.getInstance().isReady()) {
            return new Bundle();
        }
        // Putting the constant first means a null method matches nothing instead of throwing, and
        // it falls through to the empty Bundle.
        if ("METHOD_START".equals(method)) {
            FlurryManager.getInstance(getContext()).startSession();
        } else if ("METHOD_STOP".equals(method)) {
            FlurryManager.getInstance(getContext()).stopSession();
        } else if ("METHOD_LOG_EVENT".equals(method)) {
            // For METHOD_LOG_EVENT, extras must be supplied. EXTRA_EVENT_VALUE must be absent,
            // which gives null, or be a serialized Map, or the cast throws.
            String eventId = extras.getString("EXTRA_EVENT_ID");
            Map<String, Object> valueMap = (Map<String, Object>) extras.getSerializable("EXTRA_EVENT_VALUE");
            FlurryManager.getInstance(getContext()).logEvent(eventId, valueMap);
        }
        
        return new Bundle();
    }
}
