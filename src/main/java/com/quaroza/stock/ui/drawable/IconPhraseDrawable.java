/*
 * Badge drawable: a rounded rectangle in one colour holding a bitmap icon followed by bold white
 * text. The constructor converts dp sizes with the display density and sets up the paints.
 * measureContent then sizes mDrawBounds from the icon width, the measured text width and the
 * padding. draw paints the background, the text and the icon in that order, inside mDrawBounds
 * rather than the bounds the host assigns.
 */
package com.quaroza.stock.ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public class IconPhraseDrawable extends Drawable {
    private float mTextSize;
    private float mTextPaddingTopBottom;
    private float mTextPaddingLeftRight;
    private float mRadius;
    private Context mContext;
    private Bitmap mIcon;
    private String mText;
    private TextPaint mPaintText;
    private Paint mPaintBg;
    private Paint mPaintIcon;
    private int mColorBg;
    private int mColorText;
    private Rect mDrawBounds;

    /**
     * A positive value fixes the height; the constructor sets 14.8dp, so the height based on
     * content in measureContent applies only if this is not positive.
     */
    private float mDrawableHeightRequested = -1;

    public IconPhraseDrawable(Context context, Bitmap icon, String text, int textBackgroundColor) {
        mDrawBounds = new Rect();
        mContext = context;
        mIcon = icon;
        mText = text == null ? "" : text;
        mPaintIcon = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        //一些控制属性
        mColorBg = textBackgroundColor;
        mColorText = Color.WHITE;
        //一些单位转换
        final float density = mContext.getResources().getDisplayMetrics().density;
        mTextSize = 8 * density;
        mTextPaddingTopBottom = 2 * density;
        mTextPaddingLeftRight = 4 * density;
        // Corners use the vertical padding as their radius, 4px at density 2.
        mRadius = mTextPaddingTopBottom;
        mDrawableHeightRequested = 14.8f * density;

        //初始化画笔
        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintBg.setColor(mColorBg);
        mPaintText.setColor(mColorText);
        mPaintText.setTextSize(mTextSize);
        mPaintText.setFakeBoldText(true);

        //根据初始值测量控件
        measureContent();
    }

    private void setContent(Bitmap content, String text) {
        // Skips remeasuring when the icon is the same instance and the text is equal.
        if (mIcon == content && mText != null && mText.equals(text)) {
            return;
        }
        mIcon = content;
        mText = text == null ? "" : text;
        measureContent();
    }

    private void measureContent() {
        final int iconWidth = mIcon.getWidth();
        final int iconHeight = mIcon.getHeight();
        final float textWidth = mPaintText.measureText(mText);
        final float textHeight = mPaintText.getFontMetrics().bottom - mPaintText.getFontMetrics().top;

        final float drawableHeight = mDrawableHeightRequested > 0 ? mDrawableHeightRequested :
                Math.max(iconHeight, textHeight + mTextPaddingTopBottom * 2);
        // For example, at density 2 with a 20px icon and 30px of text: 20 + 30 + 2 × 8 = 66 wide,
        // and 29 tall (14.8 × 2 = 29.6 truncated).
        final float drawableWidth = iconWidth  + textWidth + mTextPaddingLeftRight * 2;
        mDrawBounds.set(0, 0, (int) drawableWidth, (int) drawableHeight);
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawBounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawBounds.height();
    }

    @Override
    public void draw(Canvas canvas) {
        final float textWidth = mPaintText.measureText(mText);
        final float textHeight = mPaintText.getFontMetrics().bottom - mPaintText.getFontMetrics().top;
        final RectF rect = new RectF(mDrawBounds);
        canvas.drawRoundRect(rect, mRadius, mRadius, mPaintBg);
        // Text starts one full padding plus the icon width from the left, 28 in the example, which
        // leaves half a padding between icon and text and a full padding after the text.
        canvas.drawText(mText, mDrawBounds.left + mTextPaddingLeftRight + mIcon.getWidth(),
                mDrawBounds.top + (mDrawBounds.height() - textHeight) / 2 + Math.abs(mPaintText.getFontMetrics().top), mPaintText);
        // The icon is inset half a padding from the left, spanning x 4 to 24 in the example, and
        // is centred vertically.
        int left = mDrawBounds.left + (int) (mTextPaddingLeftRight / 2);
        int top = mDrawBounds.top + (mDrawBounds.height() - mIcon.getHeight()) / 2;
        Rect src = new Rect(0, 0, mIcon.getWidth(), mIcon.getHeight());
        Rect dest = new Rect(left, top, mIcon.getWidth() + left, mIcon.getHeight() + top);
        canvas.drawBitmap(mIcon, src, dest, mPaintIcon);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
