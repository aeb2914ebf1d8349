/*
 * Builds the quote tab of a security detail page: a chart at the top, then a stack of module views
 * picked from a region's module config, then fixed bottom views and a footer. Setting the contract
 * resets first-load state. initViews rebuilds the module stack; it runs from onActivityCreated and
 * again after the user customizes modules. onResume binds every widget to the current contract and
 * starts a Timer whose tasks poll quote, chart, order book, holdings and intraday data; onPause
 * cancels it. Broadcast events for detail loads, loop loads and permission changes all lead to
 * onUIRender, which copies the loaded StockDetail into the contract, pushes it to the widgets, and
 * runs one-time setup on the first render after a contract change.
 */
package com.quaroza.stockdetail.ui.fragment

import androidx.core.widget.NestedScrollView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import base.stock.chart.BaseCombinedChart
import base.stock.chart.render.OnDayHourMinClickWidget
import base.stock.chart.utils.ChartConditionUtil
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.tools.createDefaultInstance
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.orFalse
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.invisible
import base.stock.tools.visibleOrGone
import base.stock.tools.isVisible
import base.stock.tools.unwrapTigerContext
import base.stock.tools.component.extractMsg
import base.stock.tools.view.compoundDrawable

import com.quaroza.common.ChartDataContainer
import com.quaroza.common.QuickModifyOrderProvider
import com.quaroza.common.QuoteTime
import com.quaroza.hkBroker.widget.HKAskBidBroker
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.IndustryAndConceptItem
import com.quaroza.kernel.data.quote.IndustryAndConceptResponse
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.data.ChipsDistribution
import com.quaroza.quote.data.ThumbChartItem
import com.quaroza.quote.data.ThumbChartRequest
import com.quaroza.quote.data.ThumbChartResponse
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.quotechart.EditPeriodHelper
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.interfaces.AbCryptoPopularListView
import com.quaroza.stock.interfaces.AbStockDetailPositionAndOrderView
import com.quaroza.stock.interfaces.AbSymbolAttitudeWithRankView
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.interfaces.MarketTradeItemClickListener3
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.ImageComponent
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.widget.EWBDisclosureWidget
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.data.StockDetailModule
import com.quaroza.stockdetail.ui.popup.ChartDayHourMinPopupMenu
import com.quaroza.stockdetail.ui.widget.AnalystRecommendationsView
import com.quaroza.stockdetail.ui.widget.BondOrderBookView
import com.quaroza.stockdetail.ui.widget.BondTradingRulesView
import com.quaroza.stockdetail.ui.widget.ChartPeriodSwitchBar
import com.quaroza.stockdetail.ui.widget.CompanyProfileView
import com.quaroza.stockdetail.ui.widget.ConstituentStockView
import com.quaroza.stockdetail.ui.widget.CryptoInfoAndLinkView
import com.quaroza.stockdetail.ui.widget.OrderBookView
import com.quaroza.stockdetail.ui.widget.PremiumsHubView
import com.quaroza.stockdetail.ui.widget.StockBelongedConceptView
import com.quaroza.stockdetail.ui.widget.StockBelongedIndustryView
import com.quaroza.stockdetail.ui.widget.StockDetailChipsChartView
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner
import com.quaroza.stockdetail.ui.widget.StockDetailFundAnalysisView
import com.quaroza.stockdetail.ui.widget.StockDetailMainLargeOrderView
import com.quaroza.stockdetail.ui.widget.StockDetailOptionEnter
import com.quaroza.stockdetail.ui.widget.StockDetailQuoteChart
import com.quaroza.stockdetail.ui.widget.StockDetailWarEnter
import com.quaroza.stockdetail.ui.widget.StockFundamentalLiteView
import com.quaroza.stockdetail.ui.widget.StockTradeTickAndDistributionView
import com.quaroza.stockdetail.ui.widget.TimeActiveView
import com.quaroza.stockdetail.utils.StockDetailUIUtil
import com.quaroza.stockdetail.utils.isProVersion

import java.util.Timer
import java.util.TimerTask

import uk.co.deanwild.guideview.Component

/**
 * 行情
 */
open class StockDetailQuoteFragment : BaseStockDetailFragment(), TimeCandleChartComboProvider,
    QuickModifyOrderProvider {

    /**
     * The inflated root must be a NestedScrollView whose first child is a LinearLayout, because
     * getScrollView and initViews cast to exactly those types.
     */
    override fun getRootLayoutId() = R.layout.fragment_stock_detail_quote

    /** The scrolling root of the page; its LinearLayout child holds the fixed views and then the modules. */
    fun getScrollView(): NestedScrollView? = view as? NestedScrollView

    /**
     * Starts true and is set back to true by the contract setter. onResume uses it to reset
     * widgets and scroll position. onUIRender clears it on the first render that has a StockDetail
     * and runs the first-time setup once.
     */
    private var isFirstLoad = true
    /**
     * Starts from the global preference. The contract setter overwrites it with the contract's own
     * isProVersion() result every time a contract is assigned.
     */
    var isProVersion = BaseUIPrefs.isProVersion()

    /**
     * The string resource is resolved once, when the fragment object is constructed, so a later
     * change of language setting is not picked up by an existing instance.
     */
    var language: String = ResourceUtil.getString(R.string.common_language_settings)

    /**
     * Holds the RelatedProductsFragment that onResume puts into the analysis container. Both
     * onResume and onRefresh forward a refresh to it when it is set.
     */
    private var currentFragment: BaseStockDetailFragment? = null

    /**
     * A new Timer is assigned on every startTimer call because a cancelled java.util.Timer cannot
     * accept new tasks. stopTimer cancels whichever instance was stored last.
     */
    private lateinit var timer: Timer

    /**
     * The getter still returns the old value inside this setter, so the symbol check compares the
     * old contract with the new one. Example: switching from one overnight-capable symbol to
     * another during the overnight session calls switchToOverNightDataSource. Assigning a contract
     * with the same symbol again leaves the data source as it is.
     */
    override var contract: IBContract = IBContract.DEFAULT_CONTRACT
        set(value) {
            // Forces the next onResume to reset widget defaults and scroll to top, and the next
            // onUIRender to repeat the first-time setup for the new contract.
            isFirstLoad = true

            if (contract.symbol != value.symbol && value.overnightSupported) {
                if (QuoteTime.isDuringOverNightMarket())
                    QuoteModel.switchToOverNightDataSource(value)
                else
                    QuoteModel.restoreOriginalDataSource(value)
            }
            field = value
            // Recomputed only after field is assigned, so it always reflects the contract just
            // set.
            isProVersion = value.isProVersion()
        }

    private var isFromAH = false
    /**
     * The number of leading children of the root LinearLayout that come from the layout file and
     * survive a rebuild. initViews removes everything from this index onward. Example: with 9
     * children, indices 2 to 8 are removed and 2 remain.
     */
    private var fixedChild = 2

    /**
     * Both lambdas are handed to ClearableUnsafeLazyImpl: one looks the chart up in the inflated
     * view, the other builds a default instance. Its clear() is hooked to view destruction so the
     * cached reference is not carried across view recreations. The fallback context is resolved
     * when the fragment object is constructed: first the host activity, then the current activity,
     * then the fragment context.
     */
    private val stockDetailQuoteChart: StockDetailQuoteChart by run {
        val viewContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
        ClearableUnsafeLazyImpl<StockDetailQuoteChart>(
            { requireView().findViewById<StockDetailQuoteChart>(R.id.layout_stock_detail_quote_chart) },
            { createDefaultInstance(viewContext) }
        ).also { impl -> addOnDestroyViewListener { impl.clear() } }
    }
    /**
     * Uses the same clearable lookup pattern as the chart, for the community action and banner
     * strip found in the layout.
     */
    private val communityActionAndBanner: StockDetailCommunityActionAndBanner by run {
        val viewContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
        ClearableUnsafeLazyImpl<StockDetailCommunityActionAndBanner>(
            { requireView().findViewById<StockDetailCommunityActionAndBanner>(R.id.quote_community_action_and_banners) },
            { createDefaultInstance(viewContext) }
        ).also { impl -> addOnDestroyViewListener { impl.clear() } }
    }
    /**
     * This and the module views below are created lazily with requireContext(), so their first
     * access must happen while the fragment is attached. They live as long as the fragment object,
     * not its view, and initViews re-adds the same instances after every rebuild.
     */
    private val ewbDisclosureWidget: EWBDisclosureWidget by lazy {
        EWBDisclosureWidget(requireContext(), null)
    }
    private val constituentStockView: ConstituentStockView by lazy {
        ConstituentStockView(requireContext(), null)
    }
    /**
     * Built with the nullable fragment context. initViews gives it an id so that onResume can
     * target it with a child fragment transaction.
     */
    private val layoutAnalysisContainer: FrameLayout by lazy {
        FrameLayout(context, null)
    }
    /**
     * Each view is registered for exposure tracking the moment it is created. The label passed in
     * becomes the tracked component name.
     */
    private val funAnalysisView: StockDetailFundAnalysisView by lazy {
        StockDetailFundAnalysisView(requireContext(), null)
            .addExposure("资金流向分析曝光")
    }
    private val mainLargeOrderView: StockDetailMainLargeOrderView by lazy {
        StockDetailMainLargeOrderView(requireContext(), null)
            .addExposure("大单交易曝光")
    }
    private val askBidBroker: HKAskBidBroker by lazy {
        HKAskBidBroker(context, null).addExposure("买卖席位曝光")
    }
    private val layoutChipsChart: StockDetailChipsChartView by lazy {
        StockDetailChipsChartView(requireContext(), null)
            .addExposure("筹码分布曝光")
    }
    private val stockDetailOptionEnter: StockDetailOptionEnter by lazy {
        StockDetailOptionEnter(requireContext(), null)
            .addExposure("期权大单异动曝光")
    }
    private val stockDetailWarEnter: StockDetailWarEnter by lazy {
        StockDetailWarEnter(requireContext(), null)
            .addExposure("涡轮牛熊证曝光")
    }
    private val timeActiveView: TimeActiveView by lazy {
        TimeActiveView(requireContext(), null).addExposure("盘中异动曝光")
    }
    private val industryView: StockBelongedIndustryView by lazy {
        StockBelongedIndustryView(requireContext(), null).addExposure("行业板块曝光")
    }
    private val conceptView: StockBelongedConceptView by lazy {
        StockBelongedConceptView(requireContext(), null).addExposure("概念板块曝光")
    }
    /**
     * Created through the trade navigation interface and may be null. Every use in this class goes
     * through a safe call, so a missing positions view quietly skips those steps.
     */
    private val positionHoldingsView: AbStockDetailPositionAndOrderView? by lazy {
        ITradeNavigations.createStockDetailPositionAndOrderView(requireContext(), null)?.addExposure("持仓&订单曝光")
    }
    private val orderBookView: OrderBookView by lazy {
        OrderBookView(requireContext(), null).addExposure("买卖盘曝光")
    }
    private val companyProfileView: CompanyProfileView by lazy {
        CompanyProfileView(requireContext(), null).addExposure("公司资料")
    }
    private val marketTradeTickAndDistribution: StockTradeTickAndDistributionView by lazy {
        StockTradeTickAndDistributionView(requireContext(), null).addExposure("逐笔交易&成交分析曝光")
    }
    /**
     * Nullable for the same reason as the positions view: it comes from the community navigation
     * interface.
     */
    private val symbolAttitudeView: AbSymbolAttitudeWithRankView? by lazy {
        ICommunityNavigations.createSymbolTrendAttitudeWithRankView(requireContext(),null)?.addExposure("标的表态曝光")
    }

    /**
     * A footer inflated from its own layout. onCreateView attaches its click handler, initViews
     * appends it near the end of the stack, and onResume sets it invisible, which keeps its space.
     */
    private val btnEditModule: View by lazy {
        ViewUtil.newInstance(context, R.layout.footer_stock_detail_quote_fragment)
    }

    /**
     * A plain 34dp spacer that initViews adds as the last child. onResume shows it only when the
     * contract has no entrance row.
     */
    private val bottomGap: View by lazy {
        View(context)
    }

    private val statsView: StockFundamentalLiteView by lazy {
        StockFundamentalLiteView(requireContext(), null).addExposure("基本面信息模块曝光")
    }
    private val analystRecommend: AnalystRecommendationsView by lazy {
        AnalystRecommendationsView(requireContext(), null).addExposure("分析师推荐模块曝光")
    }

    private val cryptoPopularList: AbCryptoPopularListView? by lazy {
        IMarketUiNavigations.getCryptoPopularListView(requireContext())?.addExposure("Popular List曝光")
    }
    private val cryptoInfoView: CryptoInfoAndLinkView by lazy {
        CryptoInfoAndLinkView(requireContext(), null)
    }

    /**
     * Added to the stack only for bond contracts, after the configured modules, and refreshed from
     * the StockDetail by onUIRender, onRefresh and the timer.
     */
    private val bondOrderBoolView:BondOrderBookView by lazy { BondOrderBookView(requireContext(),null).addExposure("买卖盘曝光") }
    private val bondTradingRulesView:BondTradingRulesView by lazy { BondTradingRulesView(requireContext(),null).addExposure("交易规则曝光") }
    /**
     * Passes an extra parameter map that addExposure forwards unchanged to ContractTrackUtils
     * together with the component name.
     */
    private val premiumsHubView:PremiumsHubView by lazy {
        PremiumsHubView(requireContext()).addExposure(
            "权利金专区",
            params = mutableMapOf(
                "requirement_id" to 149,
                "track_sign" to "adetails.c15833.exposure.impression"
            )
        )
    }


    /**
     * The candidates initViews matches against config entries by class name. The order they appear
     * on screen follows the config list, not this list. Example: a config of [company profile,
     * stats] adds the company profile first.
     */
    private val viewList: List<FrameLayout> by lazy {
        listOf(statsView, companyProfileView, marketTradeTickAndDistribution, orderBookView)
    }

    /**
     * Always holds the constituent view and the analysis container. The disclosure widget is added
     * only if the feature flag is true when this lazy list is first read, so the flag is checked
     * once per fragment instance.
     */
    private val bottomViews: List<ViewGroup> by lazy {
        mutableListOf<ViewGroup>(constituentStockView, layoutAnalysisContainer).apply {
            if (FeaturesConfigModel.isTrue("SDKDisclosureShow")) {
                add(ewbDisclosureWidget)
            }
        }
    }

    // Registers the view for exposure tracking; the module index comes from the region's module config
    private fun <T : View> T.addExposure(
        component: String,
        page: String = "标的详情页",
        params: MutableMap<String, Any> = LinkedHashMap()
    ): T {
        // The component, contract and index are passed as lambdas, so the tracker evaluates them
        // when it reports. An exposure after a contract change therefore uses the new contract and
        // that region's config.
        ContractTrackUtils.addExposureTarget(
            this,
            page,
            { component },
            { contract },
            {
                // indexOfFirst returns -1 when no config entry's viewClass equals this view's
                // runtime class name, for example the bond views, which are never part of the
                // module config.
                StockDetailUIPrefs.getStockDetailModuleConfig(contract.region)
                    .indexOfFirst { it.type?.viewClass == this.javaClass.name }
            },
            params
        )
        // Returns the receiver so the call can be chained directly after a constructor inside a
        // lazy initializer.
        return this
    }

    override fun onCreateView() {
        super.onCreateView()
        // The click handler is attached once per view creation. The customize fragment receives a
        // callback that runs initViews, so a changed module config takes effect right away.
        btnEditModule.setOnClickListener {
            // Ignores taps that come too soon after the previous one, so two customize dialogs
            // cannot be opened by a double tap.
            if (ViewUtil.isFastClick()) {
                return@setOnClickListener
            }
            StockDetailModuleCustomizeFragment.show(
                childFragmentManager,
                contract
            ) { initViews() }
        }
    }

    /**
     * Rebuilds the module stack. Order of steps: prepare the chart, pick the config, strip the
     * root back to the fixed children, add the configured modules in config order, add the bond
     * views, the bottom views, the edit footer and the gap.
     */
    fun initViews() {

        stockDetailQuoteChart.initViews(contract)

        // Config selection: futures use the FUT default and crypto uses the CC default. Everything
        // else uses the local US config when the online-first flag is on, otherwise the config for
        // the contract's region. Example: an HK stock with the flag off uses
        // getStockDetailModuleConfig(HK).
        val configs = if(contract.isFuture){
             StockDetailUIPrefs.getDefaultModuleConfig(Region.FUT)
        }else if(contract.isDigiccy){
            StockDetailUIPrefs.getDefaultModuleConfig(Region.CC)
        }else {
            if (FeaturesConfigModel.isTrueByOnlineFirst("UseLocalStockDetailModuleConfig")){
                StockDetailUIPrefs.getLocalStockDetailModuleConfig(Region.US)
            }else {
                StockDetailUIPrefs.getStockDetailModuleConfig(contract.region)
            }
        }.toMutableList().let { list ->
            if (BaseUIPrefs.isProVersion() && contract.isFuture) {
                // For pro-version futures, moves the POSITION_ORDER entry to the front of the
                // list. Example: [A, B, POSITION_ORDER] becomes [POSITION_ORDER, A, B]. If no such
                // entry exists the list is unchanged.
                list.firstOrNull { it.type == StockDetailModule.POSITION_ORDER }?.let {
                    list.remove(it)
                    list.add(0, it)
                }
            }
            list
        }
        // RemoveAll
        val scrollView = getScrollView()
        // Requires the view to exist and its first child to be a LinearLayout. A null scroll view
        // or any other child type makes this cast throw.
        val rootLayout = scrollView?.getChildAt(0) as LinearLayout
        // Always removes the child at index fixedChild, so later children shift down until only
        // the fixed leading views remain.
        while (rootLayout.childCount > fixedChild) {
            rootLayout.removeViewAt(fixedChild)
        }

        val background =
            ResourceUtil.getDrawableFromTheme(context, R.attr.itemBgCardA1)

        // True after the loop unless the layout had fewer than fixedChild children to begin with.
        // In that case nothing is added at all.
        if (rootLayout.childCount == fixedChild) {
            // A single LayoutParams instance with an 8dp top margin is shared by every module
            // added below.
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = ResourceUtil.getDimenPixelSize(R.dimen.dp_8)

            // 根据配置判断moudule是否需要显示添加到UI上
            configs.forEach { config ->
                viewList.forEach { view ->
                    if(config.display && config.type != null){
                        // A module is added only when its config entry is displayed, has a type,
                        // and that type's viewClass equals the view's fully qualified class name.
                        if(config.type?.viewClass == view::class.java.name){
                            view.background = background
                            rootLayout.addView(view, layoutParams)
                        }
                    }
                }
            }
            // Bonds always get the order book and trading rules after the configured modules,
            // whatever the config says.
            if(contract.isBond){
                bondOrderBoolView.background = background
                rootLayout.addView(bondOrderBoolView, layoutParams)

                bondTradingRulesView.background =background
                rootLayout.addView(bondTradingRulesView, layoutParams)
            }

            // 成份股添加到UI
            bottomViews.forEach {
                // The bottom views use the same margined params as the modules, so they sit below
                // the configured modules and the bond views.
                rootLayout.addView(it, layoutParams)
            }

            // set background
            constituentStockView.background = background
            // The id lets onResume replace the container's content through childFragmentManager.
            // The container stays gone until onResume finds or creates an analysis fragment.
            layoutAnalysisContainer.id = R.id.layout_quote_analysis_container
            layoutAnalysisContainer.gone()
            // Crypto info is bound to the contract on every rebuild, even though it is not added
            // to the stack here.
            cryptoInfoView.bindData(contract)
            cryptoPopularList?.setPadding(0,0,0, DensityUtil.dp2px(40f))
            // The edit footer and then the gap are always the last two children, because they are
            // appended after everything else.
            rootLayout.addView(
                btnEditModule,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            rootLayout.addView(
                bottomGap,
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(34f)
            )
        }
    }


    /**
     * Bonds hide the attitude view. Other contracts set its title and a tweet-count handler that
     * opens the parent page's community tab whose title matches the new-posts string.
     */
    private fun initSymbolAttitudeView(){
        if(contract.isBond){
            symbolAttitudeView?.gone()
        }else{
            symbolAttitudeView?.title=ResourceUtil.getString(R.string.mobile_comm_common_predictions_community)
            symbolAttitudeView?.onClickTweetCountListener={
                val parentFragment = getParentFragmentFix()
                var tabSize: Int? = null
                if (parentFragment is StockDetailPortraitFragment) {
                    tabSize = parentFragment.topTabBarCommunity?.tabSize
                }
                if ((tabSize != null) && (tabSize > 0)) {
                    // Scans the parent's community tabs and stops at the first matching title.
                    // Nothing happens if the parent is not a StockDetailPortraitFragment or has no
                    // tabs.
                    for (index in 0 until tabSize) {
                        if (ResourceUtil.getString(R.string.common_new_posts) == (parentFragment as StockDetailPortraitFragment).topTabBarCommunity.tabs[index]) {
                            //点击“新微博”进入历史微博
                            (parentFragment.topTabBarCommunity.getTabChildAt(index))?.performClick()
                            // After clicking the tab it broadcasts an expand event, then a
                            // change-tab event that carries the latest-posts string as its extra.
                            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.EXPAND_STOCK_DETAIL_COMMUNITY_TAB))

                            val intent = IntentUtil.makeIntent(Event.COMMUNITY_ACTION_CHANGE_TAB)
                            IntentUtil.addExtraString(intent,ResourceUtil.getString(R.string.common_latest_3))
                            BroadcastUtil.sendBroadcast(intent)
                            break
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with the fragment's lifecycle, so the positions view follows the whole
        // fragment, not only its view.
        positionHoldingsView?.registerLifeCycle(lifecycle)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists, so the view lookups and the root cast inside initViews can
        // succeed.
        initViews()
    }

    private fun loadBelongedIndustryAndConceptData() {
        // Loads industry and concept data only for regions with block detail, for contracts that
        // are not a block themselves, and never for NZ contracts.
        if (contract.region.hasBKDetailRegion() && !Contract.isBK(contract.symbol) && !contract.isNz) {
            UniversalQuoteModel.getMarketBelongedIndustryAndConcept(contract.symbol)
                .scheduleUIResumed(this).whenComplete { t: IndustryAndConceptResponse?, _: Throwable? ->
                    val data = t?.data
                    // A failed request leaves both views as they were, because only the response
                    // object is checked.
                    if (data != null) {
                        industryView.setData(data.industries, contract.region)
                        conceptView.setData(data.concepts, contract.region)
                        // HK users at quote level 0 see neither view, even when data arrives.
                        // Otherwise each view shows only if its list is non-empty.
                        val isHKLV0 = contract.isHk && AccountKernelModel.isHkQuoteLv0()
                        ViewUtil.setVisibleOrGone(
                            industryView,
                            !CollectionUtil.isEmpty(data.industries) && !isHKLV0
                        )
                        ViewUtil.setVisibleOrGone(
                            conceptView,
                            !CollectionUtil.isEmpty(data.concepts) && !isHKLV0
                        )
                        // Then requests a thumbnail chart for the first industry only.
                        loadBKThumbCharts(data.industries)
                    }
                }
        }
    }

    private fun loadBKThumbCharts(industries: List<IndustryAndConceptItem>?) {
        // Returns when the list is null or empty, and also when the first industry has no block
        // code.
        if (CollectionUtil.isEmpty(industries)) {
            return
        }
        val bkCode = industries!![0].bkCode ?: return
        val request = ThumbChartRequest(mutableListOf(ThumbChartItem(bkCode)))
        UniversalQuoteModel.getThumbChartsStock(request).scheduleUIResumed(this)
            .whenComplete { t: ThumbChartResponse?, _: Throwable? ->
                t?.items?.forEach {
                    // Each returned item is cached in ChartDataContainer under its symbol before
                    // the industry view is asked to draw its thumbnail.
                    ChartDataContainer.putQuoteData(it.symbol, it)
                }
                // Runs even when the response is null or the call failed, with whatever data is
                // already cached.
                industryView.setThumbChart(industries[0])
            }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Parses the chips distribution from the broadcast JSON. The last argument is the inverse
        // of the chip-chart preference.
        registerEvent(Event.STOCK_DETAIL_CHIPS_DISTRIBUTION, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                layoutChipsChart.updateChipsData(
                    ChipsDistribution.fromJson(intent.extractMsg()),
                    contract,
                    !ChartPrefs.isChipChartEnabled()
                )
            }
        })
        // Clears cached chart data first, then re-binds the order book and the chart to the
        // contract, then re-renders. This way data fetched under the old permission is not reused.
        registerEvent(Event.QUOTE_PERMISSION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                ChartDataContainer.getInstance().clearCacheData()
                orderBookView.updateContract(contract)
                stockDetailQuoteChart.onQuotePermissionChange(contract)
                onUIRender()
            }
        })
        // Both the one-time detail load and the looping detail load end up in onUIRender, which
        // ignores them while no StockDetail exists or the page is not visible.
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onUIRender()
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA_LOOP, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onUIRender()
            }
        })
        // After a token refresh, tick data and the order book are reloaded only if the broadcast
        // reports success.
        registerEvent(Event.AUTH_TOKEN_REFRESHED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    marketTradeTickAndDistribution.loadData()
                    orderBookView.loadData()
                }
            }
        })
        registerEvent(Event.OMNIBUS_ACCOUNT_ABILITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                positionHoldingsView?.loadHoldingsAndOrders()
            }
        })

        // Plate rank messages hold a single Topic, while constituent package messages hold a whole
        // dataset; the boolean tells the parser which format to expect.
        registerEvent(Event.MARKET_PLATE_RANK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadConstituentPlateDataComplete(intent, false)
            }
        })
        registerEvent(Event.MARKET_CONSTITUENT_PACKAGE_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadConstituentPlateDataComplete(intent, true)
            }
        })
        registerEvent(Event.STOCK_FUNDAMENTAL, object : BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                statsView.onLoadStockFundamentalComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_STOCK_ETF_DEPTH, object: BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                statsView.onLoadETFFundamentalComplete(intent)
            }
        })
        registerEvent(Event.STOCK_ALARM_ADDED, object: BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                communityActionAndBanner.onAddReminder(IntentUtil.isSuccess(intent))
            }
        })
    }

    /**
     * Parses a constituent broadcast. For a dataset it takes the first topic and the dataset
     * delay, or 0 when the dataset is null. For a single topic it takes the topic's own delay. The
     * delay is then copied onto every item.
     */
    private fun onLoadConstituentPlateDataComplete(intent: Intent, isIndex: Boolean) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            try {
                val msg = IntentUtil.extractMsg(intent)
                if (!TextUtils.isEmpty(msg)) {
                    var hsiLeadingAndDrop = false
                    var delay: Int
                    val topic = if (isIndex) {
                        MarketDataset.fromJson(msg).also {
                            delay = it?.delay ?: 0
                        }?.topics?.get(0)
                    } else {
                        MarketDataset.Topic.fromJson(msg).also {
                            delay = it.delay
                        }
                    }
                    // Nothing is set when the topic is missing or has no items. Any exception
                    // during parsing, such as an empty topic list, also leaves the view unchanged.
                    if (topic != null && !CollectionUtil.isEmpty(topic.items)) {
                        topic.items.forEach { it.delay = delay }
                        // Only HK index contracts set the leading-and-drop flag, and it is true
                        // when exactly four headers are present. Example: 4 headers gives true, 3
                        // gives false.
                        if (contract.isIndex && contract.isHk) {
                            topic.headers?.run {
                                hsiLeadingAndDrop = this.size == 4
                            }
                        }
                        constituentStockView.setData(topic.items, hsiLeadingAndDrop)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels every polling task scheduled in onResume. onResume creates a fresh Timer the
        // next time.
        stopTimer()
        stockDetailQuoteChart.onPause()

        constituentStockView.onPause()
        // The crypto popular list receives pause and resume calls only while the contract is
        // crypto.
        if(contract.isDigiccy){
            cryptoPopularList?.onPause()
        }
    }

    private fun startTimer() {
        // Stores the new Timer in the field before scheduling, so stopTimer cancels this instance.
        scheduleTask(Timer().also { timer = it })
    }

    private fun stopTimer() {
        timer.cancel()
    }

    /**
     * schedule task
     */
    protected open fun scheduleTask(timer: Timer) {
        // load data interval
        val delay = when {
            contract.isCn || contract.isHk -> 3000L
            contract.isFuture -> 6000L
            else -> 6000L
        }
        // load quote data task
        timer.schedule(object : TimerTask() {
            override fun run() {
                // This check runs on every tick, so loop loading can be switched on or off for the
                // region while the timer runs.
                if (QuoteModel.isQuoteLoopLoad(contract.region)) {
                    loadIpoAskBid()
                    // When the chart needs refreshing, the chart with ask/bid tape, tick data and
                    // order book are reloaded together. Otherwise only a futures contract in a
                    // real-time period reloads its trading time.
                    if (StockDetailUIUtil.isNeedRefreshChart(contract, currentPeriod)) {
                        stockDetailQuoteChart.loadChartDataWithAskBidTape()
                        marketTradeTickAndDistribution.loadData()
                        orderBookView.loadData()
                        if (contract.isBond){
                            // The bond update is posted to the main thread and skipped if the
                            // fragment is no longer active when it runs.
                            handler.post{
                                if (isActive){
                                    stockDetail?.let { bondOrderBoolView.updateDetail(it) }
                                }
                            }
                        }
                    } else if (contract.isFuture && currentPeriod.isRealTime) {
                        FutureQuoteModel.loadTradingTime(contract)
                    }
                }
            }
        }, delay, delay)
        // Unlike the first task, this condition is checked once at scheduling time. The detail
        // result comes back as STOCK_DETAIL_DATA_LOOP and is rendered by onUIRender.
        if (QuoteModel.isQuoteLoopLoad(contract.region)) {
            // load stock detail data
            timer.schedule(object : TimerTask() {
                override fun run() {
                    QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA_LOOP)
                }
            }, delay, delay)
        }
        // US IPOs also poll ask/bid every second, in addition to the call made inside the first
        // task.
        if (contract.isIPO && contract.isUs) {
            timer.schedule(object : TimerTask() {
                override fun run() {
                    QuoteModel.loadUSIPOAskBidMarket(Event.STOCK_DETAIL_US_IPO_ASK_BID, contract.symbol)
                }
            }, 1000, 1000)
        }
        // load holdings and orders task
        timer.schedule(object : TimerTask() {
            // Holdings and orders reload every 10 s, with the first run after 10 s, and only while
            // the chart needs refreshing.
            override fun run() {
                if (StockDetailUIUtil.isNeedRefreshChart(contract, currentPeriod)) {
                    positionHoldingsView?.loadHoldingsAndOrders()
                }
            }
        }, 10000, 10000)
        // load time active symbol task
        timer.schedule(object : TimerTask() {
            override fun run() {
                // For HK users at quote level 0, this task does nothing while the HK market is in
                // session.
                if (contract.isHk) {
                    if (AccountKernelModel.isHkQuoteLv0() && BaseQuoteTime.isDuringMarketWithOutLevel(
                            Region.HK
                        )
                    ) {
                        return
                    }
                }
                getScrollView()?.run {
                    // Intraday movers reload every 15 s, but only while the page can still scroll
                    // downward.
                    if (canScrollVertically(1)) {
                        loadTimeActiveSymbol()
                    }
                }
            }
        }, 15000, 15000)
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Crypto reloads its chart at the same interval as the quote task. For other
                // contracts this task does nothing.
                if(contract.isDigiccy){
                    stockDetailQuoteChart.timeCandleChartCombo.loadChartData()
                }
            }
        }, delay, delay)
    }

    override fun onResume() {
        // Widget defaults and scroll-to-top happen only on the first resume after a contract
        // change, not on every return to the page.
        if (isFirstLoad) {
            setDefaultData()
            getScrollView()?.scrollTo(0, 0)
        }
        // Stocks without block detail that are not indices count as having an entrance. The gap is
        // shown only otherwise. Example: an index has no entrance, so the gap is visible.
        val hasEntrance = contract.isStock && !contract.hasBKDetail() && !contract.isIndex()
        btnEditModule.invisible()
        bottomGap.visibleOrGone(!hasEntrance)
        timeActiveView.registerLifeCycle(lifecycle)
        // super.onResume runs after the defaults are reset and before the timer starts, so the
        // polling tasks start from reset widgets.
        super.onResume()
        startTimer()
        // Account abilities and currency are fetched again on each resume, so the positions view
        // works with current trade state.
        KernelService.getTradeService().fetchAccountAbility()
        KernelService.getTradeService().updateCurrency(true)
        positionHoldingsView?.contract = contract

        hideQuoteViewIfAQuoteNil(contract)

        timeActiveView.activity = activity
        val isHkQuoteLv0 = contract.isHk && AccountKernelModel.isHkQuoteLv0()
        // HK users at quote level 0 do not see the tick-and-distribution view.
        marketTradeTickAndDistribution.visibleOrGone(!isHkQuoteLv0)
        marketTradeTickAndDistribution.updateContract(contract)
        marketTradeTickAndDistribution.registerLifeCycle(lifecycle)

        stockDetailOptionEnter.activity = activity
        stockDetailWarEnter.activity = activity
        // Crypto contracts skip the company profile. Bonds with a loaded detail refresh the bond
        // order book at once.
        if (!contract.isDigiccy) companyProfileView.setStockDetail(contract, lifecycle, requireActivity())
        if(contract.isBond && stockDetail!=null) bondOrderBoolView.updateDetail(stockDetail!!)
        orderBookView.updateContract(contract)
        orderBookView.registerLifeCycle(lifecycle)
        orderBookView.activity = activity
        positionHoldingsView?.activity = activity
        statsView.activity = activity
        communityActionAndBanner.registerLifeCycle(lifecycle)
        communityActionAndBanner.activity = activity
        communityActionAndBanner.contract = contract

        orderBookView.setMarketTradeItemClickListener(object : MarketTradeItemClickListener3 {
            override fun onMarketItemClicked(price: Double, isSell: Boolean) {
                // The click guard keeps a double tap on a price row from opening two order
                // screens.
                if (ViewUtil.isFastClick()) {
                    return
                }
                // Opens the quick order screen as a limit buy at the tapped price with the current
                // detail and contract info, then records the click.
                ITradeNavigations.quickPlaceOrderAction(
                    activity,
                    stockDetail,
                    OrderType.LMT,
                    OrderOrientation.BUY,
                    price,
                    contractInfo
                )
                ContractTrackUtils.onActionClick("标的详情页", "买卖盘口快捷下单", contract)
            }
        })
        layoutChipsChart.setActivity(activity)
        askBidBroker.registerLifeCycle(lifecycle)

        askBidBroker.setContract(contract)
        // Broker seats are shown only for HK non-index contracts, with the preference on, level 2
        // quotes, and no block detail.
        askBidBroker.setShow(
            (contract.isHk && !StockDetail.isIndex(stockDetail, contract))
                && QuotePrefs.isShowAskBidBroker()
                && AccountKernelModel.isHkQuoteLv2()
                && !contract.hasBKDetail()
        )
        // 准备K线数据
        stockDetailQuoteChart.onResume(currentPeriod, contract, requireActivity(), lifecycle, this)
        KernelService.getThirdPartService().recordDetailTrace(stockDetailQuoteChart, "quoteChart")
        // On the time chart, a single tap on either chart toggles the float buttons and a double
        // tap calls startLandscape.
        stockDetailQuoteChart.timeCandleChartCombo.setTimeIndexChartClickListener(object :
            BaseCombinedChart.BaseCombinedChartOnClickListener {

            override fun onMainChartClick() {
                stockDetailQuoteChart.timeCandleChartCombo.switchFloatButtonVisibleState()
            }

            override fun onIndexChartClick() {
                stockDetailQuoteChart.timeCandleChartCombo.switchFloatButtonVisibleState()
            }

            override fun onMainChartDoubleClick() {
                startLandscape()
            }

            override fun onIndexChartDoubleClick() {
                startLandscape()
            }

        })
        stockDetailQuoteChart.timeCandleChartCombo.setCandleIndexChartClickListener(object :
            BaseCombinedChart.BaseCombinedChartOnClickListener {
            // On the candle chart, a single tap on the main chart toggles the float buttons. A tap
            // on the index chart only records a tracking event.
            override fun onMainChartClick() {
                stockDetailQuoteChart.timeCandleChartCombo.switchFloatButtonVisibleState()
            }

            override fun onIndexChartClick() {
                ContractTrackUtils.onActionClick("标的详情页", "副指标图点击", contract)
            }

            override fun onMainChartDoubleClick() {
                startLandscape()
            }

            override fun onIndexChartDoubleClick() {
                startLandscape()
            }
        })

        stockDetailQuoteChart.timeCandleChartCombo.setViewDayHourMinClickListener(object :
            OnDayHourMinClickWidget.OnDayHourMinClickListener {
            override fun onClick(timeXIndex: Int, timestamp: List<Long>) {
                // The highlight is frozen right after the popup opens and cleared when the popup
                // is dismissed.
                ChartDayHourMinPopupMenu(requireActivity()).run {
                    show(contract, timeXIndex, timestamp)
                    setOnDismissListener {
                        stockDetailQuoteChart.timeCandleChartCombo.clearHighlight()
                    }
                    stockDetailQuoteChart.timeCandleChartCombo.freezeCandleIndexChartHighlight()
                }
            }
        })
        // The fund analysis view opens its dialogs through this fragment's child manager.
        funAnalysisView.fragmentManager = childFragmentManager
        funAnalysisView.setContract(contract)
        mainLargeOrderView.setContract(contract)

        stockDetailOptionEnter.setStockDetail(stockDetailLiveData)
        stockDetailWarEnter.setStockDetail(stockDetailLiveData)
        statsView.setContract(contract)

        premiumsHubView.setSymbol(contract.symbol, requireContext())
        // When the trade-up flag or the hide flag is set, the chips subtitle loses its drawables
        // and gets no click. Otherwise a tap opens the explanation page.
        if (KernelService.getAndroidService().isTradeUp || FeaturesConfigModel.isTrue("ExplanationEntryHide")) {
            view?.findViewById<TextView>(R.id.sub_title_chips)?.also { iv ->
                iv.compoundDrawable(null, null, null, null)
            }
        } else {
            view?.findViewById<View>(R.id.sub_title_chips)?.also { iv ->
                iv.setOnClickListener {
                    Navigations.startInnerBrowser(context, WebApi.URL_CHIPS_DISTRIBUTION_EXPLAIN)
                }
            }
        }

        // The container starts hidden and is shown only when a matching analysis fragment is found
        // or created below.
        layoutAnalysisContainer.gone()
        var containHsiAnalysisFragment = false
        if (contract.isIndex || contract.isFuture || contract.isForex || contract.isBondYield) {
            // Any HK index analysis fragment shows the container. Related-products and
            // related-contract fragments also mark it as present, so no second fragment is
            // created.
            childFragmentManager.fragments.forEach { fragment ->
                if (fragment is HKIndexAnalysisFragment) {
                    layoutAnalysisContainer.visible()
                }
                if (fragment is RelatedProductsFragment) {
                    layoutAnalysisContainer.visible()
                    containHsiAnalysisFragment = true
                }

                if (fragment is RelatedContractFragment) {
                    // A related-contract fragment receives the current detail, and the contract is
                    // updated from that detail before it is passed on.
                    fragment.stockDetail = stockDetail
                    stockDetail?.let { contract.update(it) }
                    fragment.contract = contract
                    layoutAnalysisContainer.visible()
                    containHsiAnalysisFragment = true
                }
            }
            // Creates a related-products fragment only for non-HK-index index, future, forex or
            // bond-yield contracts that are US or SI and have no such fragment yet. Example: a US
            // index creates one on its first resume and reuses it on later resumes.
            if (!contract.isHkIndex && (contract.isIndex || contract.isFuture || contract.isForex || contract.isBondYield) && !containHsiAnalysisFragment) {
                if ((contract.isUs || contract.isSi) && !containHsiAnalysisFragment) {
                    currentFragment = RelatedProductsFragment()
                    currentFragment?.contract = contract
                    currentFragment?.stockDetail = stockDetail
                    // commitNow is used so the new fragment's view exists immediately for the
                    // exposure registration that follows.
                    childFragmentManager.beginTransaction().replace(
                        R.id.layout_quote_analysis_container,
                        currentFragment as Fragment
                    ).commitNow()
                    layoutAnalysisContainer.visible()
                    KernelService.getAndroidService().addExposureTarget(
                        currentFragment!!.requireView(),
                        "行情",
                        "标的详情页",
                        "行情Tab-关联行情"
                    )
                }
            }
        }

        stockQuoteViewsVisible()

        layoutChipsChart.updateChipsDistributionLayoutVisibility(
            contract,
            stockDetail,
            !ChartPrefs.isChipChartEnabled()
        )
        // Registers the chips chart and the position and order layouts for exposure on every
        // resume.
        addExposure()

        ICommunityNavigations.showIpoShareCardIfNeeded(contract)

        // 更新行业成份股 领先下跌信息
        constituentStockView.loadData(contract)
        // Loads constituents, resumes the constituent view, then loads the attitude view for the
        // contract.
        constituentStockView.onResume()
        //标的表态
        symbolAttitudeView?.loadSymbolTrendAttitude(contract)

        currentFragment?.onRefresh()

        // scheduleUIResumed needs an AppCompatActivity. The loop unwraps ContextWrappers until it
        // finds one and throws if the chain runs out. Example: a theme wrapper around the activity
        // resolves to the activity on the second step.
        FundamentalModel.loadStockPublicityFund(contract).scheduleUIResumed(requireContext().run {
            var context: Context? = this.unwrapTigerContext()

            while (context != null) {
                if (AppCompatActivity::class.java.isAssignableFrom(context.javaClass))
                    return@run context as AppCompatActivity
                context = (context as? ContextWrapper)?.baseContext?.unwrapTigerContext()
            }

            throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
        }).whenComplete { stockFundMerge, throwable ->
            if (throwable == null) {
                stockFundMerge.run {
                    // 资金流向分析
                    funAnalysisView.bindData(this.publicityFund)
                    // 主力大单
                    mainLargeOrderView.onLoadTransactionComplete(this)
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_PUBLICITY_FUND, true, GsonHelper.toJson(this)))
                }
            }
        }

        // 分析师推荐
        analystRecommend.bindData(contract, this)

        // Crypto contracts also resume the popular list, matching the pause in onPause.
        if(contract.isDigiccy) cryptoPopularList?.onResume()
    }

    private fun setDefaultData() {
        isFromAH = false
        // Drops a cached detail that belongs to a different contract. Example: a detail still
        // keyed to the previous symbol is cleared, so onUIRender waits for the new load.
        if (contract.key != stockDetail?.key) {
            stockDetail = null
        }
        setDefaultStateData()
    }

    /**
     * Puts every module back to its empty state, so nothing from the previous contract shows while
     * the new data loads.
     */
    private fun setDefaultStateData() {
        stockDetailQuoteChart.setDefaultData()
        constituentStockView.setDefaultData()
        industryView.setDefaultData()
        conceptView.setDefaultData()
        layoutChipsChart.setDefaultData()
        orderBookView.setDefaultData()
        marketTradeTickAndDistribution.setDefaultData()
        // The positions view gets a lambda instead of a value, so it reads the current activity
        // each time it needs it.
        positionHoldingsView?.setGetStockDetailActivity {
            activity
        }
        positionHoldingsView?.setDefaultData()
        positionHoldingsView?.setDefaultData(!contract.isProVersion())

        stockDetailOptionEnter.setDefaultData()
        stockDetailWarEnter.setDefaultData()
        askBidBroker.setDefaultData()
        funAnalysisView.setDefaultData()
        mainLargeOrderView.setDefaultData()
        timeActiveView.setDefaultData()
        statsView.setDefaultData()
        communityActionAndBanner.setDefaultData()
        analystRecommend.setDefaultData()
        cryptoInfoView.setDefaultData()
    }


    /**
     * Separate from the extension addExposure. Positions and orders are registered even when the
     * positions view is null, in which case null is passed through.
     */
    private fun addExposure() {
        KernelService.getAndroidService().addExposureTarget(
            layoutChipsChart.chipsDistributionChart,
            "行情",
            "标的详情页",
            "行情Tab-筹码分布"
        )
        KernelService.getAndroidService().addExposureTarget(
            positionHoldingsView?.positionLayout?:null,
            "行情",
            "标的详情页",
            "持仓曝光"
        )
        KernelService.getAndroidService().addExposureTarget(
            positionHoldingsView?.orderLayout?:null,
            "行情",
            "标的详情页",
            "已提交订单曝光"
        )
    }


    private fun stockQuoteViewsVisible() {
        // These contract types hide both the large-order and the fund-analysis views. Otherwise
        // fund analysis is shown, and large orders are shown except for CN and SI. Example: US
        // stock shows both, CN stock shows only fund analysis.
        if (contract.isFuture ||
            contract.isAStockFund ||
            contract.hasBKDetail() ||
            contract.isForex
            || contract.isBondYield
            || contract.isIndex
            || contract.isBond
        ) {
            mainLargeOrderView.gone()
            funAnalysisView.gone()
        } else {
            mainLargeOrderView.visibleOrGone(!contract.isCn && !contract.isSi)
            funAnalysisView.visible()
        }
    }

    override fun onContractInfoUpdate() {
        super.onContractInfoUpdate()
        // Contract info is pushed to the positions view only when it is non-null.
        contractInfo?.let {
            positionHoldingsView?.contractInfo = it
        }
    }

    open fun showQuickPlaceOrderGuide() {
        val imageComponent = ImageComponent(
            ResourceUtil.getDrawableResId(context, R.attr.guideSwipeUpDownIcon),
            2, 32, -100, 40
        )
        val popupComponent = PopupComponent2(
            context,
            R.drawable.guide_pop_left,
            ResourceUtil.getString(R.string.common_the_page_can_be_dragged),
            2, 32, 30, 20
        )
        // Shows the drag guide for quick order, anchored on the chart, using the image and popup
        // components built above.
        GuideHelper.showPopupsGuide(
            GuideHelper.GuideEvent.DRAG_WHEN_QUICK_PLACE_ORDER,
            activity,
            stockDetailQuoteChart,
            false,
            *arrayOf<Component>(imageComponent, popupComponent)
        )
    }

    private fun loadStockDetail() {
        // A cached detail renders at once. Otherwise a load is requested and its result arrives
        // through the STOCK_DETAIL_DATA broadcast. The dividend notice is requested either way.
        if (QuoteModel.getStockDetail(contract.key) != null) {
            onUIRender()
        } else {
            QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
        }
        QuoteModel.loadAStockDividendNotice(contract)
    }

    override fun loadDataOnVisible() {
        // Runs when the tab becomes visible and loads detail, valuation, industry and concept
        // data, and intraday movers.
        super.loadDataOnVisible()
        loadStockDetail()
        loadValuationAnalysis()
        loadBelongedIndustryAndConceptData()
        loadTimeActiveSymbol()
    }

    override fun onRefresh() {
        // Reloads the same data as the polling task, but unconditionally and once, plus holdings,
        // intraday movers and the child analysis fragment.
        loadStockDetail()
        stockDetailQuoteChart.refreshChartData(false, true)
        marketTradeTickAndDistribution.loadData()
        orderBookView.loadData()
        if (contract.isBond) {
            // The bond update is posted so it runs after the code already queued on the handler.
            handler.post {
                stockDetail?.let { bondOrderBoolView.updateDetail(it) }
            }
        }
        positionHoldingsView?.loadHoldingsAndOrders()
        loadTimeActiveSymbol()
        currentFragment?.onRefresh()
        loadValuationAnalysis()
    }

    private fun loadTimeActiveSymbol() {
        timeActiveView.loadTimeActiveSymbol(contract)
    }

    private fun loadValuationAnalysis() {
        if (contract.isIndex) {
            contract.isHk
        }
    }

    private fun loadFutureRelativeInfo(stockDetail: StockDetail?) {
        // Only future details are handled, and the detail is cast to IBContract, so a future
        // detail must be of that type. Four future-specific loads follow.
        if (stockDetail != null && stockDetail.isFuture) {
            val futureContract = stockDetail as IBContract
            FutureQuoteModel.loadMainRelativeContract(futureContract)
            FutureQuoteModel.loadNextMarketStatus(futureContract)
            FutureQuoteModel.loadFutureMargin(futureContract)
            FutureQuoteModel.loadExchanged(stockDetail.futureContract.exchangeId)
        }
    }

    /**
     * Runs once per contract, from the first onUIRender that has a detail, and expects stockDetail
     * to be non-null.
     */
    protected open fun onStockDetailPreparedFirstTime() {
        if (ChartPrefs.isMagicPointEnabled()) {
            TrackUtils.onAppBehavior("标的详情页", "神奇九转")
        }
        loadFutureRelativeInfo(stockDetail)
        loadIpoAskBid()
        if (!stockDetail!!.isFuture) {
            // For non-futures: a contract that forces the hour-minute period switches a real-time
            // selection to hourMinute. Otherwise, an unusable selection is converted with
            // toStockPeriod(false). Both write the general stock period slot.
            if (ChartConditionUtil.isForceHourMinPeriod(stockDetail as IBContract)
                && EditPeriodHelper.currentPeriod.isRealTime
            ) {
                EditPeriodHelper.currentPeriod = ChartPeriod.hourMinute
            } else if (!ChartConditionUtil.useCurrentSelectPeriod(stockDetail!!, currentPeriod)) {
                EditPeriodHelper.currentPeriod = EditPeriodHelper.currentPeriod.toStockPeriod(false)
            }
        }
        // Pro-version contracts hide the banner strip. Banners are initialized only when it is
        // visible, and the split view gets the symbol argument set by newInstance.
        communityActionAndBanner.visibleOrGone(!contract.isProVersion())
        if (communityActionAndBanner.isVisible()) {
            communityActionAndBanner.initBanners(stockDetail!!, requireActivity() as AppCompatActivity)
            communityActionAndBanner.updateSplitView(arguments?.getString("symbol", ""))
        }
    }

    private fun loadIpoAskBid() {
        // Only US IPO contracts load IPO ask/bid data.
        if (contract.isIPO && contract.isUs) {
            QuoteModel.loadUSIPOAskBidMarket(Event.STOCK_DETAIL_US_IPO_ASK_BID, contract.symbol)
        }
    }

    override fun onUIRender() {
        // Needs a loaded detail and a visible page. Otherwise the call does nothing and waits for
        // a later event.
        if (stockDetail != null && isVisibleInViewPager()) {
            contract.update(stockDetail!!)
            if (contract.isBond) {
                bondOrderBoolView.updateDetail(stockDetail!!)
            }
            orderBookView.updateContract(contract)
            stockDetailQuoteChart.updateContract(stockDetail!!)
            marketTradeTickAndDistribution.updateStockDetail(stockDetail)
            // Futures with a future contract get their stock market set on every render.
            // Non-futures get it only on the first render.
            if (stockDetail?.isFuture.orFalse() && stockDetail?.futureContract != null) {
                positionHoldingsView?.stockMarket = stockDetail
            }
            if (isFirstLoad) {
                // The flag is cleared before the first-time setup runs, so a render triggered
                // during that setup does not repeat it.
                isFirstLoad = false
                onStockDetailPreparedFirstTime()
                if (!contract.isFuture) {
                    positionHoldingsView?.stockMarket = stockDetail
                }
            }
        }
    }

    private fun hideQuoteViewIfAQuoteNil(contract: IBContract) {
    }

    override val parentPtrView: ViewGroup?
        get() {
        return null
    }

    override val isLandScapeMode: Boolean
        get() {
        return false
    }

    override var currentPeriod: ChartPeriod
        get() {
        // Each contract type has its own stored period and the checks run in order: future, bond,
        // crypto, then stock. Example: setting a period on a futures contract writes only
        // currentFutPeriod.
        return when {
            contract.isFuture -> EditPeriodHelper.currentFutPeriod
            contract.isBond -> EditPeriodHelper.currentBondPeriod
            contract.isDigiccy -> EditPeriodHelper.currentCryptoPeriod
            else -> EditPeriodHelper.currentPeriod
        }
    }
        set(period) {
        when {
            contract.isFuture -> EditPeriodHelper.currentFutPeriod = period
            contract.isBond -> EditPeriodHelper.currentBondPeriod = period
            contract.isDigiccy -> EditPeriodHelper.currentCryptoPeriod = period
            else -> EditPeriodHelper.currentPeriod = period
        }
        // After storing the period, the chart is updated for it and the change is logged for the
        // contract.
        stockDetailQuoteChart.updateByPeriod(period)
        ChartPeriodSwitchBar.logPeriod(period, contract)
    }

    override fun makeShareScreenShot(): Array<View?> {
        // Share screenshots contain only the chart view.
        return arrayOf(stockDetailQuoteChart)
    }

    override val iBContract: IBContract
        get() {
        // Uses the loaded detail as the contract when one exists, otherwise falls back to the
        // contract field.
        return stockDetail?.run {
            this as IBContract
        } ?: contract
    }

    fun startLandscape() {
    }

    override fun getStockDetail(): StockMarket? {
        // A null detail stays null. A non-null detail must be a StockMarket or this cast throws.
        return stockDetail as StockMarket?
    }

    override fun getSupportFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    override fun isShowModify(): Boolean {
        // Records the modify-order entry for the current account type and allows it only while the
        // fragment is added.
        TrackUtils.onAppBehavior(
            KernelService.getTradeService().currentAccountType(),
            "个股行情页-改单入口",
            false
        )
        return isAdded
    }

    override fun requireContractInfo(): ContractInfo? {
        return contractInfo
    }

    override fun isShowCancel(): Boolean {
        // Records the cancel-order entry the same way and allows it only while the fragment is
        // added.
        TrackUtils.onAppBehavior(
            KernelService.getTradeService().currentAccountType(),
            "个股行情页-撤单入口",
            false
        )
        return isAdded
    }

    override val contractInfoo: ContractInfo?
        get() {
        return contractInfo
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checks the contract at attach time, so the crypto views get attach and detach callbacks
        // only if a crypto contract was set before attach.
        if(contract.isDigiccy){
            cryptoInfoView.onAttach(context)
            cryptoPopularList?.onAttach(context)
        }
    }

    override fun onDetach() {
        super.onDetach()
        if(contract.isDigiccy){
            cryptoInfoView.onDetach()
            cryptoPopularList?.onDetach()
        }
    }

    companion object {
        /**
         * @param prevSymbol symbol
         */
        @JvmStatic
        fun newInstance(prevSymbol: String?) = StockDetailQuoteFragment().apply {
            // The symbol is stored under "symbol", with null replaced by an empty string.
            // onStockDetailPreparedFirstTime reads it back for the banner split view.
            arguments = Bundle().apply {
                putString("symbol", prevSymbol ?: "")
            }
        }
    }

}
