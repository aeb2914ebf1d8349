/*
 * Holds the state of a filter-and-sort screen for invest results and loads those results page by
 * page. The filter options are fetched into allFilters. The screen fills selectedFilters and the
 * watchlist flag, then requestInvestList turns them into conditions on a single reused
 * requestBody. Each response either replaces or extends the previous list, is narrowed by market
 * through FeaturesConfigModel, and is posted with its reset flag so observers know whether to
 * replace or append. page and totalPage follow the server's paging.
 */
package com.quaroza.quote.ui.viewmodel

import base.stock.data.Region
import base.stock.tools.data.clearAndAddAll
import com.quaroza.kernel.data.discovery.Con2
import com.quaroza.kernel.data.discovery.Condition
import com.quaroza.kernel.data.quote.InvestFilter
import com.quaroza.kernel.data.quote.InvestRequestBody
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.await
import com.quaroza.kernel.utils.api
import com.quaroza.quote.data.InvestResultContract
import com.quaroza.quote.model.UniversalQuoteModel

class InvestFilterSortViewModel : BaseViewModel() {
    val watchListChecked = createLiveData<Boolean>()
    val allFilters = createLiveData<List<InvestFilter>>()
    val investResultListData = createLiveData<InvestResultListData>()
    val selectedFilters = arrayListOf<InvestFilter>()
    /**
     * -1 means no page is loaded yet, so the first non-reset call asks for page 0.
     */
    var page = -1
    var totalPage = -1
    var requestBody = InvestRequestBody()
    /**
     * Copied into the sort field only when that field sorts by changeRate.
     */
    var chgPeriod = "1y"

    init {
        watchListChecked.setValue(false)
    }

    fun setWatchListChecked(checked: Boolean) {
        watchListChecked.setValue(checked)
    }

    fun requestFilters() {
        UniversalQuoteModel.getInvestFilters().whenComplete { t, u ->
            if (u == null) {
                // A failed request is ignored, and allFilters keeps its previous value.
                allFilters.postValue(t.item)
            }
        }
    }

    fun updateInvestResultListData(reset: Boolean, list: List<InvestResultContract>) {
        investResultListData.postValue(InvestResultListData(reset, list))
    }

    fun requestInvestList(reset: Boolean = false) {
        // Each condition takes the values of the first selected filter whose c matches its field;
        // with no such filter, the values are null.
        val type =
            Condition(field = "type", Con2(values = selectedFilters.firstOrNull { it.c == "type" }?.vs?.map { it.v }))
        val category =
            Condition(field = "category", Con2(values = selectedFilters.firstOrNull { it.c == "category" }?.vs?.map { it.v }))
        val market =
            Condition(field = "market", Con2(values = selectedFilters.firstOrNull { it.c == "market" }?.vs?.map { it.v }))
        val watchlist =
            Condition(field = "watchlist", Con2(watchlistOnly = watchListChecked.value))
        // For example, after page 2 a non-reset call requests page 3, while a reset call always
        // requests page 0.
        page = if (reset) 0 else page + 1
        requestBody.page = page
        requestBody.sortField?.also {
            if (it.field == "changeRate") {
                it.pe = chgPeriod
            }
        }
        if (requestBody.conditions == null) {
            requestBody.conditions = arrayListOf(type, category, market, watchlist)
        } else {
            // The existing list is cleared and refilled, so conditions are replaced rather than
            // added to on each call.
            requestBody.conditions?.clearAndAddAll(listOf(type, category, market, watchlist))
        }

        api {
            request {
                UniversalQuoteModel.getInvestResultList(requestBody).await()
            }

            onSuccess {
                // The page number from the server overwrites the local counter.
                page = it.item!!.page
                totalPage = it.item!!.totalPage
                val list = if (reset) {
                    ArrayList(it.item!!.results)
                } else {
                    // New results are appended after the list that is currently posted.
                    arrayListOf<InvestResultContract>().also { list ->
                        list.addAll(investResultListData.value?.list.orEmpty())
                        list.addAll(it.item!!.results)
                    }
                }
                // Filtering runs on the merged list, so rows from earlier pages pass through it
                // again.
                val filteredList =
                    FeaturesConfigModel.filterByMarket(list) { Region.fromString(it.market) }
                investResultListData.postValue(InvestResultListData(reset, filteredList))
            }
        }
    }

    data class InvestResultListData(
        val reset: Boolean,
        val list: List<InvestResultContract>,
    )
}
