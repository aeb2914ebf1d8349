/*
 * Detects which vendor ROM the device runs and reads vendor version numbers, for choosing
 * ROM-specific permission screens. Manufacturer checks do a lowercase substring match on
 * Build.MANUFACTURER. The other checks read system properties through getSystemProperty, which
 * shells out to getprop, and treat a null or empty result as absent.
 */
package com.quaroza.stockdetail.ui.widget.floatwindow.permission;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * ROM 类型与版本检测
 */
public class RomUtils {

    private static final String TAG = "RomUtils";

    public static boolean checkIsMiuiRom(){
    	return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(version)) {
            try {
                // Drops the first character and parses the rest, so V8 gives 8 and V10 gives 10. A
                // name that is not one leading character followed by digits is logged and yields
                // -1.
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                Log.e(TAG, "get miui version code error, version : " + version);
            }
        }
        return -1;
    }   
    
    
    public static boolean checkIsHuaweiRom(){
    	String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : null;
        if (manufacturer != null) {
            return manufacturer.contains("huawei");
        } else {
            return false;
        }
    }

    public static double getEmuiVersion() {
        String emuiVersion = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(emuiVersion)) {
            // Keeps the text after the first underscore, so EmotionUI_3.1 parses to 3.1. With no
            // underscore, indexOf gives -1 and the whole string is parsed. Missing or unparseable
            // values yield 4.0.
            String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            try {
                return Double.parseDouble(version);
            } catch (Exception e) {
                e.printStackTrace();
                return 4.0;
            }
        }
        return 4.0;
    }
    
    public static boolean checkIsMeizuRom(){
    	// Flyme is recognised by its display id containing flyme in any letter case.
    	String meizuFlymeOSFlag  = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(meizuFlymeOSFlag)){
            return false;
        }else if (meizuFlymeOSFlag.toLowerCase().contains("flyme")){
            return true;
        }else {
            return false;
        }
    }

    public static boolean checkIs360Rom(){
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : null;
        if (manufacturer != null) {
            return manufacturer.contains("qiku") || manufacturer.contains("360");
        } else {
            return false;
        }
    }

    public static boolean checkIsOppoRom(){
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : null;
        if (manufacturer != null) {
            return manufacturer.contains("oppo");
        } else {
            return false;
        }
    }
    
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Only the first output line is read, and an IOException returns null. The finally
            // block still closes the reader and destroys the process on both paths.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while closing InputStream", e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }
}
