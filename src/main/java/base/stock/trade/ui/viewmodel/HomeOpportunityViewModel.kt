/*
 * Supplies the home screen's opportunity card with either an active-stock list or a hot trade rank
 * list, chosen by the tab type. updateTabType selects the tab and starts the first load, and each
 * polling cycle then reruns that same loader through onPollingLoad. Both loaders write resultData
 * and only then post loadComplete, so observers should read resultData after that signal. The
 * market region comes from getCurRegion, which picks the first quote-enabled market that is in
 * session.
 */
package base.stock.trade.ui.viewmodel

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tiger.trade.service.ActiveStockModel
import base.stock.tools.Volatiles
import base.stock.trade.data.HotTradeRankList
import base.stock.trade.data.HotspotRadar

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.awaitOrNull
import com.quaroza.kernel.utils.api
import com.quaroza.kernel.utils.launch

class HomeOpportunityViewModel:PollingHomeViewModel(5000) {
    private var tabType:String? = null
    var tradeRankList:HotTradeRankList? = null
    var loadComplete = createLiveData(Unit)
    /**
     * Holds up to five items from whichever loader ran last; the active-stock path leaves an empty
     * list on failure, while the rank path leaves null.
     */
    var resultData:List<Any>? = emptyList()
    val hotspotRadarData = createLiveData<HotspotRadar>()
    var marketDatas = HashMap<String, StockMarket>()
    var loadStockBriefComplete = createLiveData(Unit)

    init {
        setCheckRefreshWhenAttached(false)
    }

    fun updateTabType(type: String) {
        // Returns early when the tab is unchanged, so choosing the same tab twice sends no extra
        // request.
        if (tabType == type) {
            return
        }
        tabType = type
        loadData()
    }

    private fun loadData() {
        // A null or unrecognised tab type loads nothing, so polling does no work until
        // updateTabType has set a known type.
        when (tabType) {
            TYPE_ACTIVE_STOCK -> {
                loadActiveStockLatestList()
            }
            TYPE_HOT_TRADE_RANK -> {
                loadHotTradeRankList()
            }
        }
    }

    private fun loadActiveStockLatestList() = launch {
        val result = ActiveStockModel.getActiveStockLatestList().awaitOrNull()
        val region = getCurRegion()
        // Keeps only items whose market matches the current region's name and caps the result at
        // five; a failed request yields an empty list.
        val list = result?.data?.items?.filter { it.market == region?.name }?.take(5) ?: emptyList()
        resultData = list
        loadComplete.setValue(Unit)
    }

    private fun loadHotTradeRankList() {
        // Falls back to US when no enabled market is in session, so the rank list is always
        // requested for some region.
        val region = getCurRegion() ?: Region.US
        launch {
            // Requests six entries but keeps only the first five in resultData, while
            // tradeRankList keeps the whole response for isVisible.
            val response = DiscoveryModel.loadHotTradeRankList(Event.NULL, region, 0, 6).awaitOrNull()
            resultData = response?.items?.take(5)
            tradeRankList = response
            loadComplete.setValue(Unit)
        }
    }

    override fun onPollingLoad() {
        loadData()
    }

    fun isVisible():Boolean {
        // Uses the region of the last rank response, so the card is hidden while quotes for that
        // market are delayed.
        if (AccountKernelModel.isDelayQuote(tradeRankList?.region, SecType.STK)) {
            return false
        }
        return true
    }

    private fun getHotspotRadar() = api {
        request {
            NewsService2.getHotBanner()
        }

        onSuccess {
            hotspotRadarData.setValue(it.data)
            loadStockBriefDataBySymbols(it.data?.getSymbolsStrList())
        }
    }

    private fun loadStockBriefDataBySymbols(symbols: List<String>?) = launch {
        var marketList = KernelService.getQuoteService().loadStockBriefData(symbols.orEmpty(), true, false).awaitOrNull()
        marketList = marketList?.filter { it.latestPrice != 0.0 && it.changeRatio != 0.0 }
        marketList?.forEach {
            marketDatas[it.symbol] = it
        }
        loadStockBriefComplete.setValue(Unit)
    }

    companion object{
        const val TYPE_ACTIVE_STOCK = "ActiveStock"
        const val TYPE_HOT_TRADE_RANK = "HotTradeRank"
        private fun getEnableRegion() = listOf(Region.US, Region.SI, Region.HK).filter { AccountKernelModel.isStockQuoteEnable(it) }
        /**
         * Checks US, then SI, then HK among the quote-enabled markets and returns the first that
         * is in session. For example, with US and HK enabled and only HK open, HK is returned;
         * null means none is open.
         */
        fun getCurRegion(): Region? {
            val enableRegion = getEnableRegion()
            enableRegion?.forEach {
                val isDuringExtendedMarket = when(it) {
                    Region.US -> QuoteTime.isDuringExtendedMarket(it)
                    Region.SI -> Volatiles.isSgpRegion()
                    Region.HK -> BaseQuoteTime.duringHkMarket
                    else -> false
                }
                if (isDuringExtendedMarket)
                    return it
            }
            return null
        }
    }
}
