/*
 * Keeps a single shared CardLog, created on the first getInstance call and returned on every later
 * one, with its log file path fixed at card.log under StoragePaths.dir.
 */
package com.pingan.idverify;

public class CardLog {
    public static CardLog instance;
    private static final String cardLogPath = StoragePaths.dir + "card.log";

    private CardLog() {
    }

    public static CardLog getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new CardLog();
        return instance;
    }

    public void log(String str, String str2) {
    }
}
