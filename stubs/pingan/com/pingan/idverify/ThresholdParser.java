// Stand-in for the Ping An HK id-card verify SDK (not served here; its checks run native models).
package com.pingan.idverify;

public final class ThresholdParser {
    public static Float parseFloat(String text) {
        try {
            return Float.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Integer parseInt(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
