/*
 * An image view whose height is forced to follow its drawable's aspect ratio at the width it is
 * given.
 */
package com.quaroza.stock.ui.quote;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RatioImageView extends AppCompatImageView {
    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // With no drawable, or a zero minimum width or height, the specs pass through unchanged.
        if (drawable != null && drawable.getMinimumWidth() > 0 && drawable.getMinimumHeight() > 0) {
            // Height follows the drawable's aspect ratio at the given width
            float ratio = (float) drawable.getMinimumHeight() / drawable.getMinimumWidth();
            // Example: a 100×50 drawable at width 300 gets an exact height of 150.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
