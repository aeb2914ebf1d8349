package com.quaroza.kernel.data.fund

/**
 * One day of a fund's net value: the NAV, its change rate and its category's change rate (NaN
 * when not given).
 */
data class NavChangeItem(
    var date: Long = 0L,
    var nav: Double = 0.0,
    var changeRate: Double = 0.0,
    var categoryChangeRate: Double = Double.NaN,
)
