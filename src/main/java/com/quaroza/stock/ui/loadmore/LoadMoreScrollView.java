/*
 * Reports when the scroll position puts the last child's bottom edge exactly at the bottom of the
 * viewport. It checks this on every scroll change and calls the registered listener each time a
 * change lands there.
 */
package com.quaroza.stock.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LoadMoreScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;
    private boolean isLoading = false;

    public LoadMoreScrollView(Context context) {
        super(context);
    }

    public LoadMoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With no children there is no last child to measure, so only the default scroll handling
        // runs.
        if (getChildCount() == 0) {
            super.onScrollChanged(l, t, oldl, oldt);
            return;
        }
        // The difference must be exactly zero. For example, a child bottom of 2000 with height 800
        // and scrollY 1200 gives 0 and notifies the listener, while scrollY 1199 gives 1 and does
        // not.
        if (getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY()) == 0) {
            if (scrollViewListener != null) {
                // Set just before the listener is notified, and cleared again only by
                // onLoadFinished.
                isLoading = true;
                scrollViewListener.onScrollEnded(this, l, t, oldl, oldt);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }


    public void onLoadFinished() {
        this.isLoading = false;
    }

    public interface ScrollViewListener {

        void onScrollEnded(LoadMoreScrollView scrollView, int l, int t, int oldl, int oldt);
    }

}
