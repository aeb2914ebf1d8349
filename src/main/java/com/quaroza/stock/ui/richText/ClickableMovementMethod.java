/*
 * Finds the ClickableSpan under a touch in a TextView and calls its onClick when the finger lifts;
 * RichTextWrapper.setText installs it on each TextView it fills, and any touch not over a span
 * returns false.
 */
package com.quaroza.stock.ui.richText;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes ClickableSpans in a TextView react to taps without making the text scroll or selectable,
 * as LinkMovementMethod would; a tap elsewhere goes on to the view itself.
 */
public class ClickableMovementMethod extends BaseMovementMethod {

    /**
     * Holds no per-view state, so one instance serves every TextView.
     */
    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Turns view coordinates into layout coordinates by removing padding and adding scroll,
        // e.g. a tap at x=50 with 16 px left padding and no scroll lands on layout x=34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // No span under the point: false lets the TextView handle the touch itself.
        if (spans.length == 0) {
            return false;
        }
        // DOWN over a span is consumed as well, and only UP fires, using the first span found.
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(widget);
        }
        return true;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        widget.setFocusable(false);
    }
}
