/*
 * Debug check delegated to utils.Logger, which reads the app's debuggable flag.
 */
package debug;

import utils.Logger;

public class DebugUtils {
    public static boolean isDebug() {
        return Logger.isDebugEnabled();
    }
}
