/*
 * Drives the trade page for the DIGI segment: a capital view, entry shortcuts and one
 * pinned-section list that switches between a holdings adapter and an orders adapter. Loads start
 * from loadDataOnCreate or pull-to-refresh and call loaders that subclasses supply. Results come
 * back as broadcasts, registered in onCreateEventHandler, and the handlers fill four order lists
 * and push them into the adapters. Observers on both adapters and each handler recompute the tab
 * counts, and updateEmptyView checks which adapter is attached. Views resolve lazily, so they may
 * only be touched once the fragment's view exists.
 */
package base.stock.trade.ui

import base.stock.tools.quickLazy
import base.stock.tools.lazyFind
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.AppBehaviorCons
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.view.ViewUtil
import base.stock.trade.TradeNavigationsImpl
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter
import base.stock.trade.ui.widget.BaseCapitalView
import base.stock.trade.ui.widget.DigiccyTradeEntriesLayout
import base.stock.trade.ui.widget.OnStockTradeEntryClickListener

import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.scollDispatch.refreshNestedLayout.RefreshNestedLayout
import com.quaroza.stock.ui.widget.CommonEmptyView

abstract class BaseDigiccyTradeFragment : BaseTradePageFragment(R.layout.fragment_trade_refresh_dispatch_digiccy),
        OnStockTradeEntryClickListener, View.OnClickListener {
    /**
     * Fixed to DIGI; it filters the segment-tagged broadcasts, decides whether the settings tab
     * shows and goes to the settings page, while other handlers pass SegType.DIGI directly.
     */
    private val segType: SegType = SegType.DIGI
    /**
     * Built by the subclass on first access, such as onVisible or a successful assets broadcast,
     * and reused afterwards.
     */
    private val capitalView: BaseCapitalView by quickLazy { loadCapitalView() }
    /**
     * Uses requireView, so first access before onCreateView or after the view is destroyed throws;
     * view type 0 may keep up to ten recycled views.
     */
    private val pinnedSecRV: PinnedSectionRecyclerView by quickLazy {
        requireView().findViewById<PinnedSectionRecyclerView>(R.id.ptf_list_position).apply {
            recycledViewPool.setMaxRecycledViews(0, 10)
            setShadowVisible(false)
        }
    }
    private val refreshLayout: RefreshNestedLayout by lazyFind(R.id.refresh_layout)
    private val emptyView: CommonEmptyView by lazyFind(R.id.layout_empty_view)
    private val tradeTabHoldings: TextView by lazyFind(R.id.trade_holding)
    private val tradeTabOrders: TextView by lazyFind(R.id.trade_orders)
    private val tradeTabSetting: View by lazyFind(R.id.trade_setting)
    /**
     * These views come from this layout and fill the ad properties the base page declares.
     */
    override val tradeAd: View by lazyFind(R.id.trade_ad_layout)
    override val tradeAdPic: ImageView by lazyFind(R.id.trade_ad_pic)
    override val tradeAdClose: ImageView by lazyFind(R.id.trade_ad_close)
    protected val tradeEntries: DigiccyTradeEntriesLayout by lazyFind(R.id.trade_entry_point_layout)
    /**
     * AdapterDataObserver.onChanged fires only for notifyDataSetChanged, so range-only
     * notifications from the adapter will not refresh the tab counts.
     */
    private val holdingAdapter: TradeHoldingAdapter by quickLazy {
        loadHoldingAdapter(pinnedSecRV).also {
            // Keep the tab counters in sync with the adapter contents
            it.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    updateTabs()
                }
            })
        }
    }
    /**
     * Same observer as the holdings adapter; both adapters are created by the subclass against the
     * same list.
     */
    protected val orderAdapter: TradeOrderAdapter by quickLazy {
        this.loadOrderAdapter(pinnedSecRV).also {
            it.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    updateTabs()
                }
            })
        }
    }

    /**
     * Fragment-owned order partitions handed to orderAdapter; onOrderAll clears and refills all
     * four, and the narrower handlers touch only their own.
     */
    protected val activeOrderStore: ArrayList<Order> = ArrayList()
    private val orderAllStore: ArrayList<Order> = ArrayList()
    private val orderHistoryStore: ArrayList<Order> = ArrayList()
    private val cancelledOrderStore: ArrayList<Order> = ArrayList()

    /**
     * The holdings adapter is attached first, matching the holdings tab marked selected at the end
     * of this method.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(pinnedSecRV) {
            setShadowVisible(false)
            layoutManager = LinearLayoutManager(this@BaseDigiccyTradeFragment.context)
            setAdapter(holdingAdapter)
        }
        // Pull-to-refresh reruns the full load; the spinner is dismissed only when onHoldingUpdate
        // calls onRefreshComplete.
        refreshLayout.setOnRefreshListener {
            loadDataOnCreate()
        }
        tradeEntries.onStockTradeEntryClickListener = this

        tradeTabHoldings.setOnClickListener(this)
        tradeTabOrders.setOnClickListener(this)
        tradeTabSetting.visibleOrGone(PositionSettingsModel.isDataFieldSettingsSupported(segType))
        tradeTabSetting.setOnClickListener(this)
        updateTradeTabsStatus(true)
    }

    /**
     * Reading both adapters here forces their lazy creation, so the first call builds whichever
     * adapter is missing.
     */
    internal fun updateTabs() {
        tradeTabHoldings.text = ResourceUtil.getString(R.string.common_my_portfoliod, holdingAdapter.holdingCount)
        tradeTabOrders.text = ResourceUtil.getString(R.string.common_todays_orderss, orderAdapter.getOrdersCountCompat())
    }

    /**
     * The adapter is swapped before updateEmptyView because that method decides which list is
     * empty from the adapter currently attached.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.trade_holding) {
            pinnedSecRV.setAdapter(holdingAdapter)
            updateTradeTabsStatus(true)
            updateEmptyView()
            TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("我的持仓"))
        } else if (v?.id == R.id.trade_orders) {
            pinnedSecRV.setAdapter(orderAdapter)
            updateTradeTabsStatus(false)
            updateEmptyView()
            TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("今日订单"))
        } else if (v?.id == R.id.trade_setting) {
            // v is non-null here since its id matched, so the let only guards a missing context.
            v?.context?.let {
                TradeNavigationsImpl.startPositionSettingPage(it, segType, null)
            }
        }
    }

    private fun updateTradeTabsStatus(isHoldingSelected: Boolean) {
        tradeTabHoldings.isSelected = isHoldingSelected
        tradeTabOrders.isSelected = !isHoldingSelected
    }

    /**
     * Assets, then holdings (which also broadcasts TAB_TRADE_SHOW_REFRESH), then orders; each
     * result arrives later through its own broadcast.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadAssets()
        updateHoldings()
        loadOrders()
    }

    /**
     * Only the ad reloads on resume; account data waits for create, refresh or refresh broadcasts.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadAd()
    }

    /*
    账户相关
     */
    private fun loadAssets() {
        ElmeRioModel.loadTotalAssets()
    }

    /**
     * Shared by the asset and exchange-rate receivers; on a failed or error intent the capital
     * view keeps its previous values.
     */
    fun onAssetsUpdate(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            capitalView.updateView()
        }
    }

    /**
     * The SHOW_REFRESH broadcast is paired with the HIDE_REFRESH sent by onRefreshComplete once
     * holdings arrive.
     */
    private fun updateHoldings() {
        loadHoldings()
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_SHOW_REFRESH))
    }

    /**
     * Redraws the capital view from already-loaded data each time the page becomes visible, with
     * no new request.
     */
    override fun onVisible() {
        super.onVisible()
        capitalView.updateView()
        capitalView.updateAssetVisible()
    }

    /**
     * Intentionally empty; this page has no action for that entry.
     */
    override fun onClickStockRI() {}

    override fun onClickOrder() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("订单"))
        IOrderNavigations.startOrders(requireActivity(), SegType.DIGI)
    }

    override fun onClickAnalysis() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("分析"))
        IPNLNavigations.startProfitAndLoss(requireActivity(), SegType.DIGI)
    }

    override fun onClickExchange() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("换汇"))
        ITradeNavigations.startCurrencyExchange(requireActivity(), SegType.DIGI, null, null)
    }

    override fun onClickIpo() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("IPO"))
        Navigations.startIpoHome(context, Region.OTHER)
    }

    /**
     * Guarded against rapid repeat taps and records no tracking event; context!! throws if the
     * fragment is detached.
     */
    override fun onClickNotes() {
        if (!ViewUtil.isFastClick()) {
            ITradeNavigations.startStructuredNotesInquiryActivity(context!!, null, "")
        }
    }

    /**
     * The last flag is true only when some cash balance is below zero and the load alert has not
     * yet been read.
     */
    override fun onClickAccount() {
        TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("账户"))
        ITradeNavigations.startAssetDetailPage(requireActivity(), false, SegType.DIGI, false, ElmeRioDataModel.getAssets(SegType.DIGI).isAnyCashLessThan0 && !ElmeRioDataModel.currentStorage().isReadLoadAlert)
    }

    /*
    订单和持仓
     */
    protected fun onRefreshComplete() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_HIDE_REFRESH))
        refreshLayout.onRefreshComplete()
    }

    /**
     * The refresh ends even on failure so the spinner never sticks; on failure the adapter keeps
     * its old holdings, while the empty view and tabs are still recomputed.
     */
    protected fun onHoldingUpdate(intent: Intent?) {
        onRefreshComplete()
        if (IntentUtil.isSuccessWithoutError(intent)) {
            holdingAdapter.updateHoldingStore(this, getLatestHoldings())
        }
        updateEmptyView()
        updateTabs()
    }

    /**
     * The cancelled list is not cleared here, so each successful result is appended to what
     * onOrderAll left; either way the adapter receives the current list.
     */
    protected fun onOrderListCancelled(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            val cancelled: List<Order>? = Order.listFromJson(msg)
            cancelled?.let { cancelledOrderStore.addAll(ElmeRioDataModel.sortOrders(it, false)) }
            orderAdapter.updateCancelledOrders(cancelledOrderStore)
        } else {
            orderAdapter.updateCancelledOrders(cancelledOrderStore)
        }
        updateEmptyView()
        updateTabs()
    }


    /**
     * Clearing first means a failed or unparsable result leaves history empty; the parsed orders
     * are stored in the order received, unsorted.
     */
    protected fun onOrderHistory(intent: Intent?) {
        orderHistoryStore.clear()
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            val history: List<Order>? = Order.listFromJson(msg)
            history?.let { orderHistoryStore.addAll(it) }
        }
        orderAdapter.updateOrderHistory(orderHistoryStore)
        updateEmptyView()
        updateTabs()
    }

    /**
     * All four lists are cleared even when the intent fails, so failure shows no orders at all.
     */
    protected fun onOrderAll(intent: Intent?) {
        orderAllStore.clear()
        activeOrderStore.clear()
        orderHistoryStore.clear()
        cancelledOrderStore.clear()

        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            val all: List<Order>? = Order.listFromJson(msg)
            all?.also {
                // Only the combined list is sorted; the three partitions below follow the unsorted
                // parsed order.
                orderAllStore.addAll(ElmeRioDataModel.sortOrders(it, false))
                it.forEach { all ->
                    when {
                        all.status?.isCanceled == true -> {
                            cancelledOrderStore.add(all)
                        }
                        all.status?.isFilled == true -> {
                            orderHistoryStore.add(all)
                        }
                        else -> {
                            activeOrderStore.add(all)
                        }
                    }
                }
            }
        }

        orderAdapter.updateAllOrders(orderAllStore, activeOrderStore, orderHistoryStore, cancelledOrderStore)
        updateEmptyView()
        updateTabs()
    }


    /**
     * Compares against the adapter wrapped by the pinned list; anything other than the holdings
     * adapter, including no adapter, is treated as the orders tab.
     */
    internal fun updateEmptyView() {
        if (pinnedSecRV.adapter?.wrappedAdapter == holdingAdapter) {
            ViewUtil.setVisibleOrGone(emptyView, holdingAdapter.isEmpty())
            emptyView.setDescription(ResourceUtil.getString(R.string.common_you_dont_have_any_positio_1))
        } else {
            ViewUtil.setVisibleOrGone(emptyView, orderAdapter.isEmpty())
            emptyView.setDescription(ResourceUtil.getString(R.string.common_you_dont_have_any_orde))
        }
    }

    /**
     * Reads the saved visibility preference and applies it to both the holdings rows and the
     * capital view.
     */
    private fun updateAssetVisibility() {
        holdingAdapter.setAssetVisibleWithNotify(TradePrefs.getTradeAssetVisible())
        capitalView.updateAssetVisible()
    }


    /**
     * Asset, position and position-refresh events pass only when isSegTypeNullOr(segType) accepts
     * the intent; exchange-rate, order, asset-refresh, ad and visibility events react regardless
     * of segment.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && intent.isSegTypeNullOr(segType)) {
                    onAssetsUpdate(intent)
                }
            }
        })
        registerEvent(Event.EXCHANGE_RATES_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onAssetsUpdate(intent)
            }
        })
        registerEvent(Event.POSITION_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && intent.isSegTypeNullOr(segType)) {
                    onHoldingUpdate(intent)
                }
            }
        })

        registerEvent(Event.TAB_TRADE_REFRESH_POSITION, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && intent.isSegTypeNullOr(segType)) {
                    updateHoldings()
                }
            }
        })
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
    }

    /**
     * Subclass hooks; the view and both adapters are requested once each because their callers are
     * lazy, and getLatestHoldings is read only after a successful position update.
     */
    abstract fun loadCapitalView(): BaseCapitalView
    abstract fun loadHoldingAdapter(recyclerView: PinnedSectionRecyclerView): TradeHoldingAdapter
    abstract fun loadOrderAdapter(recyclerView: PinnedSectionRecyclerView): TradeOrderAdapter
    abstract val subaccountName: String
    abstract fun loadOrders()
    abstract fun onOrderListUpdate(intent: Intent?)
    abstract fun loadHoldings()
    abstract fun getLatestHoldings(): Map<String, Holding>


    companion object {
        // Always returns the concrete subclass, with no arguments set.
        fun newInstance(): OmnibusDigiccyTradeFragment {
            return OmnibusDigiccyTradeFragment()
        }
    }
}
