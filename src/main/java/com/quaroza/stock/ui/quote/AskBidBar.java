/*
 * Draws a horizontal bar split into a bid segment on the left and an ask segment on the right,
 * with widths in proportion to the two values. setData recolours the paints from ColorConfigs,
 * stores the values and recomputes the pixel boundary. onSizeChanged recomputes the boundary
 * because it depends on the measured width. onDraw strokes two lines at the vertical centre, using
 * the stroke width that onMeasure set to the full height.
 */
package com.quaroza.stock.ui.quote;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import base.stock.data.config.ColorConfigs;
import base.stock.tools.ResourceUtil;

import com.quaroza.common.ui.R;

public class AskBidBar extends View {

    private Paint askBarPaint;
    private Paint bidBarPaint;
    private double askValue;
    private double bidValue;
    /**
     * X position in pixels where the bid segment ends and the ask segment begins.
     */
    private float askBidBoundary = 0;

    public AskBidBar(Context context) {
        this(context, null);
    }

    public AskBidBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        int askBarColor;
        int bidBarColor;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AskBidBar, 0, 0);
        try {
            // If an attribute is absent, both colours fall back to the theme's itemBgColor.
            askBarColor = a.getColor(R.styleable.AskBidBar_ask_bar_color, ResourceUtil.getColorFromTheme(context, R.attr.itemBgColor));
            bidBarColor = a.getColor(R.styleable.AskBidBar_bid_bar_color, ResourceUtil.getColorFromTheme(context, R.attr.itemBgColor));
        } finally {
            a.recycle();
        }

        askBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        askBarPaint.setStyle(Paint.Style.FILL);
        askBarPaint.setColor(askBarColor);
        bidBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bidBarPaint.setStyle(Paint.Style.FILL);
        bidBarPaint.setColor(bidBarColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A stroke as thick as the view, drawn at half height, fills the view from top to bottom.
        bidBarPaint.setStrokeWidth(getMeasuredHeight());
        askBarPaint.setStrokeWidth(getMeasuredHeight());
    }

    public void setData(double askValue, double bidValue) {
        // Every setData call overrides the colours from XML and from setAskBidColor: ask takes the
        // down colour and bid takes the rise colour.
        setAskBidColor(ColorConfigs.getDownColor(), ColorConfigs.getRiseColor());
        this.askValue = askValue;
        this.bidValue = bidValue;
        startAnimation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startAnimation();
    }

    private void startAnimation() {
        // Splits the bar evenly when both values are zero or both are NaN, instead of dividing by
        // zero.
        if (askValue == 0 && bidValue == 0 || (Double.isNaN(askValue) && Double.isNaN(bidValue))) {
            askBidBoundary = 0.5F * getMeasuredWidth();
            invalidate();
        } else {
            // Bid share of the width. For example, width 300, bid 2 and ask 1 give 300 * 2 / 3 =
            // 200.
            askBidBoundary = (float) (getMeasuredWidth() * bidValue / (askValue + bidValue));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startY = 0.5F * getMeasuredHeight();
        // The bid segment runs from the left edge to the boundary, and the ask segment from the
        // boundary to the right edge.
        canvas.drawLine(0, startY, askBidBoundary, startY, bidBarPaint);
        canvas.drawLine(askBidBoundary, startY, getMeasuredWidth(), startY, askBarPaint);
    }

    /**
     * The first argument colours the ask segment and the second colours the bid segment.
     */
    public void setAskBidColor(int chartColor, int duationColor) {
        askBarPaint.setColor(chartColor);
        bidBarPaint.setColor(duationColor);
    }
}
