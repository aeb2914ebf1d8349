/*
 * Shows a Hong Kong fund list in one of two modes, chosen by a boolean intent extra: an inflow
 * list or a main list. onCreate reads the mode and wires the tab selector, the sortable column
 * header and a horizontally scrolling RecyclerView to the matching adapter. The first load, the
 * right refresh icon and tab changes all go through onChoiceChanged. It resets paging and requests
 * data for the selected market with the header's current sort. Responses refill the adapter, and
 * the header's sort indicator is updated only after a successful response.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.Toasts
import base.stock.tools.visible
import base.stock.tools.visibleOrGone

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.quote.IndexFundDetail.IndexFundDetailItem
import com.quaroza.kernel.data.quote.MainListDetail.MainItem
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.model.FundAnalysisModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.EconomyProgressDialog
import com.quaroza.stock.ui.hscroll.HorizontalScrollableColumnContainer
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout
import com.quaroza.stock.ui.hscroll.ScrollableLinearLayoutManager
import com.quaroza.stock.ui.hscroll.SortableColumnState
import com.quaroza.stock.ui.widget.EmptyWrapperAdapter
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.fundDetailAdapter

class FundAnalysisListActivity : BaseStockActivity() {

    /**
     * Set from each main-list response and not read anywhere in this class.
     */
    private var hasMore: Boolean = false
    private var isInflow: Boolean = false
    /**
     * Next main-list page to request. It is reset to 0 on a tab change or a sort click and set to
     * the response page plus one after success. Only main mode sends it.
     */
    private var page: Int = 0
    /**
     * Tab index that getMarketType maps to a market package name. It starts at 0, so the first tab
     * is selected on create.
     */
    private var currentChoice = 0

    private val singleChoice by lazyFind<SingleChoiceView>(R.id.single_choice)
    private val recyclerView by lazyFind<RecyclerView>(R.id.list)
    private val columnInflowHeader by lazyFind<HorizontalScrollableLayout>(R.id.column_header_inflow)
    private val columnMainHeader by lazyFind<HorizontalScrollableLayout>(R.id.column_header_main)
    private val arrowRight by lazyFind<View>(R.id.arrow_right)

    /**
     * Wrapped in EmptyWrapperAdapter in inflow mode; loadInflowData clears and refills it on every
     * response.
     */
    private var inflowListAdapter: DslAdapter<IndexFundDetailItem> = fundDetailAdapter

    private var mainListAdapter: DslAdapter<MainItem> = com.quaroza.stockdetail.ui.adapter.mainListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mode must be known before the title, tab labels, layout manager callback and header
        // setup, because all of them branch on it.
        isInflow = Companion.isInflow(intent)
        setBackEnabled(true)
        setIconRight(ResourceUtil.getDrawableResId(context, R.attr.refreshIcon))
        setTitle(if (isInflow) R.string.common_fund_list else R.string.common_block_orders_list)
        setContentView(R.layout.activity_fund_analysis_list)

        singleChoice.setData(
                ResourceUtil.getStringList(if (isInflow) R.array.funds_analysis_inflow else R.array.funds_analysis_main))
        singleChoice.setSelectedPos(currentChoice)
        singleChoice.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                // byUser is ignored, so any selection change triggers a reload.
                this@FundAnalysisListActivity.onChoiceChanged(pos)
            }

        }

        // Keeps the column header and the right arrow in step with the list's horizontal scrolling
        recyclerView.layoutManager = object : ScrollableLinearLayoutManager(this@FundAnalysisListActivity, true) {
            override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                val ret = super.scrollHorizontallyBy(dx, recycler, state)
                // The arrow is disabled only when a rightward scroll moved nothing, meaning the
                // rows are at their right edge. For example, dx=30 with ret=0 disables it, and any
                // scroll that moves re-enables it.
                arrowRight.isEnabled = !(ret == 0 && dx > 0)
                if (isInflow) {
                    // Shifting the header by the negative of the consumed distance moves it
                    // together with the rows.
                    columnInflowHeader.offsetLeftAndRight(-ret)
                } else {
                    columnMainHeader.offsetLeftAndRight(-ret)
                }
                return ret
            }
        }
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        if (isInflow) {
            val defaultColumn = this.columnInflowHeader.findViewById<TextView>(R.id.net_purchase)
            // Default sort is net purchase, descending. onChoiceChanged dereferences
            // currentSortedColumn with !!, so this must run before the first load.
            this.columnInflowHeader.setSortState(defaultColumn, SortableColumnState.SORT_DOWN)
            this.columnInflowHeader.onSortClickListener = { column, sortState ->
                EconomyProgressDialog.showLoading(this)
                loadInflowData(column, sortState)
            }
            recyclerView.adapter = EmptyWrapperAdapter(inflowListAdapter)
        } else {
            val defaultColumn = this.columnMainHeader.findViewById<TextView>(R.id.main_suction_cost)
            this.columnMainHeader.setSortState(defaultColumn, SortableColumnState.SORT_DOWN)
            this.columnMainHeader.onSortClickListener = { column, sortState ->
                page = 0
                EconomyProgressDialog.showLoading(this)
                loadMainData(column, sortState)
            }
            recyclerView.adapter = EmptyWrapperAdapter(mainListAdapter)
        }
        val headerContainer = if (isInflow) findViewById<HorizontalScrollableColumnContainer>(R.id.header_container_inflow)
        else findViewById<HorizontalScrollableColumnContainer>(R.id.header_container_main)
        headerContainer.visible()
        headerContainer.attachRecyclerView(recyclerView, true)
        // The quote-limit banner is hidden for HK Lv2 accounts or when isTradeUp is set.
        findViewById<View>(R.id.layout_hk_quote_limit).visibleOrGone(!(AccountKernelModel.getInstance().isHkLv2 || KernelService.getAndroidService().isTradeUp))
        findViewById<View>(R.id.layout_hk_quote_limit).setOnClickListener {
            if (AccountKernelModel.getInstance().isTouristMode) {
                Navigations.startLogInVerify(context)
            } else
                Navigations.startInnerBrowserForResult(activity, WebApi.URL_MARKET_BUY_FEE_DESC, 5)
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // The first load uses tab 0 and the default sort columns set in onCreate.
        onChoiceChanged(currentChoice)
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        onChoiceChanged(currentChoice)
    }

    private fun onChoiceChanged(pos: Int) {
        currentChoice = pos
        page = 0
        EconomyProgressDialog.showLoading(this)
        if (isInflow) {
            loadInflowData(columnInflowHeader.currentSortedColumn!!, columnInflowHeader.currentSortState)
        } else {
            loadMainData(columnMainHeader.currentSortedColumn!!, columnMainHeader.currentSortState)
        }
    }


    companion object {
        fun putExtra(intent: Intent, isInflow: Boolean) {
            intent.putExtra("name", isInflow)
        }

        fun isInflow(intent: Intent?): Boolean {
            // Both methods use the key "name". A null intent gives false (main mode), while an
            // intent without the extra gives true (inflow mode).
            return intent?.getBooleanExtra("name", true) ?: false
        }
    }


    private fun loadMainData(sortColumn: View, sortState: SortableColumnState) {
        // Requests 50 rows per page, starting at the page counter.
        FundAnalysisModel.getMainList(
            Region.HK,
            getMarketType(currentChoice),
            FundAnalysisActivity.getMainSortName(sortColumn),
            FundAnalysisActivity.getSortDirectionByState(sortState),
            page,
            50
        ).scheduleUIResumed(this)
            .whenComplete { mainDetail, throwable ->
                EconomyProgressDialog.hideLoading()
                // When the response is null (for example on failure), only the dismiss and notify
                // run, and existing rows stay.
                mainDetail?.also {
                    if (it.ret != 0) {
                        // A non-zero ret only shows a toast. The list, the page and the sort
                        // indicator are left as they were.
                        Toasts.show("ret:${it.ret}")
                    } else {
                        // Page 0 replaces the contents, and later pages are appended.
                        if (it.page == 0) {
                            mainListAdapter.clear()
                        }
                        mainListAdapter.addAll(it.items)
                        // SORT_NORMAL requests no server ordering, so rows are ordered locally by
                        // symbol instead.
                        if (sortState == SortableColumnState.SORT_NORMAL) {
                            sortAdapter(false)
                        }
                        // Because this runs only on success, a failed request keeps the previous
                        // column indicator.
                        columnMainHeader.setSortState(sortColumn, sortState)
                        hasMore = it.hasMore()
                        // For example, a response for page 2 makes the next request ask for page
                        // 3.
                        page = it.page + 1
                    }
                }
                mainListAdapter.notifyDataSetChanged()
            }

    }


    private fun loadInflowData(sortColumn: View, sortState: SortableColumnState) {
        FundAnalysisModel.getFundDetail(
            Region.HK,
            getMarketType(currentChoice),
            FundAnalysisActivity.getInflowSortName(sortColumn),
            FundAnalysisActivity.getSortDirectionByState(sortState)
        ).scheduleUIResumed(this).whenComplete { fundDetail, throwable ->
            EconomyProgressDialog.hideLoading()
            // Unlike the main list, this clears before checking the result, so a failed or
            // non-zero response leaves the list empty.
            inflowListAdapter.clear()
            fundDetail?.also {
                if (it.ret != 0) {
                    Toasts.show("ret:${it.ret}")
                } else {
                    inflowListAdapter.addAll(it.items)
                    // SORT_NORMAL falls back to a local sort by symbol.
                    if (sortState == SortableColumnState.SORT_NORMAL) {
                        sortAdapter(true)
                    }
                    columnInflowHeader.setSortState(sortColumn, sortState)
                }
            }
            inflowListAdapter.notifyDataSetChanged()
        }

    }


    private fun getMarketType(index: Int): String {
        // Any index above 3 falls through to the last package.
        return when (index) {
            0 -> "package_ALL"
            1 -> "package_HSI"
            2 -> "package_HSCEI"
            3 -> "package_HSTECH"
            else -> "package_HSCCI"
        }
    }

    /**
     * Sorts the chosen adapter's rows in place, in ascending symbol order. The callers notify the
     * adapter afterwards.
     */
    private fun sortAdapter(inflow: Boolean) {
        if (inflow) {
            // The cast relies on the adapter also being a MutableList. Lists with 0 or 1 item are
            // left untouched.
            val list = (inflowListAdapter as MutableList<IndexFundDetailItem>)
            if (list.size > 1) {
                list.sortWith(compareBy {
                    it.symbol
                })
            }
        } else {
            val list = (mainListAdapter as MutableList<MainItem>)
            if (list.size > 1) {
                list.sortWith(compareBy {
                    it.symbol
                })
            }
        }
    }

    override fun isInstallExitSlider(): Boolean {
        // Turns off the exit slider for this screen.
        return false
    }
}
