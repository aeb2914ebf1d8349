/*
 * Declares discovery queries, most of which return CompletableFuture values with nullable
 * payloads. It also declares Event-driven loaders that return nothing, a no-argument updateApi,
 * and a setter and getter pair for one Boolean mode.
 */
package com.quaroza.kernel.services

import base.stock.consts.Event

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.discovery.ActiveStockConditionsResponse
import com.quaroza.kernel.data.discovery.ActiveStockPageResponse
import com.quaroza.kernel.data.discovery.ActiveSymbolLatestResponse

import java8.util.concurrent.CompletableFuture

interface IDiscoveryService {

    /**
     * 获取指定market主动交易信息
     */
    fun getActiveStockByMarket(market: String, index: Int? = null, type: String? = null): CompletableFuture<ActiveStockPageResponse?>

    /**
     * 按各市场的代码获取主动交易信息
     */
    fun getActiveStockBySymbols(usSymbols: String?, hkSymbols: String?, siSymbols: String?, auSymbols: String?,
                                lastIndex: Int?, queryCondition: String?): CompletableFuture<ActiveStockPageResponse?>

    /**
     * 获取 市场/时间/类型 的集合
     */
    fun getActiveStockConditions(): CompletableFuture<ActiveStockConditionsResponse?>

    fun loadAdvisorStockAnalysis(discoveryAdvisorStockAnalysis: Event, contract: IBContract?)

    /**
     * 获取热门标签
     */
    fun loadHotTagsForGuide(guideHotTag: Event?)
    /**
     * The Event, the list and each string inside the list may all be null, so implementations must
     * tolerate null at every level.
     */
    fun loadBatchHotTagsDetailList(discoveryHotTagBatchDetail: Event?, map: List<String?>?)

    /**
     * Here the response type is non-null, unlike the nullable futures returned by the active-stock
     * queries above.
     */
    fun getActiveSymbolLatest(symbol: String?, name: String?): CompletableFuture<ActiveSymbolLatestResponse>

    fun updateApi()

    /**
     * 在 ProMode 和 默认模式之间 互转
     */
    fun setProMode(isPro: Boolean)

    /**
     * 查看当前模式
     */
    fun isProMode(): Boolean
}
