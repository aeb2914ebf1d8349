/*
 * Loads option premium data for one symbol and option right: a hub summary fetched once, and a
 * paged list for a selected tab. Callers set symbol and right first. loadInitData requests with
 * page size zero and publishes only the hubs. setTabIdAndLoadData stores the tab and loads its
 * first page. loadData either replaces or extends premiumsList, guarded by isLoadingList and
 * hasNextPage, and every failure shows a toast.
 */
package com.quaroza.stockdetail.ui.viewmodel

import base.stock.data.contract.OptRight
import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.quote.model.PremiumHubsItem
import com.quaroza.quote.model.PremiumsItem
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stockdetail.R

class PremiumsHubListViewModel : BaseViewModel() {

    var symbol = ""
    var right = OptRight.PUT
    var premiumHubs: ViewModelWriteableLiveData<List<PremiumHubsItem>> = createLiveData<List<PremiumHubsItem>>()

    private val pageSize = 20
    /**
     * Zero-based index of the last page that loaded successfully.
     */
    private var page = 0
    private var tabId: Int? = null
    val premiumsList = createLiveData<List<PremiumsItem>>()
    var hasNextPage = false
    private var isLoadingList = false

    fun loadInitData() {
        api {
            request { UniversalQuoteModel.getPremiums(symbol, right.value, pageSize = 0) }
            onSuccess {
                premiumHubs.postValue(it.data?.premiumHubs ?: emptyList())
            }
            onFail {
                Toasts.show(it.message.ifBlank { ResourceUtil.getString(R.string.mobile_comm_common_loading_failed) })
            }
            onError {
                Toasts.show(R.string.mobile_comm_common_loading_failed)
            }
        }
    }

    fun setTabIdAndLoadData(tabId: Int) {
        this.tabId = tabId
        loadData()
    }

    fun loadData(isLoadMore: Boolean = false, onPtrComplete: (() -> Unit)? = null) {
        // Until a tab is set nothing loads, and onPtrComplete is not invoked either.
        tabId ?: return
        val pageParam = if (isLoadMore) {
            if (!hasNextPage) {
                onPtrComplete?.invoke()
                return
            }
            page + 1
        } else 0
        // Overlapping requests are dropped, but the refresh callback still fires so the indicator
        // stops.
        if (isLoadingList) {
            onPtrComplete?.invoke()
            return
        }
        isLoadingList = true

        api {
            request {
                UniversalQuoteModel.getPremiums(symbol, right.value, tabId, pageSize, pageParam)
            }
            onSuccess {
                onPtrComplete?.invoke()
                // The page only advances on success, so a failed load-more retries the same page
                // next time.
                page = pageParam
                val list = mutableListOf<PremiumsItem>().apply {
                    // A load-more keeps the current items and appends the new page, while a
                    // refresh starts from an empty list.
                    if (isLoadMore) premiumsList.value?.let { this.addAll(it) }
                    this.addAll(it.data?.results ?: emptyList())
                }
                premiumsList.setValue(list)
                isLoadingList = false
                // Pages are zero-based, so the last page is reached when page + 1 equals totalPage
                val total = it.data?.totalPage
                // For example, totalPage 3 after loading page 2 gives false. A null totalPage
                // leaves hasNextPage true.
                hasNextPage = !(total != null && page + 1 == total)
            }
            onFail {
                onPtrComplete?.invoke()
                isLoadingList = false
                Toasts.show(it.message.ifBlank { ResourceUtil.getString(R.string.mobile_comm_common_loading_failed) })
            }
            onError {
                onPtrComplete?.invoke()
                isLoadingList = false
                Toasts.show(R.string.mobile_comm_common_loading_failed)
            }
        }
    }
}
