/*
 * FrameLayout that sweeps a fading gradient band across its area once per animation run.
 * dispatchDraw paints the band before super.dispatchDraw, so the children draw on top of it. A
 * ValueAnimator from 0 to 1 over the styled duration drives ratio, the band's width measured back
 * from the right edge, and alphaRatio, which fades in and then out; each update invalidates the
 * view. playAnimation sets the mask color and starts a run, and stopAnimation ends it and drops
 * the animator.
 */
package com.quaroza.stock.ui.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import base.stock.R;

public class ShimmerLayout extends FrameLayout {

    /**
     * The input fraction at which the custom interpolator switches from its first quadratic
     * segment to its second.
     */
    private final float FRACTION_RATIO = 5f / 12f;
    /**
     * The interpolated value at that switch point, and also the fraction at which alphaRatio peaks
     * at 1.
     */
    private final float FRAME_RATIO = 0.037433155F;
    private final static int TRANSPARENT = 0x00000000;
    private Paint maskPaint;
    /**
     * Stays 0 when the styled attribute is missing, and a zero-duration ValueAnimator jumps
     * straight to its end value.
     */
    private int duration;
    private float ratio = 0F;
    private float alphaRatio = 0F;
    private int color = TRANSPARENT;
    private boolean animationStarted;

    protected ValueAnimator animator;
    private EndAnimationListener endAnimationListener;

    public ShimmerLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        willNotDraw();
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShimmerLayout, 0, 0);
            try {
                if (a.hasValue(R.styleable.ShimmerLayout_duration)) {
                    duration = a.getInt(R.styleable.ShimmerLayout_duration, 0);
                }
            } finally {
                a.recycle();
            }
        }
    }

    public ShimmerLayout(final Context context) {
        this(context, null, 0);
    }

    public ShimmerLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (animationStarted && getWidth() > 0 && getHeight() > 0) {
            // Example: clip width 400 and ratio 0.25 give a mask from right−100 to right, so the
            // band grows leftward from the right edge as ratio rises.
            Rect maskRect = getMaskRect(canvas.getClipBounds());
            LinearGradient shader = getShader(maskRect);
            maskPaint.setShader(shader);
            // alphaRatio 1 maps to alpha 127, so the band never exceeds about half opacity.
            maskPaint.setAlpha((int) (alphaRatio * 127));
            canvas.drawRect(maskRect, maskPaint);
        }
        super.dispatchDraw(canvas);
    }

    private Rect getMaskRect(Rect originRect) {
        int width = originRect.right - originRect.left;
        return new Rect((int) (originRect.right - width * ratio), originRect.top, originRect.right,
                originRect.bottom);
    }

    private LinearGradient getShader(Rect rect) {
        // Both y values are equal, so the gradient is purely horizontal: full color at the right
        // edge fading to transparent at the left, clamped beyond.
        return new LinearGradient(rect.right, (rect.bottom - rect.top) / 2, rect.left,
                (rect.bottom - rect.top) / 2, color, TRANSPARENT, Shader.TileMode.CLAMP);
    }

    /**
     * 动画是否正在播放
     */
    public boolean isAnimationPlaying() {
        return animationStarted;
    }

    public boolean playAnimation(Integer maskColor) {
        // A null, transparent or already running request returns false and leaves the color
        // unchanged.
        if (maskColor == null || maskColor == TRANSPARENT
                || isAnimationPlaying()) {
            return false;
        }
        color = maskColor;
        startAnimation();
        return true;
    }

    /**
     * When called directly, this uses the last color set, which is transparent until playAnimation
     * has run.
     */
    public void startAnimation() {
        if (animationStarted) {
            return;
        }
        getShimmerAnimation().start();
        animationStarted = true;
    }

    public void stopAnimation() {
        if (!animationStarted) {
            return;
        }
        if (animator != null) {
            // end() jumps to the final value and fires onAnimationEnd, which clears
            // animationStarted. Nulling the animator then makes the next start build a fresh one
            // with the current duration.
            animator.end();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = null;
        animationStarted = false;
    }

    private Animator getShimmerAnimation() {
        if (animator != null) {
            return animator;
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(getInterpolator());
        animator.addUpdateListener(animation -> {
            float fraction;
            float rawProgress = (float) animation.getAnimatedValue();
            // Clamps the animated value to 0..1 before it is used as a width ratio.
            fraction = Math.max(0, Math.min(1, rawProgress));
            ratio = fraction;
            // Example: at fraction FRAME_RATIO/2, alphaRatio is 0.5; it reaches 1 at FRAME_RATIO
            // and falls linearly back to 0 at fraction 1.
            if (fraction <= FRAME_RATIO) {
                alphaRatio = fraction / FRAME_RATIO;
            } else {
                alphaRatio = 1 - (fraction - FRAME_RATIO) / (1 - FRAME_RATIO);
            }
            invalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationStarted = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A natural end clears the flag, so playAnimation can run again; the same animator
                // instance is kept and reused by the next start.
                animationStarted = false;
                if (endAnimationListener != null) {
                    endAnimationListener.onEnd();
                    endAnimationListener = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }

    private TimeInterpolator getInterpolator() {
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Two quadratic pieces: input 0 gives 0, input FRACTION_RATIO gives FRAME_RATIO,
                // and input 1 gives 1. Example: input 5/24 gives progress 0.5 and a value of
                // FRAME_RATIO×0.25, so the first 5/12 of the time covers only the fade-in.
                if (input < FRACTION_RATIO) {
                    float progress = input / FRACTION_RATIO;
                    return FRAME_RATIO * progress * progress;
                } else {
                    float progress = (input - FRACTION_RATIO) / (1 - FRACTION_RATIO);
                    return (1 - FRAME_RATIO) * progress * progress + FRAME_RATIO;
                }
            }
        };
    }


    private interface EndAnimationListener {
        void onEnd();
    }

}
