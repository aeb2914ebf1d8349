/*
 * Badge drawable: a rounded bar with a left-to-right gradient, holding bold text in the given
 * colour, with a bitmap icon whose right half overlaps the bar's left end. The constructor
 * converts sizes from dp using the display density and sets up the paints. measureContent then
 * computes mDrawBounds, the bar's rectangle, from the icon size and the measured text, and the
 * gradient shader spans x 0 to the bar's right edge. draw uses mDrawBounds rather than the bounds
 * the host assigns, painting the bar, then the text, then the icon so the icon stays on top.
 */
package com.quaroza.stock.ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public class AssetLevelDrawable extends Drawable {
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
    private int mColorText;
    private Rect mDrawBounds;

    /**
     * A positive value fixes the height; the constructor sets 14.8dp, so the height based on icon
     * and text in measureContent applies only if this is not positive.
     */
    private float mDrawableHeightRequested = -1;

    public AssetLevelDrawable(Context context, Bitmap icon, String text, int bgStartCorlor, int bgEndColor, int textColor) {
        mDrawBounds = new Rect();
        mContext = context;
        mIcon = icon;
        mText = text == null ? "" : text;
        mPaintIcon = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        //一些控制属性
        mColorText = textColor;
        //一些单位转换
        final float density = mContext.getResources().getDisplayMetrics().density;
        mTextSize = 8 * density;
        mTextPaddingTopBottom = 2 * density;
        mTextPaddingLeftRight = 4 * density;
        mRadius = mTextPaddingTopBottom;
        mDrawableHeightRequested = 14.8f * density;

        //初始化画笔
        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintText.setColor(mColorText);
        mPaintText.setTextSize(mTextSize);
        mPaintText.setFakeBoldText(true);

        //根据初始值测量控件
        measureContent();
        LinearGradient bgShader = new LinearGradient(0, 0, mDrawBounds.right, 0, bgStartCorlor,
                bgEndColor, Shader.TileMode.CLAMP);
        mPaintBg.setShader(bgShader);
    }

    private void setContent(Bitmap content, String text) {
        // No remeasure when the icon is the same instance and the text is equal; the icon is
        // compared by reference, the text with equals.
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
        // For example, at density 2 with a 20px-wide icon and 30px of text, the padding is 8,
        // giving 10 + 30 + 16 = 56; the bar becomes (10, 0, 66, 29), since 14.8 × 2 = 29.6
        // truncates to 29.
        final float drawableWidth = iconWidth / 2 + textWidth + mTextPaddingLeftRight * 2;
        mDrawBounds.set(iconWidth / 2, 0, (int) drawableWidth + iconWidth / 2, (int) drawableHeight);
    }

    @Override
    public int getIntrinsicWidth() {
        // Adds back the half icon to the left of the bar, so the example gives 56 + 10 = 66, the
        // bar's right edge.
        return mDrawBounds.width() + mIcon.getWidth() / 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawBounds.height();
    }

    @Override
    public void draw(Canvas canvas) {
        final float textHeight = mPaintText.getFontMetrics().bottom - mPaintText.getFontMetrics().top;
        final RectF rect = new RectF(mDrawBounds);
        canvas.drawRoundRect(rect, mRadius, mRadius, mPaintBg);
        // Text x is the bar's left edge plus half the icon, which is the icon's right edge, plus
        // padding. The baseline adds |fontMetrics.top| to the top of the font box centred
        // vertically in the bar.
        canvas.drawText(mText, mDrawBounds.left + mIcon.getWidth() / 2 + mTextPaddingLeftRight,
                mDrawBounds.top + (mDrawBounds.height() - textHeight) / 2 + Math.abs(mPaintText.getFontMetrics().top), mPaintText);

        // The icon is centred vertically but placed at x 0, so it straddles the bar's left end.
        int top = mDrawBounds.top + (mDrawBounds.height() - mIcon.getHeight()) / 2;
        Rect src = new Rect(0, 0, mIcon.getWidth(), mIcon.getHeight());
        Rect dest = new Rect(0, top, mIcon.getWidth(), mIcon.getHeight() + top);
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
