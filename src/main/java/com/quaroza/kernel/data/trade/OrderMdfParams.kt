/*
 * Holds the new values for modifying an order, with quantity stored as an integer plus a decimal
 * scale.
 */
package com.quaroza.kernel.data.trade

import kotlin.math.pow

class OrderMdfParams(
    val totalQuantity: Int,
    val totalQuantityScale: Int = 0,
    val price: Double,
    val stopPrice: Double,
    val conditions: List<Condition>? = null,
    val totalCashAmount: Double = 0.0
) {
    fun scaledTotalQuantity(): Double {
        // For example, 1234 at scale 2 gives 12.34.
        return totalQuantity * 0.1.pow(totalQuantityScale.toDouble())
    }
}
