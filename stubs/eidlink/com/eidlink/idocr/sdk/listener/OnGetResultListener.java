// Stand-in for the eID id-card reading SDK (not served here): the outcome of one read.
package com.eidlink.idocr.sdk.listener;

import com.eidlink.idocr.sdk.bean.EidlinkResult;

public abstract class OnGetResultListener {
    public abstract void onStart();

    public abstract void onSuccess(EidlinkResult result);

    public abstract void onFailed(int code, String msg, String biz_id);
}
