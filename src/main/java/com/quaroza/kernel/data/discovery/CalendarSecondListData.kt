/*
 * Mutable row model for a calendar list that mixes economics, dividends and earnings entries.
 * Every field is an optional string except watchlistFlag. A single class carries the value,
 * consensus, revenue and EPS fields of all kinds, so each row leaves most of them null.
 */
package com.quaroza.kernel.data.discovery

class CalendarSecondListData {
    /**
     * String tags for data rows and title rows of each of the three kinds, plus a date row;
     * nothing shown here assigns them to a field.
     */
    companion object {
        const val ECONOMICS_DATA_TYPE = "economics_type"
        const val DIVIDENDS_DATA_TYPE = "dividends_type"
        const val EARNINGS_DATA_TYPE = "earnings_type"
        const val DIVIDENDS_TITLE_TYPE = "dividends_title"
        const val ECONOMICS_TITLE_TYPE = "economics_title"
        const val EARNINGS_TITLE_TYPE = "earnings_title"
        const val DATE_TYPE = "date"
    }
    var symbol: String? = null
    var name: String? = null
    var market:String? = null
    var star:String? = null
    var type:String? = null
    var date:String? = null
    var id:String? = null
    var text:String? = null
    var labelCode:String? = null
    var amount:String? = null
    var currency:String? = null
    var pubTime:String? = null
    var action:String? = null
    var actualValue:String? = null
    var consensusValue:String?  = null
    var previousValue:String? = null
    var revisedValue: String? = null
    var actualRevenue:String? = null
    var expectedEps:String? = null
    var expectedRevenue:String? = null
    var actualEps:String? = null
    var reportTime:String? = null
    var informationId: String? = null
    var informationTitle: String? = null
    /**
     * Starts false, so a row counts as off the watchlist until it is set.
     */
    var watchlistFlag: Boolean = false


}
