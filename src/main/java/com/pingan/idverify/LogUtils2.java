package com.pingan.idverify;

/**
 * Single-argument overloads pass an empty tag; both two-argument bodies are empty, so nothing is
 * output.
 */
public abstract class LogUtils2 {
    public static void logInfo(String str) {
        logInfo("", str);
    }

    public static void logError(String str) {
        logError("", str);
    }

    public static void logInfo(String str, String str2) {
    }

    public static void logError(String str, String str2) {
    }
}
