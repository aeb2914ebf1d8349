/*
 * Immutable four-number summary holding analysts, high, low and mean values.
 */
package com.quaroza.quote.data

data class Latest(val analysts: Double, val high: Double, val low: Double, val mean: Double)
