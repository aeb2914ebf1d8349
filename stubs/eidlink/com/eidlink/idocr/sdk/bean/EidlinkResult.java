// Stand-in for the eID id-card reading SDK (not served here): a decoded document.
package com.eidlink.idocr.sdk.bean;

public class EidlinkResult {
    public final String reqId;
    public final String data;

    public EidlinkResult(String reqId, String data) {
        this.reqId = reqId;
        this.data = data;
    }
}
