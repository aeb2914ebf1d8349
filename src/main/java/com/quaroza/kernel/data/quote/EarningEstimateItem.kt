package com.quaroza.kernel.data.quote

/**
 * One period of an earning estimate: the period (year and quarter, 0 for a whole year, and its
 * date), the analysts' estimate with its range, growth and forward ratio and, once reported, the
 * actual value and its surprise.
 */
class EarningEstimateItem {
    var year: Int = 0
    var quarter: Int = 0
    var date: Long = 0L
    var estimate: Double = 0.0
    var actual: Double? = null
    /** Actual less estimate, and that difference relative to the estimate. */
    var surprise: Double? = null
    var surpriseGrowth: Double? = null
    var yoyGrowth: Double = Double.NaN
    /** The forward ratio (P/E, P/S or EV/EBIT) at the estimate. */
    var forward: Double = Double.NaN
    var low: Double? = null
    var high: Double? = null
    /** How many analysts the estimate averages. */
    var analyst: Int? = null
}
