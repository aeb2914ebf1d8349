/*
 * Base fragment for a securities trade page that shows holdings and today's orders on one
 * pinned-section list, with a capital summary and a row of entry buttons above it. Subclasses
 * supply the capital view, both adapters, the holdings source and the loaders; the loaders'
 * results come back as broadcasts registered in onCreateEventHandler, which feed onHoldingUpdate,
 * onAssetsUpdate and the order callbacks. Those callbacks fill the shared order lists, push them
 * into the adapters, then refresh the tab counts and the empty-state views. The adapter currently
 * set on the list decides which tab is active and which empty-state branch runs. All views are
 * resolved lazily from the fragment's view, so they must not be read before onViewCreated.
 */
package base.stock.trade.ui

import base.stock.tools.lazyFind
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.AppBehaviorCons
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.TradeNavigationsImpl
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter
import base.stock.trade.ui.widget.BaseCapitalView
import base.stock.trade.ui.widget.BaseTradeEntriesLayout
import base.stock.trade.ui.widget.OnStockTradeEntryClickListener

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.navigations.StartMainParams
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.toDeferred2
import com.quaroza.stock.bill.BillEntryActivity
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.IStockRINavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.reddot.DotModel
import com.quaroza.stock.ui.scollDispatch.refreshNestedLayout.RefreshNestedLayout
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.NetworkErrorView

/**
 * 交易模块三个账户的父类
 */
abstract class BaseStockTradeFragment(@LayoutRes layoutRes: Int) : BaseTradePageFragment(layoutRes), OnStockTradeEntryClickListener, View.OnClickListener {

    /**
     * Factory methods; each returns a new instance of one concrete subclass.
     */
    companion object {

        fun newGlobalStockInstance() = GlobalStockTradeFragment()

        fun newOmnibusStockInstance() = OmnibusStockTradeFragment()

        fun newOmnibusTBSGFundInstance() = OmnibusTBSGFundTradeFragment()
    }

    /**
     * Fixed to SEC; it filters incoming asset and position broadcasts and drives the
     * position-settings checks and the settings page, while several other calls pass SegType.SEC
     * directly.
     */
    private val segType = SegType.SEC

    /**
     * Built once by the subclass's loadCapitalView, on first read of capitalView.
     */
    private val capitalViewDelegate = lazyFind { loadCapitalView() }

    /**
     * The lambda calls requireView(), so the first read must come after the view exists or it
     * throws; the pool for view type 0 is capped at 10 recycled rows.
     */
    private val pinnedSecRVDelegate = lazyFind {
        requireView().findViewById<PinnedSectionRecyclerView>(R.id.ptf_list_position).apply {
            recycledViewPool.setMaxRecycledViews(0, 10)
            setShadowVisible(false)
        }
    }
    private val refreshLayoutDelegate = lazyFind<RefreshNestedLayout>(R.id.refresh_layout)
    private val layoutEmptyViewDelegate = lazyFind<View>(R.id.layout_holding_empty)
    private val emptyNetErrorDelegate = lazyFind<NetworkErrorView>(R.id.view_net_error)
    private val emptyViewDelegate = lazyFind<CommonEmptyView>(R.id.layout_empty_view)
    private val tradeTabHoldingsDelegate = lazyFind<TextView>(R.id.trade_holding)
    private val tradeTabOrdersDelegate = lazyFind<TextView>(R.id.trade_orders)
    private val tradeTabSettingDelegate = lazyFind<View>(R.id.trade_setting)
    private val tradeAdDelegate = lazyFind<View>(R.id.trade_ad_layout)
    private val tradeAdPicDelegate = lazyFind<ImageView>(R.id.trade_ad_pic)
    private val tradeAdCloseDelegate = lazyFind<ImageView>(R.id.trade_ad_close)
    private val chooseTabDelegate = lazyFind<View>(R.id.trade_switch_view)

    private val tradeEntriesDelegate = lazyFind<BaseTradeEntriesLayout>(R.id.trade_entry_point_layout)


    /**
     * Created by the subclass on first use; the observer reruns updateTabs only on onChanged,
     * which RecyclerView sends for notifyDataSetChanged, not for item-range notifications.
     */
    private val holdingAdapterDelegate = lazyFind {
        loadHoldingAdapter(pinnedSecRV).apply {
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    updateTabs()
                }
            })
        }
    }

    /**
     * Same lazy pattern as the holding adapter, so a full data-set change on the orders list also
     * refreshes both tab labels.
     */
    private val orderAdapterDelegate = lazyFind {
        loadOrderAdapter(pinnedSecRV).apply {
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    updateTabs()
                }
            })
        }
    }

    private val pinnedSecRV: PinnedSectionRecyclerView
        get() = pinnedSecRVDelegate.value

    protected val capitalView: BaseCapitalView
        get() = capitalViewDelegate.value

    private val refreshLayout: RefreshNestedLayout
        get() = refreshLayoutDelegate.value

    /**
     * Filled only by onOrderAll, holding every parsed order in sorted order.
     */
    private val orderAllStore = ArrayList<Order>()

    /**
     * Orders that are neither cancelled nor filled; protected so subclasses can read the current
     * active set.
     */
    protected val activeOrderStore = ArrayList<Order>()

    /**
     * Filled orders; replaced either by onOrderAll or by the unsorted list from onOrderHistory.
     */
    private val orderHistoryStore = ArrayList<Order>()

    /**
     * Cancelled orders; replaced either by onOrderAll or by the sorted list from
     * onOrderListCancelled.
     */
    private val cancelledOrderStore = ArrayList<Order>()

    protected val layoutEmptyView: View
        get() = layoutEmptyViewDelegate.value

    protected val emptyNetError: NetworkErrorView
        get() = emptyNetErrorDelegate.value

    protected val emptyView: CommonEmptyView
        get() = emptyViewDelegate.value

    private val tradeTabHoldings: TextView
        get() = tradeTabHoldingsDelegate.value

    private val tradeTabOrders: TextView
        get() = tradeTabOrdersDelegate.value

    private val tradeTabSetting: View
        get() = tradeTabSettingDelegate.value

    override val tradeAd: View
        get() = tradeAdDelegate.value

    override val tradeAdPic: ImageView
        get() = tradeAdPicDelegate.value

    override val tradeAdClose: ImageView
        get() = tradeAdCloseDelegate.value

    protected val chooseTab: View
        get() = chooseTabDelegate.value

    protected val tradeEntries: BaseTradeEntriesLayout
        get() = tradeEntriesDelegate.value

    protected val holdingAdapter: TradeHoldingAdapter
        get() = holdingAdapterDelegate.value

    protected val orderAdapter: TradeOrderAdapter
        get() = orderAdapterDelegate.value

    /**
     * Starts on the holdings tab. Pull-to-refresh reruns the full create-time load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pinnedSecRV.setShadowVisible(false)
        pinnedSecRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        pinnedSecRV.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING)
        pinnedSecRV.setAdapter(holdingAdapter)
        refreshLayout.setOnRefreshListener(::loadDataOnCreate)
        tradeTabHoldings.setOnClickListener(this)
        tradeTabOrders.setOnClickListener(this)
        tradeTabSetting.setOnClickListener(this)

        updateTradeTabsStatus(true)
        updateTradeEntries()
        // The tab switcher shows unless isTradeUp is set and data-field settings are unsupported;
        // with isTradeUp true and settings unsupported, both the switcher and the orders tab are
        // gone.
        ViewUtil.setVisibleOrGone(chooseTab, !KernelService.getAndroidService().isTradeUp || PositionSettingsModel.isDataFieldSettingsSupported(segType))
        tradeTabOrders.visibleOrGone(!KernelService.getAndroidService().isTradeUp)
        ViewUtil.setViewHeightByRatio(tradeAd, 4.928571428571429)
    }

    /**
     * Writes the current holding and order counts into the two tab labels; runs after every data
     * callback and from both adapter observers.
     */
    fun updateTabs() {
        tradeTabHoldings.text = ResourceUtil.getString(R.string.common_my_portfoliod, holdingAdapter.holdingCount)
        tradeTabOrders.text = ResourceUtil.getString(R.string.common_todays_orderss, orderAdapter.getOrdersCountCompat())
    }

    /**
     * Dispatches by view id; a null view or any other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.trade_holding -> switchToHoldingTab()
            R.id.trade_orders -> switchToOrdersTab()
            R.id.trade_setting -> {
                TradeNavigationsImpl.startPositionSettingPage(v.context, segType, null)
            }
            else -> return
        }
    }

    /**
     * The adapter must be swapped before updateEmptyView, because that method picks its branch
     * from the adapter on the list.
     */
    private fun switchToHoldingTab() {
        pinnedSecRV.setAdapter(holdingAdapter)
        updateTradeTabsStatus(true)
        updateEmptyView()
        TrackUtils.onAppBehavior(subAccountName, AppBehaviorCons.Trade.getTradeHoldingAction("我的持仓"))
    }

    /**
     * Mirror of switchToHoldingTab for the orders list; the click is tracked only while the
     * fragment is attached to an activity.
     */
    private fun switchToOrdersTab() {
        pinnedSecRV.setAdapter(orderAdapter)
        updateTradeTabsStatus(false)
        updateEmptyView()
        activity?.let { TrackUtils.onActionClick(TrackPageUtils.getPageName(it), "今日订单按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())) }
    }

    /**
     * Routes entry-button clicks to this fragment's onClick* overrides.
     */
    private fun updateTradeEntries() {
        tradeEntries.onStockTradeEntryClickListener = this

    }

    /**
     * Keeps exactly one tab selected and bold: true marks holdings, false marks orders.
     */
    private fun updateTradeTabsStatus(isHoldingSelected: Boolean) {
        tradeTabHoldings.isSelected = isHoldingSelected
        TextViewUtil.setTextBold(tradeTabHoldings, isHoldingSelected)
        tradeTabOrders.isSelected = !isHoldingSelected
        TextViewUtil.setTextBold(tradeTabOrders, !isHoldingSelected)
    }

    /**
     * Also the pull-to-refresh handler. It only starts the loads; results arrive later through the
     * events handled in onCreateEventHandler.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadAssets()
        updateHoldings()
        loadOrders()
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadAd()
        DotModel.updateIpoTips(false, null)
    }

    /**
     * Default asset load; subclasses may override it for their own account type.
     */
    protected open fun loadAssets() {
        ElmeRioModel.loadTotalAssets()
    }

    override fun onAccountStatusChanged() {
        super.onAccountStatusChanged()
        refreshEntry()
    }

    /**
     * A failed intent leaves the capital view untouched; the PnL guide popup is shown only when
     * the runtime type is OmnibusStockTradeFragment.
     */
    fun onAssetsUpdate(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            capitalView.updateView()
            if (this is OmnibusStockTradeFragment) showPnlPopupsGuide(capitalView, GuideHelper.GuideEvent.OMNI_STOCK_POSITION_PNL, SegType.SEC)
        }
    }

    /**
     * The show-refresh broadcast sent here is paired with the hide-refresh broadcast sent from
     * onRefreshComplete once holdings come back.
     */
    private fun updateHoldings() {
        loadHoldings()
        loadOptionsQuote()
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_SHOW_REFRESH))
    }

    /**
     * Flattens multi-leg holdings into their legs before requesting quotes. For example, a
     * multi-leg holding with two legs adds 2 entries, while a multi-leg holding whose leg list is
     * null is added as itself. The quotes come back as TRADE_OPTION_DETAILS.
     */
    private fun loadOptionsQuote() {
        val symbols = ArrayList<Holding>()
        for ((_, h) in ElmeRioDataModel.getCurrentAccountHoldings().entries) {
            if (h.isMLEG && h.legPositions != null) {
                symbols.addAll(h.legPositions)
            } else {
                symbols.add(h)
            }
        }
        KernelService.getQuoteService().loadOptionsQuote(symbols, Event.TRADE_OPTION_DETAILS)

    }

    /**
     * Refreshes values and visibility of the capital view each time the page becomes visible, then
     * reloads the entry buttons.
     */
    override fun onVisible() {
        super.onVisible()
        capitalView.updateView()
        capitalView.updateAssetVisible()
        refreshEntry()
    }

    /**
     * After a position-settings change, the horizontal scroll is reset and a new layout manager is
     * set, which makes the list lay out its rows again from scratch.
     */
    override fun onResume() {
        super.onResume()
        orderAdapter.refreshOrderGroupMem()
        if (PositionSettingsModel.isSettingChangedOnce(SegType.SEC)) {
            holdingAdapter.resetHScrollPosition()
            pinnedSecRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    /**
     * Uses the cached pro module config when it is present; otherwise it fetches that config in a
     * coroutine. The entries and the red dot refresh after the fetch whatever it returns, and the
     * config is stored only when res.u is null.
     */
    private fun refreshEntry() {
        if (PortfolioConfigModel.getBffConfigModulePro().isNotEmpty()) {
            tradeEntries.refresh()
            updateRedDot()
        } else {
            launch {
                val res = BFFModel.getConfigByModuleType("portfolioFunctionModulePro").toDeferred2().await()
                if (res.u == null) PortfolioConfigModel.setFunctionsPro(res.t?.portfolioFunctionModulePro)
                tradeEntries.refresh()
                updateRedDot()
            }
        }

    }

    /**
     * Opens the orders page; the click is tracked only if an activity is attached.
     */
    override fun onClickOrder() {
        IOrderNavigations.startOrders(activity, SegType.SEC)

        activity?.let { TrackUtils.onActionClick(TrackPageUtils.getPageName(it), "订单按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())) }
    }

    /**
     * requireActivity throws when the fragment is detached, so this path assumes it is attached,
     * like the other entry clicks that call it.
     */
    override fun onClickAnalysis() {
        IPNLNavigations.startProfitAndLoss(requireActivity(), SegType.SEC, null)
        activity?.let { TrackUtils.onActionClick(TrackPageUtils.getPageName(it), "分析按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())) }
    }

    override fun onClickStockRI() {
        IStockRINavigations.startStockRIHomePage(requireContext())
    }

    override fun onClickExchange() {
        ITradeNavigations.startCurrencyExchange(requireActivity())
        activity?.let { TrackUtils.onActionClick(TrackPageUtils.getPageName(it), "换汇按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())) }
    }

    /**
     * Records the IPO visit by updating the IPO tips with true, while loadDataOnResume sends
     * false.
     */
    override fun onClickIpo() {
        TrackUtils.onAppBehavior(subAccountName, AppBehaviorCons.Trade.getTradeHoldingAction("IPO"))
        Navigations.startIpoHome(context, Region.OTHER)
        DotModel.updateIpoTips(true, null)
    }

    /**
     * Opens the main screen with tab index 1 and the named fragment.
     */
    override fun onClickNotes() {
        Navigations.startMain(context, StartMainParams(1, "FCNFragment"))
    }

    override fun onClickStatement() {
        BillEntryActivity.Companion.start(requireContext())
        activity?.let { TrackUtils.onActionClick(TrackPageUtils.getPageName(it), "账单按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())) }
    }

    /**
     * Searches for the host activity: at each step it unwraps the context, stops at the first
     * Activity, and moves to the base context only through a ContextWrapper. If none is found, the
     * page position and the click tracking are skipped, but navigation still runs through
     * requireActivity. The final argument is true only when some cash balance is below 0 and
     * isReadLoadAlert is false.
     */
    override fun onClickAccount() {
        // Walk through the context wrappers to find the hosting activity
        var current: Context? = requireContext().unwrapTigerContext()
        var hostActivity: Activity? = null
        while (current != null) {
            if (Activity::class.java.isAssignableFrom(current.javaClass)) {
                hostActivity = current as Activity
                break
            }
            val baseContext = (current as? ContextWrapper)?.baseContext ?: break
            current = baseContext.unwrapTigerContext()
        }
        hostActivity?.let {
            TrackPageUtils.setPagePosition(it, {
                "资产根页"
            })
        }
        ITradeNavigations.startAssetDetailPage(requireActivity(), false, SegType.SEC, false, (ElmeRioDataModel.getAssets(SegType.SEC).isAnyCashLessThan0 && !ElmeRioDataModel.currentStorage().isReadLoadAlert))
        hostActivity?.let { TrackUtils.onActionClick(TrackPageUtils.getPageName(it), "账户按钮", mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())) }
    }

    /**
     * Ends the refresh started by updateHoldings: it hides the tab refresh through a broadcast and
     * stops the pull-to-refresh spinner.
     */
    protected fun onRefreshComplete() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_HIDE_REFRESH))
        refreshLayout.onRefreshComplete()
    }

    /**
     * The adapter gets the latest holdings when the intent succeeded or when the stored holding
     * status is an error, so an error state still refreshes the list. The empty views and tab
     * counts update in every case, and byPush is passed through to the adapter.
     */
    protected open fun onHoldingUpdate(intent: Intent?, byPush: Boolean = false) {
        onRefreshComplete()

        if (IntentUtil.isSuccessWithoutError(intent) || (ElmeRioDataModel.currentStorage().getDataStatusHolding(SegType.SEC).isError())) {
            getLatestHoldings().let {
                holdingAdapter.updateHoldingStore(this, it, byPush)
                if (it.isNotEmpty()) {
                    showGuide()
                }
                // The outer settings entry is recomputed from the same holdings map that was
                // handed to the adapter.
                tradeTabSetting.visibleOrGone(PositionSettingsModel.showOuterSettingEntry(it.values, segType))

            }

        }

        updateEmptyView()
        updateTabs()
    }

    /**
     * Holdings map shown by this account type, keyed by String; read on every holding update.
     */
    abstract fun getLatestHoldings(): Map<String, Holding>

    /**
     * Shows the slide-for-more popup over the list, and only when the page is visible in the pager
     * and the omnibus account is in use.
     */
    private fun showGuide() {
        if (isVisibleInViewPager() && TigerAccountModel.isUsingOmnibus()) {
            val popupComponent2 = PopupComponent2(context, R.drawable.guide_pop_down_center,
                    ResourceUtil.getString(R.string.common_slide_right_to_see_more), 2,
                    Gravity.TOP, 0,
                    DensityUtil.dp2px(30.0F))

            GuideHelper.showPopupGuide(GuideHelper.GuideEvent.SLIDE_SHOW_MORE_POSITION,
                    activity, pinnedSecRV, popupComponent2, false)


        }
    }

    /**
     * On success the list is replaced with the sorted parse; if parsing yields null, the adapter
     * receives an emptied list. A failed intent keeps the old list but still refreshes the empty
     * views and tabs.
     */
    protected fun onOrderListCancelled(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            cancelledOrderStore.clear()
            val json = IntentUtil.extractMsg(intent)
            Order.listFromJson(json)?.let {
                cancelledOrderStore += ElmeRioDataModel.sortOrders(it, false)
            }
            orderAdapter.updateCancelledOrders(cancelledOrderStore)
        }
        updateEmptyView()
        updateTabs()
    }

    /**
     * Same flow as onOrderListCancelled, but the parsed history is stored unsorted.
     */
    protected fun onOrderHistory(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            orderHistoryStore.clear()
            val json = IntentUtil.extractMsg(intent)
            Order.listFromJson(json)?.let {
                orderHistoryStore += it
            }
            orderAdapter.updateOrderHistory(orderHistoryStore)
        }
        updateEmptyView()
        updateTabs()
    }

    /**
     * Clears all four lists, then refills them from one parse. Only the combined list is sorted;
     * the three partitions keep parse order. The cancelled check comes first, so an order
     * reporting both cancelled and filled counts as cancelled, and an order with a null status
     * counts as active.
     */
    protected fun onOrderAll(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            orderAllStore.clear()
            activeOrderStore.clear()
            orderHistoryStore.clear()
            cancelledOrderStore.clear()
            val json = IntentUtil.extractMsg(intent)

            Order.listFromJson(json)?.let {
                orderAllStore += ElmeRioDataModel.sortOrders(it, false)
                it.forEach { o ->
                    when {
                        o.status?.isCanceled == true -> cancelledOrderStore += o
                        o.status?.isFilled == true -> orderHistoryStore += o
                        else -> activeOrderStore += o
                    }
                }

            }
            orderAdapter.updateAllOrders(orderAllStore, activeOrderStore, orderHistoryStore, cancelledOrderStore)
        }
        updateEmptyView()
        updateTabs()
    }

    /**
     * The branch is chosen by comparing the list's wrapped adapter with the holding adapter, so it
     * follows the tab currently shown. In either branch, no network or an error status shows the
     * network-error view and hides the empty view; otherwise the empty view shows only when the
     * status is success. For example, when connected and still loading, both views are hidden.
     */
    protected open fun updateEmptyView() {
        val isNetworkErrorVisible = AndroidUtil.isNetworkConnected(context).not()
        if (pinnedSecRV.adapter?.wrappedAdapter == holdingAdapter) {
            ViewUtil.setVisibleOrGone(layoutEmptyView, holdingAdapter.isEmpty())
            // The retry handler is set again on every call, so the network-error retry reloads
            // whichever list is currently shown.
            emptyNetError.onRefresh {
                loadHoldings()
                TrackUtils.onActionClick("持仓", "持仓-我的持仓-立即刷新", mapOf("account_type" to TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType())))
            }
            emptyView.setDescription(ResourceUtil.getString(R.string.common_you_dont_have_any_positio_1))
            ElmeRioDataModel.currentStorage().getDataStatusHolding(SegType.SEC).let { dataStatus ->
                if (isNetworkErrorVisible || dataStatus.isError()) {
                    emptyNetError.visible()
                    emptyView.gone()
                } else {
                    emptyNetError.gone()
                    emptyView.visibleOrGone(dataStatus.isSuccess())
                }
            }

        } else {
            // Orders branch: same rules as above, using the order adapter and the order data
            // status.
            ViewUtil.setVisibleOrGone(layoutEmptyView, orderAdapter.isEmpty())

            emptyNetError.onRefresh {
                loadOrders()
                TrackUtils.onActionClick("持仓", "持仓-今日订单-立即刷新", mapOf("account_type" to TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType())))
            }
            emptyView.setDescription(ResourceUtil.getString(R.string.common_you_dont_have_any_orde))
            ElmeRioDataModel.currentStorage().getDataStatusOrder(SegType.SEC).let { dataStatus ->
                if (isNetworkErrorVisible || dataStatus.isError()) {
                    emptyNetError.visible()
                    emptyView.gone()
                } else {
                    emptyNetError.gone()
                    emptyView.visibleOrGone(dataStatus.isSuccess())
                }
            }
        }

    }

    /**
     * No-op by default; runs after entry refreshes and on DOT_HELPER_STATUS_CHANGE.
     */
    protected open fun updateRedDot() {}

    /**
     * Subclass hooks: the capital view, the adapters, the loaders and the order-list callback are
     * all supplied by the concrete account fragment.
     */
    abstract fun loadCapitalView(): BaseCapitalView

    abstract fun loadHoldingAdapter(recyclerView: PinnedSectionRecyclerView): TradeHoldingAdapter

    abstract fun loadHoldings()

    abstract fun loadOrderAdapter(recyclerView: PinnedSectionRecyclerView): TradeOrderAdapter

    abstract fun loadOrders()

    abstract fun onOrderListUpdate(intent: Intent?)

    /**
     * Reads the saved asset-visibility preference and applies it to both the holdings list and the
     * capital summary.
     */
    protected open fun updateAssetVisibility() {
        holdingAdapter.setAssetVisibleWithNotify(TradePrefs.getTradeAssetVisible())
        capitalView.updateAssetVisible()
    }

    /**
     * Every receiver registered here is how loader results and cross-page requests reach this
     * fragment.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TRADE_OPTION_DETAILS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The list is notified immediately, and again when the option stock quotes arrive;
                // a null result leaves the quote map unchanged.
                holdingAdapter.loadOptionStockQuote().scheduleUIResumed(lifecycle).whenComplete { list, _ ->
                    if (list != null) {
                        holdingAdapter.setStockQuoteMap(list)
                        holdingAdapter.notifyDataSetChanged()
                    }
                }
                holdingAdapter.notifyDataSetChanged()
            }
        })

        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Handled only when the intent carries no seg type or a seg type matching this
                // page's.
                if (intent?.isSegTypeNullOr(segType) == true) onAssetsUpdate(intent)
            }
        })

        // Exchange-rate updates are not filtered by seg type, and they reach onAssetsUpdate
        // directly.
        registerEvent(Event.EXCHANGE_RATES_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onAssetsUpdate(intent)
            }
        })

        // Push updates skip the seg-type filter and are flagged as push to the adapter.
        registerEvent(Event.POSITION_QUOTE_UPDATE_BY_PUSH, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onHoldingUpdate(intent, true)
            }
        })

        // After the holdings update, the capital view is also redrawn when isTradeUp is set and
        // the trade service reports isUsingFdOrNd.
        registerEvent(Event.POSITION_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.isSegTypeNullOr(segType) == true) {
                    onHoldingUpdate(intent)
                    if (KernelService.getAndroidService().isTradeUp && KernelService.getTradeService().isUsingFdOrNd()) capitalView.updateView()
                }
            }
        })


        // Reloads holdings and option quotes, and sends the show-refresh broadcast.
        registerEvent(Event.TAB_TRADE_REFRESH_POSITION, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.isSegTypeNullOr(segType) == true) updateHoldings()
            }
        })

        // Order loads are triggered by this event and by TRADE_ORDER_CANCEL, with no seg-type
        // check.
        registerEvent(Event.TAB_TRADE_REFRESH_ORDER, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                loadOrders()
            }
        })

        registerEvent(Event.TAB_TRADE_REFRESH_ASSET, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                loadAssets()
            }
        })
        registerEvent(Event.TAB_TRADE_REFRESH_AD, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                loadAd()
            }
        })

        registerEvent(Event.TAB_TRADE_ASSET_VISIBILITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateAssetVisibility()
            }
        })

        registerEvent(Event.DOT_HELPER_STATUS_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateRedDot()
            }
        })

        registerEvent(Event.UNIVERSAL_CONFIG, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateViewByI18nConfig()
            }
        })

        // Lets other pages bring this fragment back to its holdings tab.
        registerEvent(Event.TRADE_TAB_STOCK_SWITCH_TO_HOLDING_TAB, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                switchToHoldingTab()
            }
        })

        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                loadOrders()
            }
        })

    }

    /**
     * Empty by default; subclasses may override it.
     */
    protected open fun onTradeDateStorageClear() {}

    private fun updateViewByI18nConfig() {
        tradeEntries.updateViewByI18nConfig()
    }

    /**
     * Account label passed to the app-behavior tracking when switching to holdings and on IPO
     * clicks.
     */
    abstract val subAccountName: String
}
