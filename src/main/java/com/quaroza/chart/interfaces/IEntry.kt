package com.quaroza.chart.interfaces

/**
 * A data point with an x and a y value.
 */
interface IEntry {

    /**
     * The x value of this Entry object.
     */
    val x: Float

    /**
     * The y value of this Entry object.
     */
    val y: Double
}
