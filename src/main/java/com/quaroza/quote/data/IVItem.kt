package com.quaroza.quote.data

/**
 * One day of an option's (or underlying's) volatility history: implied and historical
 * volatility at a time; any may be missing.
 */
class IVItem {
    var time: Long? = null
    var impliedVol: Double? = null
    var volatility: Double? = null
}
