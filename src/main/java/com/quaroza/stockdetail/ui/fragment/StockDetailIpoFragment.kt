/*
 * Shows the detail page of an IPO stock: a banner, grey-quote widgets (chart, order book, trade
 * ticks, fundamentals), a holdings-and-orders view, and a tab strip that hosts IPO child
 * fragments. onActivityCreated binds every widget to the contract and builds the tabs. onResume
 * starts a Timer that polls quotes and holdings, and onPause cancels it. Loads started by
 * onRefresh and loadDataOnVisible report back through broadcast events, which update greyDetail,
 * the price header and the tabs. The public greyDetail and ipoDetail fields are set from outside
 * and decide both which widgets show and which tabs exist.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.kernel.data.quote.StockMarket
import base.stock.tools.lazyFind
import base.stock.tools.lazyFindWithLifeCycle
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.tools.ResourceUtil
import base.stock.tools.GsonHelper
import base.stock.tools.visibleOrGone
import base.stock.tools.component.isSuccessWithoutError
import base.stock.tools.component.extractMsg
import base.stock.tools.view.ViewUtil
import com.quaroza.common.QuickModifyOrderProvider
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.ipo.IpoDetail
import com.quaroza.kernel.data.ipo.OpenIpo
import com.quaroza.kernel.data.quote.GreyDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.BannerManager
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.interfaces.AbStockDetailPositionAndOrderView
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.model.ExtremeScenarioModel
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IIPONavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.ui.viewmodel.LiveModel
import com.quaroza.stockdetail.ui.widget.CompanyActionBannerView
import com.quaroza.stockdetail.ui.widget.OrderBookView
import com.quaroza.stockdetail.ui.widget.StockDetailQuoteChart
import com.quaroza.stockdetail.ui.widget.StockFundamentalLiteView
import com.quaroza.stockdetail.ui.widget.StockTradeTickAndDistributionView
import com.quaroza.stockdetail.utils.StockDetailUIUtil
import java.util.Timer
import java.util.TimerTask

class StockDetailIpoFragment : BaseStockDetailFragment(), TimeCandleChartComboProvider, QuickModifyOrderProvider {
    override fun getRootLayoutId(): Int = R.layout.fragment_stock_detail_ipo

    private val companyActionBannerView: CompanyActionBannerView by lazyFind(R.id.banner)
    private val dividerTimeCandleChartCombo: View by lazyFind(R.id.divider_layout_time_candle_chart_combo)
    private val timeCandleChartCombo: StockDetailQuoteChart by lazyFind(R.id.layout_stock_detail_quote_chart)
    private val orderBookView: OrderBookView by lazyFind(R.id.stock_detail_order_book)
    private val marketTradeTickAndDistribution: StockTradeTickAndDistributionView by lazyFind(R.id.stock_detail_trade_tick_and_distribution)
    private val positionHoldingsView: AbStockDetailPositionAndOrderView by lazyFindWithLifeCycle(R.id.stock_detail_position_orders)
    private val stockFundamentalLiteView: StockFundamentalLiteView by lazyFind(R.id.layout_stock_detail_fundamental)
    private val singleChoice: SingleChoiceView by lazyFind(R.id.single_choice)

    var greyDetail: GreyDetail? = null
    private var greyTradingCurrentPeriod: ChartPeriod = ChartPeriod.hourMinute
    private var timer: Timer? = null
    /**
     * Built lazily on first access and keyed by the same localized titles that renderTabs
     * produces, so a title list maps straight to fragments. The analysis fragment receives
     * ipoDetail's price range as it stands at that first access, or an empty string if ipoDetail
     * is still null. Later changes to ipoDetail do not reach it.
     */
    private val fragmentMap: HashMap<String, BaseStockDetailFragment> by lazy {
        hashMapOf<String, BaseStockDetailFragment>().apply {
            put(ResourceUtil.getString(R.string.common_issue_info), IIPONavigations.getIpoIssueInfoFragment())
            put(ResourceUtil.getString(R.string.common_financial_status), IIPONavigations.getIpoParticipantFragment())
            put(ResourceUtil.getString(R.string.common_ipo_analysis), IIPONavigations.getIpoAnalysisFragment(ipoDetail?.priceRange ?: ""))
            put(ResourceUtil.getString(R.string.common_allotment_results), IIPONavigations.getIpoAllotmentResultFragment())
            put(
                ResourceUtil.getString(R.string.common_basic_information),
                if (stockDetail?.isUs == true) IIPONavigations.getUsIpoDetailFragment() else IIPONavigations.getIpoDetailFragment()
            )
            put(ResourceUtil.getString(R.string.common_financeampparticipant), IIPONavigations.getIpoParticipantFragment())
        }
    }

    var ipoDetail: IpoDetail? = null
    private var titles: List<String> = listOf()
    private var fragmentList: List<BaseStockDetailFragment> = listOf()

    /**
     * True only for Hong Kong contracts whose greyDetail has showGreyQuote set. The visibility of
     * the quote widgets and both polling tasks depend on it.
     */
    private val isShowGreyQuote: Boolean
        get() = contract.isHk && greyDetail?.showGreyQuote == true

    /**
     * Only the presence of greyDetail is checked. It gates grey-detail loading and the grey-trade
     * permission check when placing an order.
     */
    private val isGreyMarketExisted: Boolean
        get() = greyDetail != null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateGreyQuoteViewsVisibility()
        companyActionBannerView.bannerView.bannerManager = BannerManager()
        ExtremeScenarioModel.bindBannerView(
            ExtremeScenarioModel.getPromotionPositionForStock(contract),
            companyActionBannerView.bannerView
        )

        // The chart gets this fragment as its TimeCandleChartComboProvider, so period changes are
        // stored in greyTradingCurrentPeriod.
        timeCandleChartCombo.onResume(currentPeriod, contract, requireActivity(), lifecycle, this)
        orderBookView.updateContract(contract)
        orderBookView.registerLifeCycle(lifecycle)
        orderBookView.activity = requireActivity()
        stockFundamentalLiteView.setContract(contract)
        stockFundamentalLiteView.activity = requireActivity()
        marketTradeTickAndDistribution.updateContract(contract)
        marketTradeTickAndDistribution.registerLifeCycle(lifecycle)

        renderTabs()

        companyActionBannerView.setEnable(!BaseUIPrefs.isProVersion())
    }

    override fun onResume() {
        super.onResume()
        startTimer()
        positionHoldingsView.contract = contract
        onLoadStockDetailComplete()
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    override fun onVisible() {
        super.onVisible()

        showVoiceAlertIfNot()
    }

    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        // Grey detail is fetched here only when refreshOnce() returns false.
        if (!refreshOnce()) {
            loadGreyDetail()
        }
    }

    private fun startTimer() {
        // The null check keeps at most one Timer per resume. Repeated onResume calls without an
        // onPause do not stack tasks.
        if (timer == null) {
            timer = Timer()
            scheduleTask(timer!!)
        }
    }

    private fun stopTimer() {
        // Nulling the field matters because a cancelled java.util.Timer throws on any later
        // schedule. The next startTimer then has to build a fresh one.
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    private fun scheduleTask(timer: Timer) {
        // Mainland and Hong Kong contracts poll every 3000 ms and all others every 6000 ms. The
        // first quote task runs immediately, with a delay of 0.
        val delay: Long = if (contract.isCn || contract.isHk) 3000 else 6000
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Timer tasks run on the Timer's own thread, so the view reloads are posted to the
                // handler. They reload only while grey quotes are shown and isDuringTradingTime,
                // called with 15 minutes (900,000 ms), reports true.
                handler.post {
                    if (isShowGreyQuote && greyDetail?.isDuringTradingTime(DateUtils.MINUTE_IN_MILLIS * 15L) == true) {
                        timeCandleChartCombo.loadChartDataWithAskBidTape()
                        marketTradeTickAndDistribution.loadData()
                        orderBookView.loadData()
                    }
                }
            }
        }, 0, delay)
        // Holdings are polled every 10 s, with the first run at 10 s. This task calls
        // loadHoldingsAndOrders directly from the Timer thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Holdings load if grey quotes are shown and grey trading is active. Otherwise
                // they load only while the regular market of the contract's region is open. For
                // example, with grey quotes hidden outside market hours the task returns without
                // loading.
                if (!isShowGreyQuote || greyDetail?.isDuringTradingTime() != true) {
                    if (!QuoteTime.isDuringMarket(contract.region)) return
                }
                positionHoldingsView.loadHoldingsAndOrders()
            }
        }, 10 * DateUtils.SECOND_IN_MILLIS, 10 * DateUtils.SECOND_IN_MILLIS)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDetailComplete()
            }
        })
        registerEvent(Event.STOCK_GREY_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadGreyDetailComplete(intent)
                stockFundamentalLiteView.onLoadGreyDetailComplete()
            }
        })
        registerEvent(Event.OPEN_IPO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // refresh ipo detail
                if (isSuccessWithoutError(intent)) {
                    // On success, the payload is parsed into ipoDetail.openIpo. If ipoDetail is
                    // null the result is dropped. renderTabs still runs either way.
                    val json = extractMsg(intent)
                    ipoDetail?.openIpo = GsonHelper.fromJson(json, OpenIpo::class.java)
                }
                renderTabs()
            }
        })
    }

    private fun onLoadStockDetailComplete() {
        var greyMarketDetail: GreyDetail? = null
        // The stock detail is read from QuoteModel's cache. It may be null, and the holdings view
        // receives it as it is.
        val sd = QuoteModel.getStockDetail(contract.key)
        positionHoldingsView.stockMarket = sd
        if (sd != null) {
            greyMarketDetail = sd.greyMarketDetail
        }
        // fill greyDetail
        if (greyDetail != null && greyMarketDetail != null) {
            greyDetail = greyMarketDetail
            ICommunityNavigations.showIpoShareCardIfNeeded(contract, greyMarketDetail)
        }
        updateGreyQuoteViewsVisibility()
    }

    private fun onLoadGreyDetailComplete(intent: Intent) {
        if (isSuccessWithoutError(intent)) {
            renderPriceHeader()
        }
    }

    override fun onContractInfoUpdate() {
        super.onContractInfoUpdate()
        renderPriceHeader()
    }

    /**
     * Each load here reports back asynchronously. Grey detail and open-IPO data arrive through the
     * events registered in onCreateEventHandler.
     */
    override fun onRefresh() {
        loadGreyDetail()
        KernelService.getIpoService().loadOpenIpo(contract.symbol, Event.OPEN_IPO)
        loadLiveAd()
        orderBookView.loadData()
        marketTradeTickAndDistribution.loadData()
        positionHoldingsView.loadHoldingsAndOrders()
    }

    private fun loadGreyDetail() {
        // No grey-detail request is sent when greyDetail is null.
        if (isGreyMarketExisted) {
            QuoteModel.loadGreyDetail(contract, Event.STOCK_GREY_DETAIL_DATA)
        }
    }

    private fun loadLiveAd() {
        if (KernelService.getAndroidService().isTradeUp) return
        // The ad load is skipped on trade-up builds. Its result is added to the banner through
        // scheduleUIResumed, and the error argument is ignored.
        scheduleUIResumed(LiveModel.loadLiveAd(contract.key), this).whenComplete { t, _ ->
            LiveModel.addLiveAd(companyActionBannerView.bannerView, t, requireActivity())
        }
    }

    override fun onUIRender() {
        currentTab()?.onUIRender()
    }

    /**
     * Returns null when nothing is selected or the selected index is past the end of fragmentList.
     */
    private fun currentTab(): BaseStockDetailFragment? = fragmentList.getOrNull(singleChoice.getSelectedPos())

    private fun renderTabs() {
        // Runs from both onActivityCreated and the OPEN_IPO event, and does nothing until the view
        // exists.
        view ?: return
        val titles = mutableListOf<String>()
        var choicePos = -1
        // Hong Kong tab order: issue info (only when ipoDetail exists), financial status, IPO
        // analysis, then allotment results once allotment has happened. For example, an allotted
        // IPO gives four titles and selects index 3. With a null ipoDetail both branches fail, so
        // the tabs are financial status and analysis, with index 0 selected.
        if (contract.isHk) {
            if (ipoDetail != null) titles.add(ResourceUtil.getString(R.string.common_issue_info))
            titles.add(ResourceUtil.getString(R.string.common_financial_status))
            titles.add(ResourceUtil.getString(R.string.common_ipo_analysis))
            choicePos = when {
                ipoDetail?.hasAllotmented() == true -> {
                    titles.add(ResourceUtil.getString(R.string.common_allotment_results))
                    titles.size.dec()
                }
                // While the purchase period has not ended, the financial-status tab is
                // preselected.
                ipoDetail?.hasPurchaseEnd() == false -> titles.indexOf(ResourceUtil.getString(R.string.common_financial_status))
                else -> choicePos
            }
        } else {
            titles.add(ResourceUtil.getString(R.string.common_basic_information))
        }
        if (choicePos < 0) choicePos = 0

        // An unchanged title list leaves the current tab, fragment and selection untouched, so
        // repeated OPEN_IPO events do not reset what the user chose.
        if (titles == this.titles) return

        this.titles = titles
        // Every title produced above has a key in fragmentMap, so fragmentList indices line up
        // with titles. currentTab, appStatsTabName and the listener below all rely on that.
        this.fragmentList = titles.mapNotNull(fragmentMap::get).toList()

        singleChoice.visibleOrGone(contract.isHk)
        // The listener is cleared before setData, so setData runs with no listener attached. The
        // new listener then sees only the selection made at the end.
        singleChoice.onChoiceChangedListener = null
        singleChoice.setData(titles)
        singleChoice.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                fragmentList.getOrNull(pos)?.let {
                    it.contract = contract
                    IIPONavigations.setFragmentIpoDetail(it, ipoDetail)

                    // commitNow attaches the fragment synchronously, so it is in place before
                    // refresh() is called on it.
                    childFragmentManager.beginTransaction().replace(R.id.sub_tab_container, it).commitNow()
                    it.refresh()

                    trackStockDetailSwitch()
                    logAppBehavior(appStatsTabName)
                }
            }
        }

        // Passes false for the byUser flag.
        singleChoice.setSelectedPos(choicePos, false)
    }

    private fun updateGreyQuoteViewsVisibility() {
        if (view == null) {
            return
        }
        val visible = isShowGreyQuote
        dividerTimeCandleChartCombo.visibleOrGone(visible)
        orderBookView.enableShow = visible
        orderBookView.visibleOrGone(visible)

        timeCandleChartCombo.visibleOrGone(visible)
        marketTradeTickAndDistribution.visibleOrGone(visible)
        // 暗盘基本面默认隐藏，如果暗盘开启了基础面 && 当前是基础模式也显示
        stockFundamentalLiteView.visibleOrGone(visible && !BaseUIPrefs.isProVersion())
    }

    private fun renderPriceHeader() {
        if (view == null) {
            return
        }
        if (isShowGreyQuote) {
            val gd = QuoteModel.getGreyDetail(contract.key)
            // Widgets are updated only when a cached grey detail exists and this page is visible
            // in the pager.
            if (gd != null && isVisibleInViewPager) {
                positionHoldingsView.contractInfo = contractInfo
                positionHoldingsView.stockMarket = gd
                orderBookView.updateContract(contract)
                marketTradeTickAndDistribution.updateStockDetail(gd)
            }
        }
    }

    override fun makeShareScreenShot(): Array<View?> {
        val arrayOf = arrayOf<View?>(dividerTimeCandleChartCombo, timeCandleChartCombo, singleChoice)
        val ipoArr = currentTab()?.makeShareScreenShot()
        // The chart area and tab strip always come first. The current tab's own views follow when
        // a tab is selected.
        return if (ipoArr != null) arrayOf.plus(ipoArr) else arrayOf
    }

    /**
     * 美股，港股IPO详情页，第一次进入时需要弹窗提醒用户，是否打开语音提醒
     */
    private fun showVoiceAlertIfNot() {
        if (contract.isUs || contract.isHk) {
            val symbol = contract.symbol
            // The flag is set before the dialog is scheduled, so the prompt appears at most once
            // per symbol. It is set only when the push settings exist and that market's sound
            // switch is explicitly false. A null switch does not trigger the prompt.
            if (!StockDetailUIPrefs.getIPOVoiceAlert(symbol)) {
                val settings = KernelPrefs.getPushSettings()
                if (settings != null
                    && (contract.isUs && settings.usIpoSoundSwitch == false
                            || contract.isHk && settings.hkIpoSoundSwitch == false)
                ) {
                    StockDetailUIPrefs.setIPOVoiceAlert(contract.symbol, true)
                    // Shown after 600 ms, and skipped if the activity is finishing or destroyed by
                    // then.
                    handler.postDelayed(Runnable {
                        if (requireActivity().isFinishing || requireActivity().isDestroyed) return@Runnable
                        val context = activity
                        context?.let {
                            MessageDialogs.showMessage(context, null,
                                ResourceUtil.getString(R.string.common_do_you_want_to_turn),
                                R.string.common_set_now,
                                R.string.mobile_comm_common_cancel,
                                DialogInterface.OnClickListener { dialog, which -> Navigations.startPushSettingPage(getContext()) },
                                null
                            )
                        }
                    }, 600)
                }
            }
        }
    }

    fun showQuickPlaceOrderDialog() {
        // Checks run in order, and the first failing one returns without placing an order. The
        // grey-trade permission check applies only when greyDetail exists.
        if (ViewUtil.isFastClick() || StockDetail.isIndex(stockDetail, contract)) return
        if (ITradeNavigations.isStockUsingAccountTypeLimited(context, contract, contractInfo)) return
        if (isGreyMarketExisted && ITradeNavigations.isGreyTradePermissionLimited(context)) return

        val service = KernelService.getAccountService()
        if (service.isTradePermissionLimited(context)) return
        if (!ITradeNavigations.supportTradeType(contract, contractInfo, stockDetail)) return
        // The price comes from the cached grey detail, then from stockDetail, then from the
        // contract's latest price. The order is always a grey limit buy.
        val sd = QuoteModel.getGreyDetail(contract.key) ?: stockDetail
        val price = if (sd == null) contract.latestPrice else sd.realLatestPrice
        ITradeNavigations.quickPlaceOrderAction(activity, stockDetail, OrderType.LIMIT_GREY, OrderOrientation.BUY, price, contractInfo)
    }

    ///////////////////
    // implements TimeCandleChartComboProvider /////////
    // //////////////////

    override var currentPeriod: ChartPeriod
        set(period) {
        // The period lives only in this fragment and starts as hourMinute.
        greyTradingCurrentPeriod = period
    }

        get() = greyTradingCurrentPeriod

    override val iBContract: IBContract
        get() = contract

    override val contractInfoo
        get() = contractInfo

    // QuickModifyOrderProvider
    override fun isShowModify(): Boolean {
        // Logs the entry point, then allows modify only while the fragment is added.
        TrackUtils.onAppBehavior(KernelService.getTradeService().currentAccountType(), "个股行情页-改单入口", false)
        return isAdded
    }

    override fun isShowCancel(): Boolean {
        TrackUtils.onAppBehavior(KernelService.getTradeService().currentAccountType(), "个股行情页-撤单入口", false)
        return isAdded
    }

    override fun requireContractInfo(): ContractInfo? {
        return contractInfo
    }

    override fun getStockDetail(): StockMarket? {
        return stockDetail as StockMarket?
    }

    override fun getSupportFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    override fun logAppBehavior(appBehaviorName: String?) {
        // Null or empty names are not logged. The status parameter is derived from ipoDetail and
        // greyDetail.
        if (appBehaviorName == null || appBehaviorName.isNullOrEmpty()) return
        TrackUtils.onAppBehavior(
            AppBehaviorPropes("新股详情页", appBehaviorName)
                .setParam1(contract.symbol)
                .setParam2(StockDetailUIUtil.getAppStatsTimelineStatus(ipoDetail, greyDetail))
        )
    }

    override val appStatsTabName: String?
        get() {
            // Maps the selected title to a fixed tracking label. The basic-information tab, an
            // unknown title or no selection give null, so logAppBehavior skips the event.
            titles.getOrNull(singleChoice.getSelectedPos())?.let {
                return when (it) {
                    ResourceUtil.getString(R.string.common_issue_info) -> "新股Tab-发行资料Tab"
                    ResourceUtil.getString(R.string.common_financial_status) -> "新股Tab-融资情况Tab"
                    ResourceUtil.getString(R.string.common_ipo_analysis) -> "新股Tab-新股分析Tab"
                    ResourceUtil.getString(R.string.common_allotment_results) -> "新股Tab-配售结果Tab"
                    else -> null
                }
            }
            return null
        }

    override fun getPageImpressionParam1(): String {
        // Turns a null status into an empty string.
        return StockDetailUIUtil.getAppStatsTimelineStatus(ipoDetail, greyDetail).orEmpty()
    }

    override val parentPtrView: ViewGroup?
        get() {
        // This page reports no parent pull-to-refresh view and is never in landscape mode.
        return null
    }

    override val isLandScapeMode: Boolean
        get() {
        return false
    }

}
