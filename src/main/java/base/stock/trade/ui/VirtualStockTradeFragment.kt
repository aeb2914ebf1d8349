/*
 * Shows the stock part of the simulated trading account, supplying SegType.SEC to the hooks of
 * BaseVirtualTradeFragment. The overrides fetch holdings and orders through ElmeRioModel, read
 * results back from ElmeRioDataModel and build the capital view and the two list adapters.
 * loadOrders asks for the active list, the day's history and the day's cancellations, each tagged
 * with an event key. onCreateEventHandler registers a receiver for each of those keys that
 * forwards to the matching handler.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.TimeUtil
import base.stock.tools.component.IntentUtil
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter
import base.stock.trade.ui.widget.BaseCapitalView

import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

class VirtualStockTradeFragment: BaseVirtualTradeFragment(R.layout.fragment_trade_refresh_dispatch_virtual_stock) {

    override val segType: SegType
        get() = SegType.SEC

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Done after the base onViewCreated, switching the trade entry widget to stocks.
        tradeEntries.segType = SegType.SEC
    }

    override fun loadHoldings() {
        ElmeRioModel.loadVirtualHolding(SegType.SEC)
    }

    override fun getLatestHoldings(): Map<String, Holding> {
        return ElmeRioDataModel.getHoldings(SegType.SEC)
    }

    override fun loadCapitalView(): BaseCapitalView {
        return requireView().findViewById<BaseCapitalView>(R.id.trade_assets_layout)
    }

    override fun loadHoldingAdapter(recyclerView: PinnedSectionRecyclerView): TradeHoldingAdapter {
        return TradeHoldingAdapter(requireActivity(), parentFragmentManager, recyclerView, true, SegType.SEC)
    }

    override fun loadOrderAdapter(recyclerView: PinnedSectionRecyclerView): TradeOrderAdapter {
        // Same flags as the futures fragment except the second, which is false here.
        return TradeOrderAdapter(requireActivity(), parentFragmentManager, recyclerView, true, false, true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Sent each time the page becomes visible to the user; a false hint sends nothing.
            TrackUtils.onAppBehavior("模拟账户", "模拟账户页曝光（旧)")
        }
    }

    override fun loadOrders() {
        // Orders of the current day, from midnight to midnight
        val startTm = TimeUtil.getStartTimeOfDay(System.currentTimeMillis())
        val begin = TimeUtil.toString(startTm, "yyyyMMddHHmmssSSS", "Asia/Shanghai")
        // end = startTm + 86,400,000 ms, one full day later; the multiplication fits in Int before
        // being added to the Long start.
        val end = TimeUtil.toString(startTm + 24 * 60 * 60 * 1000, "yyyyMMddHHmmssSSS", "Asia/Shanghai")
        // The key ORDER_LIST_VIRTUAL passed here is the one the receiver in onCreateEventHandler
        // listens for.
        ElmeRioModel.loadOrderList(Event.ORDER_LIST_VIRTUAL, SegType.SEC)
        ElmeRioModel.loadOrderHistoryByMonth(Event.ORDER_HISTORY_VIRTUAL, begin, end, null, SegType.SEC, false)
        ElmeRioModel.loadCanceledOrders(Event.ORDER_LIST_CANCELED_VIRTUAL, SegType.SEC, begin, end)
    }

    override fun onOrderListUpdate(intent: Intent?) {
        // A failed or erroneous intent changes nothing, so the previous active orders stay shown.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // The store is emptied and refilled on each successful update, so after one it mirrors
            // the latest filtered list.
            activeOrderStore.clear()
            // Only orders that are not canceled stay active; canceled ones come in separately
            // through ORDER_LIST_CANCELED_VIRTUAL.
            activeOrderStore.addAll(ElmeRioDataModel.getFilteredOrders(true, SegType.SEC).filter {
                !it.status!!.isCanceled
            })
            orderAdapter.updateActiveOrders(activeOrderStore)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ORDER_LIST_CANCELED_VIRTUAL, object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                onOrderListCancelled(intent)
            }
        })
        registerEvent(Event.ORDER_HISTORY_VIRTUAL, object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                onOrderHistory(intent)
            }
        })
        registerEvent(Event.ORDER_LIST_VIRTUAL, object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                onOrderListUpdate(intent)
            }
        })
    }
}
