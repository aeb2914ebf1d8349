/*
 * Shows the futures part of the simulated trading account by filling in the hooks of
 * BaseVirtualTradeFragment with SegType.FUT. Holdings, orders, the capital view and both list
 * adapters come from ElmeRioModel and ElmeRioDataModel for that segment. loadOrders starts three
 * requests over one day's window. onCreateEventHandler routes broadcast events back to
 * onOrderListCancelled, onOrderHistory and onOrderListUpdate, which fill the order lists.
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

class VirtualFutureTradeFragment : BaseVirtualTradeFragment(R.layout.fragment_trade_refresh_dispatch_virtual_future) {

    override val segType: SegType
        get() = SegType.FUT

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set after super.onViewCreated returns, so the base setup runs first and the trade entry
        // widget then works on futures.
        tradeEntries.segType = SegType.FUT
    }

    override fun loadHoldings() {
        ElmeRioModel.loadVirtualHolding(SegType.FUT)
    }

    override fun getLatestHoldings(): Map<String, Holding> {
        return ElmeRioDataModel.getHoldings(SegType.FUT)
    }

    override fun loadCapitalView(): BaseCapitalView {
        return requireView().findViewById<BaseCapitalView>(R.id.trade_assets_layout)
    }

    override fun loadHoldingAdapter(recyclerView: PinnedSectionRecyclerView): TradeHoldingAdapter {
        return TradeHoldingAdapter(requireActivity(), parentFragmentManager, recyclerView, true, SegType.FUT)
    }

    override fun loadOrderAdapter(recyclerView: PinnedSectionRecyclerView): TradeOrderAdapter {
        // The second flag is true here, while the stock fragment passes false in the same place;
        // the other two flags match.
        return TradeOrderAdapter(requireActivity(), parentFragmentManager, recyclerView, true, true, true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Logged only when the page turns visible, not when it is hidden.
            TrackUtils.onAppBehavior(
                    "模拟账户-期货",
                    "持仓-分析"
            )
        }
    }

    override fun loadOrders() {
        // Orders of the current day, from midnight to midnight
        val startTm = TimeUtil.getStartTimeOfDay(System.currentTimeMillis())
        val begin = TimeUtil.toString(startTm, "yyyyMMddHHmmssSSS", "Asia/Shanghai")
        // One day is 24 * 60 * 60 * 1000 = 86,400,000 ms, so end is exactly one day after begin;
        // both are formatted as 17-digit strings in Shanghai time.
        val end = TimeUtil.toString(startTm + 24 * 60 * 60 * 1000, "yyyyMMddHHmmssSSS", "Asia/Shanghai")
        // Called without an event key, unlike the stock fragment's call.
        ElmeRioModel.loadOrderList(SegType.FUT)
        ElmeRioModel.loadOrderHistoryByMonth(Event.ORDER_HISTORY_VIRTUAL_FUTURE, begin, end, null, SegType.FUT, false)
        ElmeRioModel.loadCanceledOrders(Event.ORDER_LIST_CANCELED_VIRTUAL_FUTURE, SegType.FUT, begin, end)
    }

    override fun onOrderListUpdate(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // Clearing before addAll replaces the store instead of appending to it, so a repeated
            // event does not duplicate orders.
            activeOrderStore.clear()
            activeOrderStore.addAll(ElmeRioDataModel.getFilteredOrders(true, SegType.FUT).filter {
                // Canceled orders are dropped here; the canceled-orders event goes to
                // onOrderListCancelled instead.
                !it.status!!.isCanceled
            })
            orderAdapter.updateActiveOrders(activeOrderStore)
        }
    }

    override fun onCreateEventHandler() {
        // Calls super first, then adds receivers for the three futures order events.
        super.onCreateEventHandler()
        registerEvent(Event.ORDER_LIST_CANCELED_VIRTUAL_FUTURE, object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                onOrderListCancelled(intent)
            }
        })
        registerEvent(Event.ORDER_HISTORY_VIRTUAL_FUTURE, object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                onOrderHistory(intent)
            }
        })
        registerEvent(Event.ORDER_LIST_PAPER_FUTURE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onOrderListUpdate(intent)
            }
        })
    }
}
