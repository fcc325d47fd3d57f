/*
 * The state is stored as its enum name under one key, and a missing key reads as UNKNOWN. Writes
 * use apply, so they are visible in memory at once and reach disk later.
 */
package y6;

import android.content.Context;
import android.content.SharedPreferences;

import l6.ConsentState;
import net.vallara.uniform.HSApplication;

/**
 * Keeps the data-usage consent in the app's SharedPreferences.
 */
public class ConsentManager {
    private static final String PREFS = "consent";
    private static final String KEY_STATE = "consent_state";

    private static SharedPreferences prefs() {
        return HSApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentState getConsentState() {
        // valueOf throws if the stored string matches no constant.
        return ConsentState.valueOf(prefs().getString(KEY_STATE, ConsentState.UNKNOWN.name()));
    }

    public static void setConsentState(ConsentState state) {
        prefs().edit().putString(KEY_STATE, state.name()).apply();
    }
}
