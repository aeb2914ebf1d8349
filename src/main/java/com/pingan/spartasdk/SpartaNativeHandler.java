/*
 * Declares JNI entry points implemented in the native library "Sparta", which is loaded once when
 * the class initializes. If loading fails, class initialization fails, and none of these methods
 * can be called.
 */
package com.pingan.spartasdk;

import android.content.Context;

import org.json.JSONObject;

public class SpartaNativeHandler {

    static {
        System.loadLibrary("Sparta");
    }

    public static native String start(Context context, JSONObject downJson);

    public static native String startWithOptions(Context context, JSONObject downJson, int collectMode, Object obj);

    public static native String commonSignTransfer(JSONObject json);

    public static native int getFileNumbers(String path, boolean ignoreDir);

    public static native String getBasicInfo(Context context, JSONObject basic);

    protected static native String test(Context context);

}
