/*
 * Frame layout that shows its first child either at full height or cut down to fraction of that
 * height. Before the view is attached, collapse and setDefaultCollapse only record the state, and
 * onMeasure does the trimming. While the view is attached, collapse measures the child's full
 * height and animates the layout-params height toward the target, requesting a layout on every
 * frame. After the first animation, onMeasure stops trimming and the layout-params height sets the
 * size.
 */
package com.quaroza.stock.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CollapsingLayout extends FrameLayout {
    private boolean isCollapsed = false;
    public boolean isCollapsed() {
        return isCollapsed;
    }
    /**
     * While true, onMeasure applies fraction itself. collapse sets it false once an animation
     * takes over the height.
     */
    private boolean initCollapseState = true;
    /**
     * Share of the child's full height kept when collapsed, e.g. 0.25 of 240px gives 60px. Left
     * unset it is 0, which collapses to nothing.
     */
    private float fraction;
    /**
     * True only between attach and detach; it chooses between a plain relayout and an animation.
     */
    private boolean canAnimate;
    private AnimatorSet animatorSet;


    private void init() {
    }

    public float getFraction() {
        return fraction;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public CollapsingLayout(Context context) {
        super(context);
        init();
    }

    public CollapsingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollapsingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void toggle() {
        collapse(!isCollapsed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View view = getChildAt(0);
        // Only the first child is measured, and only in the initial collapsed state; the expanded
        // state keeps the normal FrameLayout size.
        if (view != null&&isCollapsed()&&initCollapseState) {
            int width = view.getMeasuredWidth();
            int height = (int) (view.getMeasuredHeight() * fraction);
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Each frame writes the animated value into the layout params and relayouts, so the parent
     * sees the height change as it runs.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (Integer) animation.getAnimatedValue();
            getLayoutParams().height = value;
            requestLayout();
        }
    };

    public void collapse(boolean collapse) {
        // Asking for the current state does nothing, so repeated calls never restart an animation.
        if (isCollapsed != collapse) {
            isCollapsed = collapse;
            if(!canAnimate){
                requestLayout();
                return;
            }
            initCollapseState=false;
            // Cancels a running animation so two animators do not write the height at once; the
            // new one starts from the height reached so far.
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
                animatorSet = null;
            }
            if (getChildCount() == 1) {
                View child = getChildAt(0);
                // Measured at this layout's width with unconstrained height to get the child's full
                // height, wrapped lines included, which is the expand target.
                int widthMeasureSpec=getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), getPaddingLeft() + getPaddingRight(), child.getLayoutParams().width);
                int heightMeasureSpec=MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(widthMeasureSpec,heightMeasureSpec);
                int childHeight = child.getMeasuredHeight();
                animatorSet = new AnimatorSet();
                ValueAnimator animator;
                int currentHeight = getHeight();
                int collapsedHeight=(int) (childHeight*fraction);
                // Keeps the start at or above the collapsed height, e.g. when the view has not
                // been laid out yet and getHeight is 0.
                currentHeight=Math.max(currentHeight,collapsedHeight);
                if (!collapse) {
                    animator = ValueAnimator.ofInt(currentHeight, childHeight);
                    animator.addUpdateListener(updateListener);
                    animatorSet.play(animator);

                } else  {
                    animator = ValueAnimator.ofInt(currentHeight, collapsedHeight);
                    animator.addUpdateListener(updateListener);
                    animatorSet.play(animator);
                }
                animatorSet.start();

            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops animating on detach so no more layout requests reach a detached view; later calls
        // to collapse only relayout.
        canAnimate=false;
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        canAnimate=true;
    }
    /**
     * Sets the starting state without animating and turns trimming in onMeasure back on. Call it
     * before the first layout.
     */
    public void setDefaultCollapse(boolean collapse){
        isCollapsed=collapse;
        initCollapseState=true;
    }
}
