/*
 * Declares one load call that takes a contract and a request id.
 */
package com.quaroza.common;

import com.quaroza.kernel.data.IBContract;

public interface DistributionDetailReq {

    void load(IBContract contractInfo, int reqId);
}
