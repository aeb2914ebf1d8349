/*
 * Keeps a window's screen awake according to a stored boolean preference that defaults to off.
 */
package base.stock.tools.hardware;

import android.view.Window;
import android.view.WindowManager;

import base.stock.tools.io.PrefUtil;

public class ScreenUtil {

    private static final String PREF_KEY_SCREEN_LIGHTING = "screen_light_all_the_time";

    private static final int FLAG_KEEP_SCREEN_ON = 0x80;

    public static void setWindowKeepScreenOn(Window window, boolean on) {
        // Returns early when the window's current flag bit already matches the requested state, so
        // flags change only on a real transition.
        if (((window.getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0) == on) {
            return;
        }
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void applyWindowKeepScreenOn(Window window) {
        setWindowKeepScreenOn(window, isScreenLighting());
    }

    public static void enableScreenLighting(boolean enabled) {
        // Both accessors build the key with the same prefix, so the value stored here is what
        // isScreenLighting reads back.
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_SCREEN_LIGHTING), enabled);
    }

    public static boolean isScreenLighting() {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_SCREEN_LIGHTING), false);
    }

}
