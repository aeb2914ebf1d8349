/*
 * Callback through which a view reports a cancel tap for a possibly null order.
 */
package com.quaroza.stock.order.widget

import com.quaroza.kernel.data.trade.Order

interface OrderActionsViewListener {
    fun onCancelActionClicked(order: Order?)
}
