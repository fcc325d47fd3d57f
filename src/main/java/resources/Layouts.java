/*
 * Re-exports the consent-read layout id from the app's R class.
 */
package resources;

import com.ralraria.ledflashlight.mini.R;

public class Layouts {
    public static final int consentRead = R.layout.consent_read;
}
