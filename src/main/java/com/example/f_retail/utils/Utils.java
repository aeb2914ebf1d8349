/*
 * Holds app-wide static state: the application Context and debug flag set by init, a background
 * flag, and public mutable lists and maps that any caller can change. Next to that it offers small
 * stateless helpers for int arrays, comma-separated values, deep-link intents, a pseudo device ID
 * and debug logging. init must run before getContext, which throws otherwise.
 */
package com.example.f_retail.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Utils {



    public static void init(Context context, boolean debug) {
        // Storing the application context keeps this static field from holding an Activity after
        // it ends.
        Utils.context = context.getApplicationContext();
        Utils.debug = debug;
    }

    private static Context context;
    private static boolean debug;

    private Utils() {
        try {
            throw new UnsupportedOperationException("u can't instantiate me...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static Context getContext() {
        if (context != null) return context;
        throw new NullPointerException("u should init first");
    }
    // 是否切换语言
    public static  boolean isChangLanguage;
    // 程序是否在后台运行
    private static boolean isAppInBackground;

    public static void setIsAppInBackground(boolean isAppInBackground) {
        Utils.isAppInBackground = isAppInBackground;
    }

    public static boolean IsAppInBackground(){
        return isAppInBackground;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static List<String> moduleNameList = new ArrayList<>();

    /**
     * @return 判断是否为连续排序
     */
    public static boolean continuousNumber(int[] numbers) {
        // The first pair fixes the direction, so [3,4,5] and [5,4,3] both return true. [1,2,1]
        // fails at the second pair and returns false. Arrays shorter than two elements skip the
        // loop and return false.
        int flag = 0;
        boolean result = false;
        for (int i = 0; i < numbers.length - 1; i++) {
            if (i == 0) {
                flag = numbers[i] - numbers[i + 1] == 1 ? 1 : 0;
            }
            if (flag != 0) {
                result = numbers[i] - numbers[i + 1] == 1;
            } else {
                result = numbers[i] - numbers[i + 1] == -1;
            }
            if (!result) {
                break;
            }
        }
        return result;
    }

    /**
     * @return 判断数组是否全为相同元素
     */
    public static boolean repetitiveNumber(int[] numbers) {
        // [7,7,7] gives true and [7,7,8] false; fewer than two elements also give false.
        boolean result = false;
        for (int i = 0; i < numbers.length - 1; i++) {
            result = numbers[i] - numbers[i + 1] == 0;
            if (!result) {
                break;
            }
        }
        return result;
    }

    public static String tkbText;

    /**
     * 按逗号拆分值，为空时使用默认值 "true"
     *
     * @param value 原始值
     * @return 拆分后的数组
     */
    public static String[] splitValue(String value) {
        return splitValue(value, "true");
    }

    /**
     * 按逗号拆分值
     *
     * @param value        原始值
     * @param defaultValue 默认
     * @return 拆分后的数组
     */
    public static String[] splitValue(String value, String defaultValue) {
        // Only null takes the default, so null gives ["true","true"]; an empty string is not null
        // and splits into one empty element.
        if (value == null) {
            value = defaultValue + "," + defaultValue;
        }
        return value.split(",");
    }


    public static Map<String, String> localStorageMap = new HashMap<>();
    public static Map<String, Boolean> saveAgreementState = new HashMap<>();




    /**
     * 判断跳转是否合法，合法跳转参数为：scheme://host/未定义
     *
     * @param intent intent
     * @return boolean
     */

    public static boolean isExternalOpen(Intent intent) {
        // Only the data URI's host is compared, so scheme and path do not matter; a missing intent
        // or URI gives false.
        return intent != null && intent.getData() != null
                && TextUtils.equals(intent.getData().getHost(), "deeplink.example");
    }


    public static List<String> userActions=new ArrayList<>();

    /**
     * 获取设备唯一标识
     */

    public static String getUniquePsuedoID() {
        // Each Build field adds the last digit of its length after the prefix. The hash of that
        // digit string and the hash of the serial become the two long halves of the UUID.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        String serial = "";
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();
            //使用硬件信息拼凑出来的15位号码
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
        }
        // When reading SERIAL fails, every such device gets the same fixed string.
        return "serial";

    }
    public static Map<String,String > gpsConfigs=new HashMap<>();

    public static void log(String Tag,String msg){
        // Logs whether or not the debug flag is set.
        Log.d(Tag,msg);
    }

}
