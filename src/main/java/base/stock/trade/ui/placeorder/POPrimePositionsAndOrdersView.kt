/*
 * Shows today's positions and orders for an account that can hold securities, futures and digital
 * assets, with a popup that switches holdings by region or orders by order group. Each asset-class
 * update replaces only its own list. It then rebuilds one combined, re-sorted list and passes it
 * to the parent's updateOrders. The popup holds regions while holdings are selected and order
 * groups while orders are selected, and selectHoldings and selectOrders reload it to match. When
 * isTradeUp is true, only US is offered and the tab bar drops the orders tab.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.util.AttributeSet

import base.stock.data.Region
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.trade.ui.OrderGroup
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.oauth.AccountKernelModel

class POPrimePositionsAndOrdersView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : POPositionsAndOrdersView(context, attrs, defStyleAttr), PrimePositionsAndOrdersProvider {
    /**
     * Shared by the security, futures and digital updates: rebuilt from the latest orders of each
     * asset class on every update.
     */
    private val todayOrders: MutableList<Order> = mutableListOf()
    /**
     * Each list keeps the latest sorted orders of one asset class, so updating one class leaves
     * the other two intact when the combined list is rebuilt.
     */
    private val secOrders: MutableList<Order> = mutableListOf()
    private val futOrders: MutableList<Order> = mutableListOf()
    private val digiOrders: MutableList<Order> = mutableListOf()

    override fun provideOnGroupedItemClickListener(): OnGroupedItemClickListener = object : OnGroupedItemClickListener {
        // Returns early when the trigger already shows this region's market text, so picking the
        // same region again reloads nothing. Otherwise the holdings are refilled for that region,
        // and the tab titles are rebuilt from the new adapter counts before onTabSelected
        // refreshes the visible tab.
        override fun onGroupSelected(region: Region, position: Int) {
            if (marketTrigger.text == region.marketString) {
                return
            }
            marketTrigger.text = region.marketString
            groupPopupWindow.setData(supportedRegions)
            holdingAdapter.setData(getHoldingsFrom(region))
            if (KernelService.getAndroidService().isTradeUp()) {
                // In TradeUp mode the tab bar gets only the portfolio title with the holdings
                // count; otherwise a second title carries the current order count.
                tabLayout.setData(listOf(context.getString(R.string.common_my_portfoliod_1, holdingAdapter.itemCount)))
            } else {
                tabLayout.setData(arrayOf(context.getString(R.string.common_my_portfoliod_1, holdingAdapter.itemCount), getOrderTabTitle(orderAdapter.itemCount)).toList())
            }
            onTabSelected()
        }

        override fun onOrderGroupSelected(orderGroup: OrderGroup) {
            // Same early return as for regions, compared against the group's text. The order list
            // comes from filteredOrders, which reads whatever order group the popup currently
            // reports as selected.
            if (marketTrigger.text == orderGroup.getText()) {
                return
            }
            marketTrigger.text = orderGroup.getText()
            groupPopupWindow.setOrderGroupData(OrderGroup.values().toList())
            orderAdapter.setData(filteredOrders)
            if (KernelService.getAndroidService().isTradeUp()) {
                tabLayout.setData(listOf(context.getString(R.string.common_my_portfoliod_1, holdingAdapter.itemCount)))
            } else {
                tabLayout.setData(arrayOf(context.getString(R.string.common_my_portfoliod_1, holdingAdapter.itemCount), getOrderTabTitle(orderAdapter.itemCount)).toList())
            }
            onTabSelected()
        }
    }


    /**
     * Applies the selected group's own filter to activeOrders on every read, so the result follows
     * both the selection and the latest orders.
     */
    override val filteredOrders: List<Order>
        get() = getOrdersFrom(groupPopupWindow.getSelectedOrderGroup())

    private fun getOrdersFrom(orderGroup: OrderGroup): List<Order> {
        return activeOrders.filter {
            orderGroup.filter(it)
        }
    }

    override fun selectHoldings() {
        super.selectHoldings()
        groupPopupWindow.setData(supportedRegions)
        // Re-applies the popup's stored region selection after its data is replaced with the
        // current region list.
        groupPopupWindow.setSelection(groupPopupWindow.getSelection())
    }

    override fun selectOrders() {
        super.selectOrders()
        groupPopupWindow.setOrderGroupData(OrderGroup.values().toList())
        groupPopupWindow.setSelection(groupPopupWindow.getOrderGroupSelection(), isOrderGroup = true)

        // The FILLED group gets its own three column headers; every other group shares the second
        // set.
        when (groupPopupWindow.getSelectedOrderGroup()) {
            OrderGroup.FILLED -> {
                column2.setText(R.string.common_direction)
                column3.setText(R.string.common_price_vol)
                column4.setText(R.string.common_filled_time_1)
            }
            else -> {
                column2.setText(R.string.common_last_order_)
                column3.setText(R.string.common_submitfilled)
                column4.setText(R.string.common_dir_status_1)
            }
        }
    }

    /**
     * A null list clears the security orders instead of keeping the old ones; the combined list is
     * rebuilt either way.
     */
    override fun updateDailySecOrders(orders: List<Order>?) {
        with(secOrders) {
            clear()
            orders?.let {
                addAll(ElmeRioDataModel.sortOrders(it,false))
            }
        }
        updatePrimeDailyOrders()
    }

    override fun updateDailyFutOrders(orders: List<Order>?) {
        with(futOrders) {
            clear()
            orders?.let {
                addAll(ElmeRioDataModel.sortOrders(it,false))
            }
        }
        updatePrimeDailyOrders()
    }

    override fun updateDailyDigiOrders(orders: List<Order>?) {
        with(digiOrders) {
            clear()
            orders?.let {
                addAll(ElmeRioDataModel.sortOrders(it,false))
            }
        }
        updatePrimeDailyOrders()
    }

    private fun updatePrimeDailyOrders() {
        todayOrders.clear()
        // Sorting the concatenation again is needed because each class list was sorted only on its
        // own; without it, all futures would simply follow all securities.
        todayOrders.addAll(ElmeRioDataModel.sortOrders(secOrders + futOrders + digiOrders, false))
        updateOrders(todayOrders)
    }

    /**
     * Recomputed on each read. Outside TradeUp, US, HK, CN and AU are always present, then NZ, SI
     * and FUT are appended in that order when permitted; an account with only futures permission
     * gets US, HK, CN, AU, FUT.
     */
    override val supportedRegions: List<Region> get() {
        return when {
            KernelService.getAndroidService().isTradeUp() -> {
                return mutableListOf(Region.US)
            }
            else -> {
                val regions = mutableListOf(Region.US, Region.HK, Region.CN, Region.AU)
                if (AccountKernelModel.isNZStockTradePermitted()) {
                    regions.add(Region.NZ)
                }
                if (AccountKernelModel.isSiTradeEnable() || AccountKernelModel.isNewZealandLicense() || TigerAccountModel.isTBNZ_AFSL()) {
                    regions.add(Region.SI)
                }
                if (ElmeRioModel.isCurrentAccountHasFutPermission()) {
                    regions.add(Region.FUT)
                }
                return regions
            }
        }
    }
}
