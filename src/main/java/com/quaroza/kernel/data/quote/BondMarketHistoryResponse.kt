package com.quaroza.kernel.data.quote

import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * The trading rules of a market's bonds as the trade service sends them: the market's holidays.
 */
class BondMarketHistoryResponse : ResponseUtils() {
    var data: Data? = null

    class Data {
        var tradingHolidays: List<HolidayInfo>? = null
    }

    /** One non-trading day, "yyyyMMdd". */
    class HolidayInfo {
        var holiday: String? = null
    }
}
