/*
 * Provides a static front for ID card detection in which every method except getVersion and
 * setLoggable passes its arguments straight to IdCardVerifier. Results come back as IdCardType,
 * QualityInspectionResult, edge vertices or plain values.
 */
package com.pingan.idverify.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Pair;

import com.pingan.idverify.VerticesDetectionResultNew;
import com.pingan.idverify.IdCardVerifier;
import com.pingan.idverify.bean.IdCardType;
import com.pingan.idverify.bean.QualityInspectionOptionParams;
import com.pingan.idverify.bean.QualityInspectionResult;
import com.pingan.idverify.bean.Thresholds;
import com.pingan.idverify.LogSwitch;

public class PaDetectorManager {
    public static boolean checkLightBlur(Bitmap bitmap) {
        return IdCardVerifier.isBlurFree(bitmap);
    }

    public static boolean copyModel(Context context, String sourceDir) {
        return IdCardVerifier.copyModelDir(sourceDir, context);
    }

    /**
     * Passes a new eight-float buffer each call and returns the second element of the Pair. It
     * returns null when the Pair or its second element is null, and the cast throws
     * ClassCastException if that element is of any other type.
     */
    public static VerticesDetectionResultNew detectEdgeNew(Context context, Bitmap bitmap) {
        Pair detectEdges = IdCardVerifier.detectEdges(context, bitmap, new float[8]);
        if (detectEdges == null || detectEdges.second == null) {
            return null;
        }
        return (VerticesDetectionResultNew) detectEdges.second;
    }

    public static QualityInspectionResult do18QualityInspection(Context context, Bitmap bitmap, Point point, Point[] pointArr, QualityInspectionOptionParams qualityInspectionOptionParams) {
        return IdCardVerifier.checkIdCardQuality(context, bitmap, point, pointArr, qualityInspectionOptionParams);
    }

    /**
     * Works on a raw YUV preview frame instead of a Bitmap, passing the preview size, rotation,
     * target rectangle corners and range through unchanged.
     */
    public static QualityInspectionResult do18QualityInspectionForLight(Context context, byte[] yuv, int previewWidth, int previewHeight, int rotation, Point previewSize, Point[] rectPoints, float[] range, boolean needLight) {
        return IdCardVerifier.verifyFrame(context, yuv, previewWidth, previewHeight, rotation, previewSize, rectPoints, range, needLight);
    }

    public static QualityInspectionResult doQualityInspectionForLight(Context context, Bitmap bitmap) {
        return IdCardVerifier.checkBitmapQuality(context, bitmap);
    }

    public static IdCardType getIdCardType(Context context, Bitmap bitmap, Point point, Point[] pointArr) {
        return IdCardVerifier.verifyIdCard(context, bitmap, point, pointArr);
    }

    public static float getLightLightValue(Bitmap bitmap) {
        return IdCardVerifier.getLightValue(bitmap);
    }

    public static String getVersion() {
        // Returns a constant string, not a value read from the native library or the model files.
        return "3.0.1";
    }

    /**
     * Returns IdCardVerifier's int status unchanged; the thresholds and both strings go to it as
     * given.
     */
    public static int initSdk(Context context, Thresholds thresholds, String str, String str2) {
        return IdCardVerifier.initSdk(context, thresholds, str, str2);
    }

    public static void setLoggable(boolean enabled) {
        // Sets the shared LogSwitch flag, which affects logging across the whole process, not one
        // call.
        LogSwitch.setEnabled(enabled);
    }
}
