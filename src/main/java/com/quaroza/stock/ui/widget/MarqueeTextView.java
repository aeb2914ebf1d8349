/*
 * Single-line text view with an endlessly repeating marquee that reports focus from its own flag
 * instead of real focus. Because the marquee only scrolls while focused, it keeps running without
 * input focus until setMarqueeOpened(false) is called. setText skips text that equals the current
 * text.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Objects;

/**
 * Single-line text view that keeps its marquee running.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setFocusable(true);
        // A limit of -1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
        setFocusableInTouchMode(true);
    }


    // Reported focus state; the marquee only scrolls while focused
    private boolean focused = true;

    @Override
    public boolean isFocused() {
        return focused;
    }

    public void setMarqueeOpened(boolean opened) {
        this.focused = opened;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Objects.equals compares with the CharSequence's own equals, so the same characters in
        // different types may still be set.
        if (!Objects.equals(text, getText())) {
            super.setText(text, type);
        }
    }
}
