/*
 * Measures text height from the bounds of a single capital letter drawn with the given Paint.
 */
package com.quaroza.chart.utils;

import android.graphics.Paint;
import android.graphics.Rect;

public class PaintUtils {
    static Rect rect = new Rect();
    public static float getTextHeight(Paint p){
        p.getTextBounds("Q", 0,1, rect);
        float h = rect.height();
        return h ;
    }
}
