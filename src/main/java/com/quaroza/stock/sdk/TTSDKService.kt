/*
 * Exposes account, quote and order-refresh actions to SDK callers as static calls that forward to
 * kernel services, models and broadcasts. Holdings and total-asset loads are each throttled by
 * their own shared timestamp, and thumb-chart loading is bound to a private lifecycle owner that
 * stays resumed.
 */
package com.quaroza.stock.sdk

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import java.util.concurrent.atomic.AtomicLong

object TTSDKService {

    /**
     * Epoch milliseconds of the last started load; 0 means never loaded, so the first call always
     * passes the 6000 ms check.
     */
    private val lastLoadHoldings = AtomicLong(0)
    private val lastLoadAssets = AtomicLong(0)

    @JvmStatic
    fun refreshAuthStatus() {
        AccountStatusModel.refreshAuthStatus()
    }

    @JvmStatic
    fun loadHoldings() {
        val now = System.currentTimeMillis()
        // Example: last load at 10000 ms and now 13000 ms gives 3000, so this call is skipped; at
        // 16000 ms or later it runs, and the stored time is read again after the call.
        val interval = now - lastLoadHoldings.get()
        if (interval >= 6000) {
            KernelService.getTradeService().loadHoldings()
            lastLoadHoldings.set(System.currentTimeMillis())
        }
    }

    @JvmStatic
    fun loadTotalAssets() {
        val now = System.currentTimeMillis()
        // Same 6000 ms window as holdings, but with a separate timestamp, so one load never blocks
        // the other.
        val interval = now - lastLoadAssets.get()
        if (interval >= 6000) {
            KernelService.getTradeService().loadTotalAssets()
            lastLoadAssets.set(System.currentTimeMillis())
        }
    }

    @JvmStatic
    fun isRealtimeQuote(market: String, secType: String): Boolean {
        // Only market and secType are filled into the contract; the first two arguments are left
        // empty.
        return AccountKernelModel.isBasicQuoteRealTime(IBContract("", "", market, secType))
    }

    @JvmStatic
    fun getAssetByCurrency(currency: Currency): OmnibusAsset {
        return ElmeRioDataModel.getOmnibusAsset(SegType.SEC, currency)
    }

    @JvmStatic
    fun reloadOrderDetailPage(orderId: String) {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.REFRESH_ORDER_DETAIL))
    }

    @JvmStatic
    fun reloadOrderListPage() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.REFRESH_ORDER_LIST))
    }

    @JvmStatic
    fun loadThumbChartData(stockMarkets: List<StockMarket>?, onComplete: () -> Unit) {
        // A null list is passed on as empty, and the load is tied to alwaysResumedOwner rather
        // than to a screen's lifecycle.
        KernelService.getQuoteService().loadThumbChartData(stockMarkets.orEmpty(), alwaysResumedOwner.lifecycle, onComplete)
    }

    // 始终处于 RESUMED 状态的 LifecycleOwner，用于不依附页面的数据加载
    private val alwaysResumedOwner = object : LifecycleOwner {
        // createUnsafe skips the main-thread checks; the state is set once to RESUMED and never
        // changed here, so this owner never reaches a stopped or destroyed state.
        private val registry = LifecycleRegistry.createUnsafe(this).apply {
            currentState = Lifecycle.State.RESUMED
        }
        override val lifecycle: Lifecycle
            get() = registry
    }
}
