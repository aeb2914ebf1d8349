/*
 * Loads the filter options first, then the note list for the current choice of one option per
 * filter, and the totals on a separate request. Each filter is tracked by an index into its option
 * list, and that index gives both the query key sent to the server and the text shown in the
 * selector. Every filter change and every filter load resets the page to 1 and refetches. Results
 * go out through the LiveData fields, and an empty or failed page is posted as a separate empty
 * signal.
 */
package base.stock.trade.ui.fcn.viewmodel

import base.stock.tiger.trade.data.FCNLifeCycleListData
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ResponseDataOk
import com.quaroza.kernel.retrofit.RetrofitService
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The list of the user's FCN notes (FCNLifeCycleManagerActivity): four filters whose options come
 * from the server, the totals, and the list loaded page by page for the selected filters.
 */
class FCNLifeCycleViewModel : BaseViewModel() {

    /** Note statuses the screens colour on their own; the texts of all statuses come from the filter data. */
    enum class Status(val key: String) {
        OUTSTANDING("OUTSTANDING"),
        KNOCKED_OUT("KNOCKED_OUT"),
        EXPIRED("EXPIRED")
    }

    /** One option of a filter: the key sent to the server and the text shown. */
    data class FilterItem(val key: String? = null, val text: String? = null)

    /**
     * A missing list leaves that filter without a key, so it is sent as null, which Retrofit omits
     * from the query.
     */
    data class FilterData(
        val productTypes: List<FilterItem>? = null,
        val statuses: List<FilterItem>? = null,
        val latestEvents: List<FilterItem>? = null,
        val sources: List<FilterItem>? = null,
    )

    data class TotalAsset(
        val portfolioTotalAsset: Double? = null,
        val historyTotalAsset: Double? = null,
        val currency: String? = null,
    )

    interface FCNLifeCycleApi {
        @GET("/fcn/life-cycle/filter")
        suspend fun getFilterData(): ResponseDataOk<FilterData>

        @GET("/fcn/life-cycle/total-asset")
        suspend fun getTotalAsset(): ResponseDataOk<TotalAsset>

        @GET("/fcn/life-cycle/list")
        suspend fun getList(
            @Query("product_type") productType: String?,
            @Query("status") status: String?,
            @Query("latest_event") latestEvent: String?,
            @Query("source") source: String?,
            @Query("page_num") pageNum: Int,
            @Query("page_size") pageSize: Int,
        ): ResponseDataOk<List<FCNLifeCycleListData>>

        /**
         * The companion delegates to a RetrofitService built against the omnibus trade base URL,
         * so calls read FCNLifeCycleApi.getList(...) with no instance.
         */
        companion object : FCNLifeCycleApi by RetrofitService<FCNLifeCycleApi>({ Api.BASE_OMNIBUS_TRADE_URL })
    }

    companion object {
        const val PAGE_SIZE = 20

        /** Status texts from the last filter data, by key. */
        private val statusTexts = mutableMapOf<String, String>()

        /** The shown text of a status key: the server's text, else the key itself, "--" for none. */
        @JvmStatic
        fun getFilterItemText(status: String?): String {
            if (status.isNullOrEmpty()) return "--"
            // statusTexts sits in the companion, so texts from one view model's filter load serve
            // every instance and Java callers; entries are added or overwritten but never cleared,
            // so a key such as "KNOCKED_OUT" shows as itself until filter data arrives.
            return statusTexts[status] ?: status
        }
    }

    val fcnLifeCycleFilterData = ViewModelWriteableLiveData<FilterData>()
    val fcnLifeCycleListData = ViewModelWriteableLiveData<List<FCNLifeCycleListData>>()
    val fcnLifeCycleListEmptyData = ViewModelWriteableLiveData<Boolean>()
    val fcnLifeCycleTotalAsset = ViewModelWriteableLiveData<TotalAsset?>()

    /** The page last asked for, from 1. */
    var pageNum = 1
    /**
     * Size of the last page received, or 0 after a failure; with PAGE_SIZE 20, a page of 20 items
     * means more may follow, while 13 or 0 means the end.
     */
    private var lastPageSize = 0

    /**
     * Selected option of each filter, as an index into the matching list of the current filter
     * data, where 0 is the first option.
     */
    private var productTypeIndex = 0
    private var statusIndex = 0
    private var latestEventIndex = 0
    private var sourceIndex = 0

    private val filter: FilterData?
        get() = fcnLifeCycleFilterData.value

    fun getTotalAssetData(): TotalAsset? = fcnLifeCycleTotalAsset.value

    /** A full page came back, so another may follow. */
    fun hasMore(): Boolean = lastPageSize >= PAGE_SIZE

    fun getFCNLifeCycleFilterData() {
        api {
            request { FCNLifeCycleApi.getFilterData() }
            onSuccess {
                val data = it.data ?: FilterData()
                data.statuses?.forEach { item -> if (item.key != null && item.text != null) statusTexts[item.key] = item.text }
                // The indexes are reset because new filter data may have different lists, and an
                // old index could point at another option or past the end.
                productTypeIndex = 0; statusIndex = 0; latestEventIndex = 0; sourceIndex = 0
                fcnLifeCycleFilterData.setValue(data)
                reload()
            }
            // On failure the filters become empty, so the list still loads, with every filter key
            // null.
            onFail { fcnLifeCycleFilterData.setValue(FilterData()); reload() }
            onError { fcnLifeCycleFilterData.setValue(FilterData()); reload() }
        }
    }

    fun getFCNLifeCycleTotalAsset() {
        api {
            request { FCNLifeCycleApi.getTotalAsset() }
            onSuccess { fcnLifeCycleTotalAsset.setValue(it.data) }
        }
    }

    fun loadFCNLifeCycleListData() {
        // Captures pageNum now, because the request runs later and could otherwise see a pageNum
        // changed in the meantime.
        val page = pageNum
        api {
            request {
                FCNLifeCycleApi.getList(
                    filter?.productTypes.keyAt(productTypeIndex),
                    filter?.statuses.keyAt(statusIndex),
                    filter?.latestEvents.keyAt(latestEventIndex),
                    filter?.sources.keyAt(sourceIndex),
                    page, PAGE_SIZE
                )
            }
            onSuccess {
                val list = it.data.orEmpty()
                lastPageSize = list.size
                // The list LiveData carries only the page just received, not an accumulated list;
                // an empty page posts only the empty signal and leaves the previous value in
                // place.
                if (list.isEmpty()) fcnLifeCycleListEmptyData.setValue(true) else fcnLifeCycleListData.setValue(list)
            }
            // To observers, failures and errors look the same as an empty page, and they make
            // hasMore false.
            onFail { lastPageSize = 0; fcnLifeCycleListEmptyData.setValue(true) }
            onError { lastPageSize = 0; fcnLifeCycleListEmptyData.setValue(true) }
        }
    }

    /**
     * Positions are stored unchecked; one outside the option list sends a null key and shows a
     * null selected text.
     */
    fun changeProductTypeByPosition(position: Int) { productTypeIndex = position; reload() }
    fun changeStatusByPosition(position: Int) { statusIndex = position; reload() }
    fun changeLatestEventByPosition(position: Int) { latestEventIndex = position; reload() }
    fun changeSourceByPosition(position: Int) { sourceIndex = position; reload() }

    fun getSelectedProductTypeString(): String? = filter?.productTypes.textAt(productTypeIndex)
    fun getSelectedStatusString(): String? = filter?.statuses.textAt(statusIndex)
    fun getSelectedLatestEventString(): String? = filter?.latestEvents.textAt(latestEventIndex)
    fun getSelectedSourceString(): String? = filter?.sources.textAt(sourceIndex)

    fun getProductTypeListString(): List<String> = filter?.productTypes.texts()
    fun getStatusListString(): List<String> = filter?.statuses.texts()
    fun getLatestEventListString(): List<String> = filter?.latestEvents.texts()
    fun getSourceListString(): List<String> = filter?.sources.texts()

    /** A changed filter starts the list again from page 1. */
    private fun reload() {
        pageNum = 1
        loadFCNLifeCycleListData()
    }

    /**
     * getOrNull keeps a stale or negative index from throwing; the caller gets null instead.
     */
    private fun List<FilterItem>?.keyAt(index: Int): String? = this?.getOrNull(index)?.key
    private fun List<FilterItem>?.textAt(index: Int): String? = this?.getOrNull(index)?.text
    /**
     * Options without text show as "--", so the selector keeps one entry per option and its
     * positions still match the indexes.
     */
    private fun List<FilterItem>?.texts(): List<String> = this?.map { it.text ?: "--" }.orEmpty()
}
