/*
 * Holds the detection thresholds passed into SDK init. Each field starts at the same default that
 * SdkPreferences returns when that value was never stored, so an untouched Thresholds and empty
 * preferences agree.
 */
package com.pingan.idverify.bean;

public class Thresholds {
    /**
     * The setters change these fields without range checks, and the min and max brightness are
     * never compared to each other.
     */
    private float angleThreshold = 2.0f;
    private float blurrinessThreshold = 4.7124f;
    private int brightnessMaxThreshold = 210;
    private int brightnessMinThreshold = 100;
    /**
     * This field is public, unlike the others, so callers can change it directly without calling
     * setCompressThreshold.
     */
    public int compressThreshold = 80;
    private float cutOutBuffer = 40.0f;
    private float detectInBuffer = 20.0f;
    private float detectOutBuffer = 20.0f;
    private float windowThreshold = 0.5f;

    public float getAngleThreshold() {
        return this.angleThreshold;
    }

    public float getBlurrinessThreshold() {
        return this.blurrinessThreshold;
    }

    public int getBrightnessMaxThreshold() {
        return this.brightnessMaxThreshold;
    }

    public int getBrightnessMinThreshold() {
        return this.brightnessMinThreshold;
    }

    public int getCompressThreshold() {
        return this.compressThreshold;
    }

    public float getCutOutBuffer() {
        return this.cutOutBuffer;
    }

    public float getDetectInBuffer() {
        return this.detectInBuffer;
    }

    public float getDetectOutBuffer() {
        return this.detectOutBuffer;
    }

    public float getWindowThreshold() {
        return this.windowThreshold;
    }

    public void setAngleThreshold(float f) {
        this.angleThreshold = f;
    }

    public void setBlurrinessThreshold(float f) {
        this.blurrinessThreshold = f;
    }

    public void setBrightnessMaxThreshold(int i) {
        this.brightnessMaxThreshold = i;
    }

    public void setBrightnessMinThreshold(int i) {
        this.brightnessMinThreshold = i;
    }

    public void setCompressThreshold(int i) {
        this.compressThreshold = i;
    }

    public void setCutOutBuffer(float f) {
        this.cutOutBuffer = f;
    }

    public void setDetectInBuffer(float f) {
        this.detectInBuffer = f;
    }

    public void setDetectOutBuffer(float f) {
        this.detectOutBuffer = f;
    }

    public void setWindowThreshold(float f) {
        this.windowThreshold = f;
    }
}
