// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
// The detection thresholds the app and the frame ranker read.
package com.pingan.ai.face.control;

public class LiveFaceConfig {
    private final float farThreshold;
    private final float closeThreshold;
    private final float blurThr;
    private final float darkThr;
    private final float brightnessThr;
    private final float faceCenterThr;

    private LiveFaceConfig(LiveFaceConfigBuilder builder) {
        farThreshold = builder.farThreshold;
        closeThreshold = builder.closeThreshold;
        blurThr = builder.blurThr;
        darkThr = builder.darkThr;
        brightnessThr = builder.brightnessThr;
        faceCenterThr = builder.faceCenterThr;
    }

    public float getFaceFarThr() {
        return farThreshold;
    }

    public float getFaceCloseThr() {
        return closeThreshold;
    }

    public float getBlurThr() {
        return blurThr;
    }

    public float getDarkThr() {
        return darkThr;
    }

    public float getBrightnessThr() {
        return brightnessThr;
    }

    public float getFaceCenterThr() {
        return faceCenterThr;
    }

    public static class LiveFaceConfigBuilder {
        private float farThreshold = 0.2f;
        private float closeThreshold = 0.6f;
        private float blurThr = 0.7f;
        private float darkThr = 60f;
        private float brightnessThr = 220f;
        private float faceCenterThr = 120f;

        public LiveFaceConfigBuilder farThreshold(float value) {
            farThreshold = value;
            return this;
        }

        public LiveFaceConfigBuilder closeThreshold(float value) {
            closeThreshold = value;
            return this;
        }

        public LiveFaceConfig build() {
            return new LiveFaceConfig(this);
        }
    }
}
