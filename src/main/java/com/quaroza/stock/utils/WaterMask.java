/*
 * Draws repeated, slanted watermark text as a view's background. A shared instance keeps the text,
 * color, size and angle set through chainable setters. show copies these into a new Drawable and
 * installs it, and that Drawable rotates the canvas and tiles the text in staggered rows.
 */
package com.quaroza.stock.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

public class WaterMask {
    private String mText = "";// 标记的文字
    private int mTextColor = 0xAEAEAEAE;// 文字颜色
    private float mTextSize = 20;// 文字大小
    private float mRotation = -25;// 文字倾斜角度

    private static WaterMask sInstance;

    /**
     * Creates the shared instance on first use and returns it afterwards.
     */
    public static WaterMask getInstance() {
        if (sInstance == null) {
            synchronized (WaterMask.class) {
                sInstance = new WaterMask();
            }
        }
        return sInstance;
    }

    private WaterMask() {

    }

    /**
     * Setters return the shared instance so calls can be chained before show.
     */
    public WaterMask setText(String text) {
        this.mText = text;
        return sInstance;
    }

    public WaterMask setTextColor(int color) {
        this.mTextColor = color;
        return sInstance;
    }

    public WaterMask setTextSize(float textSize) {
        this.mTextSize = textSize;
        return sInstance;
    }

    public WaterMask setRotation(float rotation) {
        this.mRotation = rotation;
        return sInstance;
    }

    public void show(Activity activity, View targetView) {
        show(mText, targetView);
    }

    public void show(String text, View targetView) {
        // Settings are copied into a fresh drawable, so later setter calls don't change a
        // background already shown.
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = text;// 标记的文字
        drawable.mTextColor = mTextColor;// 文字颜色
        drawable.mTextSize = mTextSize;// 文字大小
        drawable.mRotation = mRotation;// 文字倾斜角度
        targetView.setBackground(drawable);
    }

    /**
     * <p>自定义一个Drawable，在里面实现绘制文字的逻辑</p>
     */
    private class WatermarkDrawable extends Drawable {
        private String mText;// 标记的文字
        private int mTextColor;// 文字颜色
        private float mTextSize;// 文字大小
        private float mRotation;// 文字倾斜角度

        private Paint mPaint = new Paint();

        @SuppressWarnings("SuspiciousNameCombination")
        @Override
        public void draw(Canvas canvas) {
            int width = getBounds().right;
            int height = getBounds().bottom;
            int divisor = 10;
            // Rows run up to the diagonal so the rotated text still reaches the corners. A 300 by
            // 400 view gives diagonal 500 and gap 50, so there are ten rows at y 50 to 500.
            int diagonal = (int) Math.sqrt(width * width + height * height);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            mPaint.setAntiAlias(true); ///抗锯齿
            int stringLen = mText.length();
            // Text longer than 10 characters is cut to 10, and the shortened value is kept for
            // later draws.
            if (stringLen > 10){
                mText = mText.substring(0, 10);
            }
            float textWidth = mPaint.measureText(mText);

            canvas.drawColor(0); // 透明背景
            canvas.save();
            canvas.rotate(mRotation); // 转了一定角度文字才歪，画布转的

            // indexY沿y轴逐行移动，每行在x轴方向重复画文字，奇数行错开一个文字宽度
            int cycleNum = 0;
            int gap = diagonal / divisor;
            // gap is 0 when the diagonal is under 10 pixels, and the guard then draws nothing
            // instead of looping forever.
            for (int indexY = gap; gap > 0 && indexY <= diagonal; indexY += gap, cycleNum += 1) {
                // Each row starts at -width so the rotated rows still cover the left edge, and odd
                // rows shift by one text width. With width 300 and textWidth 60, even rows draw at
                // -300, -180, -60, 60, 180 and odd rows at -240, -120, 0, 120, 240.
                float indexX = -width + textWidth * (cycleNum % 2);
                // x轴循环画文字，每次移动两个文字的长度
                while (textWidth > 0 && indexX < width) {
                    canvas.drawText(mText, indexX, indexY, mPaint);
                    indexX += 2 * textWidth;
                }

            }

            canvas.restore();

        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

}
