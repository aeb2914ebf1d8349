/*
 * A row container whose single scrollable child can be dragged, flung and slid sideways in code
 * while the rest stays pinned. onInterceptTouchEvent combines a ViewDragHelper with its own slop
 * check, onTouchEvent feeds the helper while a drag or settle is active, and computeScroll
 * advances settling animations frame by frame. Every target position passes through
 * DragHelperCallback.clampViewPositionHorizontal. Position changes go to an
 * OnPositionChangeListener so an owner can keep other rows aligned, and a layout listener puts
 * freshly laid-out content at the owner's offset.
 */
package com.quaroza.stock.ui.hscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Adopt into item layout,
 * which should consist of pinned content and scrollable content.
 */
public class ItemDraggableLayout extends FrameLayout {
    /**
     * Moves from a drag or settle arrive through onPositionChanged; the layout listener asks
     * calculateOffsetX first and falls back to getOffsetX when it returns 0.
     */
    public interface OnPositionChangeListener {
        void onPositionChanged(ItemDraggableLayout container, View draggable, int left, int top, int dLeft, int dTop);

        // set default container scrollX
        int getOffsetX();

        // other containers without getOffsetX() have to recalculate the offset
        int calculateOffsetX(ItemDraggableLayout parent, View scrollable);
    }

    /**
     * Holds ViewDragHelper state constants; checkTouchSlop can set STATE_DRAGGING before the
     * helper reports anything, and isMoving reads it.
     */
    private int draggingState = 0;
    private OnPositionChangeListener listener;
    private ViewDragHelper dragHelper;
    private View scrollableView;
    private int scrollableViewId;
    private int contentOffsetX;
    /**
     * Turns fling velocity into distance: 2000 px/s becomes 200 px.
     */
    private static final double SCROLL_FACTOR = 0.1;

    /**
     * Added to the lower clamp bound, so positive values shorten how far the content can be pushed
     * left.
     */
    private int dragClip = 0;

    private DragHelperCallback dragHelperCallback;

    public ItemDraggableLayout(Context context) {
        super(context);
    }

    public ItemDraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        dragHelperCallback = new DragHelperCallback();

        // dragHelper and touchSlop are created only here, so the layout must be inflated before
        // touch or scroll methods run; two thirds of the system slop makes the own check start
        // earlier, and sensitivity 1.5 lowers the helper's slop in the same way.
        touchSlop = (int) (ViewConfiguration.get(getContext()).getScaledTouchSlop() / 1.5f);
        dragHelper = ViewDragHelper.create(this, 1.5f, dragHelperCallback);

        super.onFinishInflate();
    }

    private boolean isDragEnable = true;

    public void setDragEnable(boolean dragEnable) {
        isDragEnable = dragEnable;
    }

    public void setDragClip(int clip) {
        dragClip = clip;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isDragEnable) {
            // Both checks run on every event so that trueMoving still records the down position
            // when the helper decides first.
            boolean helperShouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);
            boolean ourMove = trueMoving(ev);
            if (ourMove) {
                // Once a move past the slop is seen, ancestors such as the list can no longer take
                // the gesture.
                requestDisallowInterceptTouchEvent(true);
            }
            return (helperShouldIntercept || ourMove);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Walks up the ancestors until it finds a ViewPager2 or a null parent; flag goes straight to
     * setUserInputEnabled, so false stops paging.
     */
    public void disallowInterceptViewPager(ViewGroup group, boolean flag) {
        if (group == null) {
            return;
        }
        if (group instanceof ViewPager2) {
            ((ViewPager2) group).setUserInputEnabled(flag);
        } else {
            disallowInterceptViewPager((ViewGroup) group.getParent(), flag);
        }
    }

    private float initialX, initialY;

    /**
     * A down records the start point, and a move reports whether the first pointer has gone past
     * the slop from it; other actions return false.
     */
    private boolean trueMoving(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                initialX = event.getX();
                initialY = event.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerId = 0;
                final float x = MotionEventCompat.getX(event, pointerId);
                final float y = MotionEventCompat.getY(event, pointerId);
                return checkTouchSlop(scrollableView, x - initialX, y - initialY);
            }
        }
        return false;
    }

    private boolean checkTouchSlop(View child, float dx, float dy) {
        if (child == null) {
            return false;
        }
        // Only the horizontal range is overridden, so the vertical range is the base Callback's 0
        // and a content view with nonzero width takes the horizontal branch.
        final boolean checkHorizontal = dragHelperCallback.getViewHorizontalDragRange(child) > 0;
        final boolean checkVertical = dragHelperCallback.getViewVerticalDragRange(child) > 0;

        if (checkHorizontal && checkVertical) {
            return dx * dx + dy * dy > touchSlop * touchSlop;
        } else if (checkHorizontal) {
            // With touchSlop 10, a dx of 12 marks the layout as dragging so onTouchEvent handles
            // the gesture, while 8 does not.
            final boolean ret = Math.abs(dx) > touchSlop;
            if (ret) this.draggingState = 1;
            return ret;
        } else if (checkVertical) {
            return Math.abs(dy) > touchSlop;
        }
        return false;
    }

    private int touchSlop;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isMoving() && isDragEnable) {
            dragHelper.processTouchEvent(event);
            int action = MotionEventCompat.getActionMasked(event);
            // The state is reset only once the helper is idle, so a release that starts a fling
            // keeps isMoving true until settling ends.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                draggingState = ViewDragHelper.STATE_IDLE;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Drives the slides started by smoothSlideViewTo and settleCapturedViewAt, asking for
        // another frame until the helper is done.
        if (dragHelper.continueSettling(false)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Moves the content at once, clamped, with no animation and no listener call; dY is ignored.
     * Example: left -100 and dX -50 give -150 within bounds, so the view shifts by -50.
     */
    public void scrollItem(int dX, int dY) {
        if (scrollableView != null) {
            int left = scrollableView.getLeft();
            int flag = left + dX;
            int newLeft = dragHelperCallback.clampViewPositionHorizontal(scrollableView, flag, dX);
            int offsetLeft = newLeft - left;
            scrollableView.offsetLeftAndRight(offsetLeft);
        }
    }

    /**
     * The callback gets the target position at once, not when the slide ends; invalidate starts
     * the computeScroll loop.
     */
    public void scrollItemBy(int dX, int dY, OnPositionChangeListener callback) {
        if (scrollableView != null) {
            int left = scrollableView.getLeft();
            int top = scrollableView.getTop();
            int flagX = left + dX;
            int flagY = top + dY;
            int newLeft = dragHelperCallback.clampViewPositionHorizontal(scrollableView, flagX, dX);
            int newTop = dragHelperCallback.clampViewPositionVertical(scrollableView, flagY, dY);
            dragHelper.smoothSlideViewTo(scrollableView, newLeft, newTop);
            invalidate();
            if (callback != null) {
                callback.onPositionChanged(this, scrollableView, newLeft, newTop, dX, dY);
            }
        }
    }

    /**
     * Only called from onViewReleased, where the helper still holds the captured view that
     * settleCapturedViewAt needs.
     */
    private void flingView(float xVel, float yVel) {
        if (scrollableView != null) {
            int left = scrollableView.getLeft();
            int top = scrollableView.getTop();
            int distX = velocityToDist(xVel);
            int distY = velocityToDist(yVel);
            int flagX = left + distX;
            int flagY = top + distY;
            int newLeft = dragHelperCallback.clampViewPositionHorizontal(scrollableView, flagX, (int) xVel);
            int newTop = dragHelperCallback.clampViewPositionVertical(scrollableView, flagY, (int) yVel);
            dragHelper.settleCapturedViewAt(newLeft, newTop);
            invalidate();
        }
    }

    public void addListener() {
        addOnLayoutChangeListener(onLayoutChangeListener);
    }

    private OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only content still at left 0 is moved, so rows already offset are left alone; from
            // 0, offsetting by the clamped value lands exactly on it, e.g. -300.
            if (scrollableView != null && scrollableView.getLeft() == 0) {
                int flag = 0;
                flag = listener.calculateOffsetX(ItemDraggableLayout.this, scrollableView);
                if (flag == 0) flag = listener.getOffsetX();
                int left_ = dragHelperCallback.clampViewPositionHorizontal(scrollableView, flag, 0);
                scrollableView.offsetLeftAndRight(left_);
            }
        }
    };

    /**
     * Becomes the left clamp bound; the adapter passes its header width.
     */
    public void setContentOffsetX(int offsetX) {
        contentOffsetX = offsetX;
    }

    public boolean isMoving() {
        return draggingState == ViewDragHelper.STATE_DRAGGING
                || draggingState == ViewDragHelper.STATE_SETTLING;
    }

    /**
     * The child is looked up immediately, so it must already exist; the same id decides what
     * tryCaptureView accepts.
     */
    public void setScrollableViewId(int id) {
        this.scrollableViewId = id;
        scrollableView = findViewById(id);
    }

    public View getScrollableView() {
        return scrollableView;
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    public class DragHelperCallback extends ViewDragHelper.Callback {

        public DragHelperCallback() {

        }

        @Override
        public void onViewDragStateChanged(int newState) {
            draggingState = newState;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (listener != null) {
                listener.onPositionChanged(ItemDraggableLayout.this, changedView, left, top, dx, dy);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getMeasuredWidth();
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child.getId() == scrollableViewId;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            final int leftBound = contentOffsetX;
            final int rightBound = getMeasuredWidth() - child.getMeasuredWidth() + dragClip;
            // Example: layout 400, content 1000, offset 100 and dragClip 0 give rightBound -600,
            // so 150 becomes 100 and -700 becomes -600; if rightBound exceeds contentOffsetX, it
            // is the result for any input.
            final int clampedX = Math.max(Math.min(left, leftBound), rightBound);
            return clampedX;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            flingView(xvel, yvel);
        }
    }

    private int velocityToDist(float vX) {
        return (int) (vX * SCROLL_FACTOR);
    }
}
