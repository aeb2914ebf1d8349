/*
 * Implements the trade screen for the global account, which is the SEC segment, by filling the
 * hooks of BaseStockTradeFragment. It supplies the capital view and the holding and order
 * adapters. It sends entry taps to navigation, recording behaviour under subAccountName. Holdings
 * and orders are loaded through ElmeRioModel. loadOrders fires three requests for today's time
 * window, and the order-list, cancelled-order and order-history replies come back as broadcasts.
 * Those broadcasts are handled by the receivers registered in onCreateEventHandler.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import base.stock.consts.AppBehaviorCons
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.TimeUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.trade.TradeNavigationsImpl
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter
import base.stock.trade.ui.widget.BaseCapitalView
import base.stock.trade.ui.widget.StockTradeEntriesLayout
import base.stock.trade.ui.widget.TradeEntry
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

class GlobalStockTradeFragment : BaseStockTradeFragment(R.layout.fragment_trade_refresh_dispatch_global) {

    /**
     * Used as the account label in every TrackUtils.onAppBehavior call below.
     */
    override val subAccountName = "环球账户"

    override fun loadCapitalView(): BaseCapitalView {
        // requireView throws if this runs before the fragment's view exists.
        return requireView().findViewById(R.id.trade_assets_layout)
    }

    override fun loadHoldingAdapter(recyclerView: PinnedSectionRecyclerView): TradeHoldingAdapter {
        return TradeHoldingAdapter(requireActivity(), parentFragmentManager, recyclerView, false, SegType.SEC)
    }

    override fun loadOrderAdapter(recyclerView: PinnedSectionRecyclerView): TradeOrderAdapter {
        return TradeOrderAdapter(requireActivity(), parentFragmentManager, recyclerView, false, false)
    }

    override fun getLatestHoldings(): MutableMap<String, Holding> {
        return ElmeRioDataModel.getCurrentAccountHoldings()
    }

    override fun onClickDeal() {
        // Placing an order is started from the callback given to verifyTrade, not directly. The
        // context!! throws if the fragment is detached.
        ITradeNavigations.verifyTrade(activity) { ITradeNavigations.startPlaceOrder(context!!) }
        TrackUtils.onAppBehavior(subAccountName, AppBehaviorCons.Trade.getTradeHoldingAction("交易"))
    }

    override fun onClickDeposit() {
        TrackUtils.onAppBehavior(subAccountName, AppBehaviorCons.Trade.getTradeHoldingAction("入金"))
        ITradeNavigations.startDepositPage(context!!, WebApi.URL_WEB_DEPOSIT)
    }

    override fun onClickWithdraw() {
        Navigations.startInnerBrowser(context, WebApi.URL_WEB_WITHDRAW, true, true)
    }

    override fun onClickMore() {
        TrackUtils.onAppBehavior(subAccountName, AppBehaviorCons.Trade.getTradeHoldingAction("更多"))
        TradeNavigationsImpl.startBaseAccountOptionsActivity(context, false)
    }

    override fun onClickConfirm() {
        ITradeUPNavigations.startStatementDateSelectActivity(context!!)
    }

    /**
     * Maps each entry tap to its handler. Entries not listed fall into the empty else branch and
     * do nothing.
     */
    override fun onClickEntry(entry: TradeEntry) {
        when (entry) {
            TradeEntry.Trade -> onClickDeal()
            TradeEntry.Order -> onClickOrder()
            TradeEntry.ProfitAndLoss -> onClickAnalysis()
            TradeEntry.AutoInvest -> onClickStockRI()
            TradeEntry.Convert -> onClickExchange()
            TradeEntry.IPO -> onClickIpo()
            TradeEntry.Statements -> onClickStatement()
            TradeEntry.Deposit -> onClickDeposit()
            TradeEntry.Withdraw -> onClickWithdraw()
            TradeEntry.Account -> onClickAccount()
            TradeEntry.TransactionCertificate -> onClickConfirm()
            TradeEntry.MoreFunction -> {
                // Clears the red-dot preference and broadcasts DOT_HELPER_STATUS_CHANGE before
                // navigating, so that dot indicators listening for it can refresh.
                TradePrefs.setShowPortfolioFunMoreRedDot(false)
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DOT_HELPER_STATUS_CHANGE))
                onClickMore()
            }
            else -> {
            }
        }
    }

    override fun loadHoldings() {
        ElmeRioModel.loadIbHoldings()
    }

    /**
     * A failed reply returns early and leaves activeOrderStore unchanged. On success the store is
     * rebuilt from the SEC orders with canceled ones removed. The status!! throws if any order has
     * a null status.
     */
    override fun onOrderListUpdate(intent: Intent?) {
        if (!IntentUtil.isSuccessWithoutError(intent)) return
        activeOrderStore.clear()
        activeOrderStore.addAll(ElmeRioDataModel.getFilteredOrders(true, SegType.SEC).filter { !it.status!!.isCanceled })
        orderAdapter.updateActiveOrders(activeOrderStore)
    }

    /**
     * The cast throws if tradeEntries is not a StockTradeEntriesLayout.
     */
    override fun updateRedDot() {
        (tradeEntries as StockTradeEntriesLayout).updateRedDot()
    }

    /**
     * Each of the three order events is forwarded to its handler. The event names must match the
     * ones passed in loadOrders.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ORDER_LIST_IB, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onOrderListUpdate(intent)
            }
        })
        registerEvent(Event.ORDER_LIST_CANCELED_IB, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onOrderListCancelled(intent)
            }
        })
        registerEvent(Event.ORDER_HISTORY_IB, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onOrderHistory(intent)
            }
        })
    }

    override fun loadOrders() {
        // Today's window runs from todayStart to exactly one day later, 86,400,000 ms, and both
        // ends are formatted in the Asia/Shanghai zone. For example, if todayStart is midnight,
        // timeEnd is the following midnight.
        val todayStart = TimeUtil.getStartTimeOfDay(System.currentTimeMillis())
        val timeStart = TimeUtil.toString(todayStart, "yyyyMMddHHmmssSSS", "Asia/Shanghai")
        val timeEnd = TimeUtil.toString(todayStart + DateUtils.DAY_IN_MILLIS, "yyyyMMddHHmmssSSS", "Asia/Shanghai")
        ElmeRioModel.loadOrderList(SegType.SEC)
        // The reply arrives as ORDER_HISTORY_IB and is handled by onOrderHistory.
        ElmeRioModel.loadOrderHistoryByMonth(Event.ORDER_HISTORY_IB, timeStart, timeEnd, null, SegType.SEC, false)
        // The reply arrives as ORDER_LIST_CANCELED_IB and is handled by onOrderListCancelled.
        ElmeRioModel.loadCanceledOrders(Event.ORDER_LIST_CANCELED_IB, SegType.SEC, timeStart, timeEnd)
    }
}
