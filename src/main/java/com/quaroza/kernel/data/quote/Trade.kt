/*
 * Immutable value for one trade, compared by its content as a data class.
 */
package com.quaroza.kernel.data.quote

data class Trade (val part: String,
                  val price: Double,
                  val time: Long,
                  val volume: Int)
