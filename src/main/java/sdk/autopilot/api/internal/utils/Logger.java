/*
 * Formats with String.format and logs the result as an error under the Autopilot tag.
 */
package sdk.autopilot.api.internal.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "Autopilot";

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
