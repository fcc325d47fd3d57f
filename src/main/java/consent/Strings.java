/*
 * Re-exports the data-usage title string id from the app's R class.
 */
package consent;

import com.ralraria.ledflashlight.mini.R;

public class Strings {
    public static final int dataUsageTitle = R.string.data_usage_title;
}
