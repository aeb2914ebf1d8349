/*
 * Holds a default value with min and max bounds and a type tag; only the default can be
 * reassigned.
 */
package com.quaroza.kernel.data.trade

data class ValueRange(var default: Double = 0.0, val min: Double = 0.0, val max: Double = 0.0,
                      val type: String = "")
