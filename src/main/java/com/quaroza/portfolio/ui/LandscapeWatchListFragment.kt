/*
 * Shows the portfolio watchlist in landscape as a horizontally scrollable table: one row per stock
 * plus a single footer row, with a sortable column header, pull-to-refresh, a group drawer at
 * START and a column-settings drawer at END. loadData asks PortfolioModel for data, and the
 * results come back as broadcasts registered in onCreateEventHandler. Those handlers end the
 * refresh, show or hide the network error view and, on buffer updates, copy the model's list into
 * portfolioAdapter and re-sort it. While the fragment is visible during extended hours,
 * scheduleNext re-posts pollingData on the handler, and onPause and onStop cancel it. initViews
 * must run before onResume, because it creates the lateinit watchListViewModel that onResume uses.
 */
package com.quaroza.portfolio.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.HVRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Consts
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.view.ViewUtil
import base.stock.widget.SingleColorButton

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.R
import com.quaroza.portfolio.ui.setting.PortfolioModifyColumnFragment
import com.quaroza.portfolio.ui.widget.PortfolioGroupPanel
import com.quaroza.portfolio.ui.widget.PortfolioLoginView
import com.quaroza.portfolio.ui.widget.ShimmerItemDecoration
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.quote.model.PortfolioModel.checkExpiredPortfolio
import com.quaroza.quote.model.PortfolioModel.currentSortIndex
import com.quaroza.quote.model.PortfolioModel.currentSortState
import com.quaroza.quote.model.PortfolioModel.getCurrentGroupInfo
import com.quaroza.quote.model.PortfolioModel.getCurrentGroupType
import com.quaroza.quote.model.PortfolioModel.getPortfolioComparator
import com.quaroza.quote.model.PortfolioModel.getSortComparator
import com.quaroza.quote.model.PortfolioModel.updateComparator
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.adapter.AdapterListAdapter
import com.quaroza.stock.ui.hscroll.HorizontalScrollableColumnContainer
import com.quaroza.stock.ui.hscroll.SortableColumnState
import com.quaroza.stock.ui.ptr.HorizontalDisablePtrFrameLayout
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.viewTypeOf

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class LandscapeWatchListFragment : BaseLoaderFragment() {
    /**
     * Each lazyFind lookup reads rootView, so none of these may be touched before onCreateView has
     * assigned it.
     */
    private val drawer by lazyFind { rootView.findViewById<DrawerLayout>(R.id.drawer) }
    private val groupPanel by lazyFind { rootView.findViewById<PortfolioGroupPanel>(R.id.portfolio_group_panel) }
    private val btnLeftPannel by lazyFind { rootView.findViewById<SingleColorButton>(R.id.action_portfolio_panel) }
    private val titleView by lazyFind { rootView.findViewById<TextView>(R.id.portfolio_action_title) }
    private val vRefresh by lazyFind { rootView.findViewById<HorizontalDisablePtrFrameLayout>(R.id.fragment_ptr_home_ptr_frame) }
    private val headerLayout by lazyFind { rootView.findViewById<LandScapeWatchListHeader>(R.id.header_layout) }
    private val recyclerView by lazyFind { rootView.findViewById<HVRecyclerView>(R.id.prl_portfolio) }
    private val networkErrorView by lazyFind { rootView.findViewById<View>(R.id.layout_network_error) }

    private val portfolioLoginView = PortfolioLoginView()

    /**
     * Kept across view re-creation; the isInitialized check in onCreateView reuses it, so
     * initViews and its listeners run once per fragment instance.
     */
    private lateinit var rootView: View

    /**
     * Both flags are set in loadDataOnCreate and cleared by the next PORTFOLIO_LIST_DATA
     * broadcast, each causing one checkExpiredPortfolio call at that point.
     */
    private var checkExpiredOptWI = false
    private var checkExpiredFuture = false

    /**
     * Written by the scroll listener; while true, both visible-window helpers return null, so no
     * thumbnail or quote window is requested mid-scroll.
     */
    private var isScrolling = false
    /**
     * True from onResume until onPause or onStop; scheduleNext only polls while it is true.
     */
    private var isVisibleToUser = false

    private lateinit var watchListViewModel: WatchListViewModel
    /**
     * Re-read from PortfolioPrefs on every access, so the defaults written by the reset button are
     * picked up without any cached copy.
     */
    private val portfolioTitles: List<PortfolioTitle>
        get() = PortfolioPrefs.getAllPortfolioTitles()

    private val checkedTitles: List<PortfolioTitle>
        get() = portfolioTitles.filter { it.isChecked }.toList()
    /**
     * The adapter gets a lambda rather than a list, so each call it makes sees the currently
     * checked columns.
     */
    val portfolioAdapter = getLandScapeAdapter{ checkedTitles  }

    /**
     * One shared instance, so removeCallbacks in stopScheduleTask can match it; because loadData
     * ends in scheduleNext, each run arms the next one.
     */
    private val pollingData = Runnable { loadData(false) }

    private lateinit var portfolioFragment :PortfolioModifyColumnFragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_landscape_portfolio,container,false)
            initViews()
        }

        return rootView
    }

    private fun initViews() {
        vRefresh.apply {
            setDisableHorizontalScroll(true)
            setPtrHandler(object : PtrHandler {
                // The refresh animation is ended after 500 ms whatever the load does; the result
                // broadcasts also call refreshComplete when data arrives.
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    loadData(true)
                    loadThumbData()
                    vRefresh.postDelayed({ refreshComplete() }, 500)
                }

                override fun checkCanDoRefresh(
                    frame: PtrFrameLayout,
                    content: View,
                    header: View
                ): Boolean {
                    // Tests recyclerView rather than the content view passed in, so a pull starts
                    // only when the list itself is scrolled to the top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(
                        frame,
                        recyclerView,
                        header
                    )
                }
            })
        }

        networkErrorView.apply {
            // Retry goes through autoRefresh, so it follows the same onRefreshBegin path as a
            // manual pull.
            findViewById<View>(base.stock.R.id.btn_network_error_submit).setOnClickListener {
                vRefresh.autoRefresh()
            }
        }

        headerLayout.apply {
            onSortChangeListener = { index, state ->
                sortData(index, state)
            }
            updateTitles(checkedTitles, currentSortIndex(), currentSortState())
        }

        recyclerView.apply {
            // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
            // change animations.
            itemAnimator = null
            recycledViewPool.setMaxRecycledViews(1, 20)
            // Stock rows come first and the one-row footer last; bottomAdapter is a property
            // initialised during construction, so it already exists here.
            adapter = AdapterListAdapter(listOf(portfolioAdapter, bottomAdapter))
            addItemDecoration(ShimmerItemDecoration())
            addOnScrollListener(object :RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Thumbnails are fetched only once scrolling stops and only when the watchlist
                    // item mode is not 0.
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE

                    if (isScrolling || QuotePrefs.getWatchlistItemMode() == 0) return

                    PortfolioModel.loadThumbChartData(getNeedThumbItemsFromFirstVisible(), this@LandscapeWatchListFragment.lifecycle) {
                        loadThumbData()
                    }
                }
            })
        }

        rootView.findViewById<HorizontalScrollableColumnContainer>(R.id.header_container_main).attachRecyclerView(recyclerView, true)

        portfolioLoginView.judgeIfShowLoginView(rootView)

        btnLeftPannel.setOnClickListener {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START)
            } else {
                drawer.openDrawer(Gravity.START)
            }
            TrackUtils.onAppBehavior("自选Tab", "自选分组切换")
        }

        // Only the closing of drawer_right refreshes columns, so edits made in the settings drawer
        // show up once it closes.
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                if (drawerView.id == R.id.drawer_right) {
                    super.onDrawerClosed(drawerView)
                    updateAdapterTitles()
                }
            }
        })
        // Uses the last selected group's name, falling back to the current group type's name when
        // that name is null.
        titleView.text = QuotePrefs.getLastGroupItem().name ?: getCurrentGroupType().getName()


        initGroupPanel()


        // Writes the default column set first, then redraws header and rows from it before
        // resetting the column list or sort.
        rootView.findViewById<TextView>(R.id.text_reset).setOnClickListener {
            PortfolioPrefs.setAllPortfolioTitles(PortfolioTitle.defaultTitles)
            updateAdapterTitles()
            // The column list is the fragment that btn_ab_setting put into the END drawer (restored
            // with the activity). Without one, only the sort is reset.
            (requireActivity().supportFragmentManager.findFragmentByTag("PortfolioModifyColumnFragment") as? PortfolioModifyColumnFragment)?.reset()
                ?: PortfolioModel.resetSort()
        }

        // Each opening builds a new column fragment and replaces whatever the container held; the
        // tag is what the reset handler searches for, and commitAllowingStateLoss lets the commit
        // run even after the activity state is saved.
        rootView.findViewById<View>(R.id.btn_ab_setting).setOnClickListener {
            if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END)
            }else{
                portfolioFragment = PortfolioModifyColumnFragment()
                requireActivity().supportFragmentManager.beginTransaction().replace(R.id.list_manage_portfolio_title,portfolioFragment,"PortfolioModifyColumnFragment")
                    .commitAllowingStateLoss()

                drawer.openDrawer(Gravity.END)
            }
            TrackUtils.onAppBehavior("自选Tab", "自选设置按钮")
        }

        // A manual load, plus a thumbnail request for the visible window when the item mode is not
        // 0.
        rootView.findViewById<View>(R.id.btn_ab_refresh).setOnClickListener {
            loadData(true)
            if (QuotePrefs.getWatchlistItemMode() != 0) {
                PortfolioModel.loadThumbChartData(getNeedThumbItemsFromFirstVisible(), lifecycle) {
                    loadThumbData()
                }
            }
        }

        // Resets sorting to column 0 in the normal state before broadcasting the switch to
        // portrait.
        rootView.findViewById<View>(R.id.btn_ab_portrait).setOnClickListener {
            sortData(0, SortableColumnState.SORT_NORMAL.ordinal)
            BroadcastUtil.sendBroadcast(
                IntentUtil.makeIntent(Event.PORTFOLIO_PORTRAIT)
            )
            TrackUtils.onAppBehavior("自选Tab", "自选横竖屏切换")
        }

        // Created last, once the adapter is attached to recyclerView; portfolioAdapter fills both
        // of the first two arguments.
        watchListViewModel = WatchListViewModel(this, portfolioAdapter, portfolioAdapter, recyclerView)
    }

    // Items from three rows above the first visible one through the next thirty rows
    private fun getNeedThumbItemsFromFirstVisible(): ArrayList<StockMarket>? {
        // Example: first visible 10 with 20 rows gives fromindex 7 and toindex min(20, 43) = 20,
        // so 13 items; an empty list or a null layout manager leads to null or to a window
        // starting at 0.
        if (isScrolling) return null
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        var result: ArrayList<StockMarket>? = null

        portfolioAdapter.run {
            if (CollectionUtil.isEmpty(portfolioAdapter)) return@run
            // True only when first + 30 overflows Int.
            if (first + 30 < first) return@run

            val fromindex = 0.coerceAtLeast(first - 3)
            val last = 30
            // toindex is exclusive in subList and is capped at the row count, so the footer
            // position never indexes past the data.
            val toindex= portfolioAdapter.size.coerceAtMost(first + last + 3)

            if (fromindex <= toindex) {
                result = ArrayList<StockMarket>().apply {
                    addAll(portfolioAdapter.subList(fromindex, toindex))
                }
            }
        }
        return result
    }


    /**
     * Rebinds every row and re-reads the checked columns and the stored sort for the header.
     */
    fun updateAdapterTitles() {
        portfolioAdapter.notifyDataSetChanged()
        headerLayout.updateTitles(checkedTitles, currentSortIndex(), currentSortState())
    }

    /**
     * Polls only during extended hours while visible; for the HK group the account must also hold
     * HK quote level 1 or 2.
     */
    private fun scheduleNext() {
        val isDuringExtendedMarket = BaseQuoteTime.isDuringExtendedMarket() && isVisibleToUser
        val shouldFetch = if (getCurrentGroupType() == PortfolioGroupType.HK) {
            val isHkQuoteLv1Or2 =
                (AccountKernelModel.isHkQuoteLv2() || AccountKernelModel.isHkQuoteLv1())
            isHkQuoteLv1Or2 and isDuringExtendedMarket
        } else {
            isDuringExtendedMarket
        }
        if (shouldFetch) {
            // Removing the pending poll first keeps at most one pollingData queued; the 60-second
            // thumbnail runnable is a fresh lambda each time and is not removed by
            // stopScheduleTask.
            stopScheduleTask()
            handler.postDelayed(pollingData, Consts.getRefreshPortfolioDataInterval())
            handler.postDelayed( {loadThumbData()}, 60000L)
        }
    }

    private fun initGroupPanel() {
        // Closes the drawer without animation and broadcasts the chosen group; the
        // PORTFOLIO_SWITCH_CUSTOM_GROUP receiver below then calls switchGroup, while the title
        // changes at once.
        groupPanel.setGroupListener { group ->
            drawer.closeDrawer(Gravity.START, false)
            val intent = Intent()
            IntentUtil.addExtraSerialize(intent, group)
            IntentUtil.setAction(intent, Event.PORTFOLIO_SWITCH_CUSTOM_GROUP)
            BroadcastUtil.sendBroadcast(intent)
            titleView.text = group.name
        }
    }

    private fun stopScheduleTask() {
        handler.removeCallbacks(pollingData)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        checkExpiredFuture = true
        checkExpiredOptWI = true
    }

    override fun onResume() {
        super.onResume()

        // Set before loadData so that the scheduleNext call at its end can start polling.
        isVisibleToUser = true
        updateOnVisible()
        // Rebuilds the comparator from the stored sort index and state before the fresh load
        // arrives.
        updateComparator(currentSortIndex(), currentSortState())
        watchListViewModel.refreshAll()
        loadData(true)
    }

    override fun onPause() {
        // Polling and topic subscriptions stop before super.onPause, matching subTopic in
        // updateOnVisible.
        isVisibleToUser = false
        stopScheduleTask()
        watchListViewModel.unsubTopic()
        super.onPause()
    }

    private fun updateOnVisible() {
        // A POSITION group without a deposit falls back to the default ALL group without loading
        // it here.
        if (getCurrentGroupType() == PortfolioGroupType.POSITION
            && !KernelService.getTradeService().isDeposit()
        ) {
            PortfolioModel.switchGroup(PortfolioGroup.getDefaultGroupItemALL(), false)
        }
        updateListFooterTips()
        updateAdapterTitles()
        watchListViewModel.subTopic()
    }

    private fun loadData(manualRefresh: Boolean) {
        showProgressBar()
        val isUSDuringExtendedMarket = QuoteTime.isDuringExtendedMarket(Region.US)
        val isHkDuringExtendedMarket = QuoteTime.isDuringExtendedMarket(Region.HK)
        // The on-screen window is passed only when sort state is 0; any other state sends null, so
        // the load is not limited to visible rows.
        val itemsInCurrentScreen= if (currentSortState() == 0) {
            getItemsInCurrentScreen()
        } else {
            null
        }
        // Position briefs depend on US extended hours only, while the general watchlist also
        // reacts to HK extended hours.
        if (getCurrentGroupType() == PortfolioGroupType.POSITION) {
            PortfolioModel.loadPositionBriefs(
                manualRefresh,
                manualRefresh || isUSDuringExtendedMarket,
                manualRefresh || isUSDuringExtendedMarket
            )
        } else {
            PortfolioModel.loadWatchList(
                manualRefresh,
                manualRefresh || isUSDuringExtendedMarket || isHkDuringExtendedMarket,
                true,
                true,
                itemsInCurrentScreen
            )
            if (itemsInCurrentScreen != null) {
                watchListViewModel.subSimpleQuote(itemsInCurrentScreen)
            }
        }
        // A manual refresh passes null; an automatic one passes the visible window, which may
        // itself be null during a scroll.
        if (manualRefresh) {
            PortfolioModel.loadStockAdvancedDataDetail(null)
        } else {
            PortfolioModel.loadStockAdvancedDataDetail(itemsInCurrentScreen)
        }
        // Each load re-arms polling, so manual loads also restart the polling timer.
        scheduleNext()
    }

    private fun loadThumbData() {

        // Item mode 0 skips thumbnails; otherwise the rows are redrawn once the chart data is
        // loaded.
        if (QuotePrefs.getWatchlistItemMode() != 0) {
            PortfolioModel.loadThumbChartData(getNeedThumbItemsFromFirstVisible(), lifecycle) {
                portfolioAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onStop() {
        isVisibleToUser = false
        stopScheduleTask()
        super.onStop()
    }

    override fun showProgressBar() {
        progressBar?.visible()
    }

    override fun hideProgressBar() {
        progressBar?.gone()
    }

    /**
     * Touches only the network error view: it is shown whenever the result is not a success, and
     * the adapter contents are left alone.
     */
    private fun updateAdapter(intent: Intent, updateErrorView: Boolean = true) {
        val isSuccess = IntentUtil.isSuccessNotRepeat(intent)
        if (updateErrorView) {
            ViewUtil.setVisibleOrGone(networkErrorView, !isSuccess)
        }

    }

    /**
     * A single null item bound to the tips layout under view type -1; updateListFooterTips rebinds
     * that one position.
     */
    private var bottomAdapter = DslAdapter<Any?>().apply {
        add(null)
        viewTypeOf<Any>(-1, R.layout.basenj_item_protfolio_tips)
    }
    private fun updateListFooterTips() {
        bottomAdapter.notifyItemChanged(0)
    }

    private fun onGetMarketHKLegalComplete(intent: Intent) {
        // The footer is rebound only when the HK legal event reports success without error.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            updateListFooterTips()
        }
    }

    private fun addPortfolio() {
        // getCurrentGroupInfo()!! throws a NullPointerException if a CUSTOM group has no info;
        // other group types open the search page with "0" and the ALL group name.
        if (getCurrentGroupType() == PortfolioGroupType.CUSTOM) {
            getCurrentGroupInfo()!!.let {
                Navigations.startSearchPortfolioPage(context, it.id, it.name)
            }
        } else {
            Navigations.startSearchPortfolioPage(context, "0", PortfolioGroupType.ALL.getName())
        }
    }

    /**
     * Back is consumed only when the END settings drawer is open, which closes it without
     * animation.
     */
    fun onBackPressed(): Boolean {
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END, false)
            return true
        }
        return false
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.PORTFOLIO_LIST_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshComplete()
                updateAdapter(intent)
                updateListFooterTips()
                // Both checks make the same checkExpiredPortfolio call; each runs at most once per
                // loadDataOnCreate and is skipped if the fragment has no activity.
                if (checkExpiredOptWI) {
                    checkExpiredOptWI = false
                    activity?.let { checkExpiredPortfolio(it) }
                }
                if (checkExpiredFuture) {
                    checkExpiredFuture = false
                    activity?.let { checkExpiredPortfolio(it) }
                }            }
        })
        registerEvent(Event.PORTFOLIO_EDIT_TITLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                recyclerView.apply {
                    // Scrolls left by the largest possible amount, returning the table to its
                    // first column.
                    scrollBy(-Int.MAX_VALUE, 0)
                }            }
        })
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshComplete()
                updateAdapter(intent)
                updateListFooterTips()
                // A single toggle can change group membership, so the group list is reloaded as
                // well.
                PortfolioModel.loadPortfolioGroups()
            }
        })
        registerEvent(Event.PORTFOLIO_CUSTOM_WATCH_LIST, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshComplete()
                updateAdapter(intent)
                updateListFooterTips()
            }
        })
        registerEvent(Event.PORTFOLIO_POSITION_BRIEFS_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateAdapter(intent)
            }
        })
        registerEvent(Event.PORTFOLIO_BUFFER_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // refreshComplete runs even when onBufferUpdated returns early because the list is
                // being touched.
                onBufferUpdated()
                refreshComplete() }
        })
        registerEvent(Event.MARKET_HK_LEGAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onGetMarketHKLegalComplete(intent)
            }
        })
        registerEvent(Event.PORTFOLIO_SWITCH_CUSTOM_GROUP, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The cast throws if the extra is missing or is not a PortfolioGroup.
                val group = IntentUtil.getExtraSerialize(intent) as PortfolioGroup
                switchGroup(group)

            }
        })
    }


    private fun refreshComplete() {
        vRefresh.refreshComplete()
        hideProgressBar()
    }

    fun switchGroup(portfolioGroup: PortfolioGroup) {
        portfolioGroup.run {
            // A group without a type is ignored entirely.
            if (groupType == null) return

            PortfolioModel.switchGroup(this)
            updateListFooterTips()
            updateComparator(currentSortIndex(), currentSortState())

            // CUSTOM loads by the group's id and POSITION loads briefs with every flag true; any
            // other type falls back to loadWatchList with its default arguments.
            when (groupType) {
                PortfolioGroupType.CUSTOM -> PortfolioModel.loadCustomWatchList(
                    id,
                    true,
                    true,
                    true,
                    true
                )
                PortfolioGroupType.POSITION -> PortfolioModel.loadPositionBriefs(
                    true,
                    true,
                    true
                )
                else -> PortfolioModel.loadWatchList()
            }
        }
    }


    /**
     * Example: first 5, last 14 and 30 rows give fromindex 2 and toindex min(30, 17) = 17, so 15
     * items; it returns null while scrolling, on an empty list, or when last is before first.
     */
    fun getItemsInCurrentScreen(): ArrayList<StockMarket>? {
        if (isScrolling) return null
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val last = layoutManager?.findLastVisibleItemPosition() ?: 0

        var result: ArrayList<StockMarket>? = null

        portfolioAdapter.run {
            if (CollectionUtil.isEmpty(portfolioAdapter)) return@run
            if (last < first) return@run

            val fromindex = 0.coerceAtLeast(first - 3)
            val toindex= portfolioAdapter.size.coerceAtMost(last + 3)

            if (fromindex <= toindex) {
                result = ArrayList<StockMarket>().apply {
                    addAll(portfolioAdapter.subList(fromindex, toindex))
                }
            }
        }

        return result
    }

    fun onBufferUpdated() {
        // Skipped while the user's finger is on the list; the next buffer broadcast will fill it.
        if (recyclerView.isTouching) return

        // Holds the same lock as sortData, so a refill and a sort never interleave; a sort index
        // of 0 keeps the model's own order.
        synchronized(portfolioAdapter) {
            portfolioAdapter.clearAndAddAll(PortfolioModel.getWatchlistByGroup())
            if (currentSortIndex() != 0) {
                getPortfolioComparator().sort(portfolioAdapter)
            }
        }
        // Notified outside the lock, after the list is complete.
        portfolioAdapter.notifyDataSetChanged()
    }



    /**
     * Stores the new sort in PortfolioModel first, because getSortComparator reads it from there.
     */
    private fun sortData(index: Int, state: Int) {
        updateComparator(index, state)
        synchronized(portfolioAdapter) {
            getSortComparator().sort(portfolioAdapter)
        }
        portfolioAdapter.notifyDataSetChanged()
        TrackUtils.onAppBehavior("自选Tab", "自选排序")
        headerLayout.updateTitles(checkedTitles, index, state)
    }

}
