/*
 * A stacked bar entry whose y is the sum of its slices, for example [1.0, 2.5] gives 3.5.
 */
package com.quaroza.chart.data

import com.quaroza.chart.interfaces.IEntry

class PercentBarEntry(
    val slice: DoubleArray,
    val colors: IntArray,
    val xIndex: Int,
) : IEntry {

    override val y: Double
        get() = slice.sum()

    override val x: Float
        get() = xIndex.toFloat()

}
