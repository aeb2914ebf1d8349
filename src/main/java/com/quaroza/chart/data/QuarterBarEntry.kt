/*
 * A BarEntry that also carries per-quarter float values with a color array alongside, which the
 * three constructors fill.
 */
package com.quaroza.chart.data

class QuarterBarEntry : BarEntry {
    val quarters: FloatArray
    val colors: IntArray

    /**
     * Without quarters, both arrays are empty rather than null, so callers can iterate them
     * without a null check.
     */
    constructor(index: Float, value: Double) : super(index, value) {
        quarters = FloatArray(0)
        colors = IntArray(0)
    }

    constructor(index: Int, value: Double) : super(index, value) {
        quarters = FloatArray(0)
        colors = IntArray(0)
    }

    constructor(index: Float, value: Double, quarters: FloatArray, colors: IntArray) : super(
        index,
        value
    ) {
        this.quarters = quarters
        this.colors = colors
    }
}
