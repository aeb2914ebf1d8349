/*
 * Holds the state of a paged, searchable list of settled contra positions filtered by a date
 * range, and loads pages of it through TradeOmniApi. Changing the search text or the date range
 * reloads from the first page, while load-more appends the next page to the current list. An
 * isLoading flag lets only one request run at a time, and hasNextPage stops load-more once the
 * server reports the last page. Observers read the items from list and watch checkDoFoundCountAnim
 * to learn when to show the total found count.
 */
package base.stock.trade.ui.contra.settledpositions

import base.stock.tiger.trade.data.contra.ContraSettledPositionsDataItem
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.utils.api

class ContraSettledPositionsViewModel : BaseViewModel() {

    val filterTimeRange = createLiveData<Pair<Long, Long>>()
    val list = createLiveData<List<ContraSettledPositionsDataItem>>()
    /**
     * Total match count from the last first-page load; a load-more does not change it.
     */
    var foundItemCount: Int? = null
    private var searchContent = ""
    private val pageSize = 20
    var hasNextPage = true
    private var isLoading = false

    /**
     * A counter that grows by one on each request, so every request is a new value for observers
     * to react to.
     */
    val checkDoFoundCountAnim = createLiveData<Int>()

    /**
     * This block must stay below the property declarations, because resetting the range starts
     * loadData, which reads list, isLoading and hasNextPage.
     */
    init {
        resetFilterTimeRange()
    }

    fun setSearchContent(searchContent: String) {
        // Blank or whitespace-only input is sent to the API as null, meaning no search filter.
        this.searchContent = searchContent.trim()
        loadData(withFoundCountAnim = false)
    }

    fun setFilterTimeRange(timeRange: Pair<Long, Long>) {
        filterTimeRange.value = timeRange
        loadData(false)
    }

    fun resetFilterTimeRange() {
        setFilterTimeRange(getInitTimeRange())
    }

    private fun getInitTimeRange(): Pair<Long, Long> {
        // Default range is what TimeUtil gives for six months before the current time.
        val value = TimeUtil.getTimeRangeByBeforeMonths(6, System.currentTimeMillis())
        return value.first to value.second
    }

    fun loadData(isLoadMore: Boolean = false, onPtrComplete: (() -> Unit)? = null, withFoundCountAnim: Boolean = true) {
        val timeRange = filterTimeRange.value ?: return
        if (isLoading) return
        // For load-more, the offset sent is the number of items already loaded, for example 20
        // after one full page. A refresh starts again at 0 and re-enables paging.
        val pageIndex = if (isLoadMore) list.value?.size ?: 0 else {
            hasNextPage = true
            0
        }
        if (!hasNextPage) return
        isLoading = true
        api {
            request {
                val from = TimeUtil.toString(timeRange.first, "yyyy-MM-dd")
                val to = TimeUtil.toString(timeRange.second, "yyyy-MM-dd")
                TradeOmniApi.getContraSettledList(
                    from,
                    to,
                    pageIndex,
                    pageSize,
                    searchContent.ifBlank { null },
                )
            }
            onSuccess {
                onPtrComplete?.invoke()
                isLoading = false
                val items = it.data?.items ?: emptyList()
                val finalItems = mutableListOf<ContraSettledPositionsDataItem>()
                if (isLoadMore) {
                    finalItems.addAll(list.value.orEmpty())
                }
                finalItems.addAll(items)
                if (it.data?.pageNum != null && it.data?.pageCount != null) {
                    // The server's pageNum counts from zero. With pageCount 3, pageNum 1 leaves a
                    // next page and pageNum 2 does not. If either value is missing, the previous
                    // flag is kept.
                    hasNextPage = (it.data?.pageNum ?: 0) < (it.data?.pageCount ?: 0) - 1
                }
                list.value = finalItems
                if (!isLoadMore) {
                    foundItemCount = it.data?.itemCount
                    if (withFoundCountAnim) doFoundCountAnim()
                }
            }
            onFail {
                onPtrComplete?.invoke()
                isLoading = false
                Toasts.show(it.message.takeIf { it.isNotBlank() }
                    ?: ResourceUtil.getString(R.string.mobile_comm_common_loading_failed))
                // The existing list is assigned again so observers still get a non-null value and
                // can stop their loading state.
                list.value = list.value ?: emptyList()
            }
            onError {
                onPtrComplete?.invoke()
                isLoading = false
                Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_loading_failed))
                list.value = list.value ?: emptyList()
            }
        }
    }

    fun doFoundCountAnim() {
        val index = checkDoFoundCountAnim.value ?: 0
        checkDoFoundCountAnim.postValue(index + 1)
    }
}
