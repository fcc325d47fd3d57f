/*
 * A RelativeLayout that draws a press highlight over its children. The constructor reads a corner
 * radius from attributes, and dispatchSetPressed forces a redraw whenever the pressed state
 * changes. While the view is pressed, dispatchDraw paints either a supplied bitmap or a rounded
 * rectangle in a chosen or default color. The setters do not invalidate, so their changes show on
 * the next draw.
 */
package com.selvivo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;

import resources.EffectColors;
import resources.StyleableRes;

public class ClickEffectLayout extends RelativeLayout {

    private Paint paint;
    /**
     * When non-null, this bitmap replaces the rounded-rectangle highlight entirely and is drawn
     * unscaled at the top-left corner.
     */
    private BitmapDrawable effectBitmap = null;
    private float roundCorner = 0;
    /**
     * The insets pull the highlight rectangle in from each edge; at 0 the rectangle covers the
     * whole view.
     */
    private int insetLeft;
    private int insetTop;
    private int insetRight;
    private int insetBottom;
    /**
     * -1 means no color was chosen, so dispatchDraw falls back to the default effect color
     * resource.
     */
    private @ColorRes
    int effectColor = -1;

    public ClickEffectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickEffectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.CLICK_EFFECT_STYLEABLE);
        roundCorner = array.getDimensionPixelSize(StyleableRes.ROUND_CORNER_ATTR, 0);
        array.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The highlight is drawn after super.dispatchDraw, so it sits on top of the children.
        if (isPressed()) {
            if (effectBitmap != null) {
                canvas.drawBitmap(effectBitmap.getBitmap(), 0, 0, paint);
            } else {
                if (effectColor != -1) {
                    paint.setColor(this.getResources().getColor(effectColor));
                } else {
                    paint.setColor(this.getResources().getColor(EffectColors.DEFAULT_EFFECT_COLOR));
                }
                // Example: a 200x80 view with zero insets and radius 12 draws RectF(0, 0, 200, 80)
                // with 12px corners.
                canvas.drawRoundRect(new RectF(insetLeft,insetTop,getWidth()-insetRight,getHeight()-insetBottom), roundCorner, roundCorner, paint);
            }
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Without invalidate the overlay would not appear or vanish when pressing starts or ends,
        // because dispatchDraw checks isPressed only while drawing.
        this.invalidate();
    }

    public void setEffectBitmap(BitmapDrawable bitmap) {
        effectBitmap = bitmap;
    }

    public void setEffectColor(@ColorRes int colorResId) {
        this.effectColor = colorResId;
    }

    public void setRoundCorner(float cornerRadius) {
        roundCorner = cornerRadius;
    }
}
