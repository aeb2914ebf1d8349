package com.github.mikephil.charting.mod.utils;

import android.content.res.Resources;
import android.graphics.Paint;

/**
 * Measuring helpers of the chart library.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Converts dp to pixels with the display density of the device.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * The width of the text drawn with the given paint, in pixels.
     */
    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    /**
     * The height of the text drawn with the given paint, in pixels.
     */
    public static int calcTextHeight(Paint paint, String text) {
        android.graphics.Rect r = new android.graphics.Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }
}
