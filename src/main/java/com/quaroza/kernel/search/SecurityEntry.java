/*
 * Column names for the cursor that the security search returns. COLUMN lists BaseColumns._ID
 * followed by the five display columns. COLUMNS_DISPLAY lists the same five without the id.
 */
package com.quaroza.kernel.search;

import android.provider.BaseColumns;

public final class SecurityEntry {
    public static final String COLUMN_DISPLAY_SECURITY_KEY = "security_key";
    public static final String COLUMN_DISPLAY_SECURITY_NAME = "security_name";
    public static final String COLUMN_DISPLAY_SECURITY_REGION = "security_region";
    public static final String COLUMN_DISPLAY_SECURITY_SEC_TYPE = "security_sec_type";
    public static final String COLUMN_DISPLAY_SECURITY_HALTED = "security_halted";

    /**
     * _ID comes first, so each display column sits one index later here than in COLUMNS_DISPLAY;
     * for example security_name is index 2 here and 1 there.
     */
    public static String[] COLUMN = {
            BaseColumns._ID,
            COLUMN_DISPLAY_SECURITY_KEY,
            COLUMN_DISPLAY_SECURITY_NAME,
            COLUMN_DISPLAY_SECURITY_REGION,
            COLUMN_DISPLAY_SECURITY_SEC_TYPE,
            COLUMN_DISPLAY_SECURITY_HALTED
    };

    public static final String[] COLUMNS_DISPLAY = {
            // These must match the values of the COLUMN_DISPLAY_* constants above
            COLUMN_DISPLAY_SECURITY_KEY,
            COLUMN_DISPLAY_SECURITY_NAME,
            COLUMN_DISPLAY_SECURITY_REGION,
            COLUMN_DISPLAY_SECURITY_SEC_TYPE,
            COLUMN_DISPLAY_SECURITY_HALTED
    };
}
