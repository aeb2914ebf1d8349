/*
 * Shared base for the paper-trading screens. One pinned-section list swaps between a holdings
 * adapter and an order adapter, under a capital header, count-labelled tabs, an empty or
 * network-error panel and an ad banner. Subclasses supply segType, both adapters, the capital view
 * and the loaders. onCreateEventHandler subscribes to broadcasts and routes them into handlers
 * that push data into the adapters. Each adapter's observer and each data handler then call
 * updateEmptyView followed by updateTabs, so the empty state and the tab counts track the data.
 * Pull-to-refresh reruns loadDataOnCreate, and onHoldingUpdate ends the spinner.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.AppBehaviorCons
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.TradeNavigationsImpl
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter
import base.stock.trade.ui.widget.BaseCapitalView
import base.stock.trade.ui.widget.PaperOptionsViews
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.DataStatus
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.toDeferred2
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.scollDispatch.refreshNestedLayout.RefreshNestedLayout
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.NetworkErrorView

/**
 * Implements View.OnClickListener itself, so the three tab views share the single onClick
 * dispatcher below.
 */
abstract class BaseVirtualTradeFragment(@LayoutRes layoutRes: Int) : BaseTradePageFragment(layoutRes), View.OnClickListener {

    // --------------------- 资产 ---------------------
    protected abstract val segType: SegType
    /**
     * Built by the subclass through loadCapitalView on first access, not at construction, because
     * the header view must exist first.
     */
    private val capitalView by quickLazy { loadCapitalView() }
    /**
     * Resolved with requireView, so first access is legal only once the fragment has a view. The
     * pool keeps up to 10 recycled holders of view type 0.
     */
    private val pinnedSecRV by quickLazy {
        requireView().findViewById<PinnedSectionRecyclerView>(R.id.ptf_list_position).apply {
            recycledViewPool.setMaxRecycledViews(0, 10)
            setShadowVisible(false)
        }
    }
    private val refreshLayout by lazyFind<RefreshNestedLayout>(
            R.id.refresh_layout
    )
    private val layoutEmptyView by lazyFind<View>(
            R.id.layout_holding_empty
    )
    private val emptyNetError by lazyFind<NetworkErrorView>(
            R.id.view_net_error
    )
    private val emptyView by lazyFind<CommonEmptyView>(
            R.id.layout_empty_view
    )
    private val tradeTabHoldings by lazyFind<TextView>(
            R.id.trade_holding
    )
    private val tradeTabOrders by lazyFind<TextView>(
            R.id.trade_orders
    )
    private val tradeTabSetting by lazyFind<View>(
            R.id.trade_setting
    )
    /**
     * These three ad views override members of BaseTradePageFragment, which drives the banner
     * through loadAd.
     */
    override val tradeAd: View by lazyFind<View>(
            R.id.trade_ad_layout
    )
    override val tradeAdPic: ImageView by lazyFind<ImageView>(
            R.id.trade_ad_pic
    )
    override val tradeAdClose: ImageView by lazyFind<ImageView>(
            R.id.trade_ad_close
    )
    private val chooseTab by lazyFind<View>(
            R.id.trade_switch_view
    )
    protected val tradeEntries by lazyFind<PaperOptionsViews>(
            R.id.trade_entry_point_layout
    )
    private val bgVirtualCapitalView by lazyFind<ImageView>(
            R.id.bg_virtual_capital_view
    )

    /**
     * Read only in onHoldingUpdate after a successful POSITION_UPDATE. Its values feed both the
     * adapter and the position-settings visibility check.
     */
    abstract fun getLatestHoldings(): Map<String, Holding>
    /**
     * The observer reacts only to onChanged, which RecyclerView raises for full data-set changes.
     * Range-level notifications alone do not refresh the empty view or the tab counts.
     */
    private val holdingAdapter by quickLazy {
        loadHoldingAdapter(pinnedSecRV).apply {
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    updateEmptyView()
                    updateTabs()
                }
            })
        }
    }
    abstract fun loadHoldingAdapter(recyclerView: PinnedSectionRecyclerView): TradeHoldingAdapter

    /**
     * Protected so subclasses can reach it. Like holdingAdapter, it is created lazily from
     * pinnedSecRV and watched for full data changes.
     */
    protected val orderAdapter by quickLazy {
        loadOrderAdapter(pinnedSecRV).apply {
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    updateEmptyView()
                    updateTabs()
                }
            })
        }
    }
    abstract fun loadOrderAdapter(recyclerView: PinnedSectionRecyclerView): TradeOrderAdapter

    /**
     * Attaches the holdings adapter first, so the holdings tab is the default. That matches
     * updateTradeTabsStatus(true) below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pinnedSecRV.apply {
            setShadowVisible(false)
            layoutManager = LinearLayoutManager(this@BaseVirtualTradeFragment.context, LinearLayoutManager.VERTICAL, false)
            setAdapter(holdingAdapter)
        }

        // Pull-to-refresh reruns the full creation load. The spinner is closed later in
        // onRefreshComplete.
        refreshLayout.setOnRefreshListener {
            loadDataOnCreate()
        }
        tradeTabHoldings.setOnClickListener(this)
        tradeTabOrders.setOnClickListener(this)
        tradeTabSetting.setOnClickListener(this)
        updateTradeTabsStatus(true)
        capitalView.setValsSelected(true)
        // When isTradeUp returns true, the tab switcher is collapsed with GONE, so it takes no
        // layout space.
        if (KernelService.getAndroidService().isTradeUp()) {
            ViewUtil.setVisibleOrGone(chooseTab, false)
        }
        // Glide's RoundedCorners transformation rounds the themed background image with a 10-pixel
        // radius before showing it.
        val options: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(10))
        Glide.with(context).asDrawable().load(ResourceUtil.getDrawableFromTheme(context, R.attr.bgVirtualCapitalView)).apply(options).into(bgVirtualCapitalView)
        ViewUtil.setViewHeightByRatio(tradeAd, 4.928571428571429)
    }

    /**
     * Reads counts from both adapters. Calling this therefore builds both lazy adapters, and
     * registers their observers, even if the orders tab was never opened.
     */
    internal fun updateTabs() {
        tradeTabHoldings.text = ResourceUtil.getString(
                R.string.common_demo_holdings,
                holdingAdapter.holdingCount
        )
        TextViewUtil.setTextBold(tradeTabHoldings, LanguageUtil.isEnglish())

        tradeTabOrders.text = ResourceUtil.getString(
                R.string.common_todays_orderss,
                orderAdapter.getOrdersCountCompat()
        )
        TextViewUtil.setTextBold(tradeTabOrders, LanguageUtil.isEnglish())
    }

    /**
     * Fixed label passed as the first argument to TrackUtils.onAppBehavior when tabs are switched.
     */
    val subaccountName: String
        get() = "模拟账户"

    /* ---------------------------------------------------------- */
    /* ---------------------- View & Logic ---------------------- */
    /* ---------------------------------------------------------- */
    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.trade_holding -> switchToHoldingTab()
            R.id.trade_orders -> switchToOrdersTab()
            R.id.trade_setting -> {
                // Opens the position settings page for this fragment's segment, with null passed
                // as the third argument.
                TradeNavigationsImpl.startPositionSettingPage(v?.context, segType, null)
            }
        }
    }

    /**
     * updateEmptyView must run after setAdapter, because it decides between the holdings and
     * orders branches by checking which adapter is attached.
     */
    private fun switchToHoldingTab() {
        pinnedSecRV.setAdapter(holdingAdapter)
        updateTradeTabsStatus(true)
        updateEmptyView()

        TrackUtils.onAppBehavior(
                subaccountName,
                AppBehaviorCons.Trade.getTradeHoldingAction("我的持仓")
        )
    }

    /**
     * Mirrors switchToHoldingTab for the order adapter. The tracked action label differs, so
     * analytics can tell the two tabs apart.
     */
    private fun switchToOrdersTab() {
        pinnedSecRV.setAdapter(orderAdapter)
        updateTradeTabsStatus(false)
        updateEmptyView()

        TrackUtils.onAppBehavior(
                subaccountName,
                AppBehaviorCons.Trade.getTradeHoldingAction("今日订单")
        )
    }

    /**
     * Keeps exactly one of the two tabs selected at a time.
     */
    private fun updateTradeTabsStatus(isHoldingSelected: Boolean) {
        tradeTabHoldings.isSelected = isHoldingSelected
        tradeTabOrders.isSelected = !isHoldingSelected
    }

    /* ---------------------------------------------------------- */
    /* ---------------------- Event & Data ---------------------- */
    /* ---------------------------------------------------------- */

    abstract fun loadCapitalView(): BaseCapitalView
    abstract fun loadOrders()
    abstract fun loadHoldings()

    /**
     * Runs on creation and on every pull-to-refresh. It loads assets, then holdings (which also
     * broadcasts TAB_TRADE_SHOW_REFRESH), then orders, and finally refreshes the entry-point
     * panel.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()

        loadAssets()
        updateHoldings()
        loadOrders()
        tradeEntries.updateViews()
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadAd()
    }

    private fun loadAssets() {
        ElmeRioModel.loadTotalAssets()
    }

    /**
     * Only an intent that reports success without an error repaints the capital header. A failed
     * update leaves the previous figures on screen.
     */
    fun onAssetsUpdate(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            capitalView.updateView()
        }
    }

    /**
     * Open so subclasses can extend it. The show-refresh broadcast sent here is matched by
     * TAB_TRADE_HIDE_REFRESH in onRefreshComplete.
     */
    open fun updateHoldings() {
        loadHoldings()
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_SHOW_REFRESH))
    }

    override fun onVisible() {
        super.onVisible()
        capitalView.updateView()
        capitalView.updateAssetVisible()
        refreshEntry()
    }

    /**
     * The isRefreshing guard stops the layout from being told to complete when no pull-to-refresh
     * is in progress, for example after a broadcast-triggered load.
     */
    private fun onRefreshComplete() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_HIDE_REFRESH))
        if (refreshLayout.isRefreshing) {
            refreshLayout.onRefreshComplete()
        }
    }

    /**
     * onRefreshComplete runs before the success check, so a failed load still hides the spinners.
     * On success, the settings tab is shown only when PositionSettingsModel.showOuterSettingEntry
     * accepts the holdings.
     */
    private fun onHoldingUpdate(it: Intent) {
        onRefreshComplete()
        if (IntentUtil.isSuccessWithoutError(it)) {
            val holdingsUp = getLatestHoldings()
            holdingAdapter.updateHoldingStore(this, holdingsUp)
            tradeTabSetting.visibleOrGone(PositionSettingsModel.showOuterSettingEntry(holdingsUp.values, segType))
            updateEmptyView()
            updateTabs()
        }
    }

    abstract fun onOrderListUpdate(it: Intent?)

    private val cancelledOrderStore = ArrayList<Order>()
    /**
     * The store is cleared only on success, so a failed intent keeps the previous list. If
     * listFromJson yields null, the cleared store goes to the adapter empty.
     */
    protected fun onOrderListCancelled(it: Intent?) {
        if (IntentUtil.isSuccessWithoutError(it)) {
            cancelledOrderStore.clear()
            val list = IntentUtil.extractMsg(it)
            // Cancelled orders are sorted through ElmeRioDataModel.sortOrders with false as the
            // second argument, while order history below is passed through unsorted.
            Order.listFromJson(list)?.let { cancelledOrderStore.addAll(ElmeRioDataModel.sortOrders(it, false)) }
            orderAdapter.updateCancelledOrders(cancelledOrderStore)
        }
        // These run even on failure, so the error status stored for orders can switch the panel to
        // the network-error view.
        updateEmptyView()
        updateTabs()
    }

    protected val activeOrderStore: MutableList<Order> = mutableListOf()

    private val orderHistoryStore = ArrayList<Order>()
    /**
     * Same clear-and-refill pattern as onOrderListCancelled, with the history list handed to the
     * adapter in the order it was parsed.
     */
    protected fun onOrderHistory(it: Intent?) {
        if (IntentUtil.isSuccessWithoutError(it)) {
            orderHistoryStore.clear()
            val list = IntentUtil.extractMsg(it)
            Order.listFromJson(list)?.let { orderHistoryStore.addAll(it) }
            orderAdapter.updateOrderHistory(orderHistoryStore)
        }
        updateEmptyView()
        updateTabs()
    }

    protected fun updateStaticView() {
        capitalView.updateStaticView()
    }

    /**
     * The branch is chosen by the adapter wrapped inside the pinned list. Any adapter other than
     * holdingAdapter, including none, is treated as orders. Each call rebinds the retry action, so
     * retry reloads whichever list is showing.
     */
    internal fun updateEmptyView() {
        val isNetworkConnected = AndroidUtil.isNetworkConnected(context)
        val dataStatus: DataStatus = when (pinnedSecRV.adapter?.wrappedAdapter) {
            holdingAdapter -> {
                // holdings
                ViewUtil.setVisibleOrGone(layoutEmptyView, holdingAdapter.isEmpty())
                emptyNetError.onRefresh {
                    loadHoldings()
                    TrackUtils.onActionClick("持仓", "持仓-我的持仓-立即刷新", mapOf("account_type" to TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType())))
                }
                emptyView.setDescription(ResourceUtil.getString(R.string.common_you_dont_have_any_positio_1))
                // The branch's value is the stored data status for this segment, which decides
                // below between the plain empty view and the network-error view.
                ElmeRioDataModel.currentStorage().getDataStatusHolding(segType)
            }
            else -> {
                // orders
                ViewUtil.setVisibleOrGone(layoutEmptyView, orderAdapter.isEmpty())
                emptyNetError.onRefresh {
                    loadOrders()
                    TrackUtils.onActionClick("持仓", "持仓-今日订单-立即刷新", mapOf("account_type" to TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType())))
                }
                emptyView.setDescription(ResourceUtil.getString(R.string.common_you_dont_have_any_orde))
                ElmeRioDataModel.currentStorage().getDataStatusOrder(segType)
            }
        }
        // Example: online with status success and no holdings gives the error view hidden and the
        // empty description shown. Online while still loading hides both views. Offline, or any
        // error status, shows only the error view.
        if (isNetworkConnected && !dataStatus.isError()) {
            // 有网且无错误
            emptyNetError.gone()
            emptyView.visibleOrGone(dataStatus.isSuccess())
        } else {
            // 没网或者错误
            emptyNetError.visible()
            emptyView.gone()
        }
    }

    /**
     * Reads the saved visibility preference and applies it to both the holdings rows and the
     * capital header, so the two stay consistent.
     */
    private fun updateAssetVisibility() {
        val isVisible = TradePrefs.getTradeAssetVisible()
        holdingAdapter.setAssetVisibleWithNotify(isVisible)
        capitalView.updateAssetVisible()
    }

    /**
     * After an account change, the entry panel and the static parts of the capital header are
     * redrawn.
     */
    override fun onAccountStatusChanged() {
        super.onAccountStatusChanged()
        refreshEntry()
        updateStaticView()
    }

    /**
     * When the cached module list is non-empty, the panel refreshes at once. Otherwise a coroutine
     * fetches the module config and caches it only when the result's u field is null. The panel is
     * refreshed either way.
     */
    fun refreshEntry() {
        if (PortfolioConfigModel.getBffConfigModulePro().isNotEmpty()) {
            tradeEntries.refresh()
        } else {
            launch {
                val result = BFFModel.getConfigByModuleType("portfolioFunctionModulePro").toDeferred2().await()
                if (result.u == null) {
                    PortfolioConfigModel.setFunctionsPro(result.t?.portfolioFunctionModulePro)
                }
                tradeEntries.refresh()
            }
        }
    }

    /**
     * Factories for the two concrete subclasses, stock and futures.
     */
    companion object {
        fun newVirtualStockInstance() = VirtualStockTradeFragment()
        fun newVirtualFutureInstance() = VirtualFutureTradeFragment()
    }

    /**
     * Receivers that check isSegTypeNullOr accept intents carrying no segment or this fragment's
     * segment. EXCHANGE_RATES_UPDATE is not filtered, so any rate change repaints the capital
     * header after a successful update.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(
                Event.ASSETS_UPDATE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        if (intent.isSegTypeNullOr(segType)) {
                            onAssetsUpdate(intent)
                        }
                    }
                }
        )
        registerEvent(Event.EXCHANGE_RATES_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onAssetsUpdate(intent)
            }
        })
        registerEvent(
                Event.POSITION_UPDATE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        if (intent.isSegTypeNullOr(segType)) {
                            onHoldingUpdate(intent)
                        }
                    }
                }
        )
        registerEvent(
                Event.VIRTUAL_ACCOUNTS_UPDATE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        updateStaticView()
                    }
                }
        )
        registerEvent(
                Event.TAB_TRADE_REFRESH_POSITION,
                object : BroadcastReceiver() {
                    // This signature takes a nullable intent, so a null intent is skipped before
                    // the segment check.
                    override fun onReceive(context: Context?, intent: Intent?) {
                        if (intent != null && intent.isSegTypeNullOr(segType)) {
                            updateHoldings()
                        }
                    }
                })
        // Order, asset and ad refresh requests reload without any segment filter.
        registerEvent(
                Event.TAB_TRADE_REFRESH_ORDER,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        loadOrders()
                    }
                })
        registerEvent(
                Event.TAB_TRADE_REFRESH_ASSET,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        loadAssets()
                    }
                })
        registerEvent(
                Event.TAB_TRADE_REFRESH_AD,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        loadAd()
                    }
                })
        registerEvent(
                Event.TAB_TRADE_ASSET_VISIBILITY,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        updateAssetVisibility()
                    }
                })

        // Lets other screens force this list back to the holdings tab, which also logs the
        // tab-switch analytics event.
        registerEvent(
                Event.TRADE_TAB_STOCK_SWITCH_TO_HOLDING_TAB,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        switchToHoldingTab()
                    }
                })
    }
}
