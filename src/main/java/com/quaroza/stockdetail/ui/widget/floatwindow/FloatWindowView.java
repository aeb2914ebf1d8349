/*
 * A FrameLayout placed as its own window through WindowManager that the user can tap or drag, and
 * that slides to the nearer left or right screen edge after a drag. setParams must come before any
 * touch, because dragging and anchoring write x and y straight into the held LayoutParams and push
 * them with updateViewLayout. onTouchEvent uses the system touch slop to tell taps from drags and
 * notifies the matching listeners. On release after a drag, anchorToSide computes a target, lets
 * an optional PositionAnchored hook change it, and runs AnchorAnimRunnable frame by frame until it
 * notifies anchored listeners.
 */
package com.quaroza.stockdetail.ui.widget.floatwindow;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import base.stock.tools.L;
import base.stock.tools.hardware.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowView extends FrameLayout {

    private static final String TAG = "FloatWindowView";
    /**
     * Offset of the down point inside the view; updateViewPosition subtracts it so that same point
     * stays under the finger.
     */
    private float xInView;
    private float yInView;
    private float xInScreen;
    private float yInScreen;
    /**
     * Down position on screen, kept to measure total movement against touchSlop.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    /**
     * True while the slide runs; onTouchEvent swallows every touch during that time.
     */
    private boolean isAnchoring = false;
    /**
     * Checked on each animation frame; while false, frames are not applied to the window.
     */
    private boolean isShowing = false; //是否添加到窗口

    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mParams = null;
    /**
     * Listeners are called in the order they were added. Adding or removing one inside a callback
     * changes the list mid-loop, which ArrayList's iterator rejects.
     */
    private List<OnTapListener> onTapListeners = new ArrayList<>();
    private List<OnDragListener> onDragListeners = new ArrayList<>();
    private boolean isDragging = false;

    private final int touchSlop;

    public FloatWindowView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setParams(WindowManager windowManager, WindowManager.LayoutParams params) {
        mWindowManager = windowManager;
        mParams = params;
    }

    public WindowManager.LayoutParams getParams() {
        return mParams;
    }

    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public void addOnTapListener(OnTapListener onTapListener) {
        this.onTapListeners.add(onTapListener);
    }

    public void removeOnTapListener(OnTapListener onTapListener) {
        this.onTapListeners.remove(onTapListener);
    }

    private void notifyTap() {
        for (OnTapListener onTapListener : onTapListeners) {
            onTapListener.onTap(this);
        }
    }

    public void addOnDragListener(OnDragListener onDragListener) {
        this.onDragListeners.add(onDragListener);
    }

    public void removeOnDragListener(OnDragListener onDragListener) {
        this.onDragListeners.remove(onDragListener);
    }

    private void notifyDragStart() {
        for (OnDragListener onDragListener : onDragListeners) {
            onDragListener.onDragStart(this);
        }
    }

    private void notifyDragging() {
        for (OnDragListener onDragListener : onDragListeners) {
            onDragListener.onDragging(this);
        }
    }

    private void notifyDragEnd() {
        for (OnDragListener onDragListener : onDragListeners) {
            onDragListener.onDragEnd(this);
        }
    }

    private void notifyAnchored() {
        for (OnDragListener onDragListener : onDragListeners) {
            onDragListener.onAnchored(this);
        }
    }

    private PositionAnchored positionAnchored;

    public void setPositionAnchored(PositionAnchored positionAnchored) {
        this.positionAnchored = positionAnchored;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.d(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.d(TAG, "onDetachedFromWindow");
    }

    public boolean isAnchorToLeft() {
        // Compares the window's left edge, not its centre, with half the width reported by
        // DensityUtil. Returns false before setParams.
        return mParams != null && mParams.x < DensityUtil.getScreenWidth() / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a touch during the slide from starting a new drag or tap.
        if (isAnchoring) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取相对View的坐标，即以此View左上角为原点
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                // If the slop were 16 px, a move of 10 px right and 20 px down crosses it in y and
                // starts the drag. Once set, dragging stays on until up or cancel.
                if (!isDragging) {
                    if (Math.abs(xDownInScreen - xInScreen) > touchSlop
                            || Math.abs(yDownInScreen - yInScreen) > touchSlop) {
                        isDragging = true;
                        notifyDragStart();
                    }
                }
                if (isDragging) {
                    // 更新浮动窗口位置参数
                    updateViewPosition();
                    notifyDragging();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    notifyDragEnd();
                    anchorToSide();
                } else {
                    // Up without ever passing the slop counts as a tap.
                    notifyTap();
                }
                break;
            // Cancel ends the drag without anchoring, so the window stays where it was left.
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    notifyDragEnd();
                }
                break;
        }
        // Returning true on down is what delivers the later move and up events to this view.
        return true;
    }

    public void anchorToSide() {
        isAnchoring = true;
        Point screenSize = new Point();
        mWindowManager.getDefaultDisplay().getSize(screenSize);
        int width = screenSize.x;
        int height = screenSize.y;
        int xDistance;
        int yDistance;
        // The side is picked by the view's centre. With a screen 1080 wide and the view 200 wide
        // at x 500, the centre is 600, which is at least 540, so xDistance = 1080 - 500 - 200 =
        // 380 and the view moves to the right edge.
        if (mParams.x + getWidth() / 2 < width / 2) {
            xDistance = -mParams.x;
        } else {
            xDistance = width - mParams.x - getWidth();
        }
        // y is corrected only when the view sticks out above 0 or below the screen height;
        // otherwise it stays put.
        if (mParams.y < 0) {
            yDistance = -mParams.y;
        } else if (mParams.y + getHeight() > height) {
            yDistance = height - mParams.y - getHeight();
        } else {
            yDistance = 0;
        }
        // The hook gets the proposed target in newLocation and may overwrite it; the distances are
        // then recomputed from whatever it leaves there.
        if (this.positionAnchored != null) {
            newLocation[0] = mParams.x + xDistance;
            newLocation[1] = mParams.y + yDistance;
            this.positionAnchored.posAnchored(this, newLocation);
            xDistance = newLocation[0] - mParams.x;
            yDistance = newLocation[1] - mParams.y;
        }

        Log.e(TAG, "xDistance  " + xDistance + "   yDistance" + yDistance);

        // Duration scales with the larger offset: up to 600 ms across the full width, or 900 ms
        // down the full height. With xDistance 380, yDistance 0 and width 1080, 600 * 380 / 1080
        // gives 211 ms after the int cast, and the sign is dropped by abs.
        final int minDistance = Math.abs(xDistance) > Math.abs(yDistance) ? xDistance : yDistance;
        final float maxDistance = Math.abs(xDistance) > Math.abs(yDistance) ? width : height;
        final float maxTime = Math.abs(xDistance) > Math.abs(yDistance) ? 600.0f : 900.0f;
        final int animTime = Math.abs((int) (maxTime * (minDistance / maxDistance)));

        long currentStartTime = System.currentTimeMillis();

        // Posting runs the first frame on the UI thread after the current event finishes.
        post(new AnchorAnimRunnable(animTime, xDistance, yDistance, currentStartTime));
    }

    private final int[] newLocation = new int[2];

    private class AnchorAnimRunnable implements Runnable {

        private int xDistance;
        private int yDistance;
        private int startX;
        private int startY;
        private int animTime;
        private Interpolator interpolator;
        private long currentStartTime;

        /**
         * The start position is captured here, before any frame moves the window.
         */
        AnchorAnimRunnable(int animTime, int xDis, int yDis, long startTime) {
            this.animTime = animTime;
            this.currentStartTime = startTime;
            interpolator = new AccelerateDecelerateInterpolator();
            xDistance = xDis;
            yDistance = yDis;
            startX = mParams.x;
            startY = mParams.y;
        }

        @Override
        public void run() {
            // When time is up, the window snaps to the exact target, since truncated partial moves
            // can fall short. An animTime of 0 comes straight here, so the division below is never
            // reached with zero.
            if (System.currentTimeMillis() >= (currentStartTime + animTime)) {
                if (mParams.x != startX + xDistance || mParams.y != startY + yDistance) {
                    mParams.x = startX + xDistance;
                    mParams.y = startY + yDistance;
                    mWindowManager.updateViewLayout(FloatWindowView.this, mParams);
                }
                isAnchoring = false;
                notifyAnchored();
            } else {
                // The elapsed fraction is eased by the accelerate-decelerate curve; halfway in
                // time gives 0.5.
                float delta = interpolator.getInterpolation((System.currentTimeMillis() - currentStartTime) / (float) animTime);
                int xMove = (int) (xDistance * delta);
                int yMove = (int) (yDistance * delta);
                Log.e(TAG, "delta:  " + delta + "  xMoveDistance  " + xMove + "   yMoveDistance  " + yMove);
                mParams.x = startX + xMove;
                mParams.y = startY + yMove;
                if (isShowing) {
                    mWindowManager.updateViewLayout(FloatWindowView.this, mParams);
                    // About 16 ms between frames, roughly 60 per second.
                    postDelayed(this, 16);
                }
            }
        }
    }

    private void updateViewPosition() {
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        mWindowManager.updateViewLayout(this, mParams);
    }

    /**
     * Called once per anchor with the computed target, which it may change in place.
     */
    interface PositionAnchored {
        void posAnchored(FloatWindowView windowView, int[] newLocation);
    }

    interface OnDragListener {
        void onDragStart(FloatWindowView windowView);

        void onDragEnd(FloatWindowView windowView);

        void onAnchored(FloatWindowView windowView);

        void onDragging(FloatWindowView windowView);
    }

    /**
     * Called on a release that never moved past the touch slop.
     */
    interface OnTapListener {
        void onTap(FloatWindowView windowView);
    }

}
