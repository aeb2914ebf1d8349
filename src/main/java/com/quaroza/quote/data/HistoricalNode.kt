/*
 * Immutable record of one timestamped point with five double-valued figures.
 */
package com.quaroza.quote.data

data class HistoricalNode(val actual: Double, val mean: Double, val high: Double, val low: Double, val upside: Double, val time: Long)
