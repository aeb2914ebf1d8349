/*
 * Loads a market dataset for the option ranking and posts the result to liveData. It picks the US
 * or Hong Kong loader by region and passes optionRankId as a ranking argument. Each home refresh
 * event repeats the same load.
 */
package base.stock.trade.ui.viewmodel

import base.stock.data.Region
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.retrofit.awaitOrNull
import com.quaroza.kernel.utils.launch
import com.quaroza.quote.model.MarketModel
import com.quaroza.stock.ui.viewModel.HomeRefreshModel
import com.quaroza.stock.ui.viewModel.OnRefreshHomeViewModel

class HomeOptionRankModel : OnRefreshHomeViewModel() {
    val liveData = createLiveData<MarketDataset?>()

    var region = Region.US

    var optionRankId = "totalVolume"

    fun loadData() {
        // Every region other than US takes the Hong Kong loader.
        val future = if (region.isUs) {
            MarketModel.loadMarketUSStockData("package_china", "changeRate", optionRankId, null)
        } else {
            MarketModel.loadMarketHKStockData("package_china", "changeRate", optionRankId, null)
        }

        launch {
            setValue(liveData, future.awaitOrNull())
        }
    }

    override fun loadDataOnRefresh(event: HomeRefreshModel.RefreshEvent) {
        loadData()
    }
}
