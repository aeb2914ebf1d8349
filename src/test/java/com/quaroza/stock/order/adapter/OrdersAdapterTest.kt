/*
 * Checks how OrdersAdapter merges lists of orders. Repeated order ids are kept once, and rows are
 * sorted by timestamp with the newest first. The boolean argument decides whether the new list
 * replaces the rows (true) or is merged into them (false). Rows are read back through getItem, in
 * adapter order, as order ids.
 */
package com.quaroza.stock.order.adapter

import android.app.Activity
import base.stock.Contexts
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.SecType
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrdersAdapterTest {

    /**
     * Every constructor field is fixed except the id and the time, which also sets openTime and
     * lastModifiedTime, so rows differ only in what the adapter sorts and deduplicates by.
     */
    private fun order(id: Long, time: Long) = Order(
            contract = IBContract("AAPL", "Apple", Region.US, SecType.STK), timestamp = time, orderId = id,
            type = OrderType.LMT, latestPrice = 10.0, limitPrice = 10.0, auxPrice = 0.0, trailValue = 0.0,
            totalQuantity = 100, filledQuantity = 0, totalCashAmount = 0.0, filledCashAmount = 0.0, avgFillPrice = 0.0,
            outsideRth = false, tradingSessionType = null, openTime = time, lastModifiedTime = time,
            status = OrderStatus.Submitted, liquidation = false, remark = null, discount = 0, parentId = 0,
            profitTakerOrderId = 0, profitTakerPrice = 0.0, profitTakerTif = null, profitTakerRth = false,
            stopLossOrderId = 0, stopLossPrice = 0.0, stopLossTif = null, attachType = null, commission = 0.0, currency = "USD")

    @Test
    fun theOrdersListDropsRepeatedOrdersAndShowsTheNewestFirst() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
        val adapter = OrdersAdapter(Robolectric.buildActivity(Activity::class.java).get(), SegType.SEC)

        // Ids 1, 2, 1 with times 1000, 3000, 1000 give [2, 1]: the second id 1 is dropped, and
        // time 3000 sorts before 1000.
        adapter.addOrdersWithDuplicateRemoval(listOf(order(1, 1000), order(2, 3000), order(1, 1000)), true)
        assertEquals(listOf(2L, 1L), (0 until adapter.count).map { adapter.getItem(it)!!.orderId })

        // A later page adds only the orders not listed yet, merged into place.
        adapter.addOrdersWithDuplicateRemoval(listOf(order(2, 3000), order(3, 2000)), false)
        // Id 2 is already listed and is skipped; id 3 at time 2000 lands between 3000 and 1000.
        assertEquals(listOf(2L, 3L, 1L), (0 until adapter.count).map { adapter.getItem(it)!!.orderId })

        // With true the rows are replaced rather than merged, so only order 1 remains.
        adapter.addOrdersWithDuplicateRemoval(listOf(order(1, 1000)), true)
        assertEquals(1, adapter.count)
    }
}
