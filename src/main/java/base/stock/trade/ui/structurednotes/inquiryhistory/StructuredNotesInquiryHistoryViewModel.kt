/*
 * Keeps the state for a paged, filtered list of FCN inquiry history: a status filter, a time-range
 * filter, the list of loaded items and its count. Changing either filter reloads from page 1.
 * Calling loadHistoryList with isLoadMore appends the next page to the current list. The status
 * choices come from a separate request, with a blank first entry meaning no status filter. A
 * loading flag allows one list request at a time, and the pageCount from the last response decides
 * whether more pages exist.
 */
package base.stock.trade.ui.structurednotes.inquiryhistory

import base.stock.tiger.trade.data.structurednotes.FCNInquiryStatus
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetail
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryHistory
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.await
import com.quaroza.kernel.utils.api
import java.util.ArrayList
import java.util.Calendar

class StructuredNotesInquiryHistoryViewModel : BaseViewModel() {

    /**
     * Set before each list request and cleared in the success, fail and error callbacks, so any
     * overlapping call returns right away.
     */
    private var isLoadingList = false

    val inquiryList = createLiveData<List<StructuredNotesInquiryDetail>>()
    val pageSize = 20
    /**
     * Last page loaded successfully; it changes only on success, so a failed load-more asks for
     * the same page again.
     */
    private var pageNo = 1
    /**
     * -1 means no response yet, which canLoadMore counts as more pages; after a response it holds
     * the server page count, or 0 when data is missing.
     */
    var pageCount = -1

    val productType = "FCN"

    val searchResultCount: ViewModelWriteableLiveData<Int> = createLiveData()

    // ********* 过滤条件 ********* //

    // 申购状态
    val filterInquiryStatus = createLiveData<FCNInquiryStatus?>().also {
        //设置默认状态
        setValue(it, null)
    }
    val filterInquiryStatusList = createLiveData<List<String>>()
    fun onSelectFilterStatus(status: String) {
        // A blank choice clears the filter, and a name that matches no FCNInquiryStatus constant
        // also becomes null through runCatching.
        val inquiryStatus = if (status.isBlank()) {
            null
        } else kotlin.runCatching {
            FCNInquiryStatus.valueOf(status)
        }.getOrNull()
        setValue(filterInquiryStatus, inquiryStatus)
        loadHistoryList()
    }

    /**
     * Falls back to 0, the blank no-filter entry, when the option list or the selected status is
     * not set.
     */
    fun getSelectedFilterStatusIdx(): Int {
        val list = filterInquiryStatusList.value
        val status = filterInquiryStatus.value?.name
        return if (list != null && status != null) {
            list.indexOf(status)
        } else {
            0
        }
    }

    // 申购时间
    val filterTimeRange = createLiveData<Pair<Long, Long>?>().also {
        //设置默认时间
        val defaultRange = TimeUtil.getTimeRangeByBeforeMonths(12, System.currentTimeMillis())
        setValue(it, defaultRange)
    }
    fun onSelectFilterTimeRange(timeFrom: Long, timeEnd: Long) {
        setValue(filterTimeRange, Pair(timeFrom, timeEnd))
        loadHistoryList()
    }

    // ********* 网络请求 ********* //

    fun loadInquiryStatus() {
        api<TradeData<List<String>>> {
            request {
                await(TradeOmniApi.getStructuredNotesInquiryStatus())
            }
            onSuccess {
                // 首项为空，表示不按状态筛选
                setValue(filterInquiryStatusList, listOf("") + (it.data ?: emptyList()))
            }
        }
    }

    /**
     * For example, pageNo 2 with pageCount 3 gives true, and pageNo 3 gives false.
     */
    fun canLoadMore() = pageCount == -1 || pageNo < pageCount

    fun loadHistoryList(isLoadMore: Boolean = false, onPtrComplete: (() -> Unit)? = null) {
        // A load happens only when a time range is set.
        filterTimeRange.value?.let { timeRange ->

            if (isLoadMore && !canLoadMore()) {
                onPtrComplete?.invoke()
                return
            }
            // A refresh always asks for page 1, whatever page was loaded before.
            val targetPageNo = if (isLoadMore) pageNo + 1 else 1
            if (isLoadingList) {
                onPtrComplete?.invoke()
                return
            }
            isLoadingList = true

            // Truncates the start to midnight of its day in the device's default time zone.
            var startTime = Calendar.getInstance().let {
                it.timeInMillis = timeRange.first
                it.set(Calendar.HOUR_OF_DAY, 0)
                it.set(Calendar.MINUTE, 0)
                it.set(Calendar.SECOND, 0)
                it.set(Calendar.MILLISECOND, 0)
                it.timeInMillis
            }

            // 结束时间取结束日期次日零点
            var endTime = Calendar.getInstance().let {
                it.timeInMillis = timeRange.second
                it.set(Calendar.HOUR_OF_DAY, 0)
                it.set(Calendar.MINUTE, 0)
                it.set(Calendar.SECOND, 0)
                it.set(Calendar.MILLISECOND, 0)
                // For example, an end of 15:30 on some day becomes 00:00 the next day, so the
                // whole end day is included.
                it.add(Calendar.DAY_OF_MONTH, 1)
                it.timeInMillis
            }

            api<TradeData<StructuredNotesInquiryHistory>> {
                request {
                    await(
                        TradeOmniApi.getStructuredNotesInquiryHistory(
                            startTime,
                            endTime,
                            filterInquiryStatus.value?.name,
                            productType,
                            targetPageNo,
                            pageSize
                        )
                    )
                }
                onSuccess { result ->
                    onPtrComplete?.invoke()
                    pageNo = targetPageNo

                    val newList = ArrayList<StructuredNotesInquiryDetail>()
                    // A refresh replaces the list, while load-more copies the current items first
                    // and then appends the new page.
                    if (isLoadMore) {
                        inquiryList.value?.let { newList.addAll(it) }
                    }
                    newList.addAll(result.data?.items ?: emptyList())
                    setValue(inquiryList, newList)
                    // This counts the items loaded so far, not the server's total.
                    setValue(searchResultCount, newList.size)

                    pageCount = result.data?.pageCount ?: 0
                    isLoadingList = false
                }
                onFail {
                    onPtrComplete?.invoke()
                    isLoadingList = false
                    // Shows the server's message, or a generic loading-failed string when that
                    // message is blank.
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

}
