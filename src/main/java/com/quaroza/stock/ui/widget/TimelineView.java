/*
 * Draws a row of mMax ring-shaped indicators joined by straight lines. Each ring, and the line
 * leading into it, uses the activated colour when its 1-based index is at most mProgress, and the
 * normal colour otherwise. A fractional secondary progress paints part of the line into the next
 * ring in the activated colour, growing from the left. Sizes and colours come from attributes,
 * with theme colours as fallbacks, in the constructor. setMax and setProgress only store values
 * and invalidate, and onMeasure derives the desired size from the count and the ring dimensions.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.common.ui.R;

public class TimelineView extends View {

    private int mMax;
    private int mProgress;
    private int mColorNormal;
    private int mColorActivated;
    private int mCircleRadius;
    private int mStrokeWidthCircle;
    private int mStrokeWidthLine;

    /**
     * Kept between 0 and 1; it is the filled fraction of the line that follows ring mProgress.
     */
    private float mProgressSecondary;
    private Paint mPaint;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimelineView, defStyleAttr, 0);
        mMax = a.getInt(R.styleable.TimelineView_android_max, 10);
        mProgress = a.getInt(R.styleable.TimelineView_android_progress, 1);
        mColorNormal = a.getColor(R.styleable.TimelineView_timelineColorNormal,
                ResourceUtil.getColorFromTheme(context, R.attr.colorNormalTimelineIndicator));
        mColorActivated = a.getColor(R.styleable.TimelineView_timelineColorActivated,
                ResourceUtil.getColorFromTheme(context, R.attr.colorActivatedTimelineIndicator));
        mCircleRadius = a.getDimensionPixelSize(R.styleable.TimelineView_timelineCircleRadius, DensityUtil.dp2px(3.0f));
        mStrokeWidthCircle = a.getDimensionPixelSize(R.styleable.TimelineView_timelineStrokeWidthCircle, DensityUtil.dp2px(2.0f));
        mStrokeWidthLine = a.getDimensionPixelSize(R.styleable.TimelineView_timelineStrokeWidthLine, DensityUtil.dp2px(1.0f));
        a.recycle();

        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // STROKE style draws the circles as rings and makes the lines honour the stroke width.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        if (mMax != max) {
            mMax = max;
            invalidate();
        }
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        // Resets the secondary fraction to 0, so no partial line is drawn.
        setProgress(progress, 0.0f);
    }

    public void setProgress(int progress, float progressSecondary) {
        if (mProgress == progress && mProgressSecondary == progressSecondary) {
            return;
        }
        mProgress = progress;
        // Clamping means, for example, that 1.5 is stored as 1.0 and draws a full line.
        mProgressSecondary = Math.max(0.0f, Math.min(1.0f, progressSecondary));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each ring claims its diameter plus one ring stroke. With a 3 px radius and a 2 px stroke
        // that is 8 px, so 10 rings ask for 80 px of width and 8 px of height; a max of 0 or less
        // asks for no width.
        int measureWidth = mMax <= 0 ? 0 : mMax * (mStrokeWidthCircle + mCircleRadius * 2);
        int measureHeight = Math.max(mStrokeWidthCircle + mCircleRadius * 2, mStrokeWidthLine);
        setMeasuredDimension(resolveSize(measureWidth, widthMeasureSpec), resolveSize(measureHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float y = getMeasuredHeight() / 2.0f;
        float xIndicatorPreIndex = 0.0f;
        float xIndicatorCurrIndex;
        // Indices run from 1 to mMax, so the loop draws nothing when mMax is 0 or less. A single
        // ring takes the i == 1 branch, so the division by mMax - 1 is never reached with zero.
        for (int i = 1; i <= mMax; ++i) {
            mPaint.setColor(mProgress < i ? mColorNormal : mColorActivated);
            if (i == 1) {
                // The end rings are inset by their radius plus half a stroke so the whole ring
                // stays inside the view. Middle rings sit at width / (mMax - 1) * (i - 1); with a
                // width of 80 and mMax = 10, ring 5 lands near 35.6.
                xIndicatorCurrIndex = mCircleRadius + (mStrokeWidthCircle / 2.0f);
            } else if (i == mMax) {
                xIndicatorCurrIndex = getMeasuredWidth() - (mStrokeWidthCircle / 2.0f) - mCircleRadius;
            } else {
                xIndicatorCurrIndex = (getMeasuredWidth() * 1.0f / (mMax - 1)) * (i - 1);
            }
            mPaint.setStrokeWidth(mStrokeWidthCircle);
            canvas.drawCircle(xIndicatorCurrIndex, y, mCircleRadius, mPaint);
            if (i > 1) {
                float startX, startY, stopX, stopY;
                // The line spans the gap between the outer stroke edges of the previous ring and
                // the current ring.
                startX = xIndicatorPreIndex + mCircleRadius + (mStrokeWidthCircle / 2.0f);
                startY = y;
                stopX = xIndicatorCurrIndex - mCircleRadius - (mStrokeWidthCircle / 2.0f);
                stopY = y;
                mPaint.setStrokeWidth(mStrokeWidthLine);
                canvas.drawLine(startX, startY, stopX, stopY, mPaint);
                // Only the line entering ring mProgress + 1 is overdrawn. With startX 10, stopX 30
                // and a fraction of 0.25, the activated part ends at 15.
                if (i == mProgress + 1 && mProgressSecondary > 0) {
                    mPaint.setColor(mColorActivated);
                    stopX = (stopX - startX) * mProgressSecondary + startX;
                    canvas.drawLine(startX, startY, stopX, stopY, mPaint);
                }
            }
            xIndicatorPreIndex = xIndicatorCurrIndex;
        }
    }
}
