/*
 * Holds one candlestick's open, high, low, close and volume, plus a mutable float index and
 * timestamp, and exposes them through both entry interfaces, with the high serving as y and the
 * index as x.
 */
package com.quaroza.chart.data

import com.garvidex.interfaces.ICandleEntry
import com.quaroza.chart.interfaces.IEntry

class CandleEntry(
    override val high: Double,
    override val open: Double,
    override val low: Double,
    override val close: Double,
    private val vol: Double,
    var index: Float,
    var date: Long
) : IEntry, ICandleEntry {

    override val y: Double
        get() = high

    override val x: Float
        get() = index

    // A flat candle (open == close) is compared against the previous close instead
    fun getChangeState(preEntry: CandleEntry?): Int {
        return when {
            // The sign of compareTo gives the state: open = close = 10 with a previous close of 9
            // yields 1, while a flat candle with no previous entry yields 0.
            open == close && preEntry != null -> close.compareTo(preEntry.close)
            else -> close.compareTo(open)
        }
    }

    override val time: Long
        get() = date

    override val volume: Double
        get() = vol

    /**
     * Truncates toward zero, so an index of 2.7 reports 2.
     */
    override val xIndex: Int
        get() = index.toInt()
}
