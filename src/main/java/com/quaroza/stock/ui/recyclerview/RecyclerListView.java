/*
 * A linear-list form of HeaderFooterRecyclerView that builds a LinearLayoutManager and answers
 * first and last visible position queries from it. It turns off item animations when it is built.
 * Touch input passes through dispatchTouchEvent, which can be shut off for good so the list
 * swallows every touch. While touches are enabled, it tells an optional listener when a touch
 * starts and ends.
 */
package com.quaroza.stock.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerListView extends HeaderFooterRecyclerView<LinearLayoutManager> {

    /**
     * Once false, dispatchTouchEvent consumes every event without passing it on, so neither the
     * list nor its children react to touch; nothing shown sets it back to true.
     */
    private boolean enableTouchScroll = true;
    private OnTouchChangeListener onTouchChangeListener = null;

    public RecyclerListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RecyclerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public RecyclerListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
    }

    private void init(Context context) {
        // With no item animator, adapter changes show at once instead of animating.
        setItemAnimator(null);
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // Built from the context alone, the manager lays items out vertically and not reversed.
        return new LinearLayoutManager(getContext());
    }

    @Override
    public int findFirstVisibleItem() {
        return getLayoutManager().findFirstVisibleItemPosition();
    }

    @Override
    public int findFirstCompletelyVisibleItem() {
        return getLayoutManager().findFirstCompletelyVisibleItemPosition();
    }

    @Override
    public int findLastVisibleItem() {
        return getLayoutManager().findLastVisibleItemPosition();
    }

    @Override
    public int findLastCompletelyVisibleItem() {
        return getLayoutManager().findLastCompletelyVisibleItemPosition();
    }

    /**
     * Positions are zero-based: with 10 items and position 9 fully shown, 9 + 1 >= 10 gives true;
     * NO_POSITION (-1) gives true only for an empty list.
     */
    public boolean isLastItemCompletelyVisible() {
        return findLastCompletelyVisibleItem() + 1 >= getItemCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!enableTouchScroll) {
            // Returning true reports the event as handled, so it goes no further.
            return true;
        }

        // Super runs first, so the listener hears of a touch only after the list has handled it;
        // moves and other actions do not notify.
        boolean event = super.dispatchTouchEvent(ev);
        if (ev != null && onTouchChangeListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchChangeListener.onTouchChange(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchChangeListener.onTouchChange(false);
                    break;
            }
        }
        return event;
    }

    public void disableTouchScroll() {
        enableTouchScroll = false;
    }

    public void setOnTouchChangeListener(OnTouchChangeListener listener) {
        onTouchChangeListener = listener;
    }

    /**
     * Receives true on a finger down and false on up or cancel.
     */
    public interface OnTouchChangeListener {
        void onTouchChange(boolean isTouch);
    }
}
