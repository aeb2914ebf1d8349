package com.github.mikephil.charting.mod.renderer;

import android.graphics.Canvas;
import android.view.MotionEvent;

import base.stock.chart.render.ChartClickableWidget;

import com.github.mikephil.charting.mod.dataprovider.DataProvider;
import com.github.mikephil.charting.mod.utils.XLabels;
import com.quaroza.kernel.data.chart.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlight info/label.
 * Highlight plot.
 */

public class HighlightRenderer {

    /**
     * Widgets are asked in the order they were added, and adding the same widget twice makes it be
     * asked twice.
     */
    protected List<ChartClickableWidget> chartClickableWidgets = new ArrayList<>();

    protected DataProvider dataProvider;

    /**
     * Info trigger
     */
    protected boolean drawHighlightInfoEnabled;

    protected boolean drawHighlightCurrentPointEnabled;
    /**
     * XLabel trigger
     */
    protected boolean drawHighlightXLabelEnabled;
    /**
     * YLabel trigger
     */
    protected boolean drawHighlightYLabelEnabled;
    /**
     * 高亮值的位置与Y轴的位置
     * true: Y轴
     * false: 当前值
     */
    protected boolean highlightTouchOrCurrentY;

    /**
     * Only the horizontal line is on by default; every other highlight switch starts false until
     * its setter is called.
     */
    protected boolean drawHighlightHorizontalLine = true;

    public HighlightRenderer(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }


    public void setDrawHighlightInfoEnabled(boolean drawHighlightInfoEnabled) {
        this.drawHighlightInfoEnabled = drawHighlightInfoEnabled;
    }

    public void setDrawHighlightCurrentPointEnabled(boolean drawHighlightCurrentPointEnabled) {
        this.drawHighlightCurrentPointEnabled = drawHighlightCurrentPointEnabled;
    }

    public void setDrawHighlightXLabelEnabled(boolean drawHighlightXLabelEnabled) {
        this.drawHighlightXLabelEnabled = drawHighlightXLabelEnabled;
    }

    public void setDrawHighlightYLabelEnabled(boolean drawHighlightYLabelEnabled) {
        this.drawHighlightYLabelEnabled = drawHighlightYLabelEnabled;
    }

    public void setHighlightTouchOrCurrentY(boolean highlightTouchOrCurrentY) {
        this.highlightTouchOrCurrentY = highlightTouchOrCurrentY;
    }

    public void setDrawHighlightHorizontalLine(boolean drawHighlightHorizontalLine) {
        this.drawHighlightHorizontalLine = drawHighlightHorizontalLine;
    }

    public void addClickableWidget(ChartClickableWidget chartClickableWidget) {
        chartClickableWidgets.add(chartClickableWidget);
    }

    /**
     * Draw highlight line and dot.
     *
     * @param canvas     action canvas
     * @param xLabel     xLabel paint data
     */
    public void drawHighlights(Canvas canvas, XLabels xLabel) {
    }

    /**
     * Draw real data and text.
     *
     * @param canvas action canvas
     * @param xLabel xLabel paint data
     */
    public void drawValues(Canvas canvas, XLabels xLabel) {
    }

    /**
     * Check if has item which can handle click event.
     * @param e MotionEvent
     * @param selectedInfoArray Highlight[]
     * @return true if has handler.
     */
    public boolean isClickWidget(MotionEvent e, Highlight[] selectedInfoArray) {
        // The first widget that claims the event ends the loop, so widgets added after it never
        // see that event.
        for (ChartClickableWidget widget : chartClickableWidgets) {
            // Each widget gets the raw event, the current selections and the provider's full data
            // set list, and decides on its own whether the touch hits it.
            if (widget.onClickThis(e, selectedInfoArray, dataProvider.getData().getDataSet())) {
                return true;
            }
        }
        // Also the result when no widget has been added.
        return false;
    }
}
