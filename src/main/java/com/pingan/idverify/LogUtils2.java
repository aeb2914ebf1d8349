/*
 * Offers info and error logging, with or without a tag; the one-argument forms pass a fixed tag to
 * the two-argument forms.
 */
package com.pingan.idverify;

public abstract class LogUtils2 {
    public static void logInfo(String message) {
        logInfo("", message);
    }

    public static void logError(String message) {
        logError("", message);
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }
}
