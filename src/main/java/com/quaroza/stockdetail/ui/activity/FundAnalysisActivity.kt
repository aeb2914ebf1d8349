/*
 * Shows a Hong Kong capital-flow analysis screen: a net-inflow chart and two ten-row ranked lists,
 * one of fund detail and one of main-force items, each filtered by an index package and sorted by
 * a column header. onCreate sets a default sort column on each header and wires the choice and
 * sort listeners. loadDataOnCreate then fires three requests in parallel and keeps one loading
 * dialog up until all three finish. Each list's choice or sort change re-requests only that list.
 * The chosen package index lives in a field, while the sort column and state are read back from
 * the header views.
 */
package com.quaroza.stockdetail.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.tools.data.CollectionUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.Toasts
import base.stock.tools.visibleOrGone
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.data.quote.IndexFundDetail
import com.quaroza.kernel.data.quote.IndexFundInflow
import com.quaroza.kernel.data.quote.MainListDetail
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.FundAnalysisModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.EconomyProgressDialog
import com.quaroza.stock.ui.hscroll.HorizontalScrollableColumnContainer
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout
import com.quaroza.stock.ui.hscroll.SortableColumnState
import com.quaroza.stock.ui.widget.EmptyWrapperAdapter
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.fundDetailAdapter
import com.quaroza.stockdetail.ui.adapter.mainListAdapter as defaultMainListAdapter
import com.quaroza.stockdetail.ui.widget.FundAnalysisInflowFundsView
import java8.util.concurrent.CompletableFuture

class FundAnalysisActivity : BaseStockActivity(), View.OnClickListener {
     /**
      * Page size for every list request; the offset is always 0, so only the first ten rows are
      * ever loaded here.
      */
     private val LIST_SIZE = 10;
    // ---------------------------------------
    // inflow
    // ---------------------------------------
    private var currentChoiceInflow = 0;
    private val inflowView: FundAnalysisInflowFundsView by lazyFind(R.id.inflow_view)
    private val layoutInflow: View by lazyFind(R.id.layout_inflow)
    private val singleChoiceInflow: SingleChoiceView by lazyFind(R.id.single_choice_inflow)
    private val recyclerViewInflow: RecyclerView by lazyFind(R.id.list_inflow)
    private val columnHeaderInflow: HorizontalScrollableLayout by lazyFind(R.id.column_header_inflow)

    /**
     * Starts as the imported fundDetailAdapter. onCreate wraps this value once, and later
     * responses refill it in place, so assigning a new adapter after onCreate would not reach the
     * RecyclerView.
     */
    private var inflowListAdapter: DslAdapter<IndexFundDetail.IndexFundDetailItem> = fundDetailAdapter

    // ---------------------------------------
    // main
    // ---------------------------------------
    private var currentChoiceMain = 0
    private val layoutMain: View by lazyFind(R.id.layout_main)
    private val titleMain: TextView by lazyFind(R.id.list_title_main)
    private val singleChoiceMain: SingleChoiceView by lazyFind(R.id.single_choice_main)
    private val recyclerViewMain: RecyclerView by lazyFind(R.id.list_main)
    private val columnHeaderMain: HorizontalScrollableLayout by lazyFind(R.id.column_header_main)

    /**
     * Same arrangement as the inflow adapter: wrapped once in onCreate, then cleared and refilled
     * on each response.
     */
    private var mainListAdapter: DslAdapter<MainListDetail.MainItem> = defaultMainListAdapter

    // ---------------------------------------
    // activity override
    // ---------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base setup and setContentView must run before the lazyFind views below are first
        // touched.
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        setTitle(R.string.common_capital_flow_analysis)
        setContentView(R.layout.activity_fund_analysis)

        // Both buttons share this activity's onClick, which tells them apart by view id.
        findViewById<View>(R.id.btn_next).setOnClickListener(this)
        findViewById<View>(R.id.btn_main).setOnClickListener(this)

        /** inflow */
        columnHeaderInflow.setSortState(
            columnHeaderInflow.findViewById(R.id.net_purchase),
            SortableColumnState.SORT_DOWN
        )
        // A header sort click keeps the current package index and passes the clicked column and
        // its new state, which may be SORT_NORMAL.
        columnHeaderInflow.onSortClickListener = { column, state ->
            onInflowChoiceChanged(currentChoiceInflow, column, state)
        }

        singleChoiceInflow.setSelectedPos(currentChoiceInflow)
        // fromPos is used as the newly selected package index. The !! relies on setSortState above
        // having given the header a sorted column.
        singleChoiceInflow.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(fromPos: Int, byUser: Boolean) {
                onInflowChoiceChanged(
                    fromPos,
                    columnHeaderInflow.currentSortedColumn!!,
                    columnHeaderInflow.currentSortState
                )
            }
        }

        // The wrapper receives the inner adapter, and every later data change is notified on that
        // inner adapter.
        recyclerViewInflow.adapter = EmptyWrapperAdapter(inflowListAdapter)
        findViewById<HorizontalScrollableColumnContainer>(R.id.header_container_inflow)
            .attachRecyclerView(recyclerViewInflow, false)


        /** main */
        columnHeaderMain.setSortState(
            columnHeaderMain.findViewById(R.id.main_suction_cost),
            SortableColumnState.SORT_DOWN
        )

        // Mirrors the inflow wiring, with main_suction_cost descending as the default sort.
        singleChoiceMain.setSelectedPos(currentChoiceMain)
        singleChoiceMain.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(fromPos: Int, byUser: Boolean) {
                onMainChoiceChanged(
                    fromPos,
                    columnHeaderMain.currentSortedColumn!!,
                    columnHeaderMain.currentSortState
                )
            }
        }
        // Reuses the current main package index and applies the clicked column and state.
        columnHeaderMain.onSortClickListener = { column, sortState ->
            onMainChoiceChanged(currentChoiceMain, column, sortState)
        }

        recyclerViewMain.adapter = EmptyWrapperAdapter(mainListAdapter)
        findViewById<HorizontalScrollableColumnContainer>(R.id.header_container_main)
            .attachRecyclerView(recyclerViewMain, false)
    }

    /**
     * Receives null when the inflow request failed or carried no data. That null is still
     * forwarded to the chart.
     */
    private fun updateInflow(inflow: IndexFundInflow.IndexFundInflowItem?) {
        inflowView.showChart(inflow)
    }

    /**
     * Builds all three requests from the current choice indices and header sort states, so the
     * default sorts set in onCreate must already be in place.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // 流入信息
        val inflowFuture = FundAnalysisModel.getNetInflow(Region.HK)
        // 列表
        val listFuture: CompletableFuture<IndexFundDetail>
        listFuture = FundAnalysisModel.getFundDetail(
            Region.HK,
            getMarketType(currentChoiceInflow),
            getInflowSortName(columnHeaderInflow.currentSortedColumn!!),
            getSortDirectionByState(columnHeaderInflow.currentSortState),
            0,
            LIST_SIZE
        )
        // 主力
        val mainFuture: CompletableFuture<MainListDetail>
        mainFuture = FundAnalysisModel.getMainList(
            Region.HK,
            getMarketType(currentChoiceMain),
            getMainSortName(columnHeaderMain.currentSortedColumn!!),
            getSortDirectionByState(columnHeaderMain.currentSortState),
            0,
            LIST_SIZE
        )

        // allOf completes once every request has finished, successfully or not. whenComplete
        // ignores both result and error, so the dialog is hidden in either case.
        EconomyProgressDialog.showLoading(this)
        CompletableFuture.allOf(inflowFuture, listFuture, mainFuture)
            .scheduleUIResumed(this)
            .whenComplete { _, _ -> EconomyProgressDialog.hideLoading() }

        // A failed request yields inflow == null, and the chart is handed null. A nonzero ret
        // shows a toast, yet the returned data is still charted.
        inflowFuture.scheduleUIResumed(this)
            .whenComplete { inflow, _ ->
                updateInflow(inflow?.data)
                if (inflow != null && inflow.ret != 0) {
                    Toasts.show("ret:" + inflow.ret)
                }
            }

        listFuture.scheduleUIResumed(this)
            .whenComplete { detail, _ ->
                if (detail != null) {
                    // On an error code the previous rows stay, but visibility below still follows
                    // detail.items. For example, ret 5 with empty items hides the whole section.
                    if (detail.ret != 0) {
                        Toasts.show("ret:" + detail.ret)
                    } else {
                        inflowListAdapter.clear()
                        inflowListAdapter.addAll(detail.items)
                        inflowListAdapter.notifyDataSetChanged()
                    }
                    layoutInflow.visibleOrGone(!CollectionUtil.isEmpty(detail.items))
                }
            }

        // Handled exactly like the inflow list, but for the main-force section.
        mainFuture.scheduleUIResumed(this)
            .whenComplete { detail, _ ->
                if (detail != null) {
                    if (detail.ret != 0) {
                        Toasts.show("ret:" + detail.ret)
                    } else {
                        mainListAdapter.clear()
                        mainListAdapter.addAll(detail.items)
                        mainListAdapter.notifyDataSetChanged()
                    }
                    layoutMain.visibleOrGone(!CollectionUtil.isEmpty(detail.items))
                }
            }
    }

    /**
     * Stores the index before requesting, so later sort clicks reuse it even if this request
     * fails. Section visibility is not updated on this path.
     */
    private fun onInflowChoiceChanged(
        fromPos: Int,
        column: View,
        sortState: SortableColumnState
    ) {
        currentChoiceInflow = fromPos
        EconomyProgressDialog.showLoading(this)
        FundAnalysisModel
            .getFundDetail(
                Region.HK,
                getMarketType(currentChoiceInflow),
                getInflowSortName(column),
                getSortDirectionByState(sortState),
                0,
                LIST_SIZE
            )
            .scheduleUIResumed(this)
            .whenComplete { detail, _ ->
                EconomyProgressDialog.hideLoading()
                // Rows are cleared before the response is checked. A failed request or a nonzero
                // ret therefore leaves the list empty, unlike the initial load.
                inflowListAdapter.clear()
                if (detail != null) {
                    if (detail.ret != 0) {
                        Toasts.show("ret:" + detail.ret)
                    } else {
                        inflowListAdapter.addAll(detail.items)
                        // The header's sort state is set only when the request succeeds.
                        columnHeaderInflow.setSortState(column, sortState)
                        // SORT_NORMAL sends an empty direction, so the rows are then ordered
                        // locally by symbol.
                        if (sortState == SortableColumnState.SORT_NORMAL) {
                            sortAdapter(true)
                        }
                    }
                }
                // A single notify covers the clear, the add and the local sort.
                inflowListAdapter.notifyDataSetChanged()
            }
    }

    private fun onMainChoiceChanged(
        fromPos: Int,
        column: View,
        sortState: SortableColumnState
    ) {
        // Same flow as onInflowChoiceChanged, but for the main-force list and its header.
        currentChoiceMain = fromPos
        EconomyProgressDialog.showLoading(this)
        FundAnalysisModel
            .getMainList(
                Region.HK,
                getMarketType(currentChoiceMain),
                getMainSortName(column),
                getSortDirectionByState(sortState),
                0,
                LIST_SIZE
            )
            .scheduleUIResumed(this)
            .whenComplete { detail, _ ->
                EconomyProgressDialog.hideLoading()
                // Cleared first, so an error leaves the main list empty.
                mainListAdapter.clear()
                if (detail != null) {
                    if (detail.ret != 0) {
                        Toasts.show("ret:" + detail.ret)
                    } else {
                        mainListAdapter.addAll(detail.items)
                        columnHeaderMain.setSortState(column, sortState)
                        if (sortState == SortableColumnState.SORT_NORMAL) {
                            // false selects the main-force adapter for the local symbol sort.
                            sortAdapter(false)
                        }
                    }
                }
                mainListAdapter.notifyDataSetChanged()
            }
    }

    /**
     * Maps the selector position to a package code shared by both lists. Any out-of-range index
     * falls back to package_ALL; for example, 7 gives package_ALL.
     */
    private fun getMarketType(index: Int): String {
        return when (index) {
            0 -> "package_ALL"
            1 -> "package_HSI"
            2 -> "package_HSCEI"
            3 -> "package_HSTECH"
            4 -> "package_HSCCI"
            else -> "package_ALL"
        }
    }

    /**
     * A null view, or an unmatched id, falls through without doing anything.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> {
                // Each button opens the full list page and records a behaviour-tracking event with
                // its own label.
                StockDetailNavigations.startFundAnalysisInflowListPage(context)
                TrackUtils.onAppBehavior("标的详情页", "行情Tab-资金净流入-资金分析-资金榜单")
            }
            R.id.btn_main -> {
                StockDetailNavigations.startFundAnalysisMainListPage(context)
                TrackUtils.onAppBehavior("标的详情页", "行情Tab-资金净流入-资金分析-主力榜单")
            }
        }
    }

    companion object {
        @JvmStatic
        fun getInflowSortName(column: View): String {
            return when (column.id) {
                R.id.net_purchase -> "day"
                R.id.net_purchase_5 -> "day5"
                R.id.net_purchase_20 -> "day20"
                R.id.net_purchase_60 -> "day60"
                else -> ""
            }
        }

        @JvmStatic
        fun getMainSortName(column: View): String {
            return when (column.id) {
                R.id.current_price -> "price"
                R.id.price_change_ratio -> "changeRate"
                R.id.main_transaction_percent -> "mainAmountPercent"
                R.id.main_suction_cost -> "suctionCost"
                R.id.main_shipment_cost -> "shipmentCost"
                R.id.main_net_sales -> "netSales"
                else -> ""
            }
        }

        @JvmStatic
        fun getSortDirectionByState(sortState: SortableColumnState): String {
            return when (sortState) {
                SortableColumnState.SORT_UP -> "asc"
                SortableColumnState.SORT_DOWN -> "desc"
                else -> ""
            }
        }
    }

    /**
     * Sorts the chosen adapter in place by symbol in ascending order. It does nothing for zero or
     * one rows. Callers notify the adapter afterwards.
     */
    private fun sortAdapter(isInflow: Boolean) {
        if (isInflow) {
            if (inflowListAdapter.size > 1) {
                inflowListAdapter.sortBy { it.symbol }
            }
        } else {
            if (mainListAdapter.size > 1) {
                mainListAdapter.sortBy { it.symbol }
            }
        }
    }
}
