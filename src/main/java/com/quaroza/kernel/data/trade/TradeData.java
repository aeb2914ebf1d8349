package com.quaroza.kernel.data.trade;

import com.quaroza.kernel.retrofit.ResponseUtils;

/**
 * Body of the trade services: the result code and message of {@link ResponseUtils} around the
 * payload.
 */
public class TradeData<T> extends ResponseUtils {

    private T data;
    /** Server time of the payload (ms); 0 when the body has none. */
    private long timestamp;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** A code (or ret) of 0 is success. */
    public boolean isSuccess() {
        return isApiSuccess();
    }
}
