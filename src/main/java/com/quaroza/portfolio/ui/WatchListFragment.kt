package com.quaroza.portfolio.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.app.BaseFragment
import base.stock.consts.Consts
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.createDefaultInstance
import base.stock.tools.StringUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.ApplicationUtils
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.portfolio.PortfolioAnimateHelper
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.R
import com.quaroza.portfolio.WatchlistModel
import com.quaroza.portfolio.ui.widget.ShimmerItemDecoration
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.ui.BaseTabFragment
import com.quaroza.stock.ui.adapter.AdapterListAdapter
import com.quaroza.stock.ui.widget.FixedPtrClassicFrameLayout
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.ExtraArguments
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.lang.reflect.Proxy
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport
import kotlin.jvm.JvmStatic

/**
 * Number of extra rows taken before the first visible row and after the last visible row when
 * building an item window. For example, with first visible 10, last visible 20 and 50 rows, the
 * window is subList(7, 23), rows 7 to 22. Because the end index is exclusive, the window reaches 3
 * rows before the screen and 2 after it.
 */
private const val BUFFER_ITEM_COUNT = 3

/**
 * Position of the footer row inside bottomAdapter, which holds exactly one item, so
 * notifyItemChanged(BOTTOM_END) rebinds that footer.
 */
private const val BOTTOM_END = 0

/**
 * The WatchListFragmentExtra members used here, such as extraPortfolioGroupItem, are served by a
 * java.lang.reflect.Proxy whose every call goes to ExtraArguments.argumentsHandler. The delegate
 * expression runs once for each fragment instance as it is constructed.
 */
class WatchListFragment : BaseTabFragment(), WatchListFragmentExtra by (Proxy.newProxyInstance(
    WatchListFragmentExtra::class.java.classLoader,
    arrayOf<Class<*>>(WatchListFragmentExtra::class.java),
    ExtraArguments.argumentsHandler
) as WatchListFragmentExtra) {
    /**
     * Inflated once and kept for the fragment's lifetime, so the lazyFind views below are always
     * looked up inside this same tree.
     */
    private lateinit var rootView: View
    private lateinit var portfolioAdapter: WatchListAdapter
    /**
     * Its PtrHandler is installed once, on the first inflation; pulling it down runs the manual
     * reload path.
     */
    private val vRefresh: FixedPtrClassicFrameLayout by lazyFind {
        rootView.findViewById<FixedPtrClassicFrameLayout>(R.id.fragment_ptr_home_ptr_frame)
    }
    private val listHeader: WatchListHeader by lazyFind {
        rootView.findViewById<WatchListHeader>(R.id.list_header)
    }
    private val recyclerView: RecyclerView by lazyFind {
        rootView.findViewById<RecyclerView>(R.id.list_portfolio)
    }
    /**
     * The group this tab shows, fixed on first read; PortfolioGroupItem.EMPTY is used when no
     * group item was supplied.
     */
    private val portfolioGroupItem: PortfolioGroupItem by lazy {
        extraPortfolioGroupItem ?: PortfolioGroupItem.EMPTY
    }
    /**
     * Upper bound for the column count used in loadData; re-read when the device turns to
     * portrait.
     */
    private var maxColumnSize = PortfolioModel.getColumnSize()
    /**
     * Last seen value of the colour block preference; onVisible compares it with the current
     * preference to detect a toggle.
     */
    private var colorBlockEnable = PortfolioPrefs.isPortfolioColorBlockEnable()
    /**
     * Stays false until a manual loadData has requested detail data with a null item list; while
     * it is false, every loadData requests detail data.
     */
    private var loadDetailDataOnce = false

    /**
     * Lazily resolves a view; the cached value is cleared when the view is destroyed.
     */
    private inline fun <reified T : Any> lazyFind(noinline initializer: () -> T): Lazy<T> {
        // Resolved when the delegate is created: the attached activity first, then the current
        // activity, then the fragment context, which must then be non-null. It is only handed to
        // the second lambda of ClearableUnsafeLazyImpl.
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
        val lazy = ClearableUnsafeLazyImpl(initializer) { createDefaultInstance<T>(hostContext) }
        // Clearing on view destruction makes the next access run the initializer again, so the
        // view is found anew in rootView.
        addOnDestroyViewListener { lazy.clear() }
        return lazy
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Since rootView outlives the view, this setup runs only once per fragment instance, and
        // later calls return the same tree with its listeners still attached.
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_watchlist, container, false)
            vRefresh.setPtrHandler(object : PtrHandler {
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    // A manual pull forces a full reload (isManual = true), then also reloads the
                    // group list and the thumbnail data.
                    loadData(true)
                    // 手动下拉触发，刷新分组
                    PortfolioModel.loadPortfolioGroups()
                    loadThumbData()
                }

                override fun checkCanDoRefresh(
                    frame: PtrFrameLayout,
                    content: View,
                    header: View
                ): Boolean {
                    // Pull-down is checked against the RecyclerView rather than the given content
                    // view, so a refresh starts only when the list is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(
                        frame,
                        recyclerView,
                        header
                    )
                }
            })
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView.addItemDecoration(ShimmerItemDecoration())
            // Keeps up to 20 recycled views of view type 1 in the pool.
            recyclerView.recycledViewPool.setMaxRecycledViews(1, 20)
            portfolioAdapter = WatchListAdapter(fragment = this, recyclerView = recyclerView)
            // The header callback reloads manually only when the sort was reset; in both cases
            // every row is rebound.
            listHeader.onRefresh = { resetSort ->
                if (resetSort) {
                    loadData(true)
                }
                portfolioAdapter.refreshAll()
            }

            // 添加底部视图
            ApplicationUtils.postOnAppResumed {
                // The null check keeps one combined adapter, portfolio rows followed by the single
                // footer row, even if this block runs again.
                if (recyclerView.adapter == null) {
                    recyclerView.adapter = AdapterListAdapter(
                        listOf(portfolioAdapter, bottomAdapter)
                    )
                }
            }

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // While this is true, itemsInCurrentScreen and
                    // getNeedThumbItemsFromFirstVisible return null, so no window is computed
                    // mid-scroll.
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                    PortfolioAnimateHelper.clearAni()
                    // Once scrolling stops, thumbnails, a non-manual data load and label info are
                    // all requested for the rows now on screen.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        loadThumbData()
                        loadData(false)
                        PortfolioModel.loadWatchlistLabelInfo(itemsInCurrentScreen)
                    }
                }
            })
            portfolioAdapter.switchGroupListener = object :
                WatchListAdapter.SwitchGroupListener {
                override fun onSwitch(
                    group: PortfolioGroupType,
                    customGroup: PortfolioGroup?
                ) {
                    // The footer is rebound for any group except CUSTOM.
                    if (group != PortfolioGroupType.CUSTOM) {
                        bottomAdapter.notifyItemChanged(BOTTOM_END)
                    }
                }
            }
            portfolioAdapter.switchColumnListener = object :
                WatchListAdapter.SwitchColumnListener {
                // The header is updated before the rows are rebound, so both show the new column
                // set.
                override fun onColumnSwitch() {
                    listHeader.updateResetButton()
                    listHeader.updateAllTitles()
                    portfolioAdapter.refreshAll()
                }
            }
        }
        return rootView
    }

    private fun scheduleNext() {
        // Polling runs only during extended market hours while the tab is visible. For the HK
        // group it also needs level 1 or level 2 HK quote permission.
        var should = BaseQuoteTime.isDuringExtendedMarket() && isVisibleToUser
        if (should && PortfolioModel.getCurrentGroupType() == PortfolioGroupType.HK) {
            // 港股无行情权限，不进行刷新
            should = AccountKernelModel.isHkQuoteLv2() || AccountKernelModel.isHkQuoteLv1()
        }
        if (should) {
            // Pending callbacks are removed first; posting the same Runnable again would otherwise
            // leave two queued runs. Data polls at the configured interval and thumbnails after
            // 60000 ms.
            stopScheduleTask()
            handler.postDelayed(pollingData, Consts.getRefreshPortfolioDataInterval())
            handler.postDelayed(loadThumbDataRunnable, 60000L)
        }
    }

    private val isVisibleToUser: Boolean
        get() {
            // Visible means visible in the pager. When the parent is a BaseFragment, that parent
            // must also be active.
            val parent = parentFragmentFix
            return if (parent == null || parent !is BaseFragment) {
                isVisibleInViewPager
            } else parent.isActive && isVisibleInViewPager
        }

    /**
     * 取消轮询行情任务
     */
    private fun stopScheduleTask() {
        // Removes both pending runnables; it is used before re-posting in scheduleNext and
        // whenever the tab becomes hidden.
        handler.removeCallbacks(pollingData)
        handler.removeCallbacks(loadThumbDataRunnable)
    }

    /**
     * Each run calls loadData(false), which calls scheduleNext and posts this runnable again. The
     * chain therefore repeats until stopScheduleTask runs or scheduleNext's conditions fail.
     */
    private val pollingData = Runnable { loadData(false) }

    private val loadThumbDataRunnable = Runnable { loadThumbData() }

    /**
     * 订阅行情
     */
    fun subTopic() {
        // Can be called before onCreateView has created the adapter; in that case it does nothing.
        if (!this::portfolioAdapter.isInitialized) return
        portfolioAdapter.subPortfolioTopic()
    }

    override fun onResume() {
        super.onResume()
        // On fold screens, every resume broadcasts FLOAT_WINDOW_TO_SIDE with true.
        if (DensityUtil.isFoldScreen(context)) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.FLOAT_WINDOW_TO_SIDE, true))
        }
    }

    override fun onVisible() {
        super.onVisible()
        // When column switching is disabled, the checked titles are reset each time the tab is
        // shown.
        if (!PortfolioPrefs.isSwitchColumnEnable()) {
            portfolioAdapter.resetCheckedTitles()
        }
        // 通过颜色显示开关快速切换数据，无需重新订阅
        val changeColor = PortfolioPrefs.isPortfolioColorBlockEnable()
        // xor is true only if the preference changed since the last time the tab was shown. The
        // new value is stored and all rows are rebound.
        if (colorBlockEnable xor changeColor) {
            colorBlockEnable = changeColor
            portfolioAdapter.notifyDataSetChanged()
        }
        // The group is switched before the footer and header refresh, so both reflect the group
        // now active.
        switchPortfolioGroup()
        bottomAdapter.notifyItemChanged(BOTTOM_END)

        portfolioAdapter.onVisible()
        listHeader.updateResetButton()
        listHeader.updateAllTitles()
        // Label info is requested here for the whole unsorted group list, not just the visible
        // window.
        PortfolioModel.loadWatchlistLabelInfo((PortfolioModel.getWatchlistByGroupUnSort()))
    }

    /**
     * 切换投资组合
     */
    private fun switchPortfolioGroup() {
        // Thumbnails load 3000 ms later and the quote subscription is renewed straight away.
        handler.postDelayed(loadThumbDataRunnable, 3000L)
        portfolioAdapter.subPortfolioTopic()
        // When the model's current group already matches this tab's group by type and id, only a
        // manual reload is needed; otherwise the model is switched to this tab's group.
        if (PortfolioModel.getCurrentGroupType() == portfolioGroupItem.portfolioGroupType &&
            StringUtil.equals(
                PortfolioModel.getCurrentGroupInfo().id,
                portfolioGroupItem.portfolioGroup.id
            )
        ) {
            // 切换到当前组分
            loadData(true)
        } else {
            PortfolioModel.switchGroup(portfolioGroupItem.portfolioGroup)
        }

        // 服务端无持仓 切换到全部组合
        if (PortfolioModel.getCurrentGroupType() == PortfolioGroupType.POSITION
            && !KernelService.getTradeService().haveHolding()
        ) {
            // If the POSITION group is now current but the trade service reports no holdings, the
            // model falls back to the default ALL group, passing false as the second argument.
            val allGroupItem: PortfolioGroup = PortfolioGroup.getDefaultGroupItemALL()
            PortfolioModel.switchGroup(allGroupItem, false)
        }
        BroadcastUtil.sendBroadcast(
            IntentUtil.makeIntent(
                Event.PORTFOLIO_REFRESH_PANEL,
                true
            )
        )
        KernelService.getThirdPartService().recordWatchlistTrace(recyclerView)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs only for portrait. The work is posted to the app handler, so the column size is
        // re-read and rows and titles are redrawn after the change is handled.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            KernelService.getAndroidService().appHandler.post(Runnable {
                maxColumnSize = PortfolioModel.getColumnSize()
                portfolioAdapter.notifyDataSetChanged()
                listHeader.updateAllTitles()
            })
        }
    }

    override fun refreshTab() {
        super.refreshTab()
        // A tab refresh always does a manual, full reload.
        loadData(true)
    }

    private fun loadData(isManual: Boolean) {
        // showProgressBar is empty in this class, so this call has no visible effect here.
        showProgressBar()
        // Each region flag is true for a manual load, or while that region is in extended hours.
        val americaUseExtendedMarketData =
            isManual || QuoteTime.isDuringExtendedMarket(Region.US) // 美股盘前盘后标识
        val hkUseExtendedMarketData =
            isManual || QuoteTime.isDuringExtendedMarket(Region.HK) // 港股盘前盘后标识
        val zhUseExtendedMarketData =
            isManual || QuoteTime.isDuringExtendedMarket(Region.CC) // 中概股盘前盘后标识
        // notSortedItems is the visible window only when the adapter is unsorted; otherwise it is
        // null.
        val items = itemsInCurrentScreen
        val notSortedItems = if (portfolioAdapter.isUnSortedState) items else null
        if (PortfolioModel.getCurrentGroupType() == PortfolioGroupType.POSITION) { // 持仓标签页
            // The US flag is passed for both extended-market arguments.
            PortfolioModel.loadPositionBriefs(
                isManual,
                americaUseExtendedMarketData, // 持仓下地区没有区分概念 随便传个美股
                americaUseExtendedMarketData
            )
        } else { // 普通标签页
            // Example: for a non-manual load with US in extended hours and HK not, the second
            // argument is true; the fourth follows the CC region only.
            PortfolioModel.loadWatchList(
                isManual,
                isManual || americaUseExtendedMarketData || hkUseExtendedMarketData,
                true,
                isManual || zhUseExtendedMarketData,
                notSortedItems
            )
        }
        if (items != null) {
            // Quote subscriptions cover the visible window, which is null while scrolling.
            portfolioAdapter.listViewModel.subSimpleQuote(items)
        }
        // 刷新获取行情详情数据
        val realColumnSize = (WatchlistModel.lastColumnTitles.size + 1).coerceAtMost(maxColumnSize)

        // Detail data is requested when visible columns need more than the basic price columns, or
        // when no manual full request has been made yet. A manual load asks for everything with
        // null and sets the flag; a polled load passes notSortedItems.
        if (needToLoadDetailData(realColumnSize - 1)
            || !loadDetailDataOnce
        ) {
            if (isManual) {
                PortfolioModel.loadStockAdvancedDataDetail(null)
                loadDetailDataOnce = true
            } else {
                PortfolioModel.loadStockAdvancedDataDetail(notSortedItems)
            }
        }
        // Polling is re-armed, and the pull indicator is closed after 500 ms whatever the load
        // returns. A group list of size 1 triggers a group reload.
        scheduleNext()
        handler.postDelayed({ refreshComplete() }, 500)
        if (PortfolioModel.getTotalGroupList().size == 1) {
            PortfolioModel.loadPortfolioGroups()
        }
    }

    /**
     * Requires 0 <= realColumnSize <= titles.size, and returns false for fewer than 2 titles.
     * Otherwise the first realColumnSize title texts form a set (a null text counts as ""), and
     * the result is true if any text lies outside the three basic ids. Example: {"price","change"}
     * intersects to size 2 of 2, giving false; {"price","volume"} intersects to size 1 of 2,
     * giving true.
     */
    private fun needToLoadDetailData(realColumnSize: Int): Boolean {
        // 获取到可见列表 当前列判断
        val titles = WatchlistModel.lastColumnTitles
        return if (titles.size < 2) return false
        else {
            val idArray = StreamSupport.stream(
                titles.subList(
                    0,
                    realColumnSize
                )
            )?.map { title -> title?.titleText ?: "" }?.collect(Collectors.toSet())
            idArray?.intersect(setOf("price", "change", "changeRatio"))
                ?.size != idArray?.size
        }
    }

    /**
     * Visible rows plus the buffer, copied into a new list. It is null while scrolling, when both
     * positions are negative, when there is no data or the data is empty, or when the last
     * position precedes the first.
     */
    private val itemsInCurrentScreen: List<StockMarket>?
        get() {
            if (isScrolling) {
                return null
            }
            val firstVisibleItem = findFirstVisibleItem(recyclerView)
            val lastVisibleItem = findLastVisibleItem(recyclerView)
            if (firstVisibleItem < 0 && lastVisibleItem < 0) {
                return null
            }
            val data = portfolioAdapter.data ?: return null
            if (CollectionUtil.isEmpty(data)) {
                return null
            }
            if (lastVisibleItem < firstVisibleItem) {
                return null
            }
            val bufferBegin =
                Math.max(0, firstVisibleItem - BUFFER_ITEM_COUNT)
            val bufferEnd = Math.min(
                data.size,
                lastVisibleItem + BUFFER_ITEM_COUNT
            )
            if (bufferBegin > bufferEnd) {
                return null
            }
            val ret = ArrayList<StockMarket>()
            ret.addAll(data.subList(bufferBegin, bufferEnd))
            return ret
        }

    /**
     * Window built from the first visible row plus 30, with the same buffer. Example: first
     * visible 0 with 100 rows gives subList(0, 33), while 20 rows give subList(0, 20).
     */
    fun getNeedThumbItemsFromFirstVisible(): ArrayList<StockMarket>? {
        if (isScrolling) {
            return null
        }
        val firstVisibleItem = findFirstVisibleItem(recyclerView)
        val lastVisibleItem = firstVisibleItem + 30
        val data = portfolioAdapter.data ?: return null
        if (CollectionUtil.isEmpty(data)) {
            return null
        }
        if (lastVisibleItem < firstVisibleItem) {
            return null
        }
        val bufferBegin =
            Math.max(0, firstVisibleItem - BUFFER_ITEM_COUNT)
        val bufferEnd = Math.min(
            data.size,
            lastVisibleItem + BUFFER_ITEM_COUNT
        )
        if (bufferBegin > bufferEnd) {
            return null
        }
        val ret = ArrayList<StockMarket>()
        ret.addAll(data.subList(bufferBegin, bufferEnd))
        return ret
    }

    /**
     * Returns 0 without a layout manager; otherwise the manager's result, which is -1
     * (NO_POSITION) when no row is visible.
     */
    private fun findFirstVisibleItem(recyclerView: RecyclerView): Int {
        var firstVisibleItem = 0
        val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
        if (mLayoutManager != null) {
            firstVisibleItem =
                mLayoutManager.findFirstVisibleItemPosition()
        }
        return firstVisibleItem
    }

    private fun findLastVisibleItem(recyclerView: RecyclerView): Int {
        var lastVisibleItem = 0
        val mlayoutManager = recyclerView.layoutManager as LinearLayoutManager?
        if (mlayoutManager != null) {
            lastVisibleItem =
                mlayoutManager.findLastVisibleItemPosition()
        }
        return lastVisibleItem
    }

    private fun loadThumbData() {
        // Watchlist item mode 0 skips thumbnails. When the charts arrive, the callback rebinds
        // every row, and the load is tied to this fragment's lifecycle.
        if (QuotePrefs.getWatchlistItemMode() == 0) return
        val needThumbItemsFromFirstVisible = portfolioAdapter.getNeedThumbItemsFromFirstVisible()
        PortfolioModel.loadThumbChartData(
            needThumbItemsFromFirstVisible,
            lifecycle
        ) { portfolioAdapter.notifyDataSetChanged() }
    }

    /**
     * Written only by the scroll listener in onCreateView.
     */
    private var isScrolling = false

    /**
     * Holds exactly one null item, rendered through BottomFooterInflaterFactory(-1); that item is
     * position 0, which is BOTTOM_END.
     */
    private val bottomAdapter = DslAdapter<Any?>().apply {
        add(null)
        onInvoked(BottomFooterInflaterFactory(-1))
    }


    /**
     * Stops polling and drops the quote subscription. It runs from onInvisible, onPause and
     * onStop, so it may run several times in a row; onVisible and subTopic subscribe again.
     */
    private fun actOnInvisible() {
        stopScheduleTask()
        portfolioAdapter.unsubPortfolioTopic()
    }

    override fun onInvisible() {
        super.onInvisible()
        actOnInvisible()
    }

    override fun onPause() {
        super.onPause()
        actOnInvisible()
    }

    override fun onStop() {
        super.onStop()
        actOnInvisible()
    }

    private fun onGetMarketHKLegalComplete(intent: Intent) {
        // The footer is rebound only when the intent reports success without error.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            bottomAdapter.notifyItemChanged(0)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // New list data closes the refresh indicator and rebinds the footer, and requests labels
        // while visible. The expiry check runs once per resetExpiredFlag call, after the future
        // contracts are ready. The flag is cleared even when the tab is hidden, so the check is
        // skipped in that case.
        registerEvent(Event.PORTFOLIO_LIST_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshComplete()
                bottomAdapter.notifyItemChanged(BOTTOM_END)
                if (isVisibleToUser) {
                    PortfolioModel.loadWatchlistLabelInfo((PortfolioModel.getWatchlistByGroupUnSort()))
                }
                if (checkExpiredOptWIFut && PortfolioModel.isFutureContractReady()) {
                    checkExpiredOptWIFut = false
                    if (isVisibleToUser) {
                        activity?.let { PortfolioModel.checkExpiredPortfolio(it) }
                    }
                }
            }
        })
        registerEvent(Event.PORTFOLIO_ADD_CUSTOM_GROUP, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
            }
        })
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                bottomAdapter.notifyItemChanged(BOTTOM_END)
                // The group and data reload waits 200 ms on the app handler, while the refresh
                // indicator is closed at once.
                KernelService.getAndroidService().appHandler.postDelayed(
                    {
                        PortfolioModel.loadPortfolioGroups()
                        loadData(true)
                    },
                    200L
                )
                refreshComplete()
            }
        })
        registerEvent(Event.PORTFOLIO_CUSTOM_WATCH_LIST, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                bottomAdapter.notifyItemChanged(BOTTOM_END)
                refreshComplete()
            }
        })
        registerEvent(Event.MARKET_HK_LEGAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onGetMarketHKLegalComplete(intent)
            }
        })
        registerEvent(Event.PORTFOLIO_SWITCH_BUILTIN_GROUP, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                (IntentUtil.getExtraSerialize(intent) as PortfolioGroupType?)?.let {
                    portfolioAdapter.switchGroup(it)
                }
            }
        })
        registerEvent(Event.PORTFOLIO_SWITCH_CUSTOM_GROUP, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                (IntentUtil.getExtraSerialize(intent) as PortfolioGroup?)?.let {
                    portfolioAdapter.switchCustomGroup(it)
                }
            }
        })
    }

    /**
     * autoRefresh drives the pull-to-refresh handler, so scrolling to the top also starts a manual
     * reload.
     */
    fun scrollToTop() {
        recyclerView.layoutManager?.scrollToPosition(0)
        vRefresh.autoRefresh()
    }

    private fun refreshComplete() {
        vRefresh.refreshComplete()
        hideProgressBar()
    }

    /**
     * For CUSTOM, the current group's name is used, falling back to the type's own name when that
     * name is null.
     */
    private fun getGroupName(groupType: PortfolioGroupType): String {
        return when (groupType) {
            PortfolioGroupType.CUSTOM -> PortfolioModel.getCurrentGroupInfo()?.name
                ?: PortfolioGroupType.CUSTOM.getName()
            else -> groupType.getName()
        }
    }

    /**
     * Both progress hooks are empty overrides, so the show and hide calls in loadData and
     * refreshComplete do nothing in this class.
     */
    override fun hideProgressBar() {}

    override fun showProgressBar() {}

    companion object {
        /**
         * Held in the companion, so one flag is shared by every instance. resetExpiredFlag sets
         * it, and the first PORTFOLIO_LIST_DATA receiver that finds future contracts ready clears
         * it.
         */
        private var checkExpiredOptWIFut = false

        @JvmStatic
        fun resetExpiredFlag() {
            checkExpiredOptWIFut = true
        }
    }
}
