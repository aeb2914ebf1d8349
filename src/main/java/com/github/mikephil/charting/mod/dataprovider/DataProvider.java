package com.github.mikephil.charting.mod.dataprovider;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Pair;

import com.github.mikephil.charting.mod.utils.PointD;
import com.quaroza.kernel.data.chart.BaseChartData;
import com.quaroza.kernel.data.chart.Entry;
import com.quaroza.kernel.data.chart.Highlight;

/**
 * What the renderers and drawn lines read from a chart: its data, its content area and offsets,
 * the value-to-pixel transform, label paints and positions, and the highlight state.
 */
public interface DataProvider {

    BaseChartData getData();

    Context getContext();

    void invalidate();

    int getWidth();

    int getHeight();

    /** the area the data is drawn in, inside the offsets */
    Rect getContentRect();

    float getOffsetLeft();

    float getOffsetTop();

    float getOffsetRight();

    float getOffsetBottom();

    /** maps interleaved x (entry index), y (value) pairs to pixels, in place */
    void transformPointArray(float[] pts);

    /** the value point (x = entry index) under a pixel position */
    PointD getValuesByTouchPoint(float x, float y);

    /** the entry at an x index of the first data set, or null outside the data */
    Entry getEntry(int xIndex);

    /** the x label of an index */
    String getXValue(int xIndex);

    /** the first and last x index shown */
    Pair<Integer, Integer> getIndexBoundary();

    float getYChartMin();

    float getYChartMax();

    float getmYTMYChartMin();

    float getmYTMYChartMax();

    String formatValue(double value);

    Paint getXLabelPaint();

    Paint getYLabelPaint();

    Paint getRightYLabelPaint();

    Paint getHighlightPaint();

    float getYLabelXPosOnLeft();

    float getYLabelXPosOnRight();

    float getYLabelXOffset();

    float getYLabelYOffset();

    boolean isLimitMinDecimal();

    boolean hasHighlight();

    Highlight[] getIndicesToHighlight();

    boolean isLandscapeMode();

    boolean isCandleChart();
}
