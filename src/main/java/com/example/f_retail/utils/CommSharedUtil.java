package com.example.f_retail.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Singleton over the "app_info" preferences file. Every key is stored under the MD5 hex digest of
 * its name, never the plain name.
 */
public class CommSharedUtil {
    public static final String ACCOUNT_LOCK = "accountLock";
    public static final String APPKEY = "APPKEY";
    public static final String APP_CUR_PAGE = "APP_CUR_PAGE";
    public static final String APP_USER_ID = "APP_USER_ID";
    public static final String APP_USER_NAME = "APP_USER_NAME";
    public static final String BLACKBOX = "BLACKBOX";
    public static final String CUSTOMERINFO = "CUSTOMERINFO";
    public static final String EDITIONTYPE = "EDITIONTYPE";
    public static final String ENCRYPTEDPIN = "encryptedPin";
    public static final String FINGERLOGINTOKEN = "FingerLoginToken";
    public static final String FIRST_MALWARE = "FirstMalware";
    public static final String ISGPSHK = "is_gps_hk";
    public static final String IS_ALLOW_USR_NAME_LOGIN = "isAllowUserNameLogin";
    public static final String IS_DISPLAY_WEALTH = "is_display_wealth";
    public static final String IS_GRACE_PERIOD = "isGracePeriod";
    public static final String IS_HK = "isHk";
    public static final String IS_HKSPECIALADDRESS = "isHKSpecialAddress";
    public static final String IS_LOGIN = "isLogin";
    public static final String IS_LOGINED = "isLoginEd";
    public static final String IS_MAINLAND_TWO = "is_mainland_two";
    public static final String IS_NFC = "isNfc";
    public static final String IS_NO_EKYC_NFC_REC = "is_no_ekyc_nfc_rec";
    public static final String IS_NO_REC = "isNoRec";
    public static final String IS_NO_UPLoad = "isNoUpload";
    public static final String IS_READ = "isRead";
    public static final String IS_SKIP_BIND_DEVICE = "skipBindDevice";
    public static final String LOCALE = "LOCALE";
    public static final String NFC_MOCK = "NfcMock";
    public static final String PASSCODE = "PASSCODE";
    public static final String QUERYEKYC_MOCK = "queryEkycQaStatusCheckBox";
    public static final String SERIAL_NUMBER = "serialNumber";
    public static final String SERVERTIMESTAMP = "SERVERTIMESTAMP";
    private static final String SHARED_PATH = "app_info";
    public static final String SHIP_CONFINE = "isConfine";
    public static final String SHIP_WINDOWSECURE = "windowSecure";
    public static final String SHOWHKGPS_MOCK = "ShowHKGPS";
    public static final String SKIP_AUTH = "skipAuth";
    public static final String SKIP_ISMOCKLOCATION = "isMockLocation";
    public static final String SKIP_MOCK = "shipVpn";
    public static final String SKIP_PASSPORT_NFC = "SkipPassportNFC";
    public static final String SKIP_PRCID_FLASH = "SkipPrcidFlash";
    public static final String SOFT_TOKEN_ASK_MESSAGE = "softTokenAskMessage";
    public static final String SOFT_TOKEN_AVAILABLE = "softTokenAvailable";
    public static final String SOFT_TOKEN_SKIP_MESSAGE = "softTokenSkipMessage";
    public static final String SSOTICKET = "SSOTICKET";
    public static final String USER_CIFNO = "USER_CIFNO";
    public static final String USER_CUSTOMERID = "USER_CUSTOMERID";
    public static final String USER_ID_CODE = "USER_ID_CODE";
    public static final String USER_MOBILENO = "USER_MOBILENO";
    public static final String USER_TOKEN = "USER_TOKEN";
    public static final String WEALTH_DISPLAY = "WEALTH_DISPLAY";
    private static CommSharedUtil helper;
    private final String[] strDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    private SharedPreferences sharedPreferences;

    private CommSharedUtil(Context context) {
        // The literal matches SHARED_PATH; mode 0 is MODE_PRIVATE.
        this.sharedPreferences = context.getSharedPreferences("app_info", 0);
    }

    public static CommSharedUtil getInstance(Context context) {
        // Only the context from the first call is used; later contexts are ignored.
        if (helper == null) {
            helper = new CommSharedUtil(context);
        }
        return helper;
    }

    public void putInt(String str, int i) {
        // Only the key name is logged, not the value.
        Utils.log("CommSharedUtil", "putInt:" + str);
        SharedPreferences.Editor editorEdit = this.sharedPreferences.edit();
        // For example, putInt("isLogin", 1) stores 1 under the 32-character lowercase hex digest
        // of "isLogin". Reads must go through getMD5Code to find it.
        editorEdit.putInt(getMD5Code(str), i);
        // apply() writes to disk asynchronously, but reads in this process see the new value at
        // once.
        editorEdit.apply();
    }

    public int getInt(String str) {
        Utils.log("CommSharedUtil", "getInt:" + str);
        // A missing key reads as 0 here, -1 from getLong and null from getString.
        return this.sharedPreferences.getInt(getMD5Code(str), 0);
    }

    public void putLong(String str, long j) {
        SharedPreferences.Editor editorEdit = this.sharedPreferences.edit();
        editorEdit.putLong(getMD5Code(str), j);
        editorEdit.apply();
    }

    public long getLong(String str) {
        Utils.log("CommSharedUtil", "getLong:" + str);
        return this.sharedPreferences.getLong(getMD5Code(str), -1L);
    }

    public void putString(String str, String str2) {
        Utils.log("CommSharedUtil", ":putString:" + str);
        SharedPreferences.Editor editorEdit = this.sharedPreferences.edit();
        editorEdit.putString(getMD5Code(str), str2);
        editorEdit.apply();
    }

    public String getString(String str) {
        Utils.log("CommSharedUtil", ":getString:" + str);
        return this.sharedPreferences.getString(getMD5Code(str), null);
    }

    public String getString(String str, String str2) {
        Utils.log("CommSharedUtil", "getString:" + str);
        return this.sharedPreferences.getString(getMD5Code(str), str2);
    }

    public void putBoolean(String str, boolean z) {
        Utils.log("CommSharedUtil", "putBoolean:" + str);
        SharedPreferences.Editor editorEdit = this.sharedPreferences.edit();
        editorEdit.putBoolean(getMD5Code(str), z);
        editorEdit.apply();
    }

    public boolean getBoolean(String str, boolean z) {
        Utils.log("CommSharedUtil", "getBoolean:" + str);
        return this.sharedPreferences.getBoolean(getMD5Code(str), z);
    }

    public int getInt(String str, int i) {
        Utils.log("CommSharedUtil", "getInt:" + str);
        return this.sharedPreferences.getInt(getMD5Code(str), i);
    }

    public void remove(String str) {
        Utils.log("CommSharedUtil", "remove:" + str);
        SharedPreferences.Editor editorEdit = this.sharedPreferences.edit();
        editorEdit.remove(getMD5Code(str));
        editorEdit.apply();
    }

    public void clear() {
        Utils.log("CommSharedUtil", "clear");
        // Clears every entry in the file, including ones not written through these keys.
        this.sharedPreferences.edit().clear().apply();
    }

    private String getMD5Code(String str) {
        try {
            return byteToString(MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * A 16-byte digest gives 32 hex characters, two per byte, high nibble first.
     */
    private String byteToString(byte[] bArr) {
        StringBuffer stringBuffer = new StringBuffer();
        for (byte b : bArr) {
            stringBuffer.append(byteToArrayString(b));
        }
        return stringBuffer.toString();
    }

    private String byteToArrayString(byte b) {
        int i = b;
        // Java bytes are signed. Adding 256 maps -128..-1 to 128..255, keeping both indexes in
        // 0..15. For example, -86 becomes 170, which gives "aa".
        if (b < 0) {
            i = b + 256;
        }
        int i2 = i / 16;
        int i3 = i % 16;
        String[] strArr = this.strDigits;
        return strArr[i2] + strArr[i3];
    }
}
