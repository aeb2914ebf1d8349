/*
 * Keeps the tick-by-tick trade list for one contract in step with broadcast responses and pushes,
 * and decides which trade-detail and distribution requests apply to a contract and whether that
 * panel is shown at all. The owner sets contract and periodAccept, then calls registerEvent. Each
 * receiver either toggles visibility, asks the view to reload, or passes the message string to
 * setDataFromString. setDataFromString parses it against the current contract, keeps a cached
 * MarketTradeTick (replaced by full responses, appended to by pushes), then sorts the cache and
 * hands its items to the view. The companion functions hold no state and read permissions and
 * details from the shared model objects.
 */
package com.quaroza.quotechart.tradedata

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.TimeUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.data.CollectionUtil
import com.quaroza.common.DistributionDetailReq
import com.quaroza.common.TradeDetailReq
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.quote.MarketTradeTick
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.quote.model.OptionModel2
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.subStockDetail
import java.util.Collections

class TickViewPresenter(view: TickAndDistributionView) {
    var view: TickAndDistributionView = view
    /**
     * Receivers and setDataFromString read this when an event arrives, not when they are
     * registered. If it is not updated before the new contract's data arrives, that data is
     * dropped by isInvalidData as belonging to another symbol.
     */
    var contract: IBContract = IBContract.DEFAULT_CONTRACT
    //只用于切换分时 K 线的时候判断是否需要 clean 当前数据
    var periodAccept: ChartPeriod? = null
        set(value) {
            // Only a real change clears the cache; assigning the same period keeps the list. After
            // a change, pushes have nothing to append to until a full response for the new period
            // arrives.
            if (field != value) {
                marketTradeTickData = null
                field = value
            }
        }
    /**
     * Null until the first accepted full response. Pushes only extend an existing list and never
     * create one.
     */
    private var marketTradeTickData: MarketTradeTick? = null

    /**
     * isSupportAllPeriod decides which of the two full-response events the view reacts to.
     * isShowToUser gates the detail subscription that follows each update.
     */
    interface TickAndDistributionView {
        fun loadData()
        fun showEmptyView()
        fun isShowToUser(): Boolean
        fun setData(dataList: List<MarketTradeTick.Item>)
        fun isSupportAllPeriod(): Boolean
        fun setVisibleOrGone(showMarketTrade: Boolean)
    }

    fun registerEvent(viewBroadCastHelper: ViewBroadCastHelper) {
        viewBroadCastHelper.registerEvent(Event.QUOTE_PERMISSION_US_HK_LV_DOWN, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                view.setVisibleOrGone(showTickAndDistribution(contract))
            }
        })

        viewBroadCastHelper.registerEvent(Event.QUOTE_PERMISSION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                view.setVisibleOrGone(showTickAndDistribution(contract))
            }
        })

        viewBroadCastHelper.registerEvent(Event.LOAD_FUTURE_EXCHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A future reloads once exchange information is loaded if its code string differs
                // from the cached data's symbol; matching data is kept.
                if (contract.isFuture) {
                    if (contract.codeString != marketTradeTickData?.symbol) {
                        view.loadData()
                    }
                }
            }
        })

        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_TRADE_TICK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val stringMessage = IntentUtil.extractMsg(intent)
                // A failed response blanks the view only when isSupportAllPeriod is false. An
                // empty success message is ignored, and what is shown stays as it is.
                if (!IntentUtil.isSuccessWithoutError(intent)) {
                    if (!view.isSupportAllPeriod()) {
                        view.showEmptyView()
                    }
                    return
                }
                if (TextUtils.isEmpty(stringMessage)) return
                setDataFromString(stringMessage, false)
            }
        })
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_TRADE_TICK_CHART, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only views that support all periods handle this event; others ignore it
                // entirely, failures included.
                if (!view.isSupportAllPeriod()) return
                val stringMessage = IntentUtil.extractMsg(intent)
                if (!IntentUtil.isSuccessWithoutError(intent)) {
                    view.showEmptyView()
                    return
                }
                if (TextUtils.isEmpty(stringMessage)) return
                setDataFromString(stringMessage, false)
            }
        })
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_TRADE_TICK_BY_PUSH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Options take their list from OPTION_DETAIL_TRADE_LIST instead. Success is not
                // checked here, and fromPush is true, so items are appended rather than replacing
                // the cache.
                if (contract.isOption) return
                setDataFromString(IntentUtil.extractMsg(intent), true)
            }
        })
        viewBroadCastHelper.registerEvent(Event.OPTION_DETAIL_TRADE_LIST, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Failed or repeated responses are dropped without touching the view.
                if (!IntentUtil.isSuccessNotRepeat(intent)) return
                val data = IntentUtil.extractMsg(intent)
                setDataFromString(data, false)
            }
        })
    }

    /**
     * Empty input blanks the view. A parsed result whose non-null symbol differs from contract.key
     * is dropped silently and leaves the current list on screen.
     */
    fun setDataFromString(data: String?, fromPush: Boolean) {
        if (TextUtils.isEmpty(data)) {
            view.showEmptyView()
            return
        }
        val tickData = MarketTradeTick.fromString(data, contract)
        if (isInvalidData(tickData)) return
        val stockDetail = QuoteModel.getStockDetail(contract.key)
        if (tickData != null && !CollectionUtil.isEmpty(tickData.items)) {
            // Future pushes are converted with bJTimeConvertToTimeZone into the cached stock
            // detail's time zone before merging; full responses and non-future pushes keep their
            // times as received.
            if (contract.isFuture && fromPush) {
                for (item in tickData.items) {
                    item.time = TimeUtil.bJTimeConvertToTimeZone(item.time, stockDetail?.timeZone)
                }
            }
            if (fromPush) {
                // With no period set, every response is accepted; otherwise the response's period
                // must fit. For example, periodAccept hourMinute accepts hourMinute data but drops
                // a preHourMinute push, while prePostHourMinute accepts any period.
                if (periodAccept == null || periodAccept != null && isUpdateTickChartComponent(tickData)) {
                    marketTradeTickData?.items?.addAll(tickData.items)
                }
            } else {
                if (periodAccept == null || periodAccept != null && isUpdateTickChartComponent(tickData)) {
                    marketTradeTickData = tickData
                }
            }
            // Sorting runs after every merge because appended push items land at the end. The
            // cached list is sorted in place, and that same list is passed to the view.
            marketTradeTickData?.also {
                Collections.sort(it.items, MarketTradeTick.COMPARATOR_INDEX_SORT)
                view.setData(it.items)
            }

            // The detail subscription is renewed only while the view is visible to the user.
            if (view.isShowToUser()) {
                subStockDetail(contract, 4)
            }
        } else if (tickData == null || CollectionUtil.isEmpty(tickData.items)) {
            view.showEmptyView()
            return
        }
    }


    /**
     * 数据是否是当前分时 K 线
     *
     * @param data 数据
     * @return 当且数据是当前分时 K 线的数据时候, 更新数据
     */
    private fun isUpdateTickChartComponent(data: MarketTradeTick): Boolean {
        // Only called with a non-null period. Unlisted periods reject, while the combined pre/post
        // period and FUThourMinute accept data of any period.
        when (periodAccept) {
            ChartPeriod.preHourMinute -> return data.period === ChartPeriod.preHourMinute
            ChartPeriod.hourMinute -> return data.period === ChartPeriod.hourMinute
            ChartPeriod.postHourMinute -> return data.period === ChartPeriod.postHourMinute
            ChartPeriod.overnight -> return data.period === ChartPeriod.overnight
            ChartPeriod.prePostHourMinute, ChartPeriod.FUThourMinute -> return true
            else -> return false
        }
    }

    /**
     * Data without a symbol counts as valid, so only an explicit mismatch with contract.key is
     * rejected.
     */
    private fun isInvalidData(data: MarketTradeTick?) = data?.symbol != null && data.symbol != contract.key

    /**
     * Distribution is hidden for contracts flagged isCn or isOption, whatever the permissions.
     */
    fun showDistribution(): Boolean {
        return !contract.isCn && !contract.isOption
    }

    companion object {
        @JvmStatic
        fun getDistributionDetailReqImpl(contract: IBContract): DistributionDetailReq? {
            // Grey trading and futures are matched before the visibility check, so they get a
            // request even when showTickAndDistribution returns false. Null means no request.
            when {
                isGreyTrading(contract) -> return QuoteModel.getGreyTradingDistributionDetailReqImpl()
                contract.isFuture -> return FutureQuoteModel.getDistributionDetailReqImpl()
                !showTickAndDistribution(contract) -> return null
                else -> return QuoteModel.getDistributionDetailReqImpl()

            }

        }

        @JvmStatic
        fun getTradeDetailReqImpl(contract: IBContract, period: ChartPeriod? = null): TradeDetailReq? {
            // Options also skip the visibility gate here, unlike in getDistributionDetailReqImpl.
            // Other contracts get a session-specific request by period; a null or unlisted period,
            // such as FUThourMinute, falls back to the generic request.
            when {
                isGreyTrading(contract) -> return QuoteModel.getGreyTradingTradeDetailReqImpl()
                contract.isFuture -> return FutureQuoteModel.getTradeDetailReqImpl()
                contract.isOption -> return OptionModel2.getTradeReq()
                !showTickAndDistribution(contract) -> return null
                else -> return when (period) {
                    ChartPeriod.preHourMinute -> QuoteModel.tradeDetailPreReqImpl
                    ChartPeriod.postHourMinute -> QuoteModel.tradeDetailPostReqImpl
                    ChartPeriod.overnight -> QuoteModel.tradeDetailOvernightReqImpl
                    ChartPeriod.hourMinute -> QuoteModel.tradeDetailIntradayReqImpl
                    ChartPeriod.prePostHourMinute -> QuoteModel.tradeDetailDayReqImpl
                    else -> QuoteModel.getTradeDetailReqImpl()
                }
            }
        }

        @JvmStatic
        private fun isGreyTrading(contract: IBContract) = QuoteModel.isGreyTrading(contract.key)

        /**
         * 决定盘口数据和多空数据是否展示
         *
         * @param contract quote symbol
         */
        @JvmStatic
        fun showTickAndDistribution(contract: IBContract): Boolean {
            // Checks run from global config, to contract type, to region permissions, and the
            // first one that fails returns false. A config value equal to "false" hides the panel
            // for every contract.
            if (SDKFeatureConfig.config.showTickAndDistribution?.equals("false") == true) return false
            if (contract.isDelisted || contract.isBondYield || contract.isForex || contract.isIndex) return false
            // Options pass only in the HK and US regions. Contracts with hasBKDetail, or flagged
            // isMLEG or isBond, are always excluded.
            if (contract.hasBKDetail() || contract.isOption && !contract.isHk && !contract.isUs || contract.isMLEG || contract.isBond) return false
            if (contract.isOption && AccountKernelModel.isOptionQuoteDelay(contract.region)) return false
            // Only the US branch uses this detail.
            val stockDetail = QuoteModel.getStockDetail(contract.key)
            when (contract.region) {
                // For SI, either a level-1 delay together with the SGDelayedTickersHide feature,
                // or a delayed stock quote, hides the panel.
                Region.SI -> if (AccountKernelModel.isSiQuoteLv1Delay() && FeaturesConfigModel.isTrue("SGDelayedTickersHide")) {
                    return false
                } else if (AccountKernelModel.isDelayQuote(Region.SI, SecType.STK)) {
                    return false
                }
                // A US stock is hidden under limited quotes only when its detail is cached and it
                // is not OTC. An uncached or OTC stock still goes on to the delay check.
                Region.US -> if (contract.isStock && stockDetail != null && !stockDetail.isOTC && AccountKernelModel.isUSQuoteLimited()) {
                    return false
                } else if (contract.isStock && AccountKernelModel.isDelayQuote(Region.US, SecType.STK)) {
                    return false
                }
                Region.HK -> if (AccountKernelModel.isHkQuoteLv0() || AccountKernelModel.isDelayQuote(Region.HK, SecType.STK)) {
                    return false
                }
                Region.FUT -> if (AccountKernelModel.isFutureQuoteLv1Limited(contract) || AccountKernelModel.isFutureQuoteLv2Limited(contract)) {
                    return false
                }
                Region.UK -> if (AccountKernelModel.isUkQuoteLv0()) {
                    return false
                }
                Region.AU -> if (AccountKernelModel.isAuLv2Limited()) {
                    return false
                }
                // A-share regions need level 1 or level 0 quotes; either one is enough.
                Region.CN, Region.SH, Region.SZ -> if (!AccountKernelModel.isAQuoteLv1() && !AccountKernelModel.isAQuoteLv0()) {
                    return false
                }
                else -> {
                }
            }
            // Regions without a specific rule, and those that pass theirs, end on the basic quote
            // permission.
            return AccountKernelModel.isBasicQuoteEnable(contract)
        }
    }
}
