/*
 * Declares a single method that returns a Bitmap, which may be null.
 */
package base.stock.widget;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface ToggleChildView {

    @Nullable
    Bitmap makePureBitmap();

}
