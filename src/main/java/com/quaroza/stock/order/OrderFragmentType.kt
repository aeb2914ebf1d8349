/*
 * Lists the order-list tabs and their title strings; getOrderFragmentTypes ignores the segment
 * type it is given and always returns only the ORDER tab.
 */
package com.quaroza.stock.order

import base.stock.data.SegType

enum class OrderFragmentType {
    ORDER,
    CONDITION_ORDER;

    val textRes: Int
        get() = when (this) {
            ORDER -> R.string.common_orders
            CONDITION_ORDER -> R.string.common_conditional_order
        }

    companion object {

        fun getOrderFragmentTypes(segType: SegType): List<com.quaroza.stock.order.OrderFragmentType> {
            return listOf(OrderFragmentType.ORDER)
        }
    }
}
