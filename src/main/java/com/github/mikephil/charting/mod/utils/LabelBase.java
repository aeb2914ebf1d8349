package com.github.mikephil.charting.mod.utils;

import android.graphics.Typeface;

/**
 * 绘制标签的基类
 *
 */
public abstract class LabelBase {

    /**
     * 标签的字体
     */
    private Typeface mTypeface;

    /**
     * 标签的 textSize
     */
    private float mTextSize = 10f;

    /**
     * Replaces the field's 10f with 10dp converted to pixels, so the stored size is always in
     * pixels.
     */
    public LabelBase() {
        mTextSize = Utils.convertDpToPixel(10f);
    }

    public float getTextSize() {
        return mTextSize;
    }

    /**
     * sets the size of the label text in density pixels, minimum 6dp, maximum 16dp
     *
     * @param size the text size, in DIP, minimum is 6dp, maximum 16dp
     */
    public void setTextSize(float size) {
        // The input in dp is clamped to the range 6 to 16 before conversion, so 20 is treated as
        // 16dp.
        if (size > 16f) {
            size = 16f;
        }
        if (size < 6f) {
            size = 6f;
        }
        mTextSize = Utils.convertDpToPixel(size);
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(Typeface t) {
        mTypeface = t;
    }

}
