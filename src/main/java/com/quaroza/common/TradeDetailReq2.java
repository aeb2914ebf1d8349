package com.quaroza.common;

import com.quaroza.kernel.data.IBContract;

/**
 * As {@link TradeDetailReq}, with the flag telling whether to locate the page by time.
 */
public interface TradeDetailReq2 {

    void load(IBContract contract, int beginIndex, int endIndex, boolean isLocateTime);
}
