/*
 * Each call makes a fresh Handler on the main looper, so the work runs on the main thread
 * whichever thread posts it. runDelayed's delay is in milliseconds.
 */
package task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread later.
 */
public class DelayedTask {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
