/*
 * Persists SDK settings in a private SharedPreferences file. Each detection threshold is written
 * as its decimal text, encoded by a lazily built codec, and read back through decodeInt or
 * decodeFloat. These fall back to a fixed default whenever the key is missing or the value cannot
 * be decoded or parsed. The init result and the package checksum skip the codec: one is stored as
 * a plain int and the other as a plain string. Every setter writes with commit, so it blocks until
 * the write finishes.
 */
package com.pingan.idverify;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SdkPreferences {
    private ThresholdCodec codec;
    private Context context;

    public SdkPreferences(Context context) {
        this.context = context;
    }

    // Threshold values are stored encoded with a key derived from the package name.
    private ThresholdCodec getCodec() {
        // The codec is built once per SdkPreferences instance, and only when a threshold is first
        // encoded or decoded, so the package name is read once.
        if (this.codec == null) {
            this.codec = new ThresholdCodec();
            this.codec.setKey(KeyGenerator.md5(this.context.getPackageName()));
        }
        return this.codec;
    }

    private Editor getEditor() {
        return getPreferences().edit();
    }

    private SharedPreferences getPreferences() {
        // Mode 0 is Context.MODE_PRIVATE, which keeps the file readable only by this app.
        return this.context.getSharedPreferences("id_verify_sdk", 0);
    }

    public int getBrightnessMaxThreshold() {
        // With nothing stored the key reads as null, so decodeInt returns the default; for
        // example, a fresh install reports 210 here.
        return decodeInt(getPreferences().getString("brightness_max_threshold", null), 210);
    }

    public int getBrightnessMinThreshold() {
        return decodeInt(getPreferences().getString("brightness_min_threshold", null), 100);
    }

    public float getCutOutBuffer() {
        return decodeFloat(getPreferences().getString("cut_out_buffer_threshold", null), 40.0f);
    }

    public float getDetectInBuffer() {
        return decodeFloat(getPreferences().getString("detect_in_buffer_threshold", null), 20.0f);
    }

    public float getDetectOutBuffer() {
        return decodeFloat(getPreferences().getString("detect_out_buffer_threshold", null), 20.0f);
    }

    /**
     * Read back unencoded, so it returns exactly the string saved by setPackageChecksum, or null
     * if none was saved.
     */
    public String getPackageChecksum() {
        return getPreferences().getString("sdk_auth_result", null);
    }

    public int getVerifyResult() {
        // Returns -1 until setVerifyResult has been called, which lets callers tell "never
        // initialized" apart from any stored code.
        return getPreferences().getInt("sdk_init_result", -1);
    }

    public float getWindowThreshold() {
        return decodeFloat(getPreferences().getString("window_threshold", null), 0.5f);
    }

    public void setBrightnessMaxThreshold(int i) {
        Editor editor = getEditor();
        // The value is first turned into its decimal text, so 210 is stored as the encoded form of
        // "210"; decodeInt reverses these steps.
        editor.putString("brightness_max_threshold", getCodec().encode(String.valueOf(i)));
        // commit writes synchronously and returns a success flag, which is ignored here, so a
        // failed write goes unnoticed.
        editor.commit();
    }

    public void setWindowThreshold(float f) {
        Editor editor = getEditor();
        editor.putString("window_threshold", getCodec().encode(String.valueOf(f)));
        editor.commit();
    }

    public void setBrightnessMinThreshold(int i) {
        Editor editor = getEditor();
        editor.putString("brightness_min_threshold", getCodec().encode(String.valueOf(i)));
        editor.commit();
    }

    public void setCutOutBuffer(float f) {
        Editor editor = getEditor();
        editor.putString("cut_out_buffer_threshold", getCodec().encode(String.valueOf(f)));
        editor.commit();
    }

    public void setDetectInBuffer(float f) {
        Editor editor = getEditor();
        editor.putString("detect_in_buffer_threshold", getCodec().encode(String.valueOf(f)));
        editor.commit();
    }

    public void setDetectOutBuffer(float f) {
        Editor editor = getEditor();
        editor.putString("detect_out_buffer_threshold", getCodec().encode(String.valueOf(f)));
        editor.commit();
    }

    public void setVerifyResult(int i) {
        Editor editor = getEditor();
        // Saved as a raw int without the codec, so getVerifyResult has to read it with getInt.
        editor.putInt("sdk_init_result", i);
        editor.commit();
    }

    public float getBlurrinessThreshold() {
        return decodeFloat(getPreferences().getString("blurriness_threshold", null), 4.7124f);
    }

    public void setBlurrinessThreshold(float f) {
        Editor editor = getEditor();
        editor.putString("blurriness_threshold", getCodec().encode(String.valueOf(f)));
        editor.commit();
    }

    /**
     * Falls back to f at three points: no stored string, a null result from the codec, or a null
     * result from the parser. For example, a window_threshold whose decoded text does not parse as
     * a float returns 0.5.
     */
    private float decodeFloat(String str, float f) {
        if (str != null) {
            str = getCodec().decode(str);
            if (str != null) {
                Float parseFloat = ThresholdParser.parseFloat(str);
                if (parseFloat != null) {
                    return parseFloat.floatValue();
                }
            }
        }
        return f;
    }

    public float getAngleThreshold() {
        return decodeFloat(getPreferences().getString("angle_threshold", null), 2.0f);
    }

    public int getCompressThreshold() {
        return decodeInt(getPreferences().getString("base64_compress_threshold", null), 80);
    }

    /**
     * Works like decodeFloat but parses an Integer, so a stored float text such as "80.0" depends
     * on ThresholdParser.parseInt and may fall back to i.
     */
    private int decodeInt(String str, int i) {
        if (str != null) {
            str = getCodec().decode(str);
            if (str != null) {
                Integer parseInt = ThresholdParser.parseInt(str);
                if (parseInt != null) {
                    return parseInt.intValue();
                }
            }
        }
        return i;
    }

    public void setPackageChecksum(String str) {
        Editor editor = getEditor();
        editor.putString("sdk_auth_result", str);
        editor.commit();
    }

    public void setCompressThreshold(int i) {
        Editor editor = getEditor();
        editor.putString("base64_compress_threshold", getCodec().encode(String.valueOf(i)));
        editor.commit();
    }

    public void setAngleThreshold(float f) {
        Editor editor = getEditor();
        editor.putString("angle_threshold", getCodec().encode(String.valueOf(f)));
        editor.commit();
    }
}
