/*
 * Setters store the style in the two paints and the padding rect, then call invalidateSelf so the
 * host redraws. Nothing is cached: the intrinsic width and height are measured from the current
 * text and font metrics on each call. draw fills or outlines the whole bounds first. It then
 * places the text inside the bounds less the padding, aligned horizontally and centred vertically.
 * setAlpha and setColorFilter act on both paints alike.
 */
package com.quaroza.stock.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A one-line text label as a drawable, such as a tag beside a price: the text with padding
 * around it, on an optional rounded background that is filled or only outlined. Its intrinsic
 * size is the text's plus the padding, so it can go into compound drawables and image spans.
 */
public class TextDrawable extends Drawable {

    /**
     * Kept so text sizes can be turned into pixels with the current display metrics.
     */
    private final Context context;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect padding = new Rect();
    /**
     * Never null, because setText turns null into an empty string; measuring and drawing can read
     * it without a check.
     */
    private CharSequence text = "";
    private Layout.Alignment textAlign = Layout.Alignment.ALIGN_NORMAL;
    /**
     * Becomes true on the first setBackground call, and no method turns it off again, so draw
     * skips the background only until a background has been set.
     */
    private boolean hasBackground;
    private float backgroundRadius;

    public TextDrawable(Context context) {
        this.context = context;
        // Gives a 12sp default so a label is readable before any setTextSize. It needs the context
        // field, which is why it comes after that field is assigned.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * The size in sp.
     */
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextSize(int unit, float size) {
        // For example, 12sp with a scaled density of 2.0 gives a 24px paint size.
        textPaint.setTextSize(TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTextAlign(Layout.Alignment align) {
        textAlign = align;
        invalidateSelf();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        invalidateSelf();
    }

    /**
     * FILL paints the background; STROKE outlines it with a line of the given width.
     */
    public void setBackgroundStyle(Paint.Style style, int strokeWidth) {
        backgroundPaint.setStyle(style);
        backgroundPaint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    public void setBackground(int color, float radius) {
        setBackground(color, radius, -1);
    }

    public void setBackground(int color, int radius) {
        setBackground(color, (float) radius, -1);
    }

    public void setBackground(int color, int radius, int alpha) {
        setBackground(color, (float) radius, alpha);
    }

    /**
     * @param alpha the background's own alpha (0-255), or -1 to keep the color's.
     */
    public void setBackground(int color, float radius, int alpha) {
        hasBackground = true;
        backgroundPaint.setColor(color);
        // setColor has already taken the alpha from the color, so this must come after it to
        // override it; a negative alpha leaves the color's own alpha.
        if (alpha >= 0) {
            backgroundPaint.setAlpha(alpha);
        }
        backgroundRadius = radius;
        invalidateSelf();
    }

    private int textWidth() {
        // Rounds up so the intrinsic width never clips the last glyph; for example, 37.2 becomes
        // 38.
        return (int) Math.ceil(textPaint.measureText(text, 0, text.length()));
    }

    private int textHeight() {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // ascent is negative, so this is the full line height; for example, ascent -28 and descent
        // 7 give 35.
        return fm.descent - fm.ascent;
    }

    @Override
    public int getIntrinsicWidth() {
        return textWidth() + padding.left + padding.right;
    }

    @Override
    public int getIntrinsicHeight() {
        return textHeight() + padding.top + padding.bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (hasBackground) {
            // A stroke is centred on the rect's edge, so the rect is inset by half the stroke
            // width to keep the outline inside the bounds; a width of 4 insets 2px on each side.
            float inset = backgroundPaint.getStyle() == Paint.Style.STROKE ? backgroundPaint.getStrokeWidth() / 2 : 0;
            RectF rect = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
            canvas.drawRoundRect(rect, backgroundRadius, backgroundRadius, backgroundPaint);
        }
        int contentLeft = bounds.left + padding.left;
        int contentWidth = bounds.width() - padding.left - padding.right;
        float x;
        if (textAlign == Layout.Alignment.ALIGN_CENTER) {
            // For example, with a content width of 100 and a text width of 60, the text starts
            // 20px after contentLeft.
            x = contentLeft + (contentWidth - textWidth()) / 2f;
        } else if (textAlign == Layout.Alignment.ALIGN_OPPOSITE) {
            // Ends the text at the right edge of the content. A text wider than the content starts
            // left of contentLeft.
            x = contentLeft + contentWidth - textWidth();
        } else {
            x = contentLeft;
        }
        // The text sits centred in the height between the paddings.
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int contentTop = bounds.top + padding.top;
        int contentHeight = bounds.height() - padding.top - padding.bottom;
        // Adding minus ascent turns the text box's top into a baseline; for example, top 10,
        // height 40 and text height 35 give 10 + 2.5 + 28 = 40.5.
        float baseline = contentTop + (contentHeight - textHeight()) / 2f - fm.ascent;
        canvas.drawText(text, 0, text.length(), x, baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces any alpha given through setBackground, as well as the text color's own alpha.
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent regardless of the colors, since rounded corners and the space
        // around the text let content behind show through.
        return PixelFormat.TRANSLUCENT;
    }
}
