/*
 * Parses a security-check JSON response and reports trust only when its code is 360.
 */
package com.quaroza.kernel.security;

import base.stock.tools.GsonHelper;

import com.quaroza.kernel.data.SecurityCheck;

public class TrustController {
    public static final int HTTP_CODE_PASSED = 360;
    public static final int HTTP_CODE_MISTRUST = 361;

    public static boolean onSecurityCheckComplete(String url, String responseBody) {
        SecurityCheck result = GsonHelper.fromJson(responseBody, SecurityCheck.class);
        boolean trusted = false;
        // A null parse result counts as untrusted, and so does every code other than 360,
        // including 361.
        if (result != null) {
            trusted = (HTTP_CODE_PASSED == result.getCode());
        }
        return trusted;
    }
}
