package com.example.padb_zh_ocr_flutter.utils;

import android.content.res.Resources;

/**
 * Sizes for the OCR overlays, which are sized before any view has a context.
 */
public final class SizeUtils {
    private SizeUtils() {
    }

    /** dp to whole pixels on this screen, rounded. */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
