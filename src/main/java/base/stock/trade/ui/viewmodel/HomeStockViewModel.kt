/*
 * Polls home stock data for the current region, starting from the tab saved in QuotePrefs. Each
 * poll fetches getHomeStocks and passes the response data, which may be null, to setDistinctValue
 * on liveData.
 */
package base.stock.trade.ui.viewmodel

import base.stock.data.Region
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.retrofit.awaitOrNull
import com.quaroza.kernel.utils.launch
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.data.HomeStockData
import com.quaroza.quote.data.HomeStockResponse
import com.quaroza.quote.model.MarketModelKt

class HomeStockViewModel : PollingHomeViewModel(5000L) {

    var region: Region = Region.fromString(QuotePrefs.getHomeStockTab())

    val liveData: ViewModelWriteableLiveData<HomeStockData?> = createLiveData()

    init {
        setCheckRefreshWhenAttached(false)
    }

    override fun onPollingLoad() {
        launch {
            // region is read on each poll, so a change takes effect on the next one.
            val future = MarketModelKt.getHomeStocks(region)
            setDistinctValue(liveData, future.awaitOrNull()?.data)
        }
    }
}
