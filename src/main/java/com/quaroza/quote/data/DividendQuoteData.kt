/*
 * Holds one day's date and close as strings, with before and after blocks of one-day, ten-day,
 * change-rate and high figures.
 */
package com.quaroza.quote.data

import com.google.gson.annotations.SerializedName

/**
 * 行情数据
 */
class DividendQuoteData {
    //日期
    var date: String? = null
    //收盘价
    var close: String? = null

    var before: DividendQuote? = null
    var after: DividendQuote? = null

    class DividendQuote {
        /**
         * Gson maps the JSON keys "1day" and "10day", which are not valid Kotlin names, onto these
         * fields.
         */
        @SerializedName("1day")
        var oneDay: Double = 0.toDouble() //1day
        @SerializedName("10day")
        var tenDay: Double = 0.toDouble() //10day
        //涨跌幅
        var changeRate: Double = 0.toDouble()
        //最高价
        var high: Double = 0.toDouble()
        //最高价涨跌幅
        var highChangeRate: Double = 0.toDouble()
    }
}
