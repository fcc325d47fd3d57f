/*
 * debug logs only when isDebugEnabled finds FLAG_DEBUGGABLE in the app's ApplicationInfo. A null
 * app context counts as not debuggable, so debug stays silent instead of throwing.
 */
package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import net.vallara.uniform.HSApplication;

public class Logger {
    /**
     * Debug logging is on when the app is debuggable.
     */
    public static boolean isDebugEnabled() {
        Context context = HSApplication.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }
}
