/*
 * Shows the lite portfolio page: a header with net liquidation, today's or unrealized P&L, a risk
 * badge, credit limits and an asset chart, followed by pending orders and a sectioned holdings
 * list. loadData starts the model loads and the fetches for consolidated assets, loan status,
 * active orders and consolidated positions. Their results go into nullable fields, and the
 * matching render methods read them from there. Broadcast events registered in
 * onCreateEventHandler later reload or re-render single parts. Each render reads
 * usePortfolioIndependent afresh to choose between the model's independent data and the
 * consolidated fields, and the PortfolioLiteSection inside sectionAdapter holds the list state
 * that tab and allocation clicks scroll to.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.OmnibusOrder
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedAsset
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedPosition
import base.stock.tiger.trade.model.OrdersForexService
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeService
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.ColorUtil
import base.stock.tools.DrawableUtils
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.format
import base.stock.tools.formatFloor
import base.stock.tools.formatSignPercent
import base.stock.tools.formatSignedFloor
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.currecyexchange.IRepayment
import base.stock.trade.ui.currecyexchange.RepaymentFragment
import base.stock.trade.ui.portfoliosection.lite.PortfolioLiteSection
import base.stock.trade.ui.portfoliosection.lite.PortfolioLiteSectionAdapter
import base.stock.trade.ui.widget.PortfolioLiteAssetChart
import base.stock.trade.utils.TradeUiUtils
import base.stock.trade.utils.VirtualAccountAsset
import base.stock.widget.PagerSlidingTabStrip

import com.quaroza.stock.ui.scollDispatch.OnDispatchTouchEventListener
import com.quaroza.common.StringsData
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.SecGroupType
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.toDeferred2
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.dialogs.AssetExchangeWindow
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import com.quaroza.stock.ui.recyclerview.section.IFoldable
import com.quaroza.stock.ui.scollDispatch.ScrollDispatchParentView
import com.quaroza.stock.ui.scollDispatch.refreshNestedLayout.RefreshNestedLayout
import com.quaroza.stock.ui.widget.LeftRightTextView
import com.quaroza.stock.ui.widget.MultiScrollNumberTextView
import com.quaroza.stock.utils.formatCurrency
import com.quaroza.stock.utils.UIUtils

import kotlin.math.absoluteValue

/**
 * Views are bound through lazy delegates that are reset when the view is destroyed. The adapters,
 * renderHandler and data fields live as long as the fragment instance, so data loaded earlier is
 * drawn again into a recreated view by the renders at the end of onViewCreated.
 */
class PortfolioLiteTradeFragment: BaseTradePageFragment(R.layout.fragment_trade_portfolio_lite), View.OnClickListener {

    companion object {
        /**
         * The message id that RenderHandler handles. POSITION_UPDATE checks hasMessages for it
         * before queueing another, so a burst of position events collapses into one renderHolding
         * call.
         */
        const val MSG_RENDER_HOLDING = 100
    }

    /**
     * segType (CONSOLIDATED) keys the independent asset and holdings lookups and filters incoming
     * events. segTypeCompat (SEC) is used where a securities seg type is passed: the NaN asset
     * check, loan currencies, repayment, navigation and the currency picker default.
     */
    private val segType = SegType.CONSOLIDATED
    private val segTypeCompat = SegType.SEC

    // data
    private var consolidatedAsset: OmnibusAsset? = null
    /**
     * Raw per-portfolio assets from the last successful consolidated load. getPortfolioAssets
     * converts them to the chosen asset currency on every read, and cleanData sets them to null.
     */
    private var portfolioAssets: List<PortfolioConsolidatedAsset>? = null
    /**
     * Positions from the last successful consolidated load; renderHolding passes them on only when
     * usePortfolioIndependent is false.
     */
    private var portfolioPositions: List<PortfolioConsolidatedPosition>? = null
    /**
     * Currency loan rows from OrdersForexService, pushed into the cash section by
     * renderLoanStatus; null before the first successful response and after cleanData.
     */
    private var loanStatus: List<ForexCurrency>? = null
    /**
     * Sections that get a tab, refreshed by updateTabBar. Tab i (i ≥ 1) maps to element i − 1,
     * because tab 0 is the total-assets tab.
     */
    private var sectionsAnchorable: List<BaseSectionAdapter.BaseSection>? = null

    // more function
    private var moreFunFragment: PortfolioLiteMoreFunctionsFragment? = null
    /**
     * Set once in addRepayment; loadDataOnVisible asks it whether assets and loans must be
     * reloaded.
     */
    private var iRepayment: IRepayment? = null

    /**
     * Set to true on every ACTION_DOWN in the scroll view and to false whenever a tab is clicked.
     */
    private var autoAnchor: Boolean = false

    // Looks a view up on first use; the cached view is dropped when the fragment's view is destroyed
    private inline fun <reified T : View> findViewLazily(@IdRes id: Int): Lazy<T> {
        // The context for the second initializer below is resolved when the delegate is created.
        // It tries activity, then AndroidUtil.getCurrentActivity(), then context!!, which throws
        // if the context is null at that moment.
        val fallbackContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
        // The first lambda finds the id in the current fragment view, and requireView throws when
        // there is none. The second builds a new T by reflection through a constructor that takes
        // a single Context, so T must declare such a constructor for that path to work.
        val viewLazy = ClearableUnsafeLazyImpl<T>(
            { requireView().findViewById<T>(id) },
            { T::class.java.getConstructor(Context::class.java).newInstance(fallbackContext) }
        )
        // Each delegate registers its own listener, so every lazily bound view in this class is
        // reset independently of the others.
        addOnDestroyViewListener { viewLazy.clear() }
        return viewLazy
    }

    // View
    private val refreshLayout: RefreshNestedLayout by findViewLazily<RefreshNestedLayout>(R.id.refresh_layout)

    // tab bar
    private val vLayoutTabBar: View by findViewLazily<View>(R.id.layout_tab_bar)
    private val vTabBar: PagerSlidingTabStrip by findViewLazily<PagerSlidingTabStrip>(R.id.tab_bar)

    private val vScrollView: ScrollDispatchParentView by findViewLazily<ScrollDispatchParentView>(R.id.scroll_view)
    private val vScrollContent: View by findViewLazily<View>(R.id.scroll_content)

    // asset view
    private val vLayoutAsset: View by findViewLazily<View>(R.id.layout_asset)
    private var assetBackground: GradientDrawable? = null
    private var assetBackgroundCornerRadiiNormal: FloatArray? = null
    private var assetBackgroundCornerRadiiPinned: FloatArray? = null
    private val vCapitalVisible: ImageView by findViewLazily<ImageView>(R.id.capital_visible)
    private val vCurrency: TextView by findViewLazily<TextView>(R.id.currency)
    private val vRisk: TextView by findViewLazily<TextView>(R.id.risk)
    private val vNetLiquidation: MultiScrollNumberTextView by findViewLazily<MultiScrollNumberTextView>(R.id.net_liquidation)

    private val vLayoutAssetTitle: View by findViewLazily<View>(R.id.layout_asset_title)
    private val layoutTodayPnl: View by findViewLazily<View>(R.id.layout_asset_today_pnl)
    private val vImgRise: ImageView by findViewLazily<ImageView>(R.id.img_rise)
    private val vTodayPnl: TextView by findViewLazily<TextView>(R.id.asset_today_pnl)
    private val vTodayPnlKey: TextView by findViewLazily<TextView>(R.id.asset_today_pnl_key)

    private val vAssetChart: PortfolioLiteAssetChart by findViewLazily<PortfolioLiteAssetChart>(R.id.asset_chart_container)

    private val vAssetAllocation: PortfolioLiteAssetAllocationView by findViewLazily<PortfolioLiteAssetAllocationView>(R.id.asset_allocation)

    // pending investments view
    private val vPendingInvestmentsModule: View by findViewLazily<View>(R.id.pending_investments_module)
    private val vPendingInvestmentsTitleLayout: View by findViewLazily<View>(R.id.pending_investments_title_layout)
    private val vPendingInvestmentsArrow: View by findViewLazily<View>(R.id.pending_investments_arrow)
    private val vPendingInvestmentsTitle: TextView by findViewLazily<TextView>(R.id.pending_investments_title)
    private val vPendingInvestmentsList: RecyclerView by findViewLazily<RecyclerView>(R.id.pending_investments_list)
    private val vPendingInvestmentsAdapter = PortfolioLitePendingInvestmentsAdapter()

    // securities list view
    private val vSecuritiesModule: View by findViewLazily<View>(R.id.securities_module)
    private val vHoldingList: RecyclerView by findViewLazily<RecyclerView>(R.id.holding_list)
    private val sectionAdapter: PortfolioLiteSectionAdapter = PortfolioLiteSectionAdapter()

    // credit limit
    private val vLayoutCreditLimit: LinearLayout by findViewLazily<LinearLayout>(R.id.layout_credit_limit)
    private val vBuyingPower: LeftRightTextView by findViewLazily<LeftRightTextView>(R.id.buying_power)
    private val vCreditLimit: LeftRightTextView by findViewLazily<LeftRightTextView>(R.id.credit_limit)

    // virtual asset
    private val vResetVirtualBtn: AppCompatTextView by findViewLazily<AppCompatTextView>(R.id.lite_asset_top_reset_btn)

    // util
    private val usePortfolioIndependent: Boolean get() = !TigerAccountModel.canHaveMultiPortfolios()

    /**
     * Bound to the main looper, so the delayed renderHolding always runs on the UI thread.
     */
    private val renderHandler = RenderHandler()

    /**
     * usePortfolioIndependent is recomputed on every call. In independent mode the asset comes
     * from ElmeRioDataModel. Otherwise it is the consolidated asset, or an empty OmnibusAsset when
     * none has loaded, converted to the stored asset currency, so callers always get a non-null
     * asset.
     */
    private fun getAsset(): OmnibusAsset {
        if (usePortfolioIndependent) {
            return getIndependentAsset()
        }
        return (consolidatedAsset ?: OmnibusAsset()).exchange(TradePrefs.getAssetCurrency())
    }

    private fun getIndependentAsset(): OmnibusAsset {
        return ElmeRioDataModel.getOmnibusAsset(segType, TradePrefs.getAssetCurrency())
    }

    /**
     * Only the values of the holdings map for segType are returned; the keys are dropped.
     */
    private fun getIndependentPosition(): Collection<Holding> {
        return ElmeRioDataModel.getHoldings(segType).values
    }

    private fun getPortfolioAssets(): List<PortfolioConsolidatedAsset> {
        return PortfolioConsolidatedAsset.exchange(portfolioAssets, TradePrefs.getAssetCurrency())
    }

    /**
     * Drops all four loaded fields, so the next render after an account change shows the
     * independent or empty state rather than the previous account's data. sectionsAnchorable and
     * iRepayment are left as they are.
     */
    private fun cleanData() {
        consolidatedAsset = null
        portfolioAssets = null
        portfolioPositions = null
        loanStatus = null
    }

    /**
     * Stops both the page spinner started by showRefresh in loadAssets and the pull-to-refresh
     * indicator. notifyAssetUpdate calls it only once the data matching the current mode has
     * arrived.
     */
    private fun onRefreshComplete() {
        hideRefresh()
        refreshLayout.onRefreshComplete()
    }

    // Life Cycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Wires listeners, child fragments and adapters, then renders whatever data is already
        // cached at the end. Loading starts elsewhere: from loadDataOnVisible, from events, or
        // from a pull refresh, which calls loadData(true) so the chart reloads as well.
        super.onViewCreated(view, savedInstanceState)

        // pull refresh
        refreshLayout.setOnRefreshListener { loadData(true) }

        // tab bar
        vTabBar.setOnTabClickListener { position ->
            val sections = sectionsAnchorable ?: return@setOnTabClickListener

            // Tab 0 hides the floating tab bar and scrolls to the top; any other tab scrolls to
            // sections[position − 1]. getOrNull turns an index past the end of the list into null,
            // and scrollToSection then returns without moving.
            autoAnchor = false
            if (position == 0) {
                vLayoutTabBar.gone()
                vScrollView.scrollTo(0, 0)
            } else {
                scrollToSection(sections.getOrNull(position - 1))
            }

            // The tracking label is a fixed string for tab 0. For other tabs it is the group log
            // text of the section name, and the name is null if the index is out of range.
            val positionType = if (position == 0) "总资产" else {
                val section = sections.getOrNull(position - 1)
                SecGroupType.getLogText(section?.sectionName)
            }
            TrackUtils.onActionClick("Lite持仓页", "顶部辐条", mapOf("positionType" to positionType))
        }

        // The content background gets a bottom padding equal to the brokers-tips height resource.
        vScrollContent.background = RoundedRectColorDrawable(
            ResourceUtil.getColorFromTheme(view.context, R.attr.colorA4)
        ).setPadding(
            0, 0, 0,
            ResourceUtil.getDimension(R.dimen.height_brokers_tips_trade_bottom).toInt()
        )
        // Besides building the card background, this hides several header views. It must run
        // before anything reads assetBackground.
        ensureLayoutAssetBackground()

        // When isTradeUp is true, the currency label loses its background and compound drawables,
        // and onClick also ignores taps on it.
        if (KernelService.getAndroidService().isTradeUp()) {
            vCurrency.background = null
            vCurrency.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        vNetLiquidation.setTextSize(26f)
        // moreFunFragment is kept so refreshMoreFuns can reach it. Both child fragments are
        // committed with commitAllowingStateLoss, so a commit made after state has been saved is
        // not rejected, though it may be lost on restore.
        moreFunFragment = PortfolioLiteMoreFunctionsFragment()
        BaseFragment.enableFlagBehaviorResumeOnlyCurrentFragment(moreFunFragment!!)
        childFragmentManager.beginTransaction()
                .replace(R.id.more_functions_container, moreFunFragment!!).commitAllowingStateLoss()

        val tipsFragment = ICommunityNavigations.createTradeTipsFragment()
        BaseFragment.enableFlagBehaviorResumeOnlyCurrentFragment(tipsFragment)
        childFragmentManager.beginTransaction().replace(R.id.trade_tips_container, tipsFragment).commitAllowingStateLoss()

        // All click targets share onClick, which dispatches on the view id.
        vCapitalVisible.setOnClickListener(this)
        vCurrency.setOnClickListener(this)
        vRisk.setOnClickListener(this)

        // asset allocation
        vAssetAllocation.onAssetAllocClick = { _, asset ->
            scrollToSection((sectionAdapter.section as PortfolioLiteSection).getSection(asset.secGroupType, asset.portfolioId))
        }

        // assets
        vBuyingPower.setOnClickListener(this)
        vCreditLimit.setOnClickListener(this)
        vResetVirtualBtn.setOnClickListener(this)
        vResetVirtualBtn.background = DrawableUtils.createRectBorderShape(
            DensityUtil.dp2px(4f).toFloat(),
            DensityUtil.dp2px(0.5f),
            ResourceUtil.getColorFromTheme(vResetVirtualBtn.context, R.attr.dividerWhiteBg)
        )

        // pending investments
        vPendingInvestmentsTitleLayout.setOnClickListener(this)
        vPendingInvestmentsArrow.setOnClickListener(this)
        // The expanded flag is stored in TradePrefs under the key PENDING_INVESTMENTS with
        // portfolio id −1, the same pair that onClick toggles. An arrow at 0° means expanded and
        // 180° means collapsed.
        val pendingInvestmentsExpand = TradePrefs.getPortfolioLiteSectionExpand("PENDING_INVESTMENTS", -1L)
        vPendingInvestmentsArrow.rotation = if (pendingInvestmentsExpand) 0f else 180f
        vPendingInvestmentsList.visibleOrGone(pendingInvestmentsExpand)
        // Pending orders scroll horizontally, while the holdings list below uses the default
        // vertical layout.
        vPendingInvestmentsList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        vPendingInvestmentsList.adapter = vPendingInvestmentsAdapter

        // securities section
        vHoldingList.layoutManager = LinearLayoutManager(context)
        vHoldingList.adapter = sectionAdapter

        // init page
        addRepayment() // just inject the interface, no need show view

        setAssetChartVisibility()

        // While the user touches the chart, the header shows the values of the touched point and
        // its period label. On cancel, the header falls back to the stored asset.
        vAssetChart.setListener(object : PortfolioLiteAssetChart.LiteAssetChartListener {
            override fun onInteractive(
                netLiq: Double?,
                pnl: Double?,
                pnlRatio: Double?,
                periodStr: String
            ) {
                renderAsset(true, netLiq, pnl, pnlRatio, periodStr)
            }

            override fun onInteractiveCancel() {
                renderAsset()
            }
        })

        // Returning false leaves every event to the scroll view's own handling; the listener only
        // records that a finger went down.
        vScrollView.onDispatchTouchEventListener = OnDispatchTouchEventListener { _, ev ->
            if (ev?.actionMasked == MotionEvent.ACTION_DOWN) {
                autoAnchor = true
            }
            false
        }

        // render data
        renderAsset()
        // Allocation and the currency sections read the same source that renderAsset used, so the
        // first draw is consistent before any load finishes.
        renderAssetAllocation()
        renderCurrency()
    }

    /**
     * Builds a gradient whose two stops share one theme color, which gives a flat fill, plus two
     * corner sets. The normal set has 16 dp top and 8 dp bottom corners; the pinned set has square
     * top corners. cornerRadii takes four x/y pairs, clockwise from top-left, so the first four
     * values are the top corners.
     */
    private fun ensureLayoutAssetBackground() {
        // fill background
        val assetBackgroundColor = ResourceUtil.getColorFromTheme(context, R.attr.colorA1)
        val cornerRadiusS = DensityUtil.dp2px(16f).toFloat()
        val cornerRadiusS2 = DensityUtil.dp2px(8f).toFloat()
        val cornerRadii = floatArrayOf(
            cornerRadiusS, cornerRadiusS, cornerRadiusS, cornerRadiusS,
            cornerRadiusS2, cornerRadiusS2, cornerRadiusS2, cornerRadiusS2
        )
        val cornerRadiiPinned = floatArrayOf(
            0f, 0f, 0f, 0f,
            cornerRadiusS2, cornerRadiusS2, cornerRadiusS2, cornerRadiusS2
        )
        val background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(assetBackgroundColor, assetBackgroundColor)
        )
        background.cornerRadii = cornerRadii
        vLayoutAsset.background = background

        // These header views start hidden. renderAsset shows layoutTodayPnl again, and renderRisk
        // shows vRisk for margin accounts.
        vLayoutTabBar.gone()
        vAssetAllocation.gone()
        layoutTodayPnl.gone()
        vNetLiquidation.gone()
        vRisk.gone()
        vAssetChart.gone()
        vLayoutAssetTitle.gone()
        vTabBar.gone()

        // Kept so updateLayoutAssetBackground can swap the radii later without building a new
        // drawable.
        assetBackground = background
        assetBackgroundCornerRadiiNormal = cornerRadii
        assetBackgroundCornerRadiiPinned = cornerRadiiPinned
    }

    /**
     * Re-applies state that may have changed while the page was hidden: the banner listener and
     * card corners, the visibility toggle icon, the more-functions entries and, if it is shown,
     * the chart.
     */
    override fun onVisible() {
        super.onVisible()

        setOnBannersChangedListener()

        updateLayoutAssetBackground()
        renderCapitalVisibleView()
        refreshMoreFuns()
        if (vAssetChart.isVisible) {
            vAssetChart.onVisible()
        }
    }

    /**
     * A listener is registered only when the parent is a MainTradeFragment2 with a banner view.
     * Otherwise the corners are updated only in onVisible.
     */
    private fun setOnBannersChangedListener() {
        (parentFragmentFix as? MainTradeFragment2)?.bannerView?.apply {
            setOnBannersChangedListener { updateLayoutAssetBackground() }
        }
    }

    /**
     * When the banner has children, the pinned radii with square top corners are used; otherwise
     * the normal 16 dp top corners are used. The method returns quietly if
     * ensureLayoutAssetBackground has not run yet.
     */
    private fun updateLayoutAssetBackground() {
        val hasBanner = ((parentFragmentFix as? MainTradeFragment2)?.bannerView)?.hasChildren() ?: false
        val background = this.assetBackground ?: return
        background.cornerRadii = if (hasBanner) assetBackgroundCornerRadiiPinned else assetBackgroundCornerRadiiNormal
    }

    override fun onInvisible() {
        super.onInvisible()
        // Unlike onVisible, this always forwards to the chart without checking whether the chart
        // is visible.
        vAssetChart.onInvisible()
    }

    override fun onDestroy() {
        super.onDestroy()
        vAssetChart.onDestroy()
    }

    override fun loadDataOnVisible() {
        super.loadDataOnVisible()

        loadData()

        // reload assets and loan status once the repayment page asks for a refresh
        if (iRepayment?.consumeRefreshState().orFalse()) {
            // orFalse treats a null iRepayment or a null result as no refresh. The reload is
            // posted 1200 ms later, and view?. skips the post when there is no view.
            view?.postDelayed({
                loadAssets()
                loadLoanStatus()
            }, 1200)
        }
    }

    // load data
    private fun loadData(byHand: Boolean = false) {
        // The asset, loan, order and holding loads are independent. Each one renders its own part
        // when its response arrives, so they can finish in any order.
        loadAssets()

        loadLoanStatus()

        // if loading assets by the user, refresh asset chart as well
        if (byHand) { vAssetChart.loadData() }

        loadPendingOrders()
        loadHoldings()
    }

    private fun loadAssets() {
        // NaN net liquidation marks total assets as not yet loaded, so they are fetched then. In
        // independent mode they are always fetched, because the spinner waits for the asset event.
        if (usePortfolioIndependent || ElmeRioDataModel.currentStorage().getAsset(segTypeCompat).netLiquidation.isNaN()) {
            ElmeRioModel.loadTotalAssets()
        }

        // The callback acts only on a successful response. A failure or null result keeps the
        // previous fields and triggers no render.
        ElmeRioModel.loadPortfolioConsolidatedAssets()?.scheduleUIResumed(this)?.whenComplete { data, _ ->
            if (data?.isSuccess == true) {
                // Portfolio id −1 is preferred for the header asset, and id 0 is the fallback. For
                // example, a list with ids 0 and 5 picks the id-0 details. If neither id is
                // present, consolidatedAsset becomes null and getAsset shows an empty asset.
                consolidatedAsset = data.data?.find { it.portfolioId == -1L }?.assetDetails
                if (consolidatedAsset == null) {
                    consolidatedAsset = data.data?.find { it.portfolioId == 0L }?.assetDetails
                }
                // The whole list, including the entry picked above, feeds the allocation view and
                // the currency sections.
                portfolioAssets = data.data
                notifyAssetUpdate(false)
            }

        }

        // Shown right after the requests start. It is hidden only by onRefreshComplete inside
        // notifyAssetUpdate, which runs for the event or callback that matches the current mode.
        showRefresh()
    }

    private fun notifyAssetUpdate(fromEvent: Boolean) {
        // asset events only count in independent mode, loaded consolidated assets only in the other mode
        if (fromEvent && !usePortfolioIndependent ||
            !fromEvent && usePortfolioIndependent) return

        // For example, in independent mode the ASSETS_UPDATE broadcast (fromEvent true) reaches
        // this point, while the consolidated callback (fromEvent false) has already returned
        // above.
        onRefreshComplete()

        // While the chart is being touched, the header shows chart values, so the data-driven
        // renders are skipped. The chart update below still runs either way.
        if (!vAssetChart.isInteractive) {
            renderAsset()
            renderAssetAllocation()
            renderCurrency()

            // Rebuilt after renderCurrency so the tab labels come from the sections that were just
            // set.
            updateTabBar()

            showAssetHint()
        }

        // 每次后台资产数据刷新的时候，也通知资产图表组件进行更新
        if (vAssetChart.isVisible) {
            vAssetChart.onAssetUpdate()
        }
    }

    private fun loadLoanStatus() {
        // Passes SEC as the seg type name. On any error, the previous loanStatus stays and nothing
        // is rendered. A successful response with no body sets loanStatus to null.
        OrdersForexService.currencies(segTypeCompat.name).scheduleUIResumed(this).whenComplete { resp, throwable ->
            if (throwable  == null) {
                loanStatus = resp?.data
                renderLoanStatus()
            }
        }
    }

    private fun loadHoldings() {
        // The model load runs only while the SEC holding status is not successful. The
        // consolidated positions are fetched on every call.
        if (!ElmeRioDataModel.currentStorage().getDataStatusHolding(SegType.SEC).isSuccess()) {
            ElmeRioModel.loadHoldings()
        }

        ElmeRioModel.loadPortfolioConsolidatePositions()?.scheduleUIResumed(this)?.whenComplete { data, _ ->
            if (data?.isSuccess == true) {
                portfolioPositions = data.data
                renderHolding()
            }
        }
    }

    /**
     * Fetches active SEC orders and then FUND orders in a coroutine, one after the other, and
     * renders both together. The portfolio id is 0 in independent mode and −1 otherwise. A null
     * result drops that group, and null entries are filtered out, so two empty results give an
     * empty list that hides the module.
     */
    private fun loadPendingOrders() {
        this.launch {
            val orders = mutableListOf<Order>()
            val optPortfolioId = if (usePortfolioIndependent) 0L else -1L

            var orderDataResult = TradeService.ordersActive(SegType.SEC.name, optPortfolioId).toDeferred2().await().t
            val secOrders = orderDataResult?.let {
                OmnibusOrder.array2Orders(it.data?.toMutableList(), it.timestamp)
            }

            // Starts only after the SEC request has completed; orderDataResult is reused to hold
            // this second result.
            orderDataResult = TradeService.ordersActive(SegType.FUND.name, optPortfolioId).toDeferred2().await().t
            val fundOrders = orderDataResult?.let {
                OmnibusOrder.array2Orders(it.data?.toMutableList(), it.timestamp)
            }

            secOrders?.let { orders.addAll(it.filterNotNull()) }
            fundOrders?.let { orders.addAll(it.filterNotNull()) }
            renderPendingOrders(orders)
        }
    }

    /**
     * If the stored currency is Currency.NULL, the given default is returned; onCurrencyClick
     * passes the SEC asset currency as that default.
     */
    private fun getTotalAssetCurrency(defCurrency: Currency): Currency {
        val assetCurrency = TradePrefs.getAssetCurrency()
        return if (assetCurrency != Currency.NULL) assetCurrency else defCurrency
    }

    /**
     * Tab 0 is always the total-assets label, followed by one tab per anchorable section, each
     * labelled by its IFoldable text when present. If the selected index would fall outside the
     * new list, for example tab 4 with only 3 tabs, tab 0 is selected before setTabs.
     */
    private fun updateTabBar() {
        val tabs = mutableListOf<String>()

        // tab bar: 总资产
        tabs.add(ResourceUtil.getString(R.string.mobile_comm_common_est_total_assets))

        (sectionAdapter.section as PortfolioLiteSection).let { portfolioSection ->
            sectionsAnchorable = portfolioSection.getSectionsAnchorable()
            sectionsAnchorable?.forEach {
                // try to get IFoldable text, otherwise SectionName
                tabs.add((it as? IFoldable)?.text ?: it.sectionName)
            }
        }

        if (vTabBar.currentSelectPosition >= tabs.size) {
            vTabBar.selectTab(0)
        }
        vTabBar.setTabs(tabs)
    }

    private fun updateTabBarSelection() {
        if (!autoAnchor) { return }

        val sections = this.sectionsAnchorable ?: return

        val tabHeight = ResourceUtil.getDimension(R.dimen.tab_bar_height)

        val vAssetAllocBottom = vAssetAllocation.top - tabHeight
        val vTotalShow = vScrollView.scrollY >= vAssetAllocBottom

        if (!vTotalShow) {
            vLayoutTabBar.gone()
            vTabBar.selectTab(0) // 选中 总资产
            return
        }
        vLayoutTabBar.visible()

        val tabSelectBottom = vSecuritiesModule.top - tabHeight
        if (vScrollView.scrollY < tabSelectBottom) {
            vTabBar.selectTab(0)
            return
        }

        // check visible elements
        with(vHoldingList.layoutManager as LinearLayoutManager) {
            val firstVisiblePosition = findFirstVisibleItemPosition()
            val lastVisiblePosition = findLastVisibleItemPosition()

            for (visiblePosition in firstVisiblePosition..lastVisiblePosition) {
                val visibleView = this.getChildAt(visiblePosition - firstVisiblePosition)!!

                if (visibleView.top <= tabHeight && visibleView.bottom > tabHeight) {
                    updateTabBarSelectedItem(sections, visiblePosition)
                    return
                }
            }
        }
    }

    private fun updateTabBarSelectedItem(sections: List<BaseSectionAdapter.BaseSection>, visiblePosition: Int) {
        sections.forEachIndexed { index, it ->
            val start = sectionAdapter.section.indexOf(it)
            if (visiblePosition >= start && visiblePosition < start + it.getItemCount()) {
                if (index + 1 <= vTabBar.tabSize) {
                    vTabBar.selectTab(index + 1)
                }
                return
            }
        }
    }

    // render views
    private fun renderCapitalVisibleView() {
        // The eye icon's selected state mirrors TradePrefs.getTradeAssetVisible.
        vCapitalVisible.isSelected = TradePrefs.getTradeAssetVisible()
    }

    /**
     * With isInteractive false, it renders the stored asset and also refreshes credit limit and
     * risk. With true, it shows the chart point's netLiq, P&L, ratio and period label. When assets
     * are hidden, the figures become asterisks. Virtual accounts show unrealized P&L without a
     * percent and may show the reset button.
     */
    private fun renderAsset(isInteractive: Boolean = false, activeNetLiq: Double? = null, activePnl: Double? = null, activePnlRatio: Double? = null, periodStr: String = "") {
        val asset: OmnibusAsset = getAsset()
        // A null currency name is shown as an empty label.
        vCurrency.setText(asset.currency.getName() ?: "")

        if (TradePrefs.getTradeAssetVisible()) {
            val netLiqString: String = if (isInteractive) {
                // A null activeNetLiq becomes NaN, and NaN fails the ≥ 1 test, so it takes the
                // second branch. For example, 1234.567 goes to formatFloor(…, 2, 2), while 0.0345
                // goes to formatFloor(…, 2, 4).
                if ((activeNetLiq ?: Double.NaN).absoluteValue >= 1) {
                    formatFloor(activeNetLiq, 2, 2)
                } else {
                    formatFloor(activeNetLiq, 2, 4)
                }
            } else {
                asset.netLiquidationString
            }
            vNetLiquidation.setTextColor(ResourceUtil.getColorFromTheme(vNetLiquidation.context, R.attr.valueTextColor))
            vNetLiquidation.isSelected = true
            vNetLiquidation.setText(asset.currency.symbol + netLiqString, isInteractive)
            vImgRise.visible()

            // Virtual accounts always show the stored unrealizedPnl, even while the chart is being
            // touched.
            if (TigerAccountModel.isUsingVirtual()) {
                vImgRise.setImageDrawable(UIUtils.getIconArrowRiseDown(vImgRise.context, asset.unrealizedPnl))
                vTodayPnl.text = asset.currency.symbol + formatSignedFloor(asset.unrealizedPnl)
                vTodayPnl.setTextColor(ColorConfigs.getColor(asset.unrealizedPnl))
                vResetVirtualBtn.visibleOrGone(
                        VirtualAccountModel.isCanResetVirtualAccount(ElmeRioModel.getVirtualAccount())
                )
            } else {
                vResetVirtualBtn.gone()
                // A null pnl draws the arrow and colour as if it were zero, while
                // formatSignedFloor receives the null itself.
                val pnl = if (isInteractive) activePnl else asset.todayPnl
                val pnlPercent = if (isInteractive) activePnlRatio else asset.todayPnlPercent

                vImgRise.setImageDrawable(UIUtils.getIconArrowRiseDown(vImgRise.context, pnl ?: 0.0))
                vTodayPnl.text = asset.currency.symbol + formatSignedFloor(pnl) + "(" + formatSignPercent(pnlPercent) + ")"
                vTodayPnl.setTextColor(ColorConfigs.getColor(pnl ?: 0.0))
            }
        } else {
            // Masked output. The currency label set above stays visible.
            vNetLiquidation.setTextColor(ColorConfigs.getDefaultColor())
            vNetLiquidation.isSelected = false
            vNetLiquidation.setText("******", false)
            vImgRise.gone()
            vTodayPnl.text = "***(***)"
            vTodayPnl.setTextColor(ColorConfigs.getDefaultColor())
        }

        // The caption depends on the account type. Virtual accounts get a plain unrealized label
        // with no icon or click. Otherwise, a non-interactive render shows today's label, and an
        // interactive one shows the chart period.
        if (TigerAccountModel.isUsingVirtual()) {
            vTodayPnlKey.text = ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
            ViewUtil.setTextViewDrawables(vTodayPnlKey, null, null, null, null)
            vTodayPnlKey.setOnClickListener(null)
        } else {
            if (!isInteractive) {
                vTodayPnlKey.text = ResourceUtil.getString(R.string.mobile_comm_common_today)
                // The explanation icon and browser link are added only when WebApi returns a URL.
                // The elvis branch handles a null URL by clearing the icon and the click.
                WebApi.getLiteHoldingTodayPNLUrl()?.let { url ->
                    ViewUtil.setTextViewDrawables(vTodayPnlKey, null, null, ResourceUtil.getDrawableFromTheme(context, R.attr.explanationIcon), null)
                    vTodayPnlKey.setOnClickListener {
                        Navigations.startInnerBrowser(context, url)
                    }
                } ?: vTodayPnlKey.run {
                    ViewUtil.setTextViewDrawables(this, null, null, null, null)
                    setOnClickListener(null)
                }
            } else {
                vTodayPnlKey.apply {
                    text = periodStr
                    // A period text that contains the estimated string gets a help icon that opens
                    // a message dialog; any other text clears both.
                    if (periodStr.contains(ResourceUtil.getString(R.string.mobile_comm_common_estimated))) {
                        ViewUtil.setTextViewDrawables(this, null, null, ResourceUtil.getDrawableFromAttr(vTodayPnlKey, R.attr.questionBigIcon), null)
                        setOnClickListener {
                            MessageDialogs.showMessage(it.context, ResourceUtil.getString(R.string.mobile_comm_common_estimated_data_real_time))
                        }
                    } else {
                        ViewUtil.setTextViewDrawables(this, null, null, null, null)
                        setOnClickListener(null)
                    }
                }
            }
        }

        // hide the explanation entry when the feature config asks for it
        if (FeaturesConfigModel.isTrue("ExplanationEntryHide")) {
            // Runs after every branch above, so it overrides any icon or click those branches set.
            vTodayPnlKey.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            vTodayPnlKey.setOnClickListener(null)
        }

        layoutTodayPnl.visible()
        // Credit limit and risk come from the independent asset rather than the chart point, so
        // only non-interactive renders refresh them.
        if (!isInteractive) {
            renderCreditLimit()
            renderRisk()
        }
    }

    private fun renderRisk() {
        val asset = getIndependentAsset()
        // Only margin accounts show the badge, and it uses the independent asset even in
        // consolidated mode. Both gradient stops use the risk colour at 0.08 alpha, which gives a
        // flat tint.
        if (asset.isMarginAccount) {
            // 风险条颜色可能不同，动态着色
            val accountRiskModel = AccountRisk.accountRiskIntradayFrom(asset)

            val drawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ColorUtil.getAlphaColor(0.08f, accountRiskModel.getRiskColor(requireContext())),
                    ColorUtil.getAlphaColor(0.08f, accountRiskModel.getRiskColor(requireContext()))
                )
            )
            // 99 dp radii on the top-left and bottom-left pairs only give a fully rounded left end
            // and a square right end.
            drawable.cornerRadii = floatArrayOf(
                DensityUtil.dp2px(99f).toFloat(), DensityUtil.dp2px(99f).toFloat(),
                0f, 0f,
                0f, 0f,
                DensityUtil.dp2px(99f).toFloat(), DensityUtil.dp2px(99f).toFloat())
            vRisk.background = drawable
            vRisk.setCompoundDrawablesWithIntrinsicBounds(with(TradeUiUtils) { accountRiskModel.getBalloonDrawable() }, null, null, null)
            vRisk.text = accountRiskModel.text
            vRisk.setTextColor(accountRiskModel.getRiskColor(requireContext()))

            vRisk.visible()
        } else {
            vRisk.gone()
        }
    }

    private fun showAssetHint() {
        // The hint shows at most once. The pref is set before the hint is posted 120 ms later, so
        // later calls fail the last check. It also requires that isTradeUp is false, the page is
        // visible in its pager, the scroll is within 60 dp of the top, and a fund asset exists.
        if (!KernelService.getAndroidService().isTradeUp() &&
            isVisibleInViewPager() &&
            vScrollView.scrollY <= DensityUtil.dp2px(60f) &&
            ElmeRioDataModel.hasOmnibusFundAsset() &&
            !TradePrefs.getPortfolioLiteHintAsset()
        ) {
            TradePrefs.setPortfolioLiteHintAsset(true)
            val anchorView = vNetLiquidation
            anchorView.postDelayed({
                TradeUiUtils.showHint(
                    anchorView,
                    ResourceUtil.getString(R.string.mobile_comm_common_lite_fund_asset_hint),
                    1,
                    DensityUtil.dp2px(-29f)
                )
            }, 120)
        }
    }

    private fun renderAssetAllocation(notifyAssetVisiblityChanged: Boolean = false) {
        // With the flag set, the view is told only that asset visibility changed and gets no new
        // data. Otherwise, exactly one of the two arguments is non-null, depending on the mode.
        if (notifyAssetVisiblityChanged) {
            vAssetAllocation.notifyAssetVisiblityChanged()
            return
        }

        if (usePortfolioIndependent) {
            vAssetAllocation.setAsset(getIndependentAsset(), null)
        } else {
            vAssetAllocation.setAsset(null, getPortfolioAssets())
        }
    }

    private fun renderCreditLimit() {
        // Only contra accounts show buying power and credit line. The values come from the
        // independent asset and are masked while assets are hidden.
        if (TigerAccountModel.isUsingContra()) {
            val asset = getIndependentAsset()
            vLayoutCreditLimit.visible()

            vCreditLimit.setTextLeft(StringsData.getTotalBuyLimitRes())

            if (TradePrefs.getTradeAssetVisible()) {
                vBuyingPower.setTextRight(
                    NumberUtil.formatNumber(asset.tradeBuyingPower, true).formatCurrency(asset.currency)
                )

                vCreditLimit.setTextRight(
                    asset.creditLineAmount.format().formatCurrency(asset.currency)
                )
            } else {
                vBuyingPower.setTextRight("******")
                vCreditLimit.setTextRight("******")
            }
        } else {
            vLayoutCreditLimit.gone()
        }
    }

    /**
     * Orders go both to the section model and to the horizontal adapter. The title uses the
     * singular string for one item and the plural otherwise, for example for 3 orders.
     */
    private fun renderPendingOrders(orders: List<Order>) {
        (sectionAdapter.section as PortfolioLiteSection).setPendingOrders(orders)

        if (!orders.isNullOrEmpty()) {
            vPendingInvestmentsModule.visible()
            vPendingInvestmentsAdapter.setData(orders)

            vPendingInvestmentsTitle.text = ResourceUtil.getString(
                if (vPendingInvestmentsAdapter.itemCount <= 1) {
                    R.string.mobile_comm_common_pending_investment
                } else {
                    R.string.mobile_comm_common_pending_investments
                }
            )
        } else {
            vPendingInvestmentsModule.gone()
        }
    }

    private fun renderCurrency() {
        // Unlike renderAssetAllocation, this passes the data to the list sections and then calls
        // notifyDataSetChanged, so every visible row is rebound.
        if (usePortfolioIndependent) {
            (sectionAdapter.section as PortfolioLiteSection).setPortfolioConsolidatedAssets(
                getIndependentAsset(), null
            )
        } else {
            (sectionAdapter.section as PortfolioLiteSection).setPortfolioConsolidatedAssets(
                null, getPortfolioAssets()
            )
        }

        sectionAdapter.notifyDataSetChanged()
    }

    private fun renderLoanStatus() {
        // Writes directly into the adapter's cash section and passes a null loanStatus on as it
        // is.
        sectionAdapter.section.cashSection.updateLoanStatus(loanStatus)
    }

    private fun renderHolding() {
        // In independent mode, the holdings are read from the model on every call, which is what
        // the delayed POSITION_UPDATE render relies on. Otherwise, the last loaded
        // portfolioPositions are used.
        if (usePortfolioIndependent) {
            (sectionAdapter.section as PortfolioLiteSection).setPortfolioPositions(
                getIndependentPosition(), null
            )
        } else {
            (sectionAdapter.section as PortfolioLiteSection).setPortfolioPositions(
                null, portfolioPositions
            )
        }

        sectionAdapter.notifyDataSetChanged()
    }

    private fun refreshMoreFuns() {
        moreFunFragment?.refresh()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.capital_visible -> onCapitalVisibleClick()
            // The currency picker is disabled when isTradeUp is true, matching the plain styling
            // applied in onViewCreated.
            R.id.currency -> if (!KernelService.getAndroidService().isTradeUp()) { onCurrencyClick(v) }
            R.id.risk -> onRiskClick(v)
            R.id.buying_power -> {
                // The asset detail page opens expanded only when some cash balance is below zero
                // and the loan alert has not been read.
                val assetDetailIsExpand = ElmeRioDataModel.getAssets(segTypeCompat).isAnyCashLessThan0 && !ElmeRioDataModel.currentStorage().isReadLoadAlert
                ITradeNavigations.startAssetDetailPage(v.context, false, segTypeCompat, false, assetDetailIsExpand)
                TrackUtils.onActionClick("Lite持仓页", "Lite购买力按钮")
            }
            R.id.lite_asset_top_reset_btn -> {
                TrackUtils.onActionClick("app持仓页-lite持仓页", "重置模拟账户", mapOf("track_sign" to "aholdings.b1719.d15873.behavior.action", "requirement_id" to "145"))
                VirtualAccountAsset.showResetDemoAccountDialog(requireContext())
            }
            R.id.credit_limit -> {
                ITradeNavigations.startContraTradeLimitActivity(v.context, segTypeCompat, "Lite额度管理按钮")
                TrackUtils.onActionClick("Lite持仓页", "Lite额度管理按钮")
            }

            R.id.pending_investments_title_layout, R.id.pending_investments_arrow -> {
                // Reads the stored flag, inverts it, stores it, then rotates the arrow and shows
                // or hides the list. For example, expanded (0°) becomes collapsed (180°, list
                // gone).
                val expand = TradePrefs.getPortfolioLiteSectionExpand("PENDING_INVESTMENTS", -1L)
                val nextExpand = !expand
                TradePrefs.setPortfolioLiteSectionExpand(nextExpand, "PENDING_INVESTMENTS", -1L)
                vPendingInvestmentsArrow.rotation = if (nextExpand) 0f else 180f
                vPendingInvestmentsList.visibleOrGone(nextExpand)

                TrackUtils.onActionClick(
                    "Lite持仓页", "持仓模块展开收起", mapOf("positionType" to SecGroupType.getLogText("PENDING_INVESTMENTS"))
                )
            }
        }
    }

    /**
     * The index returned by indexOf is checked against the adapter's item count, so −1 or an
     * out-of-range index returns. For example, with a 44 px tab bar and the module top at 1000:
     * index 0 scrolls the outer view to 956 with list offset 0, and index 5 scrolls it to 1000
     * with the list offset by 44.
     */
    private fun scrollToSection(section: BaseSectionAdapter.BaseSection?) {
        section ?: return

        val targetPosition = sectionAdapter.section.indexOf(section)
        if (targetPosition < 0 || targetPosition >= sectionAdapter.itemCount) {
            return
        }

        val layoutManager = vHoldingList.layoutManager as? LinearLayoutManager ?: return

        // if the target scroll position is head, we don't need to scroll it into the top of the native scroll view
        // just scroll to Securities Holding module area
        if (targetPosition == 0) {
            vScrollView.scrollTo(0, vSecuritiesModule.top - ResourceUtil.getDimension(R.dimen.tab_bar_height).toInt())
            layoutManager.scrollToPositionWithOffset(targetPosition, 0)
        } else {
            vScrollView.scrollTo(0, vSecuritiesModule.top)
            layoutManager.scrollToPositionWithOffset(targetPosition, ResourceUtil.getDimension(R.dimen.tab_bar_height).toInt())
        }
    }

    // click events
    private fun onCapitalVisibleClick() {
        // The stored flag is flipped before re-rendering, so renderAsset reads the new value. The
        // allocation view only gets a visibility notification.
        TradePrefs.toggleTradeAssetVisible()
        renderCapitalVisibleView()
        renderAsset()
        renderAssetAllocation(true)
        TrackUtils.onActionClick("Lite持仓页", "眼睛按钮")
    }

    private fun onCurrencyClick(v: View) {
        // The picker starts on the stored currency, or on the SEC asset currency if none is
        // stored. Picking a currency stores it, then re-renders the header, the chart if visible,
        // and the allocation.
        val assetWindow = AssetExchangeWindow(v.context)
        val builder = AssetExchangeWindow.AssetItemBuilder()
        val currentCurrency = getTotalAssetCurrency(ElmeRioDataModel.getAssets(segTypeCompat).currency)
        val assetItem = builder.getAssetItem(currentCurrency, true)
        assetWindow.setData(assetItem, builder.getCurrentIndex(assetItem, currentCurrency))
        assetWindow.setOnDropdownItemClickListener { (_, currency) ->
            TradePrefs.setAssetCurrency(currency)
            renderAsset()
            if (vAssetChart.isVisible) {
                vAssetChart.changeCurrency()
            }
            renderAssetAllocation()
            TrackUtils.onActionClick("Lite持仓页", "币种切换按钮", mapOf("currency" to (currentCurrency.getName())))
        }
        assetWindow.showAsDropDown(v)
    }

    private fun onRiskClick(v: View) {
        ITradeNavigations.startOmnibusAccountRiskActivity(v.context, segTypeCompat)
        TrackUtils.onActionClick("Lite持仓页", "风险状态按钮")
    }

    // override method
    override fun onAccountStatusChanged() {
        // After an account switch, all loaded fields are cleared and every part is re-rendered
        // from what remains: independent model data or an empty consolidated state. Only the loan
        // status is reloaded here.
        super.onAccountStatusChanged()

        cleanData()

        // start render
        renderCapitalVisibleView()
        renderAsset()
        vAssetChart.onAccountStatusChanged()
        renderAssetAllocation()
        renderCurrency()
        renderLoanStatus()
        renderHolding()
        refreshMoreFuns()
        setAssetChartVisibility()

        // start loading
        loadLoanStatus()
    }

    private fun setAssetChartVisibility() {
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        // Rebuilds the more-functions entries whenever the personalize rule list changes.
        registerEvent(Event.BFF_PERSONALIZE_RULE_LIST_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                refreshMoreFuns()
            }
        })

        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Asset, position and position-refresh events are handled only when
                // intent.isSegTypeNullOr(segType) is true; otherwise they are ignored.
                if (intent == null || !intent.isSegTypeNullOr(segType)) {
                    return
                }
                notifyAssetUpdate(true)
            }
        })

        registerEvent(Event.POSITION_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only independent mode re-renders from position events. The 500 ms delay and the
                // hasMessages check combine a burst into one render. For example, ten events
                // within 200 ms cause a single renderHolding about 500 ms after the first.
                if (!usePortfolioIndependent || intent == null || !intent.isSegTypeNullOr(segType) || renderHandler.hasMessages(MSG_RENDER_HOLDING)) {
                    return
                }

                renderHandler.sendEmptyMessageDelayed( MSG_RENDER_HOLDING, 500)
            }
        })

        registerEvent(Event.TAB_TRADE_REFRESH_ASSET, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Reloads assets for any intent, without the seg-type filter used by the asset and
                // position receivers.
                loadAssets()
            }
        })

        registerEvent(Event.TAB_TRADE_REFRESH_POSITION, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null || !intent.isSegTypeNullOr(segType)) {
                    return
                }
                loadHoldings()
            }
        })

        registerEvent(Event.TAB_TRADE_REFRESH_ORDER, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                loadPendingOrders()
            }
        })

        registerEvent(Event.VIRTUAL_ACCOUNTS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Re-evaluates whether the current virtual account can be reset, independently of
                // renderAsset.
                vResetVirtualBtn.visibleOrGone(
                        VirtualAccountModel.isCanResetVirtualAccount(ElmeRioModel.getVirtualAccount())
                )
            }
        })

        registerEvent(Event.PNL_OMNIBUS_ASSET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The chart's data result is forwarded only while the chart view is visible.
                if (vAssetChart.isVisible) {
                    vAssetChart.onLoadDataComplete(intent)
                }
            }
        })
    }

    // Repayment Fragment
    private fun addRepayment() {
        // Added with a tag and no container, so it has no visible view. The cast to IRepayment
        // throws if RepaymentFragment does not implement it. The same instance is then shared with
        // the section adapter.
        val repaymentFragment = RepaymentFragment.newFragment(segTypeCompat)
        childFragmentManager.beginTransaction().add(repaymentFragment, "repaymentFragment").commitAllowingStateLoss()
        BaseFragment.enableFlagBehaviorResumeOnlyCurrentFragment(repaymentFragment)

        val repayment = repaymentFragment as IRepayment
        iRepayment = repayment
        sectionAdapter.iRepayment = repayment
    }

    private inner class RenderHandler: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // A delayed message can arrive after the fragment has been removed, so isAdded is
            // checked before rendering.
            if (msg.what == MSG_RENDER_HOLDING && isAdded) {
                renderHolding()
            }
        }
    }
}
