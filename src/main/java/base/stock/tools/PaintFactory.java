/*
 * Builds anti-aliased Paint and TextPaint objects with a colour and a text size converted from sp
 * to pixels by DensityUtil. The alpha and typeface overloads start from the basic createPaint and
 * then change one more setting, so all Paint variants share the same size and colour handling.
 */
package base.stock.tools;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import base.stock.tools.hardware.DensityUtil;

/**
 * Anti-aliased paints for charts and custom views; text sizes are given in sp.
 */
public class PaintFactory {

    public static Paint createPaint(Context context, float textSizeSp, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DensityUtil.sp2px(context, textSizeSp));
        return paint;
    }

    /** alpha from 0 (clear) to 1 (opaque). */
    public static Paint createPaint(Context context, float textSizeSp, int color, float alpha) {
        Paint paint = createPaint(context, textSizeSp, color);
        // alpha is scaled to the 0..255 range Paint uses and rounded: 0.5 gives Math.round(127.5)
        // = 128, 1 gives 255.
        paint.setAlpha(Math.round(alpha * 255));
        return paint;
    }

    public static Paint createPaint(Context context, float textSizeSp, int color, Typeface typeface) {
        Paint paint = createPaint(context, textSizeSp, color);
        paint.setTypeface(typeface);
        return paint;
    }

    public static TextPaint createTextPaint(Context context, float textSizeSp, int color) {
        // Built on its own rather than through createPaint, because createPaint returns a plain
        // Paint, not a TextPaint.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DensityUtil.sp2px(context, textSizeSp));
        return paint;
    }
}
