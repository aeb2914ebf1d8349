/*
 * Java side of a native library that the static block loads once. A load failure is logged rather
 * than thrown, so the class still loads and the first native call throws UnsatisfiedLinkError
 * instead. The constructor sets native logging first, then creates three engine handles from the
 * model paths in initParams. It stores these in fields, and they are passed back into the
 * processing and release methods. The static helpers for YUV compression, blur and bright-spot
 * checks take no handle, so they do not need a constructed instance.
 */
package com.pingan.sdk.ocr.qc.ndk;

import android.graphics.Bitmap;
import android.util.Log;

public class OCRNative {

    static {
        try {
            System.loadLibrary("cardocr");
        } catch (UnsatisfiedLinkError linkError) {
            linkError.printStackTrace();
            Log.e("OCRNative", "loadLibrary " + Log.getStackTraceString(linkError));
        }
    }

    // native 引擎句柄
    public long ssdHandle = 0;
    public long lightSpotIdCardHandle = 0;
    public long lightSpotHKMacaoHandle = 0;

    public OCRNative(NativeInitParams initParams) {
        setNativeLogEnable(initParams.logEnable);
        // By the parameter names of the native declarations, the literal 1 and the string are
        // passed as thread count and CPU mode. The 10 is passed as minFrame for the SSD engine
        // only.
        ssdHandle = initSSD(initParams.ssdModelPath, 1, "LITE_POWER_HIGH", 10);
        lightSpotIdCardHandle = initLightSpot(initParams.lightSpotModelPath, 1, "LITE_POWER_HIGH");
        lightSpotHKMacaoHandle = initLightSpotHKMacao(initParams.lightSpotHKMacaoModelPath, 1, "LITE_POWER_HIGH");
    }

    public static native Bitmap compressYUVData(byte[] yuv, int dataWidth, int dataHeight, int oriWidth, int oriHeight,
                                         int degree);

    public static native int checkBlur(Bitmap rgb);

    public static native boolean checkBrightSpot(Bitmap rgb);

    public native long initSSD(String param, int thread_num, String cpu_mode_str, int minFrame);

    public native long initLightSpot(String path, int thread, String params);

    public native long initLightSpotHKMacao(String path, int thread, String params);

    public native float[] processSSDByImage(long handler, Bitmap bitmap);

    public native double processLightSpotByImage(long handler, Bitmap bitmap);

    public native boolean isInitSuccess();

    public native void releaseSSD(long handler);

    public native void releaseLightSpot(long handler);

    public native void setNativeLogEnable(boolean enable);

    public native void setInitSuccess(boolean flag);

}
