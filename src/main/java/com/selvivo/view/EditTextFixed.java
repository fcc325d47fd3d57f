/*
 * An EditText that catches a NullPointerException thrown from the framework's window-focus,
 * focus-change and requestFocus handling, so those calls end instead of crashing. The first two
 * drop the exception, and requestFocus returns false when it happens.
 */
package com.selvivo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class EditTextFixed extends EditText {
    public EditTextFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextFixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * If super throws partway through, the rest of the inherited window-focus handling for this
     * view is skipped without notice.
     */
    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        try {
            super.dispatchWindowFocusChanged(hasFocus);
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * If the exception is thrown here, any inherited focus-change work after that point does not
     * run for this event.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        try {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Swallows a NullPointerException thrown by the framework and reports that focus was not taken.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        try {
            return super.requestFocus(direction, previouslyFocusedRect);
        } catch (NullPointerException ignored) {
            return false;
        }
    }

}
