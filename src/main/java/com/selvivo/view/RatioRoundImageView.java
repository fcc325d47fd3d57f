/*
 * A RoundImageView that sizes itself from one measured side and a ratio attribute. Mode 0 keeps
 * the width and derives the height as width/ratio; any other mode keeps the height and derives the
 * width as height*ratio. When the ratio is not positive, the parent class measures as usual.
 */
package com.selvivo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import resources.StyleableRes;

public class RatioRoundImageView extends RoundImageView {
    private int ratioMode;
    private float ratio;

    public RatioRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.RATIO_ROUND_STYLEABLE);
        ratioMode = typedArray.getInt(StyleableRes.RATIO_MODE_ATTR, 0);
        ratio = typedArray.getFloat(StyleableRes.RATIO_VALUE_ATTR, 0);
        typedArray.recycle();
    }

    private int makeExactSpec(int width) {
        return MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    }

    private boolean measureByRatio(int mode, float ratio, int widthSpecSize, int heightSpecSize) {
        // Writing the test as !(ratio > 0) also rejects NaN, because NaN fails every comparison.
        if (!(ratio > 0))
            return false;

        switch (mode) {
            case 0:
                // Example: width 300 with ratio 1.5 gives a height of ceil(200.0) = 200, while
                // width 301 gives ceil(200.67) = 201.
                setMeasuredDimension(makeExactSpec(widthSpecSize), makeExactSpec( (int)Math.ceil(widthSpecSize / ratio)));
                break;
            default:
                // Example: height 100 with ratio 1.5 gives a width of ceil(150.0) = 150.
                setMeasuredDimension(makeExactSpec((int)Math.ceil(heightSpecSize * ratio)), makeExactSpec(heightSpecSize));
                break;
        }

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Returning here skips super.onMeasure entirely, so only the ratio-derived values are set.
        if (measureByRatio(ratioMode, ratio, widthSpecSize, heightSpecSize))
            return;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
