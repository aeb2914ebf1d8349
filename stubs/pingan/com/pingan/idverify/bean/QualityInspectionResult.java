// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
// The outcome of one card check: result 0 passed, any other code says which check failed.
package com.pingan.idverify.bean;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class QualityInspectionResult {
    private int result = -1;
    private float score;
    private Bitmap correctBitmap;
    private Bitmap cutOutBitmap;
    private PointF[] verticesOfBitmap;
    private PointF[] verticesOfView;
    private String correctImageBase64;
    private String correctImageDigest;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public Bitmap getCorrectBitmap() {
        return correctBitmap;
    }

    public void setCorrectBitmap(Bitmap correctBitmap) {
        this.correctBitmap = correctBitmap;
    }

    public Bitmap getCutOutBitmap() {
        return cutOutBitmap;
    }

    public void setCutOutBitmap(Bitmap cutOutBitmap) {
        this.cutOutBitmap = cutOutBitmap;
    }

    public PointF[] getVerticesOfBitmap() {
        return verticesOfBitmap;
    }

    public void setVerticesOfBitmap(PointF[] verticesOfBitmap) {
        this.verticesOfBitmap = verticesOfBitmap;
    }

    public PointF[] getVerticesOfView() {
        return verticesOfView;
    }

    public void setVerticesOfView(PointF[] verticesOfView) {
        this.verticesOfView = verticesOfView;
    }

    public String getCorrectImageBase64() {
        return correctImageBase64;
    }

    public void setCorrectImageBase64(String correctImageBase64) {
        this.correctImageBase64 = correctImageBase64;
    }

    public String getCorrectImageDigest() {
        return correctImageDigest;
    }

    public void setCorrectImageDigest(String correctImageDigest) {
        this.correctImageDigest = correctImageDigest;
    }
}
