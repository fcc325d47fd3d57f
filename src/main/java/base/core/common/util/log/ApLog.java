/*
 * Thin wrappers over android.util.Log: v logs under the caller's tag, while e formats its message
 * and logs it under the fixed ApLog tag.
 */
package base.core.common.util.log;

import android.util.Log;

public class ApLog {
    private static final String TAG = "ApLog";

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
