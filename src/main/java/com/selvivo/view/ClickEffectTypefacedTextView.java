/*
 * Extends TypefacedTextView to switch its text color with the pressed state. On each
 * dispatchSetPressed it first notifies an optional listener, then sets the text color from the
 * pressed or normal color resource. Both resources come from EffectColors at construction.
 */
package com.selvivo.view;

import android.content.Context;
import android.util.AttributeSet;

import resources.EffectColors;

/**
 * <p>A text view that changes its text color while it is being pressed.</p>
 *
 * <p>Use TypefacedTextView as its daddy.</p>
 *
 * @see TypefacedTextView
 */
public class ClickEffectTypefacedTextView extends TypefacedTextView {

    /**
     * Optional; when it is null, a pressed change only updates the text color.
     */
    private DispatchSetPressedListener dispatchSetPressedListener;

    private final int pressedColorRes = EffectColors.PRESSED_COLOR;
    private final int normalColorRes = EffectColors.NORMAL_COLOR;

    private int pressedTextColorRes = pressedColorRes;
    private int normalTextColorRes = normalColorRes;

    public ClickEffectTypefacedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickEffectTypefacedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (dispatchSetPressedListener != null) {
            dispatchSetPressedListener.onPressedChanged(pressed);
        }
        // The color is set on every pressed change, which replaces any text color set earlier by
        // other code.
        if (pressed) {
            setTextColor(this.getResources().getColor(pressedTextColorRes));
        } else {
            setTextColor(this.getResources().getColor(normalTextColorRes));
        }
    }

    public void setDispatchSetPressedListener(DispatchSetPressedListener dispatchSetPressedListener) {
        this.dispatchSetPressedListener = dispatchSetPressedListener;
    }

    /**
     * Receives the new pressed state before the text color is updated.
     */
    public interface DispatchSetPressedListener {
        void onPressedChanged(boolean pressed);
    }
}
