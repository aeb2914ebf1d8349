/*
 * Builds a StaticLayout through StaticLayout.Builder from positional arguments, and sets a view
 * background only when the view is not null.
 */
package base.stock.tools.view;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

/**
 * Small view helpers across platform versions: static text layouts and backgrounds.
 */
public class ViewCompat {

    public static StaticLayout buildStaticLayout(CharSequence text, int start, int end, TextPaint paint, int width,
                                                 Layout.Alignment alignment, float spacingMult, float spacingAdd,
                                                 boolean includePad) {
        // A negative width is clamped to 0 first. The builder's setLineSpacing takes the add value
        // before the multiplier, which is the reverse of this method's parameter order.
        return StaticLayout.Builder.obtain(text, start, end, paint, Math.max(width, 0))
                .setAlignment(alignment)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .build();
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }
}
