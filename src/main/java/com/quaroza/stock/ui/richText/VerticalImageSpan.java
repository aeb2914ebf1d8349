package com.quaroza.stock.ui.richText;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a line of text, centred on the text's height rather than sitting on the baseline,
 * with [marginRight] pixels of room after it.
 */
public class VerticalImageSpan extends ImageSpan {

    private final int marginRight;

    public VerticalImageSpan(Drawable drawable, int verticalAlignment, int marginRight) {
        super(drawable, verticalAlignment);
        this.marginRight = marginRight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        android.graphics.Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drawableHeight = rect.height();
            int centerY = pfm.ascent + fontHeight / 2;
            // The line grows to hold an image taller than the text.
            fm.ascent = Math.min(pfm.ascent, centerY - drawableHeight / 2);
            fm.descent = Math.max(pfm.descent, centerY + drawableHeight / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return rect.right + marginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
