/*
 * Shows the omnibus account's fund positions, split into a vault list (`tigerVaultAdapter`) and an
 * other-funds list (`positionAdapter`), with an asset overview, a pending-amount row, an
 * empty/error view and a top banner. `loadAssets` calls `getFundOverview`, which renders the
 * response through `renderFundOverview` into both sections and saves it to
 * `TradeCacheModel.fundPositionCache`. If the first load fails, it renders the cached copy
 * instead. The sort field and direction are read from and written back to `TradePrefs`.
 * `sortAfterSelect` reapplies them after every render, so fresh data always appears in the chosen
 * order. `dataStatus` and `isEmptyList`, both set during loading, decide what `updateEmptyView`
 * shows.
 */
package base.stock.trade.ui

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
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeCacheModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.TradeNavigationsImpl
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter
import base.stock.trade.ui.widget.BaseCapitalView
import base.stock.trade.ui.widget.OmnibusFundCapitalView
import base.stock.trade.ui.widget.TradeEntry
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.DataStatus
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.fund.FundAssetOverviewAndPosition
import com.quaroza.kernel.data.fund.FundPositionSection
import com.quaroza.kernel.data.fund.SortField
import com.quaroza.kernel.data.fund.isSuccessWithoutError
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.IFundPositionAdapter
import com.quaroza.kernel.utils.TigerVaultUtils
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.ui.dialogs.CommonPopupWindow
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.CommonBannerView
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.FundTradeTitleView

/**
 * Overrides the base trade fragment's hooks for the fund sub-account. Order and holding loading
 * are empty here because all position data comes from the fund overview request.
 */
class OmnibusTBSGFundTradeFragment: BaseStockTradeFragment(R.layout.fragment_trade_refresh_dispatch_fund_tbsg) {

    private val layoutPending by lazyFind<View>(R.id.layout_pending)
    private val textPending by lazyFind<TextView>(R.id.text_pending)
    private val textSortField by lazyFind<TextView>(R.id.text_sort_field)
    private val imageSortState by lazyFind<ImageView>(R.id.image_sort_state)
    private val titleTigerVault by lazyFind<FundTradeTitleView>(R.id.title_position_tiger_vault)
    private val titlePositionFund by lazyFind<FundTradeTitleView>(R.id.title_position_fund)
    private val autoSweepManager: TextView by lazyFind<TextView>(R.id.manage_tiger_vault)
    private val recyclerTigerVault by lazyFind<RecyclerView>(R.id.recycler_position_tiger_vault)
    private val layoutTigerVault by lazyFind<View>(R.id.layout_tiger_vault)
    private val layoutPositionFund by lazyFind<View>(R.id.layout_position_fund)
    /**
     * Resolved through `requireView()`, so first access must come after the view exists, or
     * `requireView` throws.
     */
    private val recyclerPosition: RecyclerView by lazyFind<RecyclerView> { requireView().findViewById(R.id.recycler_position_fund) }
    private val bannerView: CommonBannerView by lazyFind<CommonBannerView>(R.id.top_banner)
    private val bannerDivider: View by lazyFind<View>(R.id.divider_top_banner)

    /**
     * Two separate adapter instances come from the same factory. Each gets its own fund-type label
     * in `initRecyclerView`, but both are sorted with the same field and direction.
     */
    private val positionAdapter: IFundPositionAdapter by lazy { KernelService.getFundService().createFundPositionAdapter(requireActivity()) }

    private val tigerVaultAdapter: IFundPositionAdapter by lazy { KernelService.getFundService().createFundPositionAdapter(requireActivity()) }

    /**
     * Starts true and is recomputed only in `renderFundOverview`. If every load fails and the
     * cache is empty, it stays true, so the empty layout is shown.
     */
    private var isEmptyList = true
    /**
     * `NONE` until the first response arrives. Any successful load sets `SUCCESS`. `ERROR` is set
     * only when a load fails while the status is still `NONE`, so a failed refresh after a success
     * leaves `SUCCESS` in place.
     */
    private var dataStatus = DataStatus.NONE
    /**
     * Both sort values are read from preferences when the fragment is constructed, and are written
     * back whenever the user changes them.
     */
    var sortBy:String = TradePrefs.getFundSortField()
    var sortState:Boolean = TradePrefs.getFundSortState()

    /**
     * Created on the first sort click and reused afterwards; the 20dp negative x offset shifts the
     * dropdown left of its anchor.
     */
    private val sortWindow by lazy {
        CommonPopupWindow<SortWindowItem>(requireContext()).apply {
            xOffset = -DensityUtil.dp2px(20f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chooseTab?.gone()
        // Runs after `super.onViewCreated` so the lazily found views can be resolved against the
        // created view.
        initRecyclerView()

        TrackUtils.trackPageActionClick(autoSweepManager, "自动申赎管理点击")
    }

    /**
     * Parses `sortBy` into a `SortField` and updates the label and arrow icon, then sorts both
     * adapters with the same arguments. It runs at init, after each sort change and after each
     * overview load, so newly set data is re-sorted.
     */
    internal fun sortAfterSelect() {
        val sort = SortField.fromString(sortBy)
        textSortField.text = sort.displayName

        // The arrow mapping is reversed for `NAME`. With `sortState` true, `NAME` shows
        // `sortUpIcon` while any other field shows `sortDownIcon`.
        if(sort == SortField.NAME) {
            imageSortState.setImageResource(
                ResourceUtil.getDrawableResId(
                    context,
                    if (sortState) R.attr.sortUpIcon else R.attr.sortDownIcon
                )
            )
        } else {
            imageSortState.setImageResource(
                ResourceUtil.getDrawableResId(
                    context,
                    if (sortState) R.attr.sortDownIcon else R.attr.sortUpIcon
                )
            )
        }

        tigerVaultAdapter.sortData(sort, sortState)
        positionAdapter.sortData(sort, sortState)
    }

    private fun initRecyclerView() {


        // Applies the label and icon right away; the adapters have no data yet and are sorted
        // again after the overview arrives.
        sortAfterSelect()

        textSortField.setOnClickListener {
            // Rebuilds the item list from every `SortField` value on each click and preselects the
            // index of the current `sortBy`.
            val items = SortField.values().map {
                SortWindowItem(it)
            }
            sortWindow.setData(items,SortField.getIndex(sortBy))
            // The listener is replaced on each click. `sortBy` stores the selected item's
            // `toString()`, which `sortAfterSelect` later parses with `SortField.fromString`.
            sortWindow.setOnDropdownItemClickIndexedListener { _, data ->
                sortBy = data.toString()
                TradePrefs.setFundSortField(sortBy)
                sortAfterSelect()
            }
            sortWindow.showAsDropDown(textSortField)
            sortWindow.recyclerView.adapter?.notifyDataSetChanged()
        }

        // Flips the direction, persists it, then re-sorts both lists and updates the arrow.
        imageSortState.setOnClickListener{
            sortState = !sortState
            TradePrefs.setFundSortState(sortState)
            sortAfterSelect()
        }

        positionAdapter.setFundType("其他基金")
        tigerVaultAdapter.setFundType("Tiger Vault")
        // The cast is needed because the adapter type from the factory is an interface. It throws
        // `ClassCastException` if the returned object is not a `RecyclerView.Adapter`.
        recyclerPosition.adapter = positionAdapter as RecyclerView.Adapter<*>
        // Disabling nested scrolling keeps this list from taking part in nested scroll, leaving
        // scrolling to the enclosing container.
        recyclerPosition.isNestedScrollingEnabled = false
        recyclerPosition.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // All animation durations are zeroed so re-sorts and data replacement show at once. The
        // `!!` throws if the item animator has been removed.
        recyclerPosition.itemAnimator!!.let {
            it.addDuration = 0
            it.removeDuration = 0
            it.changeDuration = 0
            it.moveDuration = 0
        }

        recyclerTigerVault.adapter = tigerVaultAdapter as RecyclerView.Adapter<*>
        recyclerTigerVault.isNestedScrollingEnabled = false
        recyclerTigerVault.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerTigerVault.itemAnimator!!.let {
            it.addDuration = 0
            it.removeDuration = 0
            it.changeDuration = 0
            it.moveDuration = 0
        }

        titleTigerVault.setTitle(ResourceUtil.getString(TigerVaultUtils.getTigerVaultName()))
        titlePositionFund.setTitle(ResourceUtil.getString(R.string.common_fund_2))
        // The manage link's text depends on `isTBKIWI()`; the click target is the same either way.
        if (KernelService.getTradeService().isTBKIWI()) {
            autoSweepManager.text = ResourceUtil.getString(R.string.mobile_comm_common_manage_auto_buy_kiwi)
        }else{
            autoSweepManager.text = ResourceUtil.getString(R.string.common_manage_auto_sweep)
        }

        // Routed through this fragment's `onClick`, which matches the `manage_tiger_vault` id.
        autoSweepManager.setOnClickListener(this)
        layoutPending.setOnClickListener {
            IFundNavigations.startTBSGFundTradeRecordPage(context)
            TrackUtils.onActionClick("持仓tab-基金", "在途订单点击")
        }
    }

    /**
     * Must be an `OmnibusFundCapitalView`, because `renderFundOverview` casts `capitalView` to
     * that type.
     */
    override fun loadCapitalView(): BaseCapitalView {
        return requireView().findViewById(R.id.trade_assets_layout)
    }

    override val subAccountName: String get() {
        return "综合账户-基金"
    }

    /**
     * Left empty: orders reach this screen only through `onOrderListUpdate`.
     */
    override fun loadOrders() {
    }

    /**
     * Left empty: positions are rendered from `getFundOverview`, not from holdings.
     */
    override fun loadHoldings() {
    }

    override fun loadHoldingAdapter(recyclerView: PinnedSectionRecyclerView): TradeHoldingAdapter {
        return TradeHoldingAdapter(requireActivity(), parentFragmentManager, recyclerView, true, SegType.FUND)
    }

    override fun loadOrderAdapter(recyclerView: PinnedSectionRecyclerView): TradeOrderAdapter {
        return TradeOrderAdapter(requireActivity(), parentFragmentManager, recyclerView, true, false)
    }

    override fun getLatestHoldings(): Map<String, Holding> {
        return ElmeRioDataModel.getOmnibusHoldings(SegType.FUND)
    }

    override fun onClickDeposit() {
        TrackUtils.onAppBehavior(subAccountName, AppBehaviorCons.Trade.getTradeHoldingAction("入金"))
        ITradeNavigations.startDepositPage(requireContext(), WebApi.URL_WEB_DEPOSIT)
    }

    override fun onClickWithdraw() {
        Navigations.startInnerBrowser(context, WebApi.URL_WEB_WITHDRAW, true, true)
    }

    override fun onClickMore() {
        TrackUtils.onAppBehavior(subAccountName, AppBehaviorCons.Trade.getTradeHoldingAction("更多"))
        TradeNavigationsImpl.startBaseAccountOptionsActivity(context, true)
    }

    override fun onClickConfirm() {
        ITradeUPNavigations.startTradeConfirms(requireContext())
    }

    override fun onClickOrderApproval() {
        Navigations.startInnerBrowser(context, WebApi.getFaTransactionsUrl(), false, true)
        activity?.let {
            TrackUtils.onActionClick(
                TrackPageUtils.getPageName(it),
                "订单审批按钮",
                mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())
            )
        }
    }

    override fun onClickFundIncome() {
        IFundNavigations.startFundPositionIncomePage(context)
        activity?.let {
            TrackUtils.onActionClick(
                TrackPageUtils.getPageName(it),
                "收益明细按钮",
                mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())
            )
        }
    }

    override fun onClickFundRecord() {
        IFundNavigations.startTBSGFundTradeRecordPage(context)
        activity?.let {
            TrackUtils.onActionClick(
                TrackPageUtils.getPageName(it),
                "交易记录按钮",
                mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())
            )
        }
    }

    override fun onClickFundRsp() {
        IFundNavigations.startFundMyRspPage(context)
        activity?.let {
            TrackUtils.onActionClick(
                TrackPageUtils.getPageName(it),
                "我的定投按钮",
                mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())
            )
        }
    }

    override fun onClickFundTsp() {
        IFundNavigations.startFundTspHistoryPage(context)
        TrackUtils.onTradeFund(Account.OMNIBUS, "持仓-目标计划")
    }

    override fun onClickFundBp() {
        Navigations.startFundBuyingPowerPage(context)
        activity?.let {
            TrackUtils.onActionClick(
                TrackPageUtils.getPageName(it),
                "最大购买力按钮",
                mapOf("account_type" to TrackUtils.getCurrentAccountStatsName())
            )
        }
    }

    override fun onClickFundRiskRating() {
        val url = WebApi.getFundEvaluationUrl(KernelService.getTradeService().getCurrentAccountCustomerId())
        Navigations.startInnerBrowser(activity, url)
        TrackUtils.onActionClick("持仓tab-基金", "风险测评")
    }

    /**
     * Maps each supported entry to its handler; any other entry is ignored.
     */
    override fun onClickEntry(entry: TradeEntry) {
        when(entry) {
            TradeEntry.IncomeDetail -> onClickFundIncome()
            TradeEntry.TradeRecord -> onClickFundRecord()
            TradeEntry.MyAutoInvest -> onClickFundRsp()
            TradeEntry.TargetPlan -> onClickFundTsp()
            TradeEntry.MaxPurchasingPower -> onClickFundBp()
            TradeEntry.RiskRanking -> onClickFundRiskRating()
            else -> {}
        }
    }

    /**
     * Clears first so the store mirrors only the latest filtered `FUND` orders. The `!!` on
     * `status` throws for an order without a status.
     */
    override fun onOrderListUpdate(intent: Intent?) {
        activeOrderStore.clear()
        activeOrderStore.addAll(ElmeRioDataModel.getFilteredOrders(true, SegType.FUND).filter{
                !it.status!!.isCanceled
        })
        orderAdapter.updateActiveOrders(activeOrderStore)
    }

    /**
     * Shows the vault section when its list is non-empty or auto-sweep is open, and returns
     * whether it is shown. Example: an empty list with `isOpenAutoSweep` true still shows the
     * section, with count 0 and the manage link.
     */
    private fun updateTigerVault(position: FundAssetOverviewAndPosition?): Boolean {
        val size = position?.tigerVaultList?.size ?: 0
        if (size <= 0 && position?.isOpenAutoSweep != true) {
            layoutTigerVault.gone()
            return false
        }
        layoutTigerVault.visible()
        tigerVaultAdapter.setData(position?.tigerVaultList.orEmpty())
        titleTigerVault.setCount(getItemSize(position?.tigerVaultList))
        ViewUtil.setVisibleOrGone(autoSweepManager, position?.isOpenAutoSweep == true)
        return true
    }

    /**
     * Hides the other-funds section when it has no sections and returns false; otherwise it fills
     * the adapter and the count.
     */
    private fun updateFund(position: FundAssetOverviewAndPosition?): Boolean {
        val size = position?.positionsList?.size ?: 0
        if (size <= 0) {
            layoutPositionFund.gone()
            return false
        }
        layoutPositionFund.visible()
        positionAdapter.setData(position?.positionsList.orEmpty())
        titlePositionFund.setCount(getItemSize(position?.positionsList))
        return true
    }

    /**
     * Counts items across all sections, not the sections themselves. Example: sections with 2 and
     * 3 items give 5. Iterating backwards does not change the sum.
     */
    private fun getItemSize(list: List<FundPositionSection>?): Int {
        var i = 0
        if (!list.isNullOrEmpty()) {
            val listIterator: ListIterator<FundPositionSection> = list.listIterator(list.size)
            while (listIterator.hasPrevious()) {
                i += listIterator.previous().items.size
            }
        }
        return i
    }

    /**
     * Shows the pending row only for a positive, non-NaN uncollected amount, formatted with its
     * currency; zero, negative or NaN hides it.
     */
    private fun updatePending() {
        val asset = ElmeRioDataModel.getOmnibusAsset(
            SegType.FUND, TradePrefs.getAssetCurrency()
        )
        if (asset.uncollected.isNaN().not() && asset.uncollected > 0.0) {
            textPending.text = ResourceUtil.getString(
                R.string.mobile_comm_common_fund_pending,
                NumberUtil.formatNumber(asset.uncollected, true) + " " + asset.currency)
            layoutPending.visible()
        } else {
            layoutPending.gone()
        }
    }

    override fun loadAssets() {
        super.loadAssets()
        // Both calls run after the base asset load: `getInstantFundingStatus` posts its result as
        // an event, and `getFundOverview` renders positions.
        getInstantFundingStatus()
        getFundOverview()
    }

    private fun getInstantFundingStatus() {
        // Requested only when the app is trade-up and the current account uses omnibus.
        if (KernelService.getAndroidService().isTradeUp() && KernelService.getTradeService().isUsingOmnibus()) {
            ElmeRioModel.getInstantFundingStatus(Event.ASSETS_INSTANT_FUNDING_STATUS)
        }
    }

    private fun getFundOverview() {
        // `scheduleUIResumed` ties the callback to this fragment. `onRefreshComplete` runs first
        // for every outcome, so the refresh indicator stops even on failure.
        scheduleUIResumed(KernelService.getFundService().getFundOverview(), this)
            .whenComplete { data, throwable ->
                onRefreshComplete()
                if (data.isSuccessWithoutError() && data.data != null) {
                    renderFundOverview(data.data)
                    TradeCacheModel.fundPositionCache.saveData(data.data)
                    dataStatus = DataStatus.SUCCESS
                } else if (dataStatus.isNone()) {
                    // The cache may hold nothing. `renderFundOverview` then returns early, and
                    // `isEmptyList` keeps its earlier value.
                    renderFundOverview(TradeCacheModel.fundPositionCache.getData())
                    dataStatus = DataStatus.ERROR
                }
                // Re-sorts whatever was just rendered, then recomputes the empty state from the
                // updated flags.
                sortAfterSelect()
                updateEmptyView()
            }
    }

    /**
     * Does nothing for null data; the capital view is updated only when `overview` is present.
     */
    private fun renderFundOverview(data: FundAssetOverviewAndPosition?) {
        if (data == null) {
            return
        }
        data.overview?.let {
            (capitalView as OmnibusFundCapitalView).overview = it
            capitalView.updateView()
        }
        // Both updates are stored in locals before combining them, so each section refreshes; an
        // inline `&&` could short-circuit and skip `updateFund`.
        val isShowTigerVault = updateTigerVault(data)
        val isShowFund = updateFund(data)
        isEmptyList = !isShowTigerVault && !isShowFund
    }

    override fun onTradeDateStorageClear() {
        super.onTradeDateStorageClear()
        // Synthesized update intents make the base handlers refresh assets and holdings after
        // stored trade data is cleared.
        onAssetsUpdate(IntentUtil.makeIntent(Event.ASSETS_UPDATE, true))
        onHoldingUpdate(IntentUtil.makeIntent(Event.POSITION_UPDATE, true))
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Two receivers: the omnibus storage-clear event, and asset updates for the `FUND` segment
        // or no segment.
        registerEvent(Event.TRADE_DATA_STORAGE_CLEAR_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onTradeDateStorageClear()
            }
        })
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only successful updates refresh the pending row; failed ones leave it unchanged.
                if (intent.isSegTypeNullOr(SegType.FUND) && IntentUtil.isSuccessWithoutError(intent)) {
                    updatePending()
                }
            }
        })
    }

    override fun updateRedDot() {
    }

    override fun onClick(v: View?) {
        // The manage link opens the auto-sweep page; every other click goes to the base handler.
        if (v?.id == R.id.manage_tiger_vault) {
            IFundNavigations.startTigerVaultAutoSweepPage(context, false)
        } else {
            super.onClick(v)
        }
    }

    /**
     * `layoutEmptyView` follows `isEmptyList`. Inside it, the network-error panel shows when
     * offline or `dataStatus` is `ERROR`, and the empty message shows only on `SUCCESS`. Online
     * with `NONE`, both stay hidden.
     */
    override fun updateEmptyView() {
        ViewUtil.setVisibleOrGone(layoutEmptyView, isEmptyList)
        // The retry listener is set again on each call and reloads the overview through
        // `getFundOverview`.
        emptyNetError.onRefresh {
            getFundOverview()
            TrackUtils.onActionClick(
                "持仓",
                "持仓-基金-立即刷新",
                mapOf("account_type" to TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType()))
            )
        }
        emptyView.setIconType(CommonEmptyView.EmptyType.NoWealth)
        emptyView.setTitle(ResourceUtil.getString(R.string.common_no_positions))
        emptyView.setDescription(ResourceUtil.getString(R.string.mobile_comm_common_head_to_the_wealth))
        emptyView.setButton(ResourceUtil.getString(R.string.mobile_comm_common_explore_now)) {
            IFundNavigations.startFundHomePage(context)
        }
        if (AndroidUtil.isNetworkConnected(context) && !dataStatus.isError()) {
            emptyNetError.gone()
            emptyView.visibleOrGone(dataStatus.isSuccess())
        } else {
            emptyNetError.visible()
            emptyView.gone()
        }
    }

    override fun updateAssetVisibility() {
        super.updateAssetVisibility()
        // Both adapters re-bind after the base visibility change, so their rows match the capital
        // view.
        positionAdapter.refreshUI()
        tigerVaultAdapter.refreshUI()
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()

        // The banner is loaded once per creation, and its result is delivered only while this
        // fragment is resumed.
        scheduleUIResumed(
            StreamPopupMaterialModel.loadMaterialsByGroup(StreamPopupGroup.MyFundAds),
            this
        ).whenComplete { data, error ->
            if (data.isNullOrEmpty()) {
                bannerView.showMaterials(emptyList())
                bannerDivider.visibleOrGone(false)

            } else {
                bannerView.showMaterials(data)
                bannerDivider.visibleOrGone(true)
            }
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // The banner resumes with the page and pauses in `onStop` and `onInvisible`.
        bannerView.resume()
    }

    override fun onStop() {
        super.onStop()
        bannerView.pause()
    }

    override fun onInvisible() {
        super.onInvisible()
        bannerView.pause()
    }
}
