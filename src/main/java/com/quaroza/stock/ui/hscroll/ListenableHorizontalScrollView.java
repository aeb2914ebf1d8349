/*
 * A HorizontalScrollView that tells one optional listener about scroll offset changes and whether
 * a finger is on it. Both reports are made alongside the base class's own handling, which runs
 * unchanged.
 */
package com.quaroza.stock.ui.hscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ListenableHorizontalScrollView extends HorizontalScrollView {

    private OnScrollChangeListener listener;

    public ListenableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs after the base class has applied the change; l is the new horizontal offset and
        // oldl the previous one.
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener != null) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // onTouch(true) fires on the down and on every move, so it repeats during a drag; up and
        // cancel send false.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if(listener != null) {
                    listener.onTouch(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(listener != null) {
                    listener.onTouch(false);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollChangeListener {

        void onScroll(int l, int t, int oldl, int oldt);

        void onTouch(boolean isTouch);
    }
}
