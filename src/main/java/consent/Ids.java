/*
 * Re-exports the app's R.id values for the data-usage settings screen: toolbar, description,
 * switch and switch row.
 */
package consent;

import com.ralraria.ledflashlight.mini.R;

public class Ids {
    public static final int toolbar = R.id.toolbar;
    public static final int description = R.id.description;
    public static final int dataUsageSwitch = R.id.data_usage_switch;
    public static final int switchRow = R.id.switch_row;
}
