/*
 * Defines the integer status codes for SDK initialization: 0 means success and failures use 3000
 * to 3004.
 */
package com.pingan.idverify.bean;

public final class SdkInitResult {
    public static final int APP_ID_FAILURE = 3004;
    public static final int ERROR_PARAM = 3000;
    public static final int LOAD_PUBLIC_KEY_ERROR = 3001;
    public static final int SUCCESS = 0;
    public static final int VERIFY_ERROR = 3002;
    public static final int VERIFY_FAILURE = 3003;
}
