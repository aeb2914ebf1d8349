/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no registry
 * serves. Only the members this app calls: a vertical layout that holds one refreshable view, lets
 * the user pull it past its start or end to refresh, shows a progress bar while refreshing and calls
 * the refresh listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH;
        boolean allowsStart() { return this != PULL_FROM_END; }
        boolean allowsEnd() { return this != PULL_FROM_START; }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullFromStart(PullToRefreshBase<V> refreshView);
        void onPullFromEnd(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final ProgressBar header;
    private final ProgressBar footer;
    private final int touchSlop;
    private final int pullThreshold;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private Mode pulling;
    private float downY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        // A bare spinner stands in for each loading layout. No pull label, arrow or
        // release-to-refresh text shows, as the library's would.
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) header.getLayoutParams()).gravity = android.view.Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) footer.getLayoutParams()).gravity = android.view.Gravity.CENTER_HORIZONTAL;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first content, so a pull down may refresh. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last content, so a pull up may refresh. */
    protected abstract boolean isReadyForPullEnd();

    /** Children declared inside this view in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("The refreshable view cannot hold children");
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setCurrentMode(Mode mode) {
        this.currentMode = mode;
    }

    public Mode getCurrentMode() {
        return currentMode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** True when the running refresh was pulled from the start (the header shows). */
    public boolean isHeaderShown() {
        return refreshing && currentMode == Mode.PULL_FROM_START;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Setting one kind of listener here leaves the other in place, and a set OnRefreshListener
     * always wins in startRefresh. The library instead clears the other kind on each set.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /** Starts a refresh from the current mode's side, as a pull would. */
    public void setRefreshing() {
        startRefresh(currentMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefresh(Mode side) {
        if (refreshing) return;
        refreshing = true;
        currentMode = side;
        (side == Mode.PULL_FROM_START ? header : footer).setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (side == Mode.PULL_FROM_START) onRefreshListener2.onPullFromStart(this);
            else onRefreshListener2.onPullFromEnd(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches pass on to the content, which keeps scrolling. By default the
        // library intercepts moves during a refresh and holds the content still.
        if (refreshing) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                    pulling = Mode.PULL_FROM_START;
                } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                    pulling = Mode.PULL_FROM_END;
                }
                break;
            default:
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The content does not follow the finger during a pull, unlike the library, which drags
        // the view and its loading layout along. Here only the distance at release decides.
        if (pulling == null) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            Mode side = pulling;
            pulling = null;
            if (side == Mode.PULL_FROM_START ? dy >= pullThreshold : -dy >= pullThreshold) {
                startRefresh(side);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pulling = null;
        }
        return true;
    }
}
