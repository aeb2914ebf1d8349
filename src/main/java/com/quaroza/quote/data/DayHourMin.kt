/*
 * Mutable model for an intraday minute series: a summary with close, previous close, high, low,
 * average price and volume, plus one item per time point. The sample keys pre_close and avg_price
 * differ from the camelCase properties, so whether these fill depends on how the JSON parser maps
 * names.
 */
package com.quaroza.quote.data

class DayHourMin {
    /**
     * data : {"volume":32461333,"pre_close":17.99,"close":17.56,"items":[{"avg_price":19.993,"time":1573115700,"price":17.69,"volume":2526647},{"avg_price":20.244,"time":1573115700,"price":17.69,"volume":2526647}],"high":18.01,"low":17.42,"avg_price":17.61}
     * ret : 0
     * serverTime : 1573115751617
     */
    var data: Data? = null
    var serverTime: Long = 0
    var ret = 0

    class Data {
        /**
         * volume : 32461333
         * pre_close : 17.99
         * close : 17.56
         * items : [{"avg_price":19.993,"time":1573115700,"price":17.69,"volume":2526647},{"avg_price":20.244,"time":1573115700,"price":17.69,"volume":2526647}]
         * high : 18.01
         * low : 17.42
         * avg_price : 17.61
         */
        var volume : Long = 0
        var close = 0.0
        var avgPrice = 0.0
        var high = 0.0
        var low = 0.0
        var preClose = 0.0
        var items: List<ItemsBean>? = null
        /**
         * Not in the sample; each inner list holds Long times.
         */
        var openAndCloseTimeList: List<List<Long>>? = null
    }

    class ItemsBean {
        /**
         * avg_price : 19.993
         * time : 1573115700
         * price : 17.69
         * volume : 2526647
         */
        var volume = 0.0
        var price = 0.0
        var avgPrice = 0.0
        /**
         * Seconds, as in the sample 1573115700; serverTime is in milliseconds.
         */
        var time: Long = 0
    }
}
