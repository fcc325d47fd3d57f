/*
 * Logs a named event with no parameters through the FlurryManager singleton.
 */
package o6;

import flurry.FlurryManager;
import net.vallara.uniform.HSApplication;

public class Analytics {
    public static void logEvent(String eventName) {
        FlurryManager.getInstance(HSApplication.getAppContext()).logEvent(eventName, null);
    }
}
