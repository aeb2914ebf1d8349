// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
// The ranking weights and limits the SDK reads beside a LiveFaceConfig.
package com.pingan.ai;

import com.pingan.ai.face.control.LiveFaceConfig;

public final class FaceConfigHelper {
    public static long getRankingTimeout(LiveFaceConfig config) {
        return 3000L;
    }

    public static float getBlurWeight(LiveFaceConfig config) {
        return 0.4f;
    }

    public static float getBrightWeight(LiveFaceConfig config) {
        return 0.2f;
    }

    public static float getFaceDistanceWeight(LiveFaceConfig config) {
        return 0.2f;
    }

    public static float getFaceOffsetWeight(LiveFaceConfig config) {
        return 0.2f;
    }

    public static String getDetectMode(LiveFaceConfig config) {
        return "yuv";
    }

    public static float getMouthOccThr(LiveFaceConfig config) {
        return 0.5f;
    }

    public static float getEyeOccThr(LiveFaceConfig config) {
        return 0.5f;
    }

    public static float getNoseOccThr(LiveFaceConfig config) {
        return 0.5f;
    }

    public static float getChinOccThr(LiveFaceConfig config) {
        return 0.5f;
    }

    public static float getCheekOccThr(LiveFaceConfig config) {
        return 0.5f;
    }

    /** On a frame lying across the screen the face looks as wide as the short side allows. */
    public static float getRotatedFaceFarThr(LiveFaceConfig config) {
        return config.getFaceFarThr() * 3f / 4f;
    }

    public static float getRotatedFaceCloseThr(LiveFaceConfig config) {
        return config.getFaceCloseThr() * 3f / 4f;
    }
}
