/*
 * Polls trade asset totals every 6000 ms through the polling base, keeps the current aggregation
 * data in assetsData, and tells observers about changes through a Unit live value. Each poll loads
 * total assets. Except for accounts where isUsingFdOrNd holds, each poll also requests aggregation
 * assets and caches the result. When the request fails, the cached copy is used only if nothing
 * has been loaded yet. The public updateAssets builds a single-entry aggregation from the global
 * securities asset for isUsingFdOrNd accounts, and otherwise publishes the stored data again.
 */
package base.stock.trade.ui.viewmodel

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.AggregationAsset
import base.stock.tiger.trade.data.AggregationAssetData
import base.stock.tiger.trade.data.AggregationAssetItem
import base.stock.tiger.trade.data.AggregationAssetResponse
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeCacheModel
import base.stock.trade.data.TradeAssetsData
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.retrofit.awaitOrNull
import com.quaroza.kernel.utils.launch

class TradeAssetsViewModel: PollingHomeViewModel(
    6000 // 轮询间隔 6s
) {

    var assetsData = TradeAssetsData()

    val assetsUpdate = createLiveData<Unit>()

    override fun onPollingLoad() {
        ElmeRioModel.loadTotalAssets()
        loadAggregationAssets()
    }

    private fun loadAggregationAssets() {
        if (TigerAccountModel.isUsingFdOrNd()) {
            return
        }
        if (TigerAccountModel.isDeposit()) {
            ElmeRioModel.loadTotalAssets()
        }
        launch{
            val task = ElmeRioModel.loadAggregationAsset(TradePrefs.getAssetCurrency().name)
            val result = task?.awaitOrNull()
            // If the task is null or the await fails, data stays null and the cache fallback runs.
            var data = (result as AggregationAssetResponse?)?.data
            if (data != null) {
                updateAssets(data)
                // 更新缓存
                TradeCacheModel.aggregationAssetCache.saveData(data)
            } else if(assetsData.aggregationAsset == null){
                // 使用默认缓存
                try {
                    // Errors while reading the cache are swallowed, so a bad cache leaves the
                    // current view unchanged.
                    TradeCacheModel.aggregationAssetCache.getData()?.let {
                        updateAssets(it)
                    }
                }catch (e: Exception){}
            }
        }
    }

    fun updateAssets() {
        if (TigerAccountModel.isUsingFdOrNd()) {
            val tradeAssets = ElmeRioDataModel.getGlobalSecAsset()
            var returnCurrency = TradePrefs.getAssetCurrency()
            // If the preferred currency is the NULL placeholder, the account's own asset currency
            // is used.
            if (Currency.NULL.isSameName(returnCurrency)) {
                returnCurrency = tradeAssets.currency
            }
            // Today's profit and loss is filled for non-cash accounts, or for cash accounts when
            // isTradeUp is true. Otherwise it stays null.
            val todayPnlAmount = if (!tradeAssets.isCashAccount || KernelService.getAndroidService().isTradeUp()) {
                ElmeRioDataModel.getTodayPnl(SegType.SEC, returnCurrency)
            } else null
            updateAssets(
                AggregationAssetData(
                    false,
                    0.0,
                    mutableListOf(
                        AggregationAsset(
                            aggregationAsset = AggregationAssetItem(
                                currency = returnCurrency.name,
                                netLiquidation = ElmeRioDataModel.getNetLiquidation(SegType.SEC, returnCurrency),
                                todayPnlAmount = todayPnlAmount
                            )
                        )
                    )
                )
            )
        } else {
            updateAssets(assetsData.aggregationAsset)
        }
    }

    private fun updateAssets(aggregationAsset: AggregationAssetData?) {
        assetsData.aggregationAsset = aggregationAsset
        // The Unit value is only a signal, so observers must read assetsData for the content.
        postValue(assetsUpdate, Unit)
    }

}
