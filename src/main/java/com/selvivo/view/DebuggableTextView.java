/*
 * An AppCompatTextView whose setText override only forwards to super.
 */
package com.selvivo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class DebuggableTextView extends AppCompatTextView {
    public DebuggableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DebuggableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every setText(CharSequence, BufferType) call on this view passes through this one override,
     * so any check added here sees each text the view receives.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }
}
