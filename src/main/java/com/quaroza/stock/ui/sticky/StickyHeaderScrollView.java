/*
 * Extends ScrollView to forward each scroll change to registered listeners with the new scroll
 * position. The listener list is created on the first add, and removing before any add does
 * nothing.
 */
package com.quaroza.stock.ui.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class StickyHeaderScrollView extends ScrollView {

    public interface OnScrollChangeListener{
        void onParentScrollChange(int scrollX,int scrollY);
    }

    /**
     * Null until the first add; duplicates are kept, so a listener added twice is called twice.
     */
    private List<OnScrollChangeListener> onScrollChangeListeners;

    public StickyHeaderScrollView(Context context) {
        super(context);
    }

    public StickyHeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
        super.onScrollChanged(scrollX, scrollY, oldX, oldY);
        // Runs after super so listeners see the updated scroll state.
        if (onScrollChangeListeners != null) {
            for (OnScrollChangeListener onScrollChangeListener : onScrollChangeListeners) {
                // Only the new position is passed and oldX and oldY are dropped; listeners must
                // not add or remove listeners inside the callback, since the list is iterated
                // directly.
                onScrollChangeListener.onParentScrollChange(scrollX,scrollY);
            }
        }
    }

    public void addOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener){
        if (onScrollChangeListeners == null){
            onScrollChangeListeners = new ArrayList<>();
        }
        onScrollChangeListeners.add(onScrollChangeListener);
    }

    public void removeOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener){
        if (onScrollChangeListeners == null){
            return;
        }
        // Removes a single occurrence of the listener.
        onScrollChangeListeners.remove(onScrollChangeListener);
    }

}
