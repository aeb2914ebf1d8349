package com.quaroza.kernel.data.trade;

import com.quaroza.kernel.retrofit.ResponseUtils;

/**
 * Body of the trade services: the result code and message of {@link ResponseUtils} around the
 * payload.
 */
public class TradeData<T> extends ResponseUtils {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** A code (or ret) of 0 is success. */
    public boolean isSuccess() {
        return isApiSuccess();
    }
}
