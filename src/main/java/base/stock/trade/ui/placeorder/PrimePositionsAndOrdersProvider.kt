/*
 * Extends the positions-and-orders provider with setters for daily Sec, Fut and Digi order lists,
 * each accepting null.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.data.trade.Order

interface PrimePositionsAndOrdersProvider : PositionsAndOrdersProvider {
    fun updateDailySecOrders(data: List<Order>?)
    fun updateDailyFutOrders(data: List<Order>?)
    fun updateDailyDigiOrders(data: List<Order>?)
}
