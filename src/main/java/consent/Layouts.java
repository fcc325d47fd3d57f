/*
 * Re-exports the data-usage settings layout id from the app's R class.
 */
package consent;

import com.ralraria.ledflashlight.mini.R;

public class Layouts {
    public static final int dataUsageSettings = R.layout.data_usage_settings;
}
