/*
 * A FrameLayout whose content can be pulled down by up to a maximum offset and then settles either
 * fully closed or fully open. The pull is kept as a negative vertical scroll of the layout itself,
 * so getCurPullOffset is simply -getScrollY. onInterceptTouchEvent claims a vertical gesture only
 * when pulling down from closed while the content cannot scroll further up, or when pushing up
 * from fully open. onTouchEvent then moves the offset through performDrag; on release,
 * autoToStableState picks a side and performScroll animates there with the Scroller, which
 * computeScroll steps each frame. Every offset change reaches OnPullChangeListener instances
 * through onPullChange.
 */
package com.quaroza.stock.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public class PullableLayout extends FrameLayout {
    private static final String TAG = "PullableLayout";
    private static final boolean DEBUG = true;
    private static final int MIN_FLING_VELOCITY = 400; // dips per second
    /**
     * Quintic ease-out: with t shifted down by one, t^5 + 1 maps 0 to 0 and 1 to 1 and already
     * reaches 0.96875 at the midpoint, so most of the movement happens early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private static final int INVALID_POINTER = -1;

    /**
     * Initial values are taken on ACTION_DOWN. The last-motion values move only when a drag
     * starts, on each drag step, and when the active pointer changes, so before a drag they
     * measure the whole distance since touch down.
     */
    private float mInitialMotionX;
    private float mLastMotionX;

    private float mInitialMotionY;
    private float mLastMotionY;

    private VelocityTracker mVelocityTracker;

    private int mMinimumVelocity;
    private int mMaximumVelocity;
    /**
     * Id of the finger that drives the drag; it is INVALID_POINTER between gestures, which makes
     * intercepted MOVE events be skipped.
     */
    private int mActivePointerId = INVALID_POINTER;

    /**
     * Set when a drag starts or when a touch lands during a running animation; cleared only in
     * resetTouch at UP or CANCEL.
     */
    private boolean mIsBeingDragged;

    private Scroller mScroller;

    /**
     * Uses the paging touch slop from ViewConfiguration; vertical movement must exceed it before a
     * drag can start.
     */
    private int mTouchSlop;

    private float mCollapsePercent = 0.5f;//松手后弹回展开还是收缩的策略
    private List<OnPullChangeListener> mOnPullListeners;

    /**
     * 内容区域竖向滚动性判定器，{@link #onInterceptTouchEvent(MotionEvent)}中如果有代理则用它来判定
     * 否则用默认的
     */
    private ContentVerticalScrollabilityChecker mContentVerticalScrollabilityChecker = new DefaultContentVerticalScrollabilityChecker();

    /**
     * 最大下拉距离
     */
    private int mMaxPullOffset;

    public PullableLayout(Context context) {
        super(context);
        init(context);
    }

    public PullableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context, sInterpolator);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;

        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mTouchSlop = configuration.getScaledPagingTouchSlop();

        // The default maximum pull is 50 dp, which is 150 px at density 3.0, until
        // setMaxPullOffset replaces it.
        mMaxPullOffset = (int) (50 * density);
    }

    /**
     * 设置内容区域竖向滚动性判定器
     */
    public void setContentVerticalScrollabilityChecker(ContentVerticalScrollabilityChecker checker) {
        mContentVerticalScrollabilityChecker = checker;
        // Passing null restores a DefaultContentVerticalScrollabilityChecker, so the field is
        // never null when read.
        if (mContentVerticalScrollabilityChecker == null) {
            mContentVerticalScrollabilityChecker = new DefaultContentVerticalScrollabilityChecker();
        }
    }

    public void setMaxPullOffset(int maxPullOffset) {
        mMaxPullOffset = maxPullOffset;
    }

    public int getMaxPullOffset() {
        return mMaxPullOffset;
    }

    /**
     * 获取当前下拉偏移量
     */
    public int getCurPullOffset() {
        // The pull is stored as a negative scrollY: a layout scrolled to -60 reports a pull offset
        // of 60.
        return -getScrollY();
    }

    /**
     * 获取当前的下拉百分比
     */
    public float getOffsetPercent() {
        // With a maximum of 150 and a pull of 60 this gives 0.4; it reaches 1 only when the layout
        // is fully expanded.
        return getCurPullOffset() * 1.0f / getMaxPullOffset();
    }

    /**
     * 设置滚动超过多少算展开，小于则算关闭
     */
    public void setCollapsePercent(float collapsePercent) {
        // This is the fraction of the maximum that the offset must reach on release for the layout
        // to settle open; autoToStableState applies it.
        mCollapsePercent = collapsePercent;
    }

    /**
     * 详情页
     *
     * @param isExpanded false合并，true展开
     */
    public void setExpanded(boolean isExpanded, boolean anim) {
        // Works from any current offset. With anim false, listeners are told at once; otherwise
        // they are told frame by frame in computeScroll.
        performScroll(isExpanded, anim);
    }

    /**
     * 详情页
     *
     * @return false合并，true展开
     */
    public boolean isInExpandState() {
        // Uses exact equality, so a layout that is mid-drag or mid-animation reports false even
        // when it is nearly open.
        return getCurPullOffset() == getMaxPullOffset();
    }

    /**
     * Stop any running scroll animation
     */
    @Override
    protected void onDetachedFromWindow() {
        // Aborting leaves computeScroll with nothing to step on a detached view. The tracker is
        // recycled and nulled so the next touch obtains a fresh one.
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        // Once a drag is under way, every further event except a new DOWN is taken, so the child
        // sees no more of this gesture.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            // intercept when is scrolling.
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mInitialMotionX = mLastMotionX = event.getX();
                mInitialMotionY = mLastMotionY = event.getY();
                mActivePointerId = event.getPointerId(0);
                // A touch during a settling animation stops it where it is and takes over at once
                // as a drag, without waiting for the slop.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    mIsBeingDragged = true;
                    requestParentDisallowInterceptTouchEvent(true);
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = mActivePointerId;
                if (activePointerId == INVALID_POINTER) {
                    break;
                }

                final int pointerIndex = event.findPointerIndex(activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                final float dy = y - mLastMotionY;
                final float dx = x - mLastMotionX;
                // just handle vertical touch
                final float adx = Math.abs(dx);
                final float ady = Math.abs(dy);
                // Movement must pass the slop and be more than twice the horizontal drift since
                // touch down. With dy 30, slop 16 and 10 px sideways a drag starts (15 > 10); with
                // 20 px sideways it does not.
                if (ady > mTouchSlop && ady * 0.5f > Math.abs(x - mInitialMotionX)) {
                    // 关闭态下往下拉，如果内容是可竖向滚动的，则无需拦截；详情态往上拉一样的
                    boolean startDragDown = getCurPullOffset() == 0 && dy > 0 && !mContentVerticalScrollabilityChecker.checkContentCanBePulledDown(this);
                    boolean startDragUp = getCurPullOffset() == getMaxPullOffset() && dy < 0;
                    // Any other case, such as a downward pull while the content can still scroll
                    // up, leaves the event to the child; the check repeats on the next MOVE.
                    if (!startDragDown && !startDragUp) {
                        break;
                    }

                    if (DEBUG) {
                        Log.v(TAG, "Starting drag!"); // $NON-NLS-1$
                    }
                    mIsBeingDragged = true;
                    requestParentDisallowInterceptTouchEvent(true);
                    mLastMotionX = x;
                    mLastMotionY = y;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
        }

        // The tracker sees every intercepted event, including those before the drag starts, so the
        // release velocity covers the whole gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        return mIsBeingDragged;
    }

    /**
     * Ignoring the request means no child can stop this layout from intercepting, and the request
     * is not passed on to this layout's own parent either.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // don't allow any body intercept touch event;
    }

    /**
     * Always returns true, so once events arrive here, whether because no child took the DOWN or
     * because this layout intercepted, the whole gesture stays with it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = mLastMotionX = event.getX();
                mInitialMotionY = mLastMotionY = event.getY();
                mActivePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);

                    if (pointerIndex == -1) {
                        // A child has consumed some touch events and put us into an inconsistent
                        // state.
                        return true;
                    }

                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    final float xDiff = Math.abs(x - mLastMotionX);
                    final float yDiff = Math.abs(y - mLastMotionY);
                    if (DEBUG) {
                        Log.v(TAG, "Moved x to " + x + "," + y + " diff=" + xDiff + "," + yDiff);
                    }

                    // Unlike interception, this needs only more vertical than horizontal movement
                    // and does not check direction or offset; performDrag's clamping keeps the
                    // result in range.
                    if (yDiff > mTouchSlop && yDiff > xDiff) {
                        if (DEBUG) {
                            Log.v(TAG, "Starting drag!"); // $NON-NLS-1$
                        }
                        mIsBeingDragged = true;
                        requestParentDisallowInterceptTouchEvent(true);
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }
                }

                if (mIsBeingDragged) {
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);

                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    // performDrag reads the previous mLastMotionY, so the last-motion update has
                    // to follow it.
                    performDrag(y);

                    mLastMotionX = x;
                    mLastMotionY = y;
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getActionIndex();
                final float x = event.getX(index);
                final float y = event.getY(index);

                mLastMotionX = x;
                mLastMotionY = y;
                // A newly pressed finger takes over the drag, with no jump, because the last
                // position is reset to where that finger lands.
                mActivePointerId = event.getPointerId(index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // The velocity is in pixels per second, capped at the system maximum fling
                    // velocity, and read for the active pointer.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    final int initialVelocity = (int) velocityTracker.getYVelocity(mActivePointerId);
                    autoToStableState(initialVelocity);
                }

                // Reset runs even when no drag happened, so the next gesture starts with an
                // invalid pointer and an empty tracker.
                resetTouch();
                break;
        }

        return true;
    }

    /**
     * 如果多指操作了，触摸点变化的时候（如果之前的指头抬起，则换一个指头还开始操作）
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // When the active finger lifts, whichever of index 0 or 1 is not the lifted one
            // becomes active. Clearing the tracker keeps the old finger's motion out of the
            // velocity.
            mLastMotionX = ev.getX(newPointerIndex);
            mLastMotionY = ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }

        }
    }

    private void resetTouch() {
        mIsBeingDragged = false;
        mActivePointerId = INVALID_POINTER;
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * 实时滚动
     */
    private void performDrag(float y) {
        float dy = y - mLastMotionY;

        int maxPullOffset = getMaxPullOffset();
        int curPullOffset = getCurPullOffset();
        float requestPullOffset = curPullOffset + dy;
        // Clamps the offset to 0..max. With max 150, offset 140 and a 20 px move, the request is
        // 160 and the result is 150; listeners hear only of real changes.
        int newPullOffset = (int) Math.max(0.0f, Math.min(requestPullOffset, maxPullOffset));
        if (newPullOffset != curPullOffset) {
            scrollTo(0, -newPullOffset);
            onPullChange(maxPullOffset, newPullOffset);
        }
    }

    /**
     * 手指抬起后根据松手的速度(这里未使用直接根据阈值)来决定是展开还是收缩效果成立
     */
    private void autoToStableState(int yVelocity) {
        // With max 150 and the default 0.5, the threshold is 75, so a release at 80 opens and a
        // release at 70 closes.
        boolean toExpand = getCurPullOffset() >= (int) (getMaxPullOffset() * mCollapsePercent);
        performScroll(toExpand, true);
    }

    private void performScroll(boolean toExpand, boolean anim) {
        int curPullOffset = getCurPullOffset();
        int maxPullOffset = getMaxPullOffset();
        // dist is the change in scrollY. Opening from 80 of 150 gives -70, moving scrollY from -80
        // to -150; closing from 80 gives +80, back to 0.
        int dist = toExpand ? curPullOffset - maxPullOffset : curPullOffset;
        // When the layout is already at the target, nothing moves and no listener is called.
        if (Math.abs(dist) <= 0.00000001f) {
            return;
        }

        if (anim) {
            // Duration scales with the share of the maximum still to travel, 500 ms for the full
            // range: 70 of 150 takes about 233 ms.
            int duration = (int) ((Math.abs(dist) * 1.0f / maxPullOffset) * 500);
            mScroller.startScroll(getScrollX(), getScrollY(), 0, dist, duration);
        } else {
            scrollBy(0, dist);
            onPullChange(maxPullOffset, getCurPullOffset());
        }
        // Schedules the next frame so that computeScroll runs; this is posted in the non-animated
        // branch too.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 滚动的计算
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves the layout to the Scroller's current position, notifies listeners of
        // the new offset, and posts another frame until the Scroller finishes.
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = mScroller.getCurrX();
            final int y = mScroller.getCurrY();

            if (oldX != x || oldY != y) {
                scrollTo(x, y);
                onPullChange(getMaxPullOffset(), getCurPullOffset());
            }


            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    protected void onPullChange(int maxOffset, int curOffset) {
        // Protected so subclasses can react; registered listeners are called in the order they
        // were added.
        if (mOnPullListeners != null) {
            for (OnPullChangeListener listener : mOnPullListeners) {
                listener.onPullChange(this, maxOffset, curOffset);
            }
        }
    }

    public void addOnPullChangeListener(OnPullChangeListener listener) {
        if (mOnPullListeners == null) {
            mOnPullListeners = new ArrayList<>();
        }
        // The same listener may be added twice and is then called twice; each remove call drops
        // one entry.
        mOnPullListeners.add(listener);
    }

    public void removeOnPullChangeListener(OnPullChangeListener listener) {
        if (mOnPullListeners != null) {
            mOnPullListeners.remove(listener);
        }
    }

    /**
     * Pull change listener
     * 下拉布局展开状态变化监听器
     */
    public interface OnPullChangeListener {
        void onPullChange(PullableLayout layout, int maxPullOffset, int curPullOffset);
    }

    /**
     * Content scrollability checker, only tell if one content can be scrolled up.
     * 内容可滚动性检查器
     */
    public interface ContentVerticalScrollabilityChecker {
        boolean checkContentCanBePulledDown(PullableLayout layout);
    }

    /**
     * Default vertical scrollability checker, call {@link android.view.View#canScrollVertically(int)}
     * with direction -1 to determine if it can be scrolled vertically.
     * 默认的内容可滚动性检查器
     */
    public static class DefaultContentVerticalScrollabilityChecker implements ContentVerticalScrollabilityChecker {

        @Override
        public boolean checkContentCanBePulledDown(PullableLayout layout) {
            // Only the first child is checked; if it can still scroll toward its top, a downward
            // pull goes to it instead. With no children, this check never blocks a pull.
            if (layout.getChildCount() >= 1) {
                return layout.getChildAt(0).canScrollVertically(-1);
            }
            return false;
        }
    }
}
