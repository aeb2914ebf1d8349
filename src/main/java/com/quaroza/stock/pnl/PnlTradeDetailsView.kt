/*
 * Shows a foldable, paged list of trade records for one contract, with a "current position" tab
 * and an "all" tab. Each tab has its own record list, request parameters, loading flag and
 * has-more flag. loadData stores the contracts, builds the adapter and starts the first requests.
 * After that, scrolling to the last row fetches the next page for the visible tab. Each finished
 * request appends rows and calls updatePnlDetailsView, which redraws whichever tab is visible.
 * Requests run in the hosting activity's lifecycleScope, and whether the list is folded is saved
 * in TradePrefs and restored in init.
 */
package com.quaroza.stock.pnl

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.OmnibusTradeDetail
import base.stock.tiger.trade.data.omnibus.PnlTradeHistoryRequest
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tools.FontScaleContext
import base.stock.tools.ResourceUtil
import base.stock.tools.TigerThemeContext
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.widget.PagerSlidingTabStrip

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.utils.ActionPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.scollDispatch.ScrollDispatchParentView

import kotlinx.coroutines.launch

class PnlTradeDetailsView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {

    private val recordsTitleWrapperView by lazyFind<View>(R.id.records_list_title_wrapper)
    private val recordsWrapperArrowView by lazyFind<ImageView>(R.id.records_arrow)
    private val recordsContentWrapperView by lazyFind<View>(R.id.records_list_wrapper)
    private val recordsTabView by lazyFind<PagerSlidingTabStrip>(R.id.records_choose_view)

    private val recordsListView: RecyclerView by lazyFind<RecyclerView>(R.id.trade_detail_recycler_view)

    private val emptyListTipView: View by lazyFind(R.id.divided_empty_view)
    private val emptyListTv: TextView by lazyFind(R.id.list_data_no_text)

    private var recordsAdapter: PnlTradeDetailsAdapter? = null
    /**
     * Footer row handed to the adapter only when the visible tab has no more pages; one instance
     * is built and reused for every redraw.
     */
    private var listFooterData: OmnibusTradeDetail = OmnibusTradeDetail("nomore")

    /**
     * Must be set by loadData before initTradeListView runs, because the adapter is built with
     * allContract!!.
     */
    private var allContract: IBContract? = null
    private var currentContract: IBContract? = null

    /**
     * When false, isCurrentPoTab is always false, so only the "all" list, flags and requests are
     * used.
     */
    private var isFromPosition = false

    /**
     * Once a list has data, its first element is an empty OmnibusTradeDetail added before the
     * first page, so "size > 1" means at least one real record.
     */
    internal val currentTradeDetails = mutableListOf<OmnibusTradeDetail>()
    internal val allTradeDetails = mutableListOf<OmnibusTradeDetail>()
    internal var currentTradeDetailParams: PnlTradeHistoryRequest? = null
    internal var allTradeDetailParams: PnlTradeHistoryRequest? = null

    // 当前持仓和全部维护各自的请求状态
    internal var isCurrentDetailsLoading = false
    internal var isAllDetailsLoading = false
    /**
     * Both start true so the first request is not blocked; each turns false only after a
     * successful response with no records.
     */
    internal var isCurrentDetailsHasMore = true
    internal var isAllDetailsHasMore = true

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_pnl_trade_history, this, true)
        // Tab order matters: index 0 is the current position and index 1 is all, which
        // isCurrentPoTab, the tracking label and jumpToCurrentPo rely on.
        recordsTabView.setTabs(
            listOf(
                ResourceUtil.getString(R.string.mobile_comm_common_current_position),
                ResourceUtil.getString(R.string.mobile_comm_common_all)
            )
        )
        recordsTabView.setOnTabClickListener(object : PagerSlidingTabStrip.OnTabSelectedListener {
            override fun onSelected(position: Int) {
                // Only redraws from the chosen tab's list already in memory; no request is made
                // here.
                updatePnlDetailsView()
                TrackUtils.onActionClick(
                    ActionPropes(
                        "个股盈亏分析页",
                        if (position == 0) "当前持仓" else "全部"
                    )
                )
            }
        })
        // Toggles the record list, swaps the arrow icon and saves the fold choice so the next
        // instance starts in the same state.
        recordsTitleWrapperView.setOnClickListener {
            if (isVisible(recordsContentWrapperView)) {
                gone(recordsContentWrapperView)
                recordsWrapperArrowView.setImageDrawable(
                    ResourceUtil.getDrawableFromTheme(
                        context,
                        R.attr.arrowDownIcon
                    )
                )
                TradePrefs.setPnlDetailListClickFold(true)
            } else {
                visible(recordsContentWrapperView)
                recordsWrapperArrowView.setImageDrawable(
                    ResourceUtil.getDrawableFromTheme(
                        context,
                        R.attr.arrowUpIcon
                    )
                )
                // After expanding, waits 100 ms, then scrolls the page's scroll_view so this
                // view's top sits 100 dp below the top of the visible area.
                recordsWrapperArrowView.postDelayed({
                    (context.findOriginalActivity() as BaseStockActivity).findViewById<ScrollDispatchParentView>(
                        R.id.scroll_view
                    ).scrollTo(0, top - DensityUtil.dp2px(100f))
                }, 100)
                TradePrefs.setPnlDetailListClickFold(false)
            }
            TrackUtils.onAppBehavior("个股盈亏明细页", "交易记录展开按钮_点击")
            TrackUtils.onActionClick(
                "个股盈亏明细页",
                "展开收起",
                mapOf("stockpnlComp" to "交易记录")
            )
        }

        KernelService.getAndroidService().addExposureTarget(
            recordsTitleWrapperView,
            "个股盈亏分析页",
            "交易记录"
        )

        // Restores a fold saved by an earlier title click; the default layout state is expanded.
        if (TradePrefs.getPnlDetailListClickFold()) {
            gone(recordsContentWrapperView)
            recordsWrapperArrowView.setImageDrawable(
                ResourceUtil.getDrawableFromTheme(
                    context,
                    R.attr.arrowDownIcon
                )
            )
        }

        findViewById<ImageView>(R.id.list_data_no_img).setImageResource(
            ResourceUtil.getDrawableResId(
                context,
                R.attr.stockPoolEmpty
            )
        )
        onCreateEventHandler()
    }

    // Unwraps font-scale and theme wrapper contexts to reach the hosting activity context
    private fun Context.findOriginalActivity(): Context = when (this) {
        is FontScaleContext -> originalContext
        is TigerThemeContext -> originalContext
        else -> this
    }

    fun loadData(
        isFromPosition: Boolean,
        contract: IBContract,
        originContract: IBContract?,
        position: Holding?
    ) {
        this.isFromPosition = isFromPosition
        allContract = contract
        currentContract = originContract

        if (isFromPosition) {
            visible(recordsTabView)
        } else {
            gone(recordsTabView)
            // The hidden tab strip is also moved to "all" so its selection agrees with the list
            // being shown.
            if (recordsTabView.currentSelectPosition != 1) recordsTabView.selectTab(1)
        }

        initTradeListView()
        allTradeDetailParams = PnlTradeHistoryRequest(contract)
        if (isFromPosition && originContract != null) {
            currentTradeDetailParams = PnlTradeHistoryRequest(originContract, position)
        }
        // From a position, this loads the current tab (isAll = false). Otherwise it loads "all".
        loadPnlTradeHistory(!isFromPosition)
        if (isFromPosition)
            // Forced because the call above just set isCurrentDetailsLoading. With tab 0 visible,
            // isLoadingOrNoMore would be true and would skip the "all" request.
            loadPnlTradeHistory(true, true)
    }

    private fun initTradeListView() {
        recordsListView.layoutManager = LinearLayoutManager(context)
        recordsAdapter = PnlTradeDetailsAdapter(
            recordsListView,
            context.findOriginalActivity() as BaseStockActivity,
            allContract!!
        )
        recordsListView.adapter = recordsAdapter
        // Shows whatever the visible tab already holds before any new page arrives.
        recordsAdapter?.setData(if (isCurrentPoTab()) currentTradeDetails else allTradeDetails)
        recordsListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Checks the visible tab's flags so a running or finished list does not send
                // another request.
                if (isLoadingOrNoMore()) return
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val chileCount = recordsListView.layoutManager?.childCount ?: 0
                    val lastPosition =
                        (recordsListView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val itemCount = (recordsListView.layoutManager?.itemCount ?: 0) - 1
                    //到达了最后一个item
                    if (chileCount > 0 && lastPosition == itemCount) {
                        loadPnlTradeHistory(!isCurrentPoTab())
                    }
                }
            }
        })
    }

    /**
     * Looks only at the flags of the tab currently shown; the other tab's state is ignored.
     */
    private fun isLoadingOrNoMore() =
        (!isCurrentPoTab() && (isAllDetailsLoading || !isAllDetailsHasMore)) || (isCurrentPoTab() && (isCurrentDetailsLoading || !isCurrentDetailsHasMore))

    private fun isCurrentPoTab() =
        isFromPosition && recordsTabView.currentPosition == 0

    private fun loadPnlTradeHistory(isAll: Boolean, isForce: Boolean = false) {
        if (!isForce && isLoadingOrNoMore()) return
        // Set before the coroutine starts, so scroll events arriving while the request runs are
        // rejected by isLoadingOrNoMore.
        if (isAll) isAllDetailsLoading = true else isCurrentDetailsLoading = true
        (context.findOriginalActivity() as BaseStockActivity).lifecycleScope.launch {
            try {
                val tradeDetailParams =
                    if (isAll) allTradeDetailParams else currentTradeDetailParams
                val details = if (isAll) allTradeDetails else currentTradeDetails
                val tradeData = TradeOmniApi.getPnlTradeHistoryAsync(
                    tradeDetailParams?.getParams(
                        isAll,
                        details
                    )
                ).await() as TradeData
                if (!tradeData.data.isNullOrEmpty()) {
                    // Inserts the leading placeholder row once, before the first page of real
                    // records.
                    if (details.isEmpty()) details.add(OmnibusTradeDetail())
                    tradeData.data?.let {
                        details.addAll(it)
                    }
                    if (isAll) isAllDetailsHasMore = true else isCurrentDetailsHasMore = true
                } else if (tradeData.isSuccess()) {
                    if (isAll) isAllDetailsHasMore = false else isCurrentDetailsHasMore = false
                }

                // Redraws the visible tab, which may differ from the tab just loaded; the loaded
                // data shows when that tab is selected.
                updatePnlDetailsView()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on success, empty result and exception alike, so the tab is never stuck in
                // loading.
                if (isAll) isAllDetailsLoading = false else isCurrentDetailsLoading = false
            }
        }
    }

    /**
     * Selects the current-position tab and expands the list without saving the fold choice, unlike
     * a title click.
     */
    fun jumpToCurrentPo() {
        if (recordsTabView.currentSelectPosition != 0) {
            recordsTabView.selectTab(0)
        }
        if (!isVisible(recordsContentWrapperView)) {
            visible(recordsContentWrapperView)
            recordsWrapperArrowView.setImageDrawable(
                ResourceUtil.getDrawableFromTheme(
                    context,
                    R.attr.arrowUpIcon
                )
            )
        }
    }

    /**
     * Chooses between the empty tip and the list, and whether the adapter gets the footer, from
     * the visible tab's list and has-more flag.
     */
    internal fun updatePnlDetailsView() {
        val list = if (isCurrentPoTab()) currentTradeDetails else allTradeDetails
        // Size 1 would be only the placeholder row, so it is treated as empty too.
        if (list.size > 1) {
            gone(emptyListTipView)
            visible(recordsListView)
            // While more pages may come, hasMore stays true and no footer is passed. After the
            // last page, listFooterData is appended.
            if (if (isCurrentPoTab()) isCurrentDetailsHasMore else isAllDetailsHasMore) {
                recordsAdapter?.hasMore = true
                recordsAdapter?.setData(list)
            } else {
                recordsAdapter?.hasMore = false
                recordsAdapter?.setData(list, listFooterData)
            }
        } else {
            // Covers both "nothing loaded yet" and "server returned no records".
            visible(emptyListTipView)
            emptyListTv.text = ResourceUtil.getString(R.string.common_no_records)
            gone(recordsListView)
        }
    }


    /**
     * Called at the end of init; its body is empty, so it currently does nothing.
     */
    private fun onCreateEventHandler() {

    }
}
