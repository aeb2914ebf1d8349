package com.quaroza.kernel.data.discovery

import com.quaroza.kernel.retrofit.ResponseUtils

/** A page of screener strategies; [data] stays null when the server sent none. */
class ScreenerStrategyResponse : ResponseUtils() {
    var data: List<ScreenerStrategy>? = null
    var page: Int = 0
    var totalPage: Int = 0
}
