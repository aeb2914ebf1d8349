/*
 * Shows market-wide Hong Kong short-selling analysis in four boards: a short-ratio chart, a
 * distribution chart, a ranking list and a paged, sortable detail list. loadDataOnCreate starts a
 * detail request and an interest request together. It hides the progress dialog once both finish,
 * then fills each board from its own result and hides any board whose data is empty. Detail pages
 * arrive through onLoadDetailSuccess, which accepts a page only when its number equals nextPage.
 * Reaching the bottom of the scroll view requests the next page, and a column header click reloads
 * from page 0 with a new sort; nextPage, totalPage, pageLoading and sortInfo are shared by all
 * these paths.
 */
package com.quaroza.hkshortAnalysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import base.stock.data.Region
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.Toasts
import com.quaroza.kernel.retrofit.getErrorInfo
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.quote.model.HKShortModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.dialogs.EconomyProgressDialog
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout
import com.quaroza.stock.ui.hscroll.ScrollableLinearLayoutManager
import com.quaroza.stock.ui.hscroll.SortableColumnState
import com.quaroza.stock.ui.sticky.StickyHeaderScrollView
import com.quaroza.stock.ui.widget.EmptyWrapperAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.HKShortAnalysisChart
import com.quaroza.stockdetail.ui.widget.LineOrBarChart
import com.quaroza.stockdetail.ui.widget.StockDetailBoard
import java8.util.concurrent.CompletableFuture

class HKShortAnalysisAllFragment : BaseLoaderFragment() {

    private val scrollView by lazyFind<StickyHeaderScrollView>(R.id.scroll_view)
    val hsiRatioBoard by lazyFind<StockDetailBoard>(R.id.hsi_ratio_board)
    val hsiRatioBoardDate by lazyFind<TextView>(R.id.tv_hsi_ratio_date)
    val hsiRatioChart by lazyFind<LineOrBarChart<HKShortAnalysisData.AllInterestHSIShortPercent>>(R.id.hsi_ratio)
    val distributionBoard by lazyFind<StockDetailBoard>(R.id.hsi_distribution_board)
    val shortDistributionChart by lazyFind<LineOrBarChart<HKShortAnalysisData.AllInterestDataRange>>(R.id.short_distribution)
    val rankingBoard by lazyFind<StockDetailBoard>(R.id.hsi_ranking_board)
    val rankingList by lazyFind<RecyclerView>(R.id.proportion_ranking)
    val rankingAdapter = getHKShortAnalysisShortRankAdapter()
    val hsiDetailBoard by lazyFind<StockDetailBoard>(R.id.hsi_detail_board)
    val hsiDetailList by lazyFind<RecyclerView>(R.id.stock_detail)
    val hsiDetailAdapter = getHKShortAnalysisAllDetailAdapter()
    val columnHeader by lazyFind<HKShortAnalysisAllDetailHeader>(R.id.detail_header)

    val arrowRight by lazyFind<View>(R.id.arrow_right)

    /**
     * Page number expected from the next detail response; only onLoadDetailSuccess advances it,
     * and full reloads reset it to 0.
     */
    private var nextPage = 0
    /**
     * Starts at 1 so the first next-page request passes the nextPage < totalPage check before any
     * response has set the real count.
     */
    private var totalPage = 1
    /**
     * Set while a next-page or sort request is in flight, so these requests never overlap.
     */
    private var pageLoading = false
    /**
     * Sort used by next-page loads, set only after a sort reload succeeds; loadDataOnCreate reads
     * the header's state instead.
     */
    private var sortInfo: Pair<String, String>? = null
    var onRefreshComplelte: (() -> Unit)? = null


    /**
     * Collects the ratio, distribution and ranking boards in that order; the detail list is never
     * included.
     */
    val shareContentView: List<View> get() {
       val list = mutableListOf<View>()
        if(hsiRatioBoard != null){
            list.add(hsiRatioBoard)
        }
        if(distributionBoard != null){
          list.add(distributionBoard)
        }
        if(rankingBoard != null){
            list.add(rankingBoard)
        }

        return list
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_hk_short_analysis_all, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HKShortAnalysisChart.initHSIShortPercentChart(hsiRatioChart)
        HKShortAnalysisChart.initHSIShortDistributionChart(shortDistributionChart)
        hsiRatioBoard.setOnClickQuestionListener {
            MessageDialogs.showMessage(
                context,
                R.string.common_hsi_constituent_stocks_short_rati,
                R.string.common_short_turnover_hsi_short
            ).show()
        }
        rankingList.layoutManager = ScrollableLinearLayoutManager(requireContext(), false)
        rankingList.adapter = EmptyWrapperAdapter(rankingAdapter)
        // The detail list's layout manager is kept in a local because the arrow handler reads its
        // orientationHelper.
        val stickyHeadersLinearLayoutManager = HKShortAnalysisAllFragmentLayoutManager(this, context)
        // Load the next page once the outer scroll view reaches the bottom
        scrollView.addOnScrollChangeListener { _, _ ->
            if (!scrollView.canScrollVertically(1)) {
                loadDetailNextPage()
            }
        }
        hsiDetailList.layoutManager = stickyHeadersLinearLayoutManager
        (hsiDetailList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        hsiDetailList.adapter = EmptyWrapperAdapter(hsiDetailAdapter)
        // Reads the first visible row as a HorizontalScrollableLayout and asks how far the next
        // column lies past the list's end edge. It scrolls by that distance plus the arrow's width
        // so the column clears the arrow; for example, remain 40 with a 24 px arrow scrolls 64.
        // When nothing remains, the arrow is disabled.
        arrowRight.setOnClickListener {
            if (hsiDetailAdapter.size > 0) {
                val scrollableLayout =
                    hsiDetailList.getChildAt(0) as HorizontalScrollableLayout
                val end = stickyHeadersLinearLayoutManager.orientationHelper.endAfterPadding
                val remain = scrollableLayout.resolveNextColumn(end)
                if (remain > 0) {
                    hsiDetailList.scrollBy(remain + arrowRight.width, 0)
                }
                arrowRight.isEnabled = remain > 0
            }
        }
        // The header's sort state is not changed here; loadDetailBySort applies it only after the
        // sorted page loads.
        columnHeader.onSortClickListener = { column, nextSortState ->
            loadDetailBySort(column, nextSortState)
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // Uses the header's currently sorted column, if any; a null sort leaves the order to the
        // server's default.
        val detailSort = if (columnHeader.currentSortedColumn != null) {
            getSortInfo(columnHeader.currentSortedColumn!!, columnHeader.currentSortState)
        } else {
            null
        }
        // Reset to 0 so the first response is accepted and onLoadDetailSuccess clears the old
        // rows.
        nextPage = 0
        val hsiDetail = HKShortModel.getAllDetails(detailSort, nextPage, PAGE_SIZE)
        val hsiInterest = HKShortModel.getAllInterest(Region.HK)

        EconomyProgressDialog.showLoading(context)
        val detailSortState = columnHeader.currentSortState
        // The combined future only hides the progress dialog; each request's result is handled by
        // its own callback below.
        val futures = CompletableFuture.allOf(hsiDetail, hsiInterest)
        futures.scheduleUIResumed(this)?.whenComplete { _, throwable ->
            EconomyProgressDialog.hideLoading()

        }
        hsiDetail.scheduleUIResumed(this)?.whenComplete { detailData, throwable ->
            if (detailData.isSuccess) {
                // An empty first page hides the board but neither clears the adapter nor advances
                // nextPage.
                if (detailData.items.isEmpty()) {
                    hsiDetailBoard.visibleOrGone(false)
                } else {
                    hsiDetailBoard.visibleOrGone(true)
                    onLoadDetailSuccess(detailData)
                    // Both callbacks invoke the refresh callback on success, so one refresh can
                    // run it twice.
                    onRefreshComplelte?.invoke()
                }
            } else {
                Toasts.show(detailData.getErrorInfo(throwable).first)
            }
        }

        hsiInterest.scheduleUIResumed(this)?.whenComplete { allInterest, throwable ->
            if (allInterest.isSuccess) {
                if (allInterest.data.hsiShortPercent.isEmpty()) {
                    hsiRatioBoard.gone()
                    hsiRatioBoardDate.gone()
                } else {
                    hsiRatioBoard.visible()
                    hsiRatioBoardDate.visible()
                    hsiRatioChart.update(allInterest.data.hsiShortPercent)
                    // The date label shows the settlement date of the last entry in the series.
                    hsiRatioBoardDate.text = allInterest.data.hsiShortPercent.last().settlementDate
                }
                if (allInterest.data.shortPercentRange.isEmpty()) {
                    distributionBoard.visibleOrGone(false)
                } else {
                    distributionBoard.visibleOrGone(true)
                    shortDistributionChart.update(allInterest.data.shortPercentRange)
                }
                if (allInterest.data.shortPercentRank.isEmpty()) {
                    rankingBoard.visibleOrGone(false)
                } else {
                    rankingBoard.visibleOrGone(true)
                    rankingAdapter.clear()
                    rankingAdapter.addAll(allInterest.data.shortPercentRank)
                    rankingAdapter.notifyDataSetChanged()
                }
                onRefreshComplelte?.invoke()
            } else {
                Toasts.show(allInterest.getErrorInfo(throwable).first)
            }
        }
    }

    private fun onLoadDetailSuccess(allDetail: HKShortAnalysisData.AllDetail) {
        // Stale or out-of-order pages are rejected. For example, with nextPage 2 a page-2 response
        // is appended and nextPage becomes 3, while a page-1 response only shows a toast. Page 0
        // replaces the list.
        if (allDetail.page == nextPage) {
            nextPage++
            totalPage = allDetail.totalPage
            val items = allDetail.items
            if (allDetail.page == 0) {
                hsiDetailAdapter.clear()
            }
            hsiDetailAdapter.addAll(items)
            hsiDetailAdapter.notifyDataSetChanged()
        } else {
            Toasts.show("page error,received:${allDetail.page}, expect:$nextPage")
        }

    }

    /**
     * SORT_NORMAL yields null, SORT_DOWN yields "desc" and any other state yields "asc". The
     * column is identified by its tag, compared with string resource ids, and an unmatched tag
     * also yields null.
     */
    private fun getSortInfo(
        column: View,
        sortState: SortableColumnState
    ): Pair<String, String>? {
        val pair = if (sortState == SortableColumnState.SORT_NORMAL) {
            null
        } else {
            val sortString = if (sortState == SortableColumnState.SORT_DOWN) {
                "desc"
            } else {
                "asc"
            }
            when (column.tag) {
                R.string.common_short_interest_1 -> "shortVolume" to sortString
                R.string.common_short_amount -> "shortAmount" to sortString
                R.string.common_short_amount_ -> "shortPercent" to sortString
                R.string.common_avg_short_cost -> "shortAvgPrice" to sortString
                else -> null
            }
        }
        return pair
    }

    private fun loadDetailNextPage() {
        // Stops once every page is loaded; for example, with totalPage 3 and nextPage 3 no request
        // is made. It also skips the call while another request is pending.
        if (nextPage < totalPage && !pageLoading) {
            pageLoading = true
            HKShortModel.getAllDetails(sortInfo, nextPage, PAGE_SIZE).scheduleUIResumed(this)
                ?.whenComplete { allDetail, throwable ->
                    pageLoading = false
                    if (allDetail.isSuccess) {
                        onLoadDetailSuccess(allDetail)
                    } else {
                        Toasts.show(allDetail.getErrorInfo(throwable).first)
                    }
                }
        }
    }

    /**
     * Ignored while any detail request is running, so a sort cannot race a page load.
     */
    private fun loadDetailBySort(column: TextView, nextSortState: SortableColumnState) {
        if (pageLoading) {
            return
        }
        val sortInfo = getSortInfo(column, nextSortState)
        val previousPage = nextPage
        // nextPage is set to 0 before the request so the page-0 response passes the check in
        // onLoadDetailSuccess.
        nextPage = 0
        pageLoading = true
        EconomyProgressDialog.showLoading(context)
        HKShortModel.getAllDetails(sortInfo, nextPage, PAGE_SIZE).scheduleUIResumed(this)
            ?.whenComplete { allDetail, throwable ->
                pageLoading = false
                EconomyProgressDialog.hideLoading()
                if (allDetail.isSuccess) {
                    onLoadDetailSuccess(allDetail)
                    // The header state and stored sort are committed only on success, so later
                    // pages use the sort that produced page 0.
                    columnHeader.setSortState(column, nextSortState)
                    this.sortInfo = sortInfo
                } else {
                    // On failure, the old page position is restored so paging continues under the
                    // previous sort.
                    nextPage = previousPage
                    Toasts.show(allDetail.getErrorInfo(throwable).first)
                }

            }
    }

    /**
     * Stores the callback for the success paths in loadDataOnCreate, then reruns both load hooks.
     */
    fun refresh(function: () -> Unit) {
        onRefreshComplelte = function
        loadDataOnCreate()
        loadDataOnResume()
    }

    companion object {
        /**
         * Number of rows asked for in each detail request.
         */
        const val PAGE_SIZE = 20
    }
}
