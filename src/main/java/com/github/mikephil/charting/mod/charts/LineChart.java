/*
 * Draws LineData as lines. calcMinMax takes the base class's value range and sets the x span from
 * the label count. drawData strokes each data set as connected segments, with an optional filled
 * circle on each point, using the shared render paint and canvas. The last three fields are stored
 * by the public setters.
 */
package com.github.mikephil.charting.mod.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.mod.data.LineData;
import com.github.mikephil.charting.mod.data.LineDataSet;
import com.quaroza.kernel.data.chart.Entry;

import java.util.List;

/**
 * Draws each LineDataSet of its LineData as a polyline in the data set's colour.
 */
public class LineChart extends BarLineChartBase<LineData> {

    /** the y range is kept when set, instead of following the data */
    protected boolean mFixedYValues = false;
    protected int mMaxVisibleCount = 100;
    protected boolean mTouchEnabled = true;
    protected boolean mDrawYValues = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The points sit on the indexes 0 .. count - 1.
     */
    @Override
    protected void calcMinMax(boolean fixedValues) {
        // With a fixed y range and data present, the whole base calculation is skipped, so the
        // earlier y range and mDeltaX stay as they were.
        if (mFixedYValues && !mDataNotSet) {
            return;
        }
        super.calcMinMax(fixedValues);
        // Points sit on the indexes 0 .. count - 1, so 12 labels give a span of 11. With 0 or 1
        // label the span is held at 1, so it is never zero or negative.
        mDeltaX = Math.max(1, mCurrentData.getXLabelCount() - 1);
    }

    @Override
    protected void drawData() {
        Paint paint = mRenderPaint;
        paint.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : mCurrentData.getLines()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            // Each line takes the first colour of its set.
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth());
            float[] pts = generateTransformedValues(entries, 0f);
            // Each step joins one pair of pixel coordinates to the next, and mPhaseX cuts how much
            // of the array is drawn. With 5 points (10 floats) and phase 1, i runs 0, 2, 4, 6 for
            // 4 segments; with phase 0.5 the limit is 5, so only the first segment is drawn.
            for (int i = 0; i + 3 < pts.length * mPhaseX; i += 2) {
                mDrawCanvas.drawLine(pts[i], pts[i + 1], pts[i + 2], pts[i + 3], paint);
            }
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                // The circles ignore mPhaseX, and each has a radius of twice the line width. The
                // style goes back to STROKE afterwards for the next set.
                for (int i = 0; i + 1 < pts.length; i += 2) {
                    mDrawCanvas.drawCircle(pts[i], pts[i + 1], set.getLineWidth() * 2, paint);
                }
                paint.setStyle(Paint.Style.STROKE);
            }
        }
    }

    public float getYMin() {
        return mYChartMin;
    }

    public float getYMax() {
        return mYChartMax;
    }

    /** values are drawn at the points only while fewer than this many are shown */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
    }
}
