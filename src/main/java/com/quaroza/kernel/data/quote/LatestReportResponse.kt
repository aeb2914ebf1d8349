package com.quaroza.kernel.data.quote

import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * The latest financial report of a stock.
 */
class LatestReportResponse : ResponseUtils() {
    var data: LatestReport? = null
}
