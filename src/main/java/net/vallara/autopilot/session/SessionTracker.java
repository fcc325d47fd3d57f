/*
 * getInstance keeps one tracker per Application context and replaces it whenever a different
 * context arrives. onActivityStart and onActivityStop add activity names to a set and remove them
 * from it. A log line is written only at the edges, when the set goes from empty to one name and
 * back to empty. Both methods are synchronized on the tracker, so starts and stops from different
 * threads do not interleave.
 */
package net.vallara.autopilot.session;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import base.core.common.util.log.ApLog;

/**
 * Keeps the started activities: a session starts with the first and ends with the last.
 */
public class SessionTracker {
    private static final String TAG = "AP_SessionTracker";
    private static SessionTracker instance;

    private final Context appContext;
    private final Set<String> startedActivities = new HashSet<>();

    private SessionTracker(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * The tracker of the running app: a new Application starts with no started activities.
     */
    public static synchronized SessionTracker getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compared by identity; a replaced tracker's set is dropped with it.
        if (instance == null || instance.appContext != appContext) {
            instance = new SessionTracker(appContext);
        }
        return instance;
    }

    public synchronized void onActivityStart(String activityName) {
        // add returns false for a name already present, so a repeated start neither counts twice
        // nor logs. For example, starting A and then B logs once.
        if (startedActivities.add(activityName) && startedActivities.size() == 1) {
            ApLog.v(TAG, "session start");
        }
    }

    public synchronized void onActivityStop(String activityName) {
        // remove is false for a name that never started, so a stray stop never logs an end. The
        // end is logged only when the last name leaves.
        if (startedActivities.remove(activityName) && startedActivities.isEmpty()) {
            ApLog.v(TAG, "session end");
        }
    }
}
