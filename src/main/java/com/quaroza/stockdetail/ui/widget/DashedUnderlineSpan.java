/*
 * Draws a dashed line under every line of the attached TextView and pads each line's font metrics
 * so the lines are taller. Each drawBackground call walks all lines of the TextView's current
 * layout, while chooseHeight widens the line metrics that layout is built from.
 */
package com.quaroza.stockdetail.ui.widget;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.widget.TextView;

// 虚线
public class DashedUnderlineSpan implements LineBackgroundSpan, LineHeightSpan
{
    private Paint paint;
    private float spacingExtra;
    private float offsetY;
    private TextView textView;

    public DashedUnderlineSpan(TextView textView, int color)
    {
        this.paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Dashes are 5px on and 5px off with a 2px stroke, drawn in the paint colour passed to the
        // constructor rather than the text paint.
        paint.setPathEffect(new DashPathEffect(new float[]{5f, 5f}, 0));
        paint.setStrokeWidth(2f);

        this.textView = textView;
        this.offsetY = 1;
        this.spacingExtra = 1;
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum)
    {
        final int lineCount = textView.getLineCount();
        for (int i = 0; i < lineCount; i++)
        {
            Layout layout = textView.getLayout();
            float lineLeft = layout.getLineLeft(i);
            float lineRight = layout.getLineRight(i);
            float lineBottom = layout.getLineBottom(i);
            // The y position is lineBottom - spacingExtra + offsetY; with both set to 1 the dash
            // lands exactly on each line's bottom edge.
            c.drawLine(lineLeft, lineBottom - spacingExtra + offsetY, lineRight, lineBottom - spacingExtra + offsetY, paint);
        }
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm)
    {
        fm.ascent -= spacingExtra;
        fm.top -= spacingExtra;
        fm.descent += spacingExtra;
        fm.bottom += spacingExtra;
    }
}
