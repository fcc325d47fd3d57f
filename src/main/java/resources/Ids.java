/*
 * Re-exports the app's ids for a web view and for the primary and secondary buttons.
 */
package resources;

import com.ralraria.ledflashlight.mini.R;

public class Ids {
    public static final int webView = R.id.web_view;
    public static final int primaryButton = R.id.primary_button;
    public static final int secondaryButton = R.id.secondary_button;
}
