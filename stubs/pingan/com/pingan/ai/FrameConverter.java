// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
package com.pingan.ai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class FrameConverter {
    /** An encoded frame as a bitmap, or null when the bytes are no image. */
    public static Bitmap convert(byte[] frame) {
        return frame == null ? null : BitmapFactory.decodeByteArray(frame, 0, frame.length);
    }
}
