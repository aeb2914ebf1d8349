/*
 * Shows a paged list of stocks with unusual intraday moves, with one tab per quote-enabled market
 * and an optional watchlist tab, narrowed by server-supplied condition filters. Tab switches,
 * pull-to-refresh, closing the filter dialog and a 15-second timer all go through refresh(), which
 * resets the lastIndex cursor before calling loadPageData. Load-more calls loadPageData directly,
 * so it keeps the cursor. Every response lands in onGetActiveStockList, which clears the list on
 * the first page, appends items and stores the next cursor. The timer exists only between onResume
 * and onPause.
 */
package base.stock.trade.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.isGone
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.tools.view.compoundDrawable
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.dialogs.MarketDialogs
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.discovery.ActiveStockConditionItem
import com.quaroza.kernel.data.discovery.ActiveStockConditionsResponse
import com.quaroza.kernel.data.discovery.ActiveStockItem
import com.quaroza.kernel.data.discovery.ActiveStockPageResponse
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.getStockQuoteEnabled
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.ptr.PtrRecyclerListView
import com.quaroza.stock.ui.widget.ActiveStockVH
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stock.ui.widget.SimpleRecyclerArrayAdapter
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask

/**
 * 盘中异动列表
 */
class TradeTimeActiveActivity : BaseStockActivity() {

    companion object {
        /**
         * Boolean intent extra. When true, the activity opens on the last tab, which is the
         * watchlist tab only if the feature flag added it.
         */
        const val EXTRA_IS_WATCHLIST = "is_watchlist"
    }

    private val listActiveItem: PtrRecyclerListView by lazyFind(R.id.recycler_view)
    private val tabBar: TabBar by lazyFind(R.id.tab_bar)
    private val emptyList: View by lazyFind(R.id.empty_list)
    private val textDay: TextView by lazyFind(R.id.text_day)
    private val textYearMonth: TextView by lazyFind(R.id.text_year_month)
    /**
     * Created in onResume and cancelled and cleared in onPause. A cancelled java.util.Timer cannot
     * schedule again, so each resume needs a fresh one.
     */
    private var timer: Timer? = null;
    /**
     * Built on the first filter tap and kept for later taps. Its dismiss listener rebuilds
     * queryCondition.
     */
    private var bottomSheet: BottomSheetDialog? = null

    /**
     * Paging cursor. Null means the next load is the first page; after each response it holds the
     * server's index, which is sent back on load-more.
     */
    private var lastIndex: Int? = null
    /**
     * Selected condition types joined with commas, or null when "all" is checked. It is sent with
     * every page request.
     */
    private var queryCondition: String? = null
    /**
     * Insertion-ordered map from each condition to its checked flag. onGetConditions puts the
     * "all" entry first, then the server conditions in response order.
     */
    private val signals: LinkedHashMap<ActiveStockConditionItem, Boolean> = LinkedHashMap()
    /**
     * Sentinel "all" entry with an empty type. It is skipped when queryCondition is built.
     */
    private val allConditions = ActiveStockConditionItem(ResourceUtil.getString(base.stock.R.string.mobile_comm_common_all), "")
    private val adapter = object : SimpleRecyclerArrayAdapter<ActiveStockItem, ActiveStockVH>(
            R.layout.layout_item_trade_time_active,
            ActiveStockVH::class.java) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveStockVH {
            return ActiveStockVH(ViewUtil.newInstance(parent, itemResId), this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        useA1Mode()
        setTitle(base.stock.R.string.common_active_stocks)
        setContentView(R.layout.activity_trade_time_active_list)
        setActionTextRight(base.stock.R.string.mobile_comm_common_filter)
        actionTextRight.compoundDrawable(ResourceUtil.getDrawableFromTheme(this, R.attr.filterIcon))
        listActiveItem.setAdapter(adapter)
        listActiveItem.recyclerListView.addItemDecoration(HorizontalDividerDecoration.Builder(context)
                .color(ResourceUtil.getColorFromTheme(context, android.R.attr.listDivider))
                .margin(ResourceUtil.getDimenPixelSize(base.stock.R.dimen.dp_10))
                .size(ResourceUtil.getDimenPixelSize(base.stock.R.dimen.divider_height))
                .build()
        )

        listActiveItem.setLoadMoreHandler { loadPageData() }
        listActiveItem.setOnRefreshHandler { refresh() }

        // Only markets with quotes enabled become tabs, in the fixed order US, SI, HK, AU. If SI
        // is disabled, the tabs are US, HK, AU and tab 1 means HK. loadPageData rebuilds the same
        // list, so tab indices line up.
        val quoteMarketList = listOf(Region.US, Region.SI, Region.HK, Region.AU).getStockQuoteEnabled()
            .map { it.marketString }.toTypedArray()
        val marketList = arrayListOf<String>()
        marketList.addAll(quoteMarketList)

        if (FeaturesConfigModel.isTrue("WatchlistFunction")) {
            marketList.add(ResourceUtil.getString(base.stock.R.string.mobile_comm_common_watchlist))
        }
        tabBar.update(marketList)
        // With no tabs, the tab bar is hidden. That also makes loadPageData return early, so only
        // the empty view shows.
        if (marketList.size == 0) {
            gone(tabBar)
            visible(emptyList)
        }
        // Picks the last tab. If the watchlist flag is off, this is the last market tab.
        if (intent != null && intent.getBooleanExtra(EXTRA_IS_WATCHLIST, false)) {
            tabBar.setCurrentTab(marketList.size - 1)
        } else {
            val region = intent?.getSerializableExtra("package_region") as? Region
            // The region opens its own market tab. A missing or disabled region falls back to
            // the first tab.
            val index = listOf(Region.US, Region.SI, Region.HK, Region.AU).getStockQuoteEnabled().indexOf(region)
            if (index == -1) {
                tabBar.setCurrentTab(0)
            } else {
                tabBar.setCurrentTab(index)
            }
        }
        tabBar.setTabSelectedListener { _, _ ->
            // 每次切换Tab 需要重新拉取数据
            TrackUtils.onAppBehavior("热门Tab", "盘中异动-市场切换tab")
            refresh()
        }
    }

    override fun onClickTextRight() {
        super.onClickTextRight()
        if (bottomSheet == null) {
            bottomSheet = MarketDialogs.showActiveStockDialog(this, allConditions, signals)
            bottomSheet!!.setOnDismissListener {
                // If "all" is checked, the filter is dropped. Otherwise the checked types are
                // joined, so checked types "a" and "b" give "a,b".
                queryCondition = if (signals[allConditions] == true) {
                    null
                } else {
                    StringUtil.concat(
                            signals.toList()
                                    .filter { it.first != allConditions && it.second }
                                    .map { it.first.type }, ",")
                }
                // Every dismissal restarts from the first page, even when the selection did not
                // change.
                refresh()
            }
        } else {
            ViewUtil.showDialog(this, bottomSheet)
        }
        TrackUtils.onAppBehavior("热门Tab", "盘中异动-筛选按钮")
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // The first page is requested without waiting for the conditions. Those only fill signals
        // for the filter dialog.
        loadPageData()
        scheduleUIResumed(
                KernelService.getDiscoveryService().getActiveStockConditions(), this)
                .whenComplete { t, _ -> onGetConditions(t) }
    }

    override fun onResume() {
        super.onResume()
        startTimer()
    }

    private fun startTimer() {
        // Reuses a timer that is still set, otherwise creates one.
        val timer = this.timer ?: Timer()
        this.timer = timer
        // First run after 15 s, then every 15 s. Each run reloads the first page unless the check
        // below skips it.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The tick is skipped only while AccountKernelModel.isHkQuoteLv0() and
                // BaseQuoteTime.isDuringMarketWithOutLevel(Region.HK) both return true. The
                // schedule keeps running and checks again on the next tick.
                if(AccountKernelModel.isHkQuoteLv0() && BaseQuoteTime.isDuringMarketWithOutLevel(Region.HK)) return
                refresh()
            }
        }, 15000L, 15000L)
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    private fun stopTimer() {
        // Clearing the field makes the next startTimer create a new Timer instead of reusing the
        // cancelled one.
        timer?.cancel()
        timer = null
    }

    private fun onGetConditions(response: ActiveStockConditionsResponse?) {
        // A null response or null item list leaves signals unchanged. Otherwise the map is rebuilt
        // with "all" checked and every other condition unchecked, which drops earlier checks but
        // not queryCondition.
        response ?: return
        if (response.data?.items == null) return
        signals.clear()
        signals[allConditions] = true
        response.data!!.items.forEach {
            signals[it] = false
        }
    }

    private fun loadPageData() {
        // The tab bar is hidden only when there are no tabs, so refresh and load-more do nothing
        // then.
        if (isGone(tabBar)) return

        val currentTab = tabBar.selectedTab
        // The watchlist is the last tab only when the feature flag added it. Every other tab index
        // maps by position onto the enabled markets in the order US, SI, HK, AU.
        if (currentTab == tabBar.tabCount - 1 && FeaturesConfigModel.isTrue("WatchlistFunction")) {
            // 自选
            scheduleUIResumed(
                    KernelService.getDiscoveryService().getActiveStockBySymbols(
                            StringUtil.concat(KernelService.getQuoteService().getPortfolioKeysByRegion(Region.US), ","),
                            StringUtil.concat(KernelService.getQuoteService().getPortfolioKeysByRegion(Region.HK), ","),
                            StringUtil.concat(KernelService.getQuoteService().getPortfolioKeysByRegion(Region.SI), ","),
                            StringUtil.concat(KernelService.getQuoteService().getPortfolioKeysByRegion(Region.AU), ","),
                            lastIndex, queryCondition), this)
                    .whenComplete { t, _ -> onGetActiveStockList(t) }
        } else {
            // 市场
            val market = listOf(Region.US, Region.SI, Region.HK, Region.AU).getStockQuoteEnabled()[currentTab].name
            scheduleUIResumed(
                    KernelService.getDiscoveryService().getActiveStockByMarket(market, lastIndex, queryCondition), this)
                    .whenComplete { t, _ -> onGetActiveStockList(t) }
        }
    }

    private fun onGetActiveStockList(response: ActiveStockPageResponse?) {
        // A null result list on a first-page load clears the adapter. Otherwise the page is appended, and a null
        // lastIndex marks it as the first page.
        if (response?.data?.activeResultList != null) {
            // First page. Old rows are dropped and the date header is reset.
            if (lastIndex == null) {
                adapter.clear()
                val firstItem = response?.data?.activeResultList?.getOrNull(0)
                if (firstItem != null) {
                    // The header date uses the time zone of the first item's market. A timestamp
                    // at 01:00 UTC shows the previous day under America/New_York. Other markets
                    // pass a null zone to TimeUtil.
                    val zone = when (Region.fromString(firstItem.market)) {
                        Region.US -> "America/New_York"
                        Region.HK -> "Asia/Hong_Kong"
                        Region.SI -> "Asia/Singapore"
                        Region.AU -> "Australia/Sydney"
                        else -> null
                    }
                    // A missing timestamp is formatted as 0L.
                    textDay.text = TimeUtil.toString(firstItem.timeStamp ?: 0L, "dd", zone)
                    visible(textDay)
                    textYearMonth.text = TimeUtil.toString(firstItem.timeStamp ?: 0L, "yyyy-MM", zone)
                    visible(textYearMonth)
                } else {
                    gone(textDay)
                    gone(textYearMonth)
                }
            }
            // Stored for the next load-more request.
            lastIndex = response?.data?.index
            adapter.addAll(response?.data?.activeResultList)
            listActiveItem.onRefreshComplete()
        } else {
            if (lastIndex == null) adapter.clear()
            listActiveItem.onRefreshComplete()
        }
        // Receives true only when this response carried a non-empty list. A null or empty list
        // gives false.
        listActiveItem.onLoadMoreFinish(response?.data?.activeResultList?.isNullOrEmpty() == false)
        // The list and the empty view are shown in opposite states, depending on whether the
        // adapter holds any rows.
        visibleOrGone(listActiveItem, adapter.size() > 0)
        visibleOrGone(emptyList, adapter.size() <= 0)
    }

    /**
     * A null cursor makes the response handler clear the list and set the header date again.
     */
    private fun refresh() {
        lastIndex = null
        loadPageData()
    }
}
