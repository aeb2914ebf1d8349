// Stand-in for the eID id-card reading SDK (not served here): makes a reader for valid settings.
package com.eidlink.idocr.sdk;

import android.text.TextUtils;

import com.eidlink.idocr.sdk.bean.EidlinkInitParams;

public class EidLinkSEFactory {
    /** Null when the app id or the service address is missing. */
    public static EidLinkSE getEidLinkSE(EidlinkInitParams params) {
        if (params == null || params.context == null || TextUtils.isEmpty(params.appId)
                || TextUtils.isEmpty(params.ip) || params.port <= 0) {
            return null;
        }
        return new EidLinkSE(params);
    }
}
