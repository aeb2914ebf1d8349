// Stand-in for the Ping An card-quality (OCR) SDK (not served here; its checks run native models).
package com.pingan.common.ocr.qc.utils;

import android.graphics.RectF;

public final class RectUtils {
    /** The rect with every coordinate multiplied by ratio. */
    public static RectF scaleRect(RectF rect, float ratio) {
        return new RectF(rect.left * ratio, rect.top * ratio, rect.right * ratio, rect.bottom * ratio);
    }
}
