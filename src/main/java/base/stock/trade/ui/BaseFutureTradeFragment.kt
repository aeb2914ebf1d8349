/*
 * Runs the futures trading page, which shows capital, holdings and today's orders in one
 * pinned-section list that swaps between a holding adapter and an order adapter. Loads start
 * through ElmeRioModel calls from loadDataOnCreate, pull-to-refresh or refresh broadcasts. Results
 * come back as broadcast events registered in onCreateEventHandler and routed to onAssetsUpdate,
 * onHoldingUpdate and onOrderAll. Those handlers, and each adapter's data observer, then recompute
 * the tab counts and the empty or error views. Which empty state applies depends on which adapter
 * is attached to the list at that moment.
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
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.view.ViewUtil
import base.stock.trade.TradeNavigationsImpl
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter
import base.stock.trade.ui.widget.FutureCapitalView
import base.stock.trade.ui.widget.FutureTradeEntriesLayout

import com.quaroza.kernel.data.DataStatus
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.scollDispatch.refreshNestedLayout.RefreshNestedLayout
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.NetworkErrorView

/**
 * 期货交易页：资产、持仓与今日订单
 */
abstract class BaseFutureTradeFragment : BaseTradePageFragment(R.layout.fragment_trade_refresh_dispatch_future), View.OnClickListener {
    /**
     * Fixed to FUT and used everywhere a segment is needed: filtering incoming broadcasts,
     * starting loads, reading data status and opening the settings page.
     */
    private val segType = SegType.FUT
    abstract val subaccountName: String

    private val capitalView by lazyFind<FutureCapitalView>(R.id.trade_assets_layout)
    /**
     * Resolved through requireView, so it must first be touched only after the view exists;
     * onViewCreated is the first caller.
     */
    private val pinnedSecRV by quickLazy {
        requireView().findViewById<PinnedSectionRecyclerView>(R.id.ptf_list_position).apply {
            // Caps the pool for view type 0 at 10 scrapped views, so up to 10 rows of that type
            // can be reused without re-inflating.
            recycledViewPool.setMaxRecycledViews(0, 10)
            setShadowVisible(false)
        }
    }
    private val refreshLayout by lazyFind<RefreshNestedLayout>(R.id.refresh_layout)

    private val layoutEmptyView by lazyFind<View>(R.id.layout_holding_empty)
    private val emptyNetError by lazyFind<NetworkErrorView>(R.id.view_net_error)
    private val emptyView by lazyFind<CommonEmptyView>(R.id.layout_empty_view)

    private val tradeTabHoldings by lazyFind<TextView>(R.id.trade_holding)
    private val tradeTabOrders by lazyFind<TextView>(R.id.trade_orders)

    private val tradeTabSetting by lazyFind<View>(R.id.trade_setting)

    override val tradeAd: View by lazyFind(R.id.trade_ad_layout)
    override val tradeAdPic: ImageView by lazyFind(R.id.trade_ad_pic)
    override val tradeAdClose: ImageView by lazyFind(R.id.trade_ad_close)

    protected val tradeEntries by lazyFind<FutureTradeEntriesLayout>(R.id.trade_entry_point_layout)

    private var isFirstLoad: Boolean = true

    /**
     * The observer reacts only to full onChanged notifications, since the range callbacks of
     * AdapterDataObserver are empty by default; any notifyDataSetChanged on this adapter therefore
     * refreshes the empty state and the tab counts.
     */
    private val holdingAdapter by quickLazy {
        TradeHoldingAdapter(requireActivity(), parentFragmentManager, pinnedSecRV, true, SegType.FUT).apply {
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    updateEmptyView()
                    updateTabs()
                }
            })
        }
    }

    /**
     * Same observer wiring as the holding adapter, so a full reload of orders also keeps the tab
     * label and the empty view in step.
     */
    private val orderAdapter by quickLazy {
        TradeOrderAdapter(requireActivity(), parentFragmentManager, pinnedSecRV, true, true).apply {
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    updateEmptyView()
                    updateTabs()
                }
            })
        }
    }

    /**
     * These four lists are cleared and refilled together on every onOrderAll call. The first holds
     * all orders sorted; the other three split the same orders by status in parsed order.
     */
    private val orderAllStore = arrayListOf<Order>()
    private val activeOrderStore = arrayListOf<Order>()
    private val orderHistoryStore = arrayListOf<Order>()
    private val cancelledOrderStore = arrayListOf<Order>()

    /**
     * The list starts on the holding adapter, matching the holding tab that
     * updateTradeTabsStatus(true) marks as selected below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pinnedSecRV.apply {
            setShadowVisible(false)
            layoutManager = LinearLayoutManager(this@BaseFutureTradeFragment.context)
            setAdapter(holdingAdapter)
        }
        // Pull-to-refresh reruns the full load of assets, holdings and orders. The spinner is
        // closed in onHoldingUpdate, so it depends on the holdings event arriving.
        refreshLayout.setOnRefreshListener {
            loadDataOnCreate()
        }
        tradeTabHoldings.setOnClickListener(this)
        tradeTabOrders.setOnClickListener(this)
        // The settings entry is shown only when field settings are supported for FUT.
        tradeTabSetting.visibleOrGone(PositionSettingsModel.isDataFieldSettingsSupported(segType))
        tradeTabSetting.setOnClickListener(this)
        updateTradeTabsStatus(true)
    }

    /**
     * Writes the live counts into the tab labels; with 3 holdings, the holding tab gets the format
     * string filled with 3.
     */
    internal fun updateTabs() {
        tradeTabHoldings.text = ResourceUtil.getString(R.string.common_my_portfoliod, holdingAdapter.holdingCount)
        tradeTabOrders.text = ResourceUtil.getString(R.string.common_todays_orderss, orderAdapter.getOrdersCountCompat())
    }

    /**
     * Switching tabs swaps the adapter on the same list. updateEmptyView has to run afterwards
     * because it picks its state from the attached adapter.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.trade_holding -> {
                pinnedSecRV.setAdapter(holdingAdapter)
                updateTradeTabsStatus(true)
                updateEmptyView()
                TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("我的持仓"))
            }
            R.id.trade_orders -> {
                pinnedSecRV.setAdapter(orderAdapter)
                updateTradeTabsStatus(false)
                updateEmptyView()
                TrackUtils.onAppBehavior(subaccountName, AppBehaviorCons.Trade.getTradeHoldingAction("今日订单"))
            }
            R.id.trade_setting -> {
                TradeNavigationsImpl.startPositionSettingPage(v.context, segType, null)
            }
        }
    }

    /**
     * Keeps exactly one of the two tabs selected.
     */
    private fun updateTradeTabsStatus(isHoldingSelected: Boolean) {
        tradeTabHoldings.isSelected = isHoldingSelected
        tradeTabOrders.isSelected = !isHoldingSelected
    }

    /**
     * Order of calls: the base load, then assets, holdings and orders. This only starts the loads;
     * each result arrives later through its own registered event.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadAssets()
        updateHoldings()
        loadOrders()
    }

    /**
     * When position settings changed, the horizontal scroll is reset and a new layout manager is
     * set, which forces every row to lay out again with the new columns.
     */
    override fun onResume() {
        super.onResume()
        orderAdapter.refreshOrderGroupMem()
        if (PositionSettingsModel.isSettingChangedOnce(SegType.FUT)) {
            holdingAdapter.resetHScrollPosition()
            pinnedSecRV.layoutManager = LinearLayoutManager(context)
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadAd()
    }

    /**
     * Only starts the load; the order adapter changes when onOrderAll runs from its registered
     * event.
     */
    private fun loadOrders() {
        ElmeRioModel.loadOrderAllToday(segType)
    }

    private fun loadAssets() {
        ElmeRioModel.loadTotalAssets()
    }

    /**
     * A failed intent leaves the capital view as it was. The PnL guide is offered only when this
     * instance is a FutureTradeFragment.
     */
    fun onAssetsUpdate(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            capitalView.updateView()
            if (this is FutureTradeFragment) {
                showPnlPopupsGuide(capitalView, GuideHelper.GuideEvent.OMNI_FUT_POSITION_PNL, segType)
            }
        }
    }

    /**
     * Also broadcasts TAB_TRADE_SHOW_REFRESH; onRefreshComplete sends the matching hide event.
     */
    private fun updateHoldings() {
        ElmeRioModel.loadOmnibusHoldings(segType)
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_SHOW_REFRESH))
    }

    /**
     * Refresh completion runs whether or not the load succeeded, so the spinner closes on errors
     * too. On failure the adapter keeps its previous holdings, but the empty state and the counts
     * are still recomputed.
     */
    protected open fun onHoldingUpdate(intent: Intent?) {
        onRefreshComplete()
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val holdingMap = ElmeRioDataModel.getOmnibusHoldings(segType)
            holdingAdapter.updateHoldingStore(this, holdingMap)
        }
        updateEmptyView()
        updateTabs()
    }

    private fun onRefreshComplete() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_HIDE_REFRESH))
        refreshLayout.onRefreshComplete()
    }

    /**
     * Rebinds capital figures and the asset-visibility state each time the page becomes visible.
     */
    override fun onVisible() {
        super.onVisible()
        capitalView.updateView()
        capitalView.updateAssetVisible()
    }


    /**
     * All stores are cleared before the success check, so a failed or unparsable response hands
     * the adapter four empty lists. Canceled is tested before filled, and a null status falls
     * through to active. For example, an order whose status reports both flags goes to
     * cancelledOrderStore, and one with no status goes to activeOrderStore.
     */
    protected fun onOrderAll(intent: Intent?) {
        orderAllStore.clear()
        activeOrderStore.clear()
        orderHistoryStore.clear()
        cancelledOrderStore.clear()

        if (IntentUtil.isSuccessWithoutError(intent)) {
            val json = IntentUtil.extractMsg(intent)

            val orders = Order.listFromJson(json)
            if (orders != null) {
                orderAllStore.addAll(ElmeRioDataModel.sortOrders(orders, false))
                orders.forEach {
                    when {
                        it.status?.isCanceled == true -> cancelledOrderStore.add(it)
                        it.status?.isFilled == true -> orderHistoryStore.add(it)
                        else -> activeOrderStore.add(it)
                    }
                }
            }
        }
        orderAdapter.updateAllOrders(orderAllStore, activeOrderStore, orderHistoryStore, cancelledOrderStore)
        updateEmptyView()
        updateTabs()
    }

    /**
     * The refresh action and the description are bound again on every call, so the retry button
     * always reloads whichever tab is attached.
     */
    internal fun updateEmptyView() {
        val isNetAvailable = AndroidUtil.isNetworkConnected(context)
        val status: DataStatus

        // 持仓
        if (pinnedSecRV.adapter?.wrappedAdapter == holdingAdapter) {
            // Holding tab: the empty container follows the holding adapter's emptiness, and the
            // status comes from the holding data status for FUT.
            ViewUtil.setVisibleOrGone(layoutEmptyView, holdingAdapter.isEmpty())
            status = ElmeRioDataModel.currentStorage().getDataStatusHolding(segType)

            emptyNetError.onRefresh {
                updateHoldings()
                TrackUtils.onActionClick("持仓", "持仓-我的持仓-立即刷新", mapOf("account_type" to TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType())))
            }
            emptyView.setDescription(ResourceUtil.getString(R.string.common_you_dont_have_any_positio_1))
        } else {
            // Order tab: the same steps, driven by the order adapter and the order data status.
            ViewUtil.setVisibleOrGone(layoutEmptyView, orderAdapter.isEmpty())
            status = ElmeRioDataModel.currentStorage().getDataStatusOrder(segType)

            emptyNetError.onRefresh {
                loadOrders()
                TrackUtils.onActionClick("持仓", "持仓-今日订单-立即刷新", mapOf("account_type" to TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType())))
            }
            emptyView.setDescription(ResourceUtil.getString(R.string.common_you_dont_have_any_orde))
        }

        // No network or an error status shows the network error view. Otherwise the plain empty
        // view shows only on success; while the status is neither success nor error, both stay
        // hidden inside the empty container.
        if (!isNetAvailable || status.isError()) {
            emptyNetError.visible()
            emptyView.gone()
        } else {
            emptyNetError.gone()
            emptyView.visibleOrGone(status.isSuccess())
        }
    }

    /**
     * Reads the stored visibility preference and applies it to both the holding rows and the
     * capital view, so they stay in step.
     */
    private fun updateAssetVisibility() {
        holdingAdapter.setAssetVisibleWithNotify(TradePrefs.getTradeAssetVisible())
        capitalView.updateAssetVisible()
    }

    /**
     * Asset, position and refresh-position events are handled only when their intent carries no
     * segment or FUT. The order-list, refresh-order, refresh-asset, refresh-ad and visibility
     * events are handled with no segment check.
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
        registerEvent(Event.POSITION_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && intent.isSegTypeNullOr(segType)) {
                    onHoldingUpdate(intent)
                }
            }
        })
        registerEvent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS_FUTURE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Receives null intents as well; onOrderAll then clears the stores and shows empty
                // lists.
                onOrderAll(intent)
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

    companion object {
        /**
         * Returns the concrete FutureTradeFragment subclass.
         */
        fun newInstance(): FutureTradeFragment {
            return FutureTradeFragment()
        }
    }
}
