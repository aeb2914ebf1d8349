// Stand-in for libpag: an image to put into a layer.
package org.libpag;

import android.graphics.Bitmap;

public class PAGImage {
    private final Bitmap bitmap;

    private PAGImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static PAGImage FromBitmap(Bitmap bitmap) {
        return new PAGImage(bitmap);
    }

    public int width() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int height() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
