/*
 * Re-exports the app's click-effect colour resource id.
 */
package resources;

import com.ralraria.ledflashlight.mini.R;

public class EffectColors {
    public static final int DEFAULT_EFFECT_COLOR = R.color.click_effect;
}
