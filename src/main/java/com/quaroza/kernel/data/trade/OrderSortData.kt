/*
 * A mutable holder of an order's sort keys, reused through set() or through a per-thread instance
 * from Local.
 */
package com.quaroza.kernel.data.trade

class OrderSortData {
    var lastModifiedTime: Long = 0
    var orderId: Long = 0
    var symbol: String = ""
    /**
     * Overwrites all three keys and returns this same instance, so no new object is made.
     */
    operator fun set(lastModifiedTime: Long, orderId: Long, symbol: String): OrderSortData {
        this.lastModifiedTime = lastModifiedTime
        this.orderId = orderId
        this.symbol = symbol
        return this
    }

    companion object {
        val NONE = OrderSortData()
    }

    class Local : ThreadLocal<OrderSortData>() {
        override fun initialValue(): OrderSortData {
            return OrderSortData()
        }
    }
}
