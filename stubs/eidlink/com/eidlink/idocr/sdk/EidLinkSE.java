// Stand-in for the eID id-card reading SDK (not served here). The real SDK relays the card's
// chip to the vendor's decoding service; that service can't be had, so every read reports that
// the service is unreachable, after the usual start callback.
package com.eidlink.idocr.sdk;

import android.nfc.Tag;

import com.eidlink.idocr.sdk.bean.EidlinkInitParams;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;

public class EidLinkSE {
    public static final int ERROR_SERVICE_UNREACHABLE = -53001;
    public static final int ERROR_RELEASED = -53002;
    private final EidlinkInitParams params;
    private int readCount = 1;
    private int httpPort;
    private boolean released;

    EidLinkSE(EidlinkInitParams params) {
        this.params = params;
        this.httpPort = params.port;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public void readIDCard(Tag tag, OnGetResultListener listener) {
        read(listener);
    }

    public void readTravel(Tag tag, String idNum, String birthday, String validity, boolean readPhoto,
                           OnGetResultListener listener) {
        read(listener);
    }

    public void release() {
        released = true;
    }

    private void read(OnGetResultListener listener) {
        if (released) {
            listener.onFailed(ERROR_RELEASED, "SDK released", "");
            return;
        }
        listener.onStart();
        listener.onFailed(ERROR_SERVICE_UNREACHABLE, "eID service " + params.ip + ":" + httpPort
                + " unreachable after " + readCount + " tries", "");
    }
}
