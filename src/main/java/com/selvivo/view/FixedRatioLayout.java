/*
 * A RelativeLayout that caps its height at its width divided by a ratio attribute read at
 * construction. Without a positive ratio, measuring is left to the parent class unchanged.
 */
package com.selvivo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import resources.StyleableRes;

public class FixedRatioLayout extends RelativeLayout {
    private float ratio;
    
    public FixedRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.FIXED_RATIO_STYLEABLE);
        // The default of -1 means no ratio was set; any value at or below 0 turns the cap off.
        ratio = ta.getFloat(StyleableRes.RATIO_ATTR, -1);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 300 with ratio 1.5 gives an AT_MOST spec of 200, so children may make the
        // layout shorter but not taller. Math.ceil rounds a fractional height up.
        heightMeasureSpec = ratio > 0 ? MeasureSpec.makeMeasureSpec((int) Math.ceil(width / ratio), MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
