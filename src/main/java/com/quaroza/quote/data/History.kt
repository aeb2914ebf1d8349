/*
 * Pairs an ordered list of HistoricalNode points with one stored mean upside figure.
 */
package com.quaroza.quote.data

data class History(val historicalNodes: List<HistoricalNode>, val meanHistoricalUpside: Double)
