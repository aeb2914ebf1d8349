package com.quaroza.common;

import com.quaroza.kernel.data.IBContract;

/**
 * Requests a page of the contract's trade ticks; the result is broadcast to the caller's event.
 */
public interface TradeDetailReq {

    void load(IBContract contract, int beginIndex, int endIndex);
}
