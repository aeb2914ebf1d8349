/*
 * Draws a pill-shaped progress bar: a background fill with a gradient-filled section whose width
 * follows progress out of max. onSizeChanged rebuilds the rounded clip path and the gradient for
 * the new size, and onDraw clips to that shape before filling. setProgress stores the value, tells
 * the listener and schedules a redraw. setProgressSmoth animates toward a target through repeated
 * setProgress calls, so the listener hears every step. Any running animation is cancelled when the
 * view leaves its window.
 */
package base.stock.trade.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import base.stock.tools.ResourceUtil;
import base.stock.trade.ui.R;

public class VirtualProgressBar extends View {

    private int mMax = 100;
    private int mProgress = 0;

    private int progressStartColor;
    private int progressEndColor;

    private OnProgressChangeListener changeListener;

    public void setChangeListener(OnProgressChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private Path mClipPath;
    private Paint mBgPaint;
    private Paint mProgressPaint;

    private Rect box;
    private Rect progress;

    public VirtualProgressBar(Context context) {
        this(context, null);
    }

    public VirtualProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClipPath = new Path();
        mBgPaint = new Paint();
        mProgressPaint = new Paint();
        box = new Rect();
        progress = new Rect();

        init();
    }

    private int bgColor;

    private void init() {
        bgColor = ResourceUtil.getColorFromTheme(getContext(), R.attr.virtualProgressBg);
        progressStartColor = ResourceUtil.getColorFromTheme(getContext(), R.attr.virtualProgressStart);
        progressEndColor = ResourceUtil.getColorFromTheme(getContext(), R.attr.virtualProgressEnd);

        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(bgColor);

        mProgressPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip shape is two end circles with the height as diameter, joined by a rectangle
        // between their centers. With height 40 and width 200, the circles span 0 to 40 and 160 to
        // 200 and the rectangle spans 20 to 180.
        mClipPath.reset();

        int height = getMeasuredHeight();
        mClipPath.addOval(new RectF(0, 0, height, height), Path.Direction.CW);
        mClipPath.addOval(new RectF(getWidth() - height, 0, getWidth(), height), Path.Direction.CW);
        mClipPath.addRect(new RectF(height / 2, 0, getWidth() - height / 2, height), Path.Direction.CW);

        box.set(0, 0, getRight(), getBottom());

        LinearGradient linearGradient;
        // The gradient covers the full width, so a partly filled bar shows only the start of the
        // color range. At 50% it ends on the midpoint color.
        linearGradient = new LinearGradient(0, 0, getWidth(), 0, progressStartColor, progressEndColor, Shader.TileMode.MIRROR);
        mProgressPaint.setShader(linearGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipPath(mClipPath);
        canvas.drawRect(box, mBgPaint);
        // The fill width is width times progress over max. For example, width 400, progress 25 and
        // max 100 give 100 pixels.
        progress.set(0, 0, (int) (getWidth() * (mProgress * 1f / mMax)), getHeight());
        canvas.drawRect(progress, mProgressPaint);
        canvas.restore();
    }

    public void setMax(int max) {
        mMax = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        // The listener is called on the calling thread before the redraw is posted.
        mProgress = progress;
        if (changeListener != null) {
            changeListener.onChange(mMax, progress);
        }
        postInvalidate();
    }

    private ValueAnimator animator;

    /**
     * Cancels any running animation, then animates from the current progress to p. The duration
     * uses the starting progress, at least 250 ms: progress 60 of 100 gives 600 ms, and 10 of 100
     * gives 250 ms.
     */
    public void setProgressSmoth(int p) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofInt(mProgress, p);
        animator.addUpdateListener(valueAnimator -> {
            VirtualProgressBar.this.setProgress((Integer) valueAnimator.getAnimatedValue());
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration((long) Math.max(mProgress * 1.0f / mMax * 1000, 250));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Receives the max and the new progress after every setProgress call.
     */
    public interface OnProgressChangeListener {
        void onChange(int max, int progress);
    }
}
