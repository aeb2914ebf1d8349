/*
 * A series of y values at one index; size, maxY and minY treat null ys as having no values.
 */
package com.quaroza.chart.data

import com.quaroza.chart.interfaces.IEntry

class WaveEntry(val index: Int, val ys: List<Float>?) : IEntry {
    override val y: Double
        get() = 0.0
    override val x: Float
        get() = index.toFloat()

    val size: Int
        get() = ys?.size ?: 0

    /**
     * A null or empty ys falls back to Float.MIN_VALUE, a tiny positive number; minY likewise
     * falls back to Float.MAX_VALUE.
     */
    fun maxY(): Float {
        return ys?.maxOrNull() ?: Float.MIN_VALUE
    }

    fun minY(): Float {
        return ys?.minOrNull() ?: Float.MAX_VALUE
    }

}
