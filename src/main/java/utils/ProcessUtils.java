/*
 * Finds the caller's own pid among the running app processes and compares that entry's name with
 * the package name.
 */
package utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {
    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The list may be null, and our pid may be missing from it; both cases return false. A
        // process named with a suffix, such as the package name followed by ":remote", is not the
        // main process.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return false;
    }
}
