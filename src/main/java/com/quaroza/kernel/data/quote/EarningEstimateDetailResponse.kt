package com.quaroza.kernel.data.quote

/** The reply of the earning estimate detail request; [data] holds the estimates by indicator. */
class EarningEstimateDetailResponse {
    var data: EarningEstimateData.Indicators = EarningEstimateData.Indicators()
    var msg: String? = null
    var ret: Int = 0
    var serverTime: Long = 0
}
