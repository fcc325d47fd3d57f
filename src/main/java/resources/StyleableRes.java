/*
 * Re-exports styleable arrays with their attribute indexes: roundCorner belongs to
 * ClickEffectLayout and ratio to FixedRatioLayout. Each index is only valid with its own array.
 */
package resources;

import com.ralraria.ledflashlight.mini.R;

public class StyleableRes {
    public static final int[] CLICK_EFFECT_STYLEABLE = R.styleable.ClickEffectLayout;
    public static final int ROUND_CORNER_ATTR = R.styleable.ClickEffectLayout_roundCorner;
    public static final int[] FIXED_RATIO_STYLEABLE = R.styleable.FixedRatioLayout;
    public static final int RATIO_ATTR = R.styleable.FixedRatioLayout_ratio;
}
