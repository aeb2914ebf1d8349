// Stand-in for the Ping An card-quality (OCR) SDK (not served here; its checks run native models).
// Per card kind (ID front, ID back, HK/Macao pass), the limits each check uses.
package com.pingan.sdk.ocr.qc.common;

public final class ThresholdTable {
    public static final float[] areaThresholds = {0.35f, 0.35f, 0.35f};
    public static final float[] iouThresholds = {0.8f, 0.8f, 0.8f};
    public static final float[] outFrameThresholds = {20f, 20f, 20f};
    public static final float[] blurThresholds = {0.6f, 0.6f, 0.6f};
    public static final int[] blur2Thresholds = {100, 100, 100};
    public static final boolean[] needCheckLightSpot = {true, true, true};
    public static final int[] lightSpotThresholds = {50, 50, 50};
    public static final int[] multiFrameMaxCounts = {1, 1, 1};
}
