/*
 * Loads the US overnight change-rate ranking one page at a time and publishes it through
 * overNightRankData. Each load asks for 20 items for the current page, in the order given by
 * sortState. Each returned item is converted to a market model and added to the response's rank
 * list, hasMore is updated, and then that list is posted.
 */
package com.quaroza.quote.ui.viewmodel

import base.stock.data.Region
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.quote.data.OverNightRankData
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.model.UniversalQuoteModel

class OverNightRankViewModel : BaseViewModel() {

    val overNightRankData: ViewModelWriteableLiveData<List<MarketDataset.StockItem>> = createLiveData()

    var sortState = 0 // 偶数代表降序，奇数代表升序
    var page = 0
    var hasMore = true

    fun loadOverNightRankData() {

        api<OverNightRankData> {
            request {
                // Only the lowest bit of sortState sets the order: 3 and 0x01 gives 1, so "asc"; 4
                // and 0x01 gives 0, so "desc".
                UniversalQuoteModel.getOverNightRankData(
                        Region.US,
                        "overnightChangeRate",
                        page,
                        20,
                        if (sortState and 0x01 == 1) "asc" else "desc")
            }

            onSuccess {
                it.data?.forEach { item ->
                    val model = MarketModel.convertItem(item, "overnightChangeRate", "")
                    it.addRankItem(model)
                }
                // hasMore is updated before the list is posted, so an observer that calls
                // hasMore() while handling the new list sees the value for this page.
                hasMore = it.hasMore()
                overNightRankData.postValue(it.rankList)
            }

        }

    }

    fun hasMore(): Boolean {
        return hasMore
    }
}
