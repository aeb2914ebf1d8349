/*
 * Wraps one SharedPreferences file named app_info behind a singleton created on first use, and
 * offers typed put and get methods keyed by the string constants declared here. Every method
 * hashes the caller's key through getMD5Code, which uses byteToString and byteToArrayString, so
 * stored entries are normally named by 32-character lowercase hex digests, not by the plain key
 * names. Writes go through apply, so they are queued, not written synchronously. All methods
 * except putLong log their name through Utils.log, together with the plain key where there is one.
 */
package com.example.f_retail.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommSharedUtil {
    /**
     * Plain key names for callers; before they reach the file they are normally replaced by their
     * hashed form.
     */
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
    /**
     * Name of the preferences file, opened once in the constructor with MODE_PRIVATE.
     */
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
    /**
     * Maps a value from 0 to 15 to its lowercase hex digit for byteToArrayString.
     */
    private final String[] strDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    private SharedPreferences sharedPreferences;

    private CommSharedUtil(Context context) {
        this.sharedPreferences = context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance, and its Context picks the preferences; later calls
     * return that same instance whatever Context they pass.
     */
    public static CommSharedUtil getInstance(Context context) {
        if (helper == null) {
            helper = new CommSharedUtil(context);
        }
        return helper;
    }

    public void putInt(String key, int value) {
        Utils.log("CommSharedUtil", "putInt:" + key);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        // Each writer opens its own editor and applies one change, so values from separate put
        // calls are not committed as one batch.
        editor.putInt(getMD5Code(key), value);
        editor.apply();
    }

    public int getInt(String key) {
        Utils.log("CommSharedUtil", "getInt:" + key);
        // A missing key reads as 0 here, while getLong returns -1 and getString returns null, so
        // each getter signals absence with a different default.
        return this.sharedPreferences.getInt(getMD5Code(key), 0);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putLong(getMD5Code(key), value);
        editor.apply();
    }

    public long getLong(String key) {
        Utils.log("CommSharedUtil", "getLong:" + key);
        return this.sharedPreferences.getLong(getMD5Code(key), -1L);
    }

    public void putString(String key, String value) {
        Utils.log("CommSharedUtil", ":putString:" + key);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(getMD5Code(key), value);
        editor.apply();
    }

    public String getString(String key) {
        Utils.log("CommSharedUtil", ":getString:" + key);
        // A missing key gives null; the two-argument form lets callers choose another default.
        return this.sharedPreferences.getString(getMD5Code(key), null);
    }

    public String getString(String key, String defValue) {
        Utils.log("CommSharedUtil", "getString:" + key);
        return this.sharedPreferences.getString(getMD5Code(key), defValue);
    }

    public void putBoolean(String key, boolean value) {
        Utils.log("CommSharedUtil", "putBoolean:" + key);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(getMD5Code(key), value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        Utils.log("CommSharedUtil", "getBoolean:" + key);
        return this.sharedPreferences.getBoolean(getMD5Code(key), defValue);
    }

    public int getInt(String key, int defValue) {
        Utils.log("CommSharedUtil", "getInt:" + key);
        return this.sharedPreferences.getInt(getMD5Code(key), defValue);
    }

    public void remove(String key) {
        Utils.log("CommSharedUtil", "remove:" + key);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.remove(getMD5Code(key));
        editor.apply();
    }

    public void clear() {
        Utils.log("CommSharedUtil", "clear");
        // Removes every entry in the file, including entries not written under these constants.
        this.sharedPreferences.edit().clear().apply();
    }

    private String getMD5Code(String key) {
        try {
            // The key's UTF-8 bytes are digested and hex-encoded, so a given key always maps to
            // the same 32-character stored name.
            return byteToString(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Falls back to the plain key, so values written on this path sit under a different
            // name than values written while MD5 was available.
            return key;
        }
    }

    private String byteToString(byte[] digest) {
        StringBuffer stringBuffer = new StringBuffer();
        for (byte b : digest) {
            stringBuffer.append(byteToArrayString(b));
        }
        return stringBuffer.toString();
    }

    private String byteToArrayString(byte b) {
        int i = b;
        // Java bytes are signed, so negative values are moved into 0 to 255. For example, -86
        // becomes 170, which splits into high 10 and low 10 and gives "aa", while 5 gives "05", so
        // every byte yields two characters.
        if (b < 0) {
            i = b + 256;
        }
        int high = i / 16;
        int low = i % 16;
        return this.strDigits[high] + this.strDigits[low];
    }
}
