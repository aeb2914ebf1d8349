/*
 * Extends NoticeItem with event details mapped from snake_case JSON keys through SerializedName.
 * Table wraps one page of these events together with its paging counts.
 */
package com.quaroza.kernel.data.quote.fundamental

import com.google.gson.annotations.SerializedName

class ImportantEvent : NoticeTabData.NoticeItem() {
    @SerializedName("event_type")
    var eventType: String? = null

    @SerializedName("event_name")
    var eventName: String? = null

    /**
     * The expected and reported figures are kept as strings, so callers must parse them before
     * doing any arithmetic.
     */
    @SerializedName("eps_expected")
    var epsExpected: String? = null

    @SerializedName("income_expected")
    var incomeExpected: String? = null

    @SerializedName("eps_reported")
    var epsReported: String? = null

    @SerializedName("income_reported")
    var incomeReported: String? = null

    @SerializedName("offer_price")
    var offerPrice: String? = null

    @SerializedName("market_value")
    var marketValue: String? = null

    /**
     * Nested notices use the base NoticeItem type, not ImportantEvent.
     */
    var notices: List<NoticeTabData.NoticeItem>? = null
    var extra: Extra? = null

    class Table {
        var pageCount = 0
        var totalSize = 0
        var pageSize = 0
        var totalPage = 0
        var items: List<ImportantEvent>? = null
    }

    class Extra {
        var from: String? = null
    }
}
