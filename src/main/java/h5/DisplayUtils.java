/*
 * Screen helpers. isDarkTheme checks the night bits of the app's current configuration, and
 * getScreenWidth returns the given context's width in pixels.
 */
package h5;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import net.vallara.uniform.HSApplication;

public class DisplayUtils {
    public static boolean isDarkTheme() {
        int uiMode = HSApplication.getAppContext().getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // Uses the system density and rounds half up; for example, 3 dp at density 1.5 is 4.5,
        // which becomes 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
