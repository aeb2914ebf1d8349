/*
 * Clamps a label's centre x so its measured text stays within the chart's horizontal content area,
 * checking each side only when its flag is set.
 */
package com.github.mikephil.charting.mod.utils;

import android.graphics.Paint;
import android.graphics.Rect;

import com.github.mikephil.charting.mod.charts.BarLineChartBase;

public class FixPositionUtils {

    public static float getFixedXPosition(BarLineChartBase chart, Paint paint, Rect rect, float origPos, String cutMs, boolean hasMin, boolean hasMax) {
        paint.getTextBounds(cutMs, 0, cutMs.length(), rect);
        float originWidth = rect.width() /2f ;
        // Example: offsetLeft 20 and text width 40 give a minimum centre of 40, so an origPos of
        // 30 becomes 40.
        origPos = hasMin ? Math.max(origPos, chart.getOffsetLeft() + originWidth) : origPos;
        origPos = hasMax ? Math.min(origPos, chart.getWidth() - chart.getOffsetRight() - originWidth) : origPos;
        return origPos;
    }

}
