package com.quaroza.kernel.data.quote

/**
 * One period of an earning estimate: the period (year and quarter, 0 for a whole year, and its
 * date), the analysts' estimate and, once reported, the actual value.
 */
class EarningEstimateItem {
    var year: Int = 0
    var quarter: Int = 0
    var date: Long = 0L
    var estimate: Double = 0.0
    var actual: Double? = null
}
