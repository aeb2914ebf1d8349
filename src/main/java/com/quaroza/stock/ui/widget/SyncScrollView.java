/*
 * NestedScrollView that passes every scroll position change to one optional listener, after the
 * base class has handled it. The listener receives this view as the source, along with the new and
 * old offsets.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class SyncScrollView extends NestedScrollView {


    /**
     * Only one listener is held: setting a new one replaces the old, and null removes it.
     */
    private OnScrollChangeListener scrollChangeListener;
    public interface OnScrollChangeListener {
        void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public void setScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public SyncScrollView(Context context) {
        super(context);
    }

    public SyncScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the base class finishes its scroll handling before the listener
        // sees the offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null ){
            scrollChangeListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
