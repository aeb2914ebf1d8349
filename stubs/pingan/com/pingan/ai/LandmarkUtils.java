// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
package com.pingan.ai;

public final class LandmarkUtils {
    /** The landmark points as x, y pairs, copied. */
    public static float[] toLandmarkPosition(float[] landmarks) {
        return landmarks == null ? new float[0] : landmarks.clone();
    }
}
