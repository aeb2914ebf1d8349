package com.quaroza.kernel.data.quote

import com.google.gson.JsonObject
import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * The trading rules of a market's bonds as the trade service sends them.
 */
class BondMarketHistoryResponse : ResponseUtils() {
    var data: JsonObject? = null
}
