/*
 * Backs the home watchlist section by keeping the current group's sorted watchlist in
 * watchListData and binding reusable row items to it by position. A network reload on home
 * refresh, or a thumb-chart load, ends in updateWatchList. That call republishes the size, the
 * group name and the item values, then subscribes the list over MQTT. While subWatchListTopic is
 * in effect, pushed quotes update matching items on the main handler. Tourist mode skips loading.
 */
package base.stock.trade.ui.viewmodel

import androidx.lifecycle.Lifecycle
import base.stock.Contexts
import base.stock.tools.L
import base.stock.tools.component.AndroidUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.await
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.api
import com.quaroza.quote.model.OnQuoteUpdateListener
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.quote.model.mqtt.WatchListMQTTPool
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.viewModel.HomeRefreshModel
import com.quaroza.stock.ui.viewModel.OnRefreshHomeViewModel
import com.quaroza.stock.ui.viewModel.ViewModelItemBuilder

class HomeWatchListViewModel : OnRefreshHomeViewModel() {
    companion object {
        val TAG = "HomeWatchListViewModel"
    }

    val groupName = createLiveData(PortfolioModel.getCurrentGroupName())

    val watchListSize = createLiveData(0)

    /**
     * Each built item wraps its own live data; onChanged binds it to watchListData by index, and
     * onClick forwards currentPosition to onItemClick.
     */
    private val viewModelItemBuilder = ViewModelItemBuilder {
        object : HomeWatchListViewModelItem(this.createLiveData(null)) {
            override fun onChanged(index: Int) {
                // Items can outlive a shrinking list; an out-of-range index (or NO_POSITION, -1, for
                // a holder attached before it is bound) leaves the item's old value.
                if (index in watchListData.indices) {
                    val market = watchListData[index]
                    this@HomeWatchListViewModel.setValue(liveData, market)
                }
            }

            override fun onClick() {
                this@HomeWatchListViewModel.onItemClick(currentPosition)
            }
        }
    }

    private val liveItemList = viewModelItemBuilder.items

    /**
     * Replaced as a whole in updateWatchList; onChanged, onItemClick and loadThumbChartData read
     * whichever list is current.
     */
    internal var watchListData: List<StockMarket> = emptyList()

    private val mainHomeQuoteListener: OnQuoteUpdateListener = object : OnQuoteUpdateListener {
        override fun onQuoteUpdateBefore(old: StockMarket?, newQuote: StockMarket?, fromHttp: Boolean) {}

        override fun onQuoteUpdateAfter(newQuote: StockMarket?, updateIndex: Boolean, fromHttp: Boolean) {
            L.d(TAG, "onQuoteUpdateAfter")
            newQuote ?: return
            // Push the update to every item showing the same stock on the main thread
            Contexts.getHandler().post {
                for (item in liveItemList) {
                    item.liveData.let {
                        // Matches by stock key rather than by object, so a pushed quote replaces
                        // every row showing that stock, duplicates included; rows not yet bound,
                        // with a null value, are skipped.
                        if (it.value?.equalsKey(newQuote.key) == true) {
                            this@HomeWatchListViewModel.setValue(it, newQuote)
                        }
                    }
                }
            }
        }

        override fun updateCurrentGroup() {}
    }

    fun subWatchListTopic() {
        // PortfolioModel holds a single listener, so subscribing replaces any other one, and
        // unSubWatchListTopic clears it only if it is still this one.
        if (PortfolioModel.onQuoteUpdateListener != mainHomeQuoteListener) {
            PortfolioModel.onQuoteUpdateListener = mainHomeQuoteListener
        }
    }

    fun unSubWatchListTopic() {
        if (PortfolioModel.onQuoteUpdateListener == mainHomeQuoteListener) {
            PortfolioModel.onQuoteUpdateListener = null
        }

        WatchListMQTTPool.subQuote(emptyList())
    }

    fun updateWatchList() {
        if (AccountKernelModel.getInstance().isTouristMode) return

        watchListData = PortfolioModel.getWatchlistByGroupSorted()

        setDistinctValue(watchListSize, watchListData.size)
        setDistinctValue(groupName, PortfolioModel.getCurrentGroupName())

        val markets = watchListData.toTypedArray()

        // Only items whose position falls within the new list are refreshed; the rest keep stale
        // values until onChanged rebinds them.
        for (item in liveItemList) {
            if (item.currentPosition in markets.indices) {
                this.setValue(item.liveData, markets[item.currentPosition])
            }
        }

        WatchListMQTTPool.subQuote(watchListData)
    }

    fun loadThumbChartData(lifecycle: Lifecycle) {
        L.d(TAG, "loadThumbChartData")
        // The completion callback rebuilds the list and reassigns every in-range item.
        KernelService.getQuoteService().loadThumbChartData(watchListData, lifecycle) {
            this.updateWatchList()
        }
    }

    override fun loadDataOnRefresh(event: HomeRefreshModel.RefreshEvent) {
        L.d(TAG, "loadDataOnRefresh")
        if (AccountKernelModel.getInstance().isTouristMode) return

        // A null future ends the refresh without touching current data.
        val future = PortfolioModel.loadWatchlistFromNetwork(true, true, true, true, PortfolioGroupType.ALL) ?: return

        api {
            request { future.await() }
            onSuccess {
                updateWatchList()
            }
        }
    }

    fun createItem() = viewModelItemBuilder.build()

    internal fun onItemClick(position: Int) {
        val context = AndroidUtil.getCurrentActivity() ?: return
        // Drops clicks whose position lies beyond the current list, such as a row left over from a
        // longer one.
        if (watchListData.size <= position) return

        val market = watchListData[position]
        // Funds open the fund page by code and currency; other stocks open stock detail with the
        // whole list passed along.
        if (market.isFund) {
            IFundNavigations.startFundDetailPage(context, market.fundCode, market.fundCurrency)
        } else {
            IQuoteNavigations.startStockDetail(context, market, markets = watchListData)
        }
        TrackUtils.onActionClick("首页", "watchlist模块内容点击")
    }
}
