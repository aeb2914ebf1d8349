/*
 * Holds high, low, mid and current valuation levels at an integer index; y is always 0.0.
 */
package com.quaroza.chart.data

import com.quaroza.chart.interfaces.IEntry

class ValuationEntry(
    val high: Float,
    val low: Float,
    val mid: Float,
    val current: Float,
    val index: Int
) : IEntry {
    override val y: Double
        get() = 0.0
    override val x: Float
        get() = index.toFloat()

}
