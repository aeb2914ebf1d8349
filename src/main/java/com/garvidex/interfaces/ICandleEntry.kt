/*
 * Read-only view of one candle bar: its prices, volume, time and x index.
 */
package com.garvidex.interfaces

interface ICandleEntry {
    val xIndex: Int
    val high: Double
    val low: Double
    val close: Double
    val open: Double
    val volume: Double
    val time: Long
}
