/*
 * Defines what a holdings-and-orders panel must expose to the place-order screen: feeding it
 * holdings and orders, switching between the orders and holdings views, resetting it, and hooks
 * for item, market-trigger and tab clicks.
 */
package base.stock.trade.ui.placeorder

import base.stock.data.Region
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order

interface PositionsAndOrdersProvider {

    val filteredOrders: List<Order>
    val supportedRegions: List<Region>

    fun setOnContractItemClickListener(listener: OnContractItemClickListener?)
    fun provideOnGroupedItemClickListener() : OnGroupedItemClickListener
    fun reset()
    /**
     * Takes nullable holdings with the contract and market they are shown for.
     */
    fun updateHoldings(data: List<Holding>?, contract: IBContract?, stockMarket: StockMarket?)
    fun updateOrders(orders: List<Order>?)
    fun selectOrders()
    fun selectHoldings()

    fun setMarketTriggerClickListener(onMarketTriggerClickListener: (() -> Unit)?)

    fun setTabSelectedListener(onTabSelectedListener: ((Int) -> Unit)?)
}
