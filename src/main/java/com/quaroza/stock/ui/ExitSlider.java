/*
 * Moves the activity's content sideways with a rightward drag that starts near the left edge, then
 * animates it off to the right or back to zero. onInterceptTouchEvent decides from the down and
 * move events whether to take the gesture. After that, onTouchEvent moves the page and tracks a
 * rough speed, and settle finishes the motion, ending the activity after a slide out. The offset
 * lives only in the content's translationX, which dispatchDraw reads to place the edge shadow;
 * overlays get the same touches and draw on top.
 */
package com.quaroza.stock.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import base.stock.tools.hardware.DensityUtil;

/**
 * Swipe back: a drag from the left edge of a page moves the page right with the finger; let go
 * past a third of the width (or flung), the page slides out and the activity exits, otherwise it
 * slides back. Installed around the activity's content by attach.
 */
public class ExitSlider extends FrameLayout {

    /** Whether a touch may start a slide. */
    public interface DynamicSwitch {
        boolean isEnabled(MotionEvent e);
    }

    /** Something drawn over the sliding page that follows the gesture. */
    public interface SliderOverlay {
        void touch(MotionEvent event);

        void draw(Canvas canvas);
    }

    private final Activity activity;
    private final DynamicSwitch dynamicSwitch;
    private final List<SliderOverlay> overlays = new ArrayList<>();
    private final int edgeSize = DensityUtil.dp2px(24f);
    private final int touchSlop;
    /**
     * The first color is at the right, so the strip is darkest against the page's left edge and
     * fades out to the left.
     */
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
            new int[]{0x33000000, 0x00000000});
    private View content;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Pixels per millisecond between the last two moves handled in onTouchEvent.
     */
    private float velocityX;
    private long lastTime;
    /**
     * tracking means the down event qualified; sliding means the drag turned clearly horizontal
     * and the gesture is taken from the children.
     */
    private boolean tracking;
    private boolean sliding;

    private ExitSlider(Activity activity, DynamicSwitch dynamicSwitch) {
        super(activity);
        this.activity = activity;
        this.dynamicSwitch = dynamicSwitch;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /**
     * Wraps the activity's content so it can be swiped away.
     */
    public static ExitSlider attach(Activity activity, DynamicSwitch dynamicSwitch) {
        // The content is removed first because a view can have only one parent; the slider then
        // takes its place in the decor.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        ExitSlider slider = new ExitSlider(activity, dynamicSwitch);
        decor.removeView(content);
        slider.content = content;
        slider.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(slider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return slider;
    }

    public void addSliderOverlay(SliderOverlay overlay) {
        overlays.add(overlay);
    }

    /** How far the page is moved right now, in pixels. */
    public float getOriginViewOffset() {
        return content == null ? 0 : content.getTranslationX();
    }

    /**
     * Returning true sends the rest of the gesture to onTouchEvent and a cancel to the children. A
     * down arms tracking only within edgeSize of the left edge and when the switch allows it; a
     * null switch allows every touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                lastTime = ev.getEventTime();
                velocityX = 0;
                tracking = downX <= edgeSize && (dynamicSwitch == null || dynamicSwitch.isEnabled(ev));
                sliding = false;
                if (tracking) {
                    dispatchToOverlays(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Example: with a slop of 16 px, a move 30 px right and 20 px down starts the
                // slide; 30 right and 40 down does not, nor does any leftward move.
                if (tracking && dx > touchSlop && Math.abs(ev.getY() - downY) < dx) {
                    sliding = true;
                }
                break;
            default:
                break;
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!tracking) {
            return super.onTouchEvent(event);
        }
        dispatchToOverlays(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // At least 1 ms, so two events with the same time don't divide by zero.
                long dt = Math.max(1, event.getEventTime() - lastTime);
                velocityX = (event.getX() - lastX) / dt;
                lastX = event.getX();
                lastTime = event.getEventTime();
                // Clamped at 0 so the page never moves left of its place.
                setOffset(Math.max(0, event.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                sliding = false;
                // Example: on a 1080 px wide view the page exits past 360 px, or sooner when the
                // last move beat 1.5 px per ms (30 px in 16 ms is 1.875); a cancel always slides
                // back.
                boolean exit = event.getActionMasked() == MotionEvent.ACTION_UP
                        && (getOriginViewOffset() > getWidth() / 3f || velocityX > 1.5f);
                settle(exit);
                return true;
            default:
                // Returning true for the down keeps the gesture coming here when no child took it.
                return true;
        }
    }

    private void dispatchToOverlays(MotionEvent event) {
        for (SliderOverlay overlay : overlays) {
            overlay.touch(event);
        }
        invalidate();
    }

    private void setOffset(float offset) {
        if (content != null) {
            content.setTranslationX(offset);
        }
        invalidate();
    }

    private void settle(boolean exit) {
        // Runs from the current offset to the full width, or to 0, over 200 ms, moving the page
        // each frame through setOffset.
        ValueAnimator animator = ValueAnimator.ofFloat(getOriginViewOffset(), exit ? getWidth() : 0);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        if (exit) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs once the page is fully off screen; the zero transition keeps a window
                    // animation from playing after the slide.
                    if (activity instanceof BaseStockActivity) {
                        ((BaseStockActivity) activity).onSliderExit();
                    } else {
                        activity.finish();
                    }
                    activity.overridePendingTransition(0, 0);
                }
            });
        }
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float offset = getOriginViewOffset();
        super.dispatchDraw(canvas);
        // The 12 dp shadow ends at the page's left edge, so it appears only once the page has
        // moved.
        if (offset > 0) {
            int shadowWidth = DensityUtil.dp2px(12f);
            shadow.setBounds((int) offset - shadowWidth, 0, (int) offset, getHeight());
            shadow.draw(canvas);
        }
        for (SliderOverlay overlay : overlays) {
            overlay.draw(canvas);
        }
    }
}
