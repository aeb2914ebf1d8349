/*
 * Shows one contract as a full-screen landscape chart, with a title and price bar, a time and
 * candle chart combo, a market trade panel and a side drawer for searching or picking another
 * contract. onCreateView reads the contract from the arguments, and initView then wires the views
 * together. loadDataOnResume starts a polling timer, subscribes to detail updates and requests the
 * detail, and onPause undoes each of these steps. Detail results arrive as broadcast events, and
 * onLoadDetailDataComplete pushes them into the bar, the trade panel and the chart's cost line.
 * switchContract replaces the shared contract field in place and rebuilds the subscriptions and
 * views without recreating the fragment.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.loader.app.LoaderManager

import base.stock.chart.BaseCombinedChart
import base.stock.chart.utils.ChartConditionUtil
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.Region
import base.stock.data.Right
import base.stock.data.contract.SecType
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.search.ContractSuggestionsProvider
import com.quaroza.kernel.search.SearchStockLoader
import com.quaroza.kernel.search.SearchStockProvider
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.subStockDetail
import com.quaroza.quotechart.EditPeriodHelper
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.quotechart.tradedata.MarketTradeGroupLayout
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.dialogs.NonBlockBottomSheetDialog
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.ChartPeriodSwitchBarLandscape
import com.quaroza.stockdetail.ui.widget.StockChartFundamentalBar
import com.quaroza.stockdetail.ui.widget.TimeCandleChartComboLandscape
import com.quaroza.stockdetail.utils.StockDetailUIUtil

import java.util.Timer
import java.util.TimerTask

/**
 * Serves as the click listener for the draw-line button and as the provider that the chart combo
 * and switch bar call back through `this` for the contract, the period and the landscape mode.
 */
class StockDetailLandscapeFragment : BaseLoaderFragment(), View.OnClickListener, TimeCandleChartComboProvider {
    /**
     * Non-null only between startTimer and stopTimer, so repeated resumes cannot stack several
     * polling timers.
     */
    private var timer: Timer? = null
    /**
     * Holds the contract last subscribed by subStockDetail, so the next call can drop the old
     * subscription when the symbol has changed. It is null after unsubStockDetail.
     */
    private var preSymbolSubed: IBContract? = null
    /**
     * Guards the one-time setup in onLoadDetailDataComplete. It is reset on pause and on every
     * contract switch, so the first result for a new contract runs that setup again.
     */
    private var stockDetailLoadedFirstTime = false
    private lateinit var fundamentalBar: StockChartFundamentalBar
    private lateinit var timeCandleChartCombo: TimeCandleChartComboLandscape
    private lateinit var marketDataGroup: MarketTradeGroupLayout
    private lateinit var timeCandleChartComboSwitchBar: ChartPeriodSwitchBarLandscape
    /**
     * Assigned first in onCreateView from the arguments. Almost every other member reads it, so no
     * view or data code may run before onCreateView.
     */
    private lateinit var contract: IBContract
    /**
     * Backing field for currentPeriod, set in initView and then normalized by
     * correctCurrentPeriod.
     */
    private lateinit var period: ChartPeriod
    private lateinit var drawer: DrawerLayout
    private lateinit var stockLandscapeDrawerView: StockLandscapeDrawerView
    private var searchStockProvider: SearchStockProvider? = null
    protected var right: Right = Right.DEFAULT
    /**
     * Forces fullscreen and landscape only when the activity is not already locked to landscape
     * and the device is not a fold display, so the orientation request is not repeated when the
     * fragment attaches again. Any open bottom sheet is dismissed at the same time.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !DensityUtil.isFoldDisplay(requireActivity())) {
            requireActivity().window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            NonBlockBottomSheetDialog.dismissDialog()
        }
    }

    /**
     * Both future events redraw the chart and reload the trade panel, but only when the intent
     * reports success without an error. The exchange load is requested from
     * onStockDetailPreparedFirstTime.
     */
    protected override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.LOAD_FUTURE_TRADING_TIME, object : BroadcastReceiver() {
            override fun onReceive(reveicedContext: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    timeCandleChartCombo.refreshChartData(false, true)
                    marketDataGroup.loadData()
                }
            }
        })
        registerEvent(Event.LOAD_FUTURE_EXCHANGE, object : BroadcastReceiver() {
            override fun onReceive(reveicedContext: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    timeCandleChartCombo.refreshChartData(false, true)
                    marketDataGroup.loadData()
                }
            }
        })
        // Regular and grey detail events share one handler because onLoadDetailDataComplete itself
        // chooses which cached detail to read.
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(reveicedContext: Context, intent: Intent) {
                onLoadDetailDataComplete(IntentUtil.isSuccessNotRepeat(intent))
            }
        })

        registerEvent(Event.STOCK_GREY_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(reveicedContext: Context, intent: Intent) {
                onLoadDetailDataComplete(IntentUtil.isSuccessNotRepeat(intent))
            }
        })

        // A permission change rebuilds the chart views through updateViews, with this fragment as
        // the provider.
        registerEvent(Event.QUOTE_PERMISSION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(reveicedContext: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    timeCandleChartCombo.updateViews(this@StockDetailLandscapeFragment)
                }
            }
        })
    }

    /**
     * Paired step by step with onPause: start the timer, subscribe to the optional Lv2 tape,
     * subscribe to detail updates, request the detail, then track the page.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        startTimer()

        if (isSubMarketLv2Tape) {
            KernelService.getQuoteService().subUsLv2Tape(contract.key, contract.overnightSupported)
        }

        subStockDetail()
        loadStockDetail()
        ContractTrackUtils.onStockDetailStart(contract)
        val preRefer = TrackPageUtils.getSourcePagePosition(requireActivity())
        ContractTrackUtils.onPageView("\u6807\u7684\u8be6\u60c5\u9875", preRefer, contract)
    }

    /**
     * Recomputed on every read from the current account and contract. switchContract relies on
     * this by reading it once before and once after replacing the contract.
     */
    private val isSubMarketLv2Tape: Boolean
        get() = AccountKernelModel.isUsQuoteLv2() && contract.isUs && !contract.isIndex

    /**
     * Leaves through the activity's back handling and does nothing when the fragment is detached.
     */
    fun finish() {
        if (activity != null) {
            (activity as AppCompatActivity).onBackPressed()
        }
    }

    fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Undoes loadDataOnResume in the same order, using the contract that is current at pause time.
     */
    override fun onPause() {
        super.onPause()
        stopTimer()
        if (isSubMarketLv2Tape) {
            KernelService.getQuoteService().unsubUsLv2Tape(contract.key, contract.overnightSupported)
        }
        unsubStockDetail()
        ContractTrackUtils.onStockDetailEnd(activity, contract)
        // Cleared so that the first detail after the next resume runs the first-time setup again.
        stockDetailLoadedFirstTime = false
    }

    /**
     * When the previously subscribed contract has a different symbol, it is first called with 0,
     * and the current contract is then called with 84. For example, after a switch from one symbol
     * to another, the old symbol gets 0 and the new one gets 84. With the same symbol only the
     * second call happens. This runs on resume and after every successful detail load.
     */
    private fun subStockDetail() {
        val preSymbol = preSymbolSubed
        if (preSymbol?.symbol != contract.symbol) {
            if (preSymbol != null) {
                subStockDetail(preSymbol, 0)
            }
        }
        subStockDetail(contract, 84)
        preSymbolSubed = contract
    }

    /**
     * Calls with 0 for the old contract when its symbol differs, then for the current contract,
     * and finally forgets the subscription.
     */
    private fun unsubStockDetail() {
        preSymbolSubed?.let { if (it.symbol != contract.symbol) subStockDetail(it, 0) }
        subStockDetail(contract, 0)
        preSymbolSubed = null
    }

    private fun startTimer() {
        if (timer == null) {
            timer = Timer().also {
                scheduleTask(it)
            }
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so the field is nulled to let
     * startTimer create a fresh Timer.
     */
    private fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * The interval is 3000 ms for CN and HK contracts and 6000 ms for all others, futures
     * included. The first run comes after one interval, because loadDataOnResume already requests
     * the detail directly.
     */
    private fun scheduleTask(timer: Timer) {
        val timeInterval = when {
            contract.isCn -> 3000
            contract.isHk -> 3000
            contract.isFuture -> 6000
            else -> 6000
        }.toLong()
        // TimerTask.run executes on the Timer's own thread, not on the main thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Each tick reloads the chart and the trade panel only when the region allows
                // looped quote loading and the chart needs a refresh for the current period. The
                // detail is polled only when isNeedLoopStockDetail also holds.
                val real = QuoteModel.isQuoteLoopLoad(contract.region)
                if (real && StockDetailUIUtil.isNeedRefreshChart(contract, currentPeriod)) {
                    timeCandleChartCombo.loadChartData()
                    marketDataGroup.loadData()
                    if (StockDetailUIUtil.isNeedLoopStockDetail(contract)) {
                        loadStockDetail()
                    }
                }
            }
        }, timeInterval, timeInterval)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Parsed before inflation because initView reads the contract right away.
        contract = IBContract.fromString(requireArguments().getString("contract"))
        val rootView = inflater.inflate(R.layout.activity_stock_detail_landscape, container, false)
        initView(rootView)
        return rootView
    }

    /**
     * Provider answers: the mode is always landscape, and no contract info or pull-to-refresh
     * parent view is supplied.
     */
    override val isLandScapeMode: Boolean
        get() {
        return true
    }

    override val contractInfoo: ContractInfo?
        get() {
        return null
    }

    override val parentPtrView: ViewGroup?
        get() {
        return null
    }

    /**
     * Picks the saved future or stock period, then normalizes it before any view reads
     * currentPeriod. The switch bar presenter is built on the chart combo, and the trade panel
     * binds to the chart's arrow button with the period that was just set.
     */
    protected fun initView(rootView: View) {
        period = if (contract.isFuture) EditPeriodHelper.currentFutPeriod else EditPeriodHelper.currentPeriod
        correctCurrentPeriod()
        fundamentalBar = rootView.findViewById(R.id.layout_candle_chart_fundamental_bar)
        (fundamentalBar.findViewById(R.id.btn_draw_line) as View).setOnClickListener(this)
        updateTitle(contract)
        initDrawerSearch(rootView)
        // Tapping the title opens the search drawer, and tapping close leaves through finish.
        fundamentalBar.setOnClickTitleListener({ onClickBarTitle() })
        fundamentalBar.setOnClickCloseListener({ view -> finish() })
        timeCandleChartCombo = rootView.findViewById(R.id.layout_time_candle_chart_combo)
        marketDataGroup = rootView.findViewById(R.id.layout_market_data_group)
        timeCandleChartComboSwitchBar = rootView.findViewById(R.id.layout_time_candle_chart_combo_switch_bar)
        timeCandleChartComboSwitchBar.createPresenterByType(timeCandleChartCombo, this)
        timeCandleChartCombo.updateViews(this)
        timeCandleChartComboSwitchBar.initOnResume()
        timeCandleChartCombo.registerLifeCycle(lifecycle)
        marketDataGroup.bindArrowBtn(timeCandleChartCombo, currentPeriod)
        marketDataGroup.registerLifeCycle(lifecycle)
        marketDataGroup.updateContract(contract, true)
        marketDataGroup.activity = activity
        timeCandleChartCombo.setEnableScrollVertical(true)
        // A single tap on either the main chart or the index chart toggles the floating buttons.
        // Double taps do nothing.
        timeCandleChartCombo.setTimeIndexChartClickListener(object : BaseCombinedChart.BaseCombinedChartOnClickListener {
            override fun onMainChartClick() {
                timeCandleChartCombo.switchFloatButtonVisibleState()
            }

            override fun onMainChartDoubleClick() {

            }

            override fun onIndexChartClick() {
                timeCandleChartCombo.switchFloatButtonVisibleState()
            }

            override fun onIndexChartDoubleClick() {

            }
        })

        // Deferred with post so that the chip distribution starts after this setup has finished.
        if (isStartChipDistribution()) {
            timeCandleChartCombo.post { timeCandleChartCombo.performChipsDistribution() }
        }

        // Pulling past the top or bottom of the chart moves to the previous or next contract in
        // the drawer's list. Nothing happens when there is no neighbour.
        timeCandleChartCombo.setPullToSwitchListener(object : BaseCombinedChart.PullToSwitchListener {
            override fun onPullFromHead() {
                val previousContract = stockLandscapeDrawerView.prevContract
                if (previousContract != null) {
                    fundamentalBar.startAnimationScrollFromTop()
                    switchContract(previousContract)
                }
            }

            override fun onPullFromFoot() {
                val nextContract = stockLandscapeDrawerView.nextContract
                if (nextContract != null) {
                    fundamentalBar.startAnimationScrollFromBottom()
                    switchContract(nextContract)
                }
            }
        })
    }

    /**
     * Futures use the saved future period converted to a future period. For stocks, a real-time
     * period becomes hourMinute when the contract forces it and prePostHourMinute otherwise, and
     * any other period becomes the saved stock period. The real-time test reads the current field,
     * so during a switch it checks the previous contract's period.
     */
    private fun correctCurrentPeriod() {
        if (contract.isFuture) {
            period = EditPeriodHelper.currentFutPeriod.toFuturePeriod()
        } else {
            if (currentPeriod.isRealTime) {
                period = if (ChartConditionUtil.isForceHourMinPeriod(contract)) {
                    ChartPeriod.hourMinute
                } else {
                    ChartPeriod.prePostHourMinute
                }
            } else {
                period = EditPeriodHelper.currentPeriod.toStockPeriod(true)
            }
        }
    }

    /**
     * Reads the argument key from the companion, defaulting to false when the key is absent.
     */
    private fun isStartChipDistribution(): Boolean {
        return requireArguments().getBoolean(IS_CHIP_DISTRIBUTION, false)
    }

    /**
     * The order matters. The Lv2 tape is unsubscribed while this.contract is still the old one and
     * subscribed after the reassignment. The period, trade panel, first-time flag, chart, switch
     * bar, chips and drawer selection are then reset for the new contract. The detail subscription
     * moves over later, when onLoadDetailDataComplete calls subStockDetail.
     */
    private fun switchContract(contract: IBContract) {
        if (isSubMarketLv2Tape) {
            KernelService.getQuoteService().unsubUsLv2Tape(this.contract.key, this.contract.overnightSupported)
        }
        this.contract = contract
        if (isSubMarketLv2Tape) {
            KernelService.getQuoteService().subUsLv2Tape(contract.key, contract.overnightSupported)
        }
        correctCurrentPeriod()
        marketDataGroup.setDefaultData()
        stockDetailLoadedFirstTime = false
        marketDataGroup.updateContract(contract, true)
        timeCandleChartCombo.updateViews(this, true)
        timeCandleChartComboSwitchBar.createPresenterByType(timeCandleChartCombo, this)
        timeCandleChartComboSwitchBar.initOnResume()
        timeCandleChartCombo.refreshChipsData()
        stockLandscapeDrawerView.setCurrentContract(contract)
        ContractSuggestionsProvider.saveRecentSearches(context, contract)
        stockLandscapeDrawerView.hideKeyboard()
        // Writes the normalized period back into the arguments under the "period" key.
        requireArguments().putSerializable("period", currentPeriod)
        loadStockDetail()
    }

    /**
     * Called after every successful detail load. It returns early when the fragment is detached,
     * because both context and requireView are needed to anchor the popup on contract_info.
     */
    private fun showGuide() {
        if (activity == null) return
        val component = PopupComponent2(context,
                R.drawable.guide_pop_top_left,
                ResourceUtil.getString(R.string.common_click_here_to_switch_stocks),
                4,
                16,
                -15,
                -DensityUtil.dp2px(5.0f))
        GuideHelper.showPopupGuide(GuideHelper.GuideEvent.STOCK_LANDSCAPE_CHART, activity,
                requireView().findViewById(R.id.contract_info), component, true)
    }

    /**
     * The drawer is locked closed, so it opens only through onClickBarTitle. Opening it refreshes
     * the list and marks the current contract, and closing it restores the portfolio adapter and
     * hides the keyboard. Both the list filter and the search type filter keep only stocks and
     * futures.
     */
    private fun initDrawerSearch(rootView: View) {
        drawer = rootView.findViewById(R.id.drawer)
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT)
        stockLandscapeDrawerView = rootView.findViewById(R.id.stock_search_drawer)
        stockLandscapeDrawerView.registerLifeCycle(lifecycle)
        stockLandscapeDrawerView.setOnItemClickListener(portfolioListOnItemClickListener)
        stockLandscapeDrawerView.setCurrentContract(contract)
        stockLandscapeDrawerView.setFilterStockListener { market: IBContract -> market.isStock || market.isFuture }
        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {
                stockLandscapeDrawerView.onDrawerOpened()
                stockLandscapeDrawerView.setCurrentContract(contract)
            }

            override fun onDrawerClosed(drawerView: View) {
                stockLandscapeDrawerView.installPortfolioAdapter()
                stockLandscapeDrawerView.hideKeyboard()
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })
        val onFilterListener: SearchStockLoader.OnFilterListener = object : SearchStockLoader.OnFilterListener {
            override fun onFilterByRegion(region: Region): Boolean {
                return true // Based on region(US, HK, UK...) to filter data.
            }

            override fun onFilterByKey(key: String): Boolean {
                return true
            }

            override fun onFilterByName(name: String): Boolean {
                return true
            }

            override fun onFilterByType(type: String): Boolean {
                return type == SecType.STK.name || type == SecType.FUT.name
            }
        }
        // These callbacks dereference activity with !!, so the search may only run while the
        // fragment is attached. Results come back through onCursorChanged into the drawer.
        searchStockProvider = SearchStockProvider(onFilterListener, object : SearchStockProvider.SearchProvider {
            override fun getSupportLoaderManager(): LoaderManager {
                return activity!!.supportLoaderManager
            }

            override fun getContext(): Context {
                return activity!!
            }

            override fun getComponentName(): ComponentName {
                return activity!!.componentName
            }

            override fun getKeyword(): String {
                return stockLandscapeDrawerView.keyWord!!
            }

            override fun getSearchMarket(): String {
                return ""
            }

            override fun onCursorChanged(cursor: Cursor?) {
                stockLandscapeDrawerView.onCursorChanged(cursor)
            }

            override fun getSearchLimit(): Int {
                return 0
            }
        })
        // Each edit first updates the drawer's focus and keyword state, and the query is sent once
        // the text has changed.
        stockLandscapeDrawerView.setOnEditListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                stockLandscapeDrawerView.handleFocusAndKeyword()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                searchStockProvider!!.onQueryTextChange(stockLandscapeDrawerView.keyWord)
            }
        })
    }

    /**
     * Only on isViviXFold devices, the fragment leaves when the screen turns portrait on a layout
     * that is not large, or landscape on a large layout. For example, unfolding to a large screen
     * while in landscape calls finish.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (AndroidUtil.isViviXFold()) {
            val isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                    && newConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK != Configuration.SCREENLAYOUT_SIZE_LARGE
            val isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    && newConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE)
            if (isPortrait || isLandscape) {
                finish()
            }
        }
    }

    private fun updateTitle(contract: IBContract) {
        fundamentalBar.setName(contract.nameCN, contract.pureSymbol)
    }

    override val iBContract: IBContract
        get() {
        return contract
    }

    /**
     * The setter saves only periods that are not real-time, into the future store or the stock
     * store depending on the contract, so a real-time choice is not remembered. The field and the
     * trade panel are updated in every case.
     */
    override var currentPeriod: ChartPeriod
        get() {
        return period
    }


        set(chartPeriod) {
        if (!chartPeriod.isRealTime) {
            if (contract.isFuture) {
                EditPeriodHelper.currentFutPeriod = chartPeriod
            } else {
                EditPeriodHelper.currentPeriod = chartPeriod
            }
        }
        period = chartPeriod
        marketDataGroup.updateByPeriod(chartPeriod)
    }

    override fun getSupportFragmentManager(): FragmentManager {
        return requireActivity().supportFragmentManager
    }

    /**
     * The result arrives as the STOCK_DETAIL_DATA broadcast handled in onCreateEventHandler.
     */
    protected fun loadStockDetail() {
        QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
    }

    /**
     * Switches at once and closes the drawer 600 ms later.
     */
    private val portfolioListOnItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        val contract = stockLandscapeDrawerView.getItemContract(position)
        switchContract(contract)
        stockLandscapeDrawerView.postDelayed({ drawer.closeDrawer(Gravity.START) }, 600)
    }

    private fun onClickBarTitle() {
        drawer.openDrawer(Gravity.START)
    }

    /**
     * Runs once per contract. For futures it attaches the future contract and quote to the shared
     * contract and requests exchange data, whose event then refreshes the chart.
     */
    private fun onStockDetailPreparedFirstTime(stockDetail: StockDetail) {
        if (stockDetail.isFuture) {
            val future = stockDetail.futureContract
            contract.setFutureContract(future)
            contract.setFutureQuote(stockDetail.futureQuote)
            FutureQuoteModel.loadExchanged(stockDetail.futureContract.exchangeId)
        }
    }

    /**
     * During grey trading the grey detail is preferred and the regular one is the fallback. A
     * missing detail is ignored. The local contract shadows the field, so the title and trade
     * panel use the detail, while the time zone check uses this.contract.
     */
    protected fun onLoadDetailDataComplete(succeed: Boolean) {
        if (succeed) {
            val detail = if (QuoteModel.isGreyTrading(contract.key)) {
                QuoteModel.getGreyDetail(contract.key) ?: QuoteModel.getStockDetail(contract.key)
            } else {
                QuoteModel.getStockDetail(contract.key)
            }
            if (detail != null) {
                val contract: IBContract = detail
                marketDataGroup.updateContract(contract)
                if (!stockDetailLoadedFirstTime) {
                    onStockDetailPreparedFirstTime(detail)
                    marketDataGroup.loadData()
                    stockDetailLoadedFirstTime = true
                }
                updateTitle(contract)
                val latestPrice = detail.latestPriceString
                fundamentalBar.setPrice(detail.changeColor, latestPrice, detail.changeString, detail.changeRatioString)
                fundamentalBar.setVolume(detail.volumeString)
                // Futures show quoteTime as HH:mm in the future's zone. Other contracts parse
                // latestTime, or format quoteTime when latestTime is empty.
                var latestTime = if (this.contract.isFuture) {
                    TimeUtil.toString(detail.quoteTime, "HH:mm", FutureQuoteModel.getZoneId(this.contract))
                } else {
                    if (TextUtils.isEmpty(detail.latestTime)) TimeUtil.toString(detail.quoteTime, "HH:mm") else TimeUtil.getTimeFromString(detail.latestTime)
                }
                // Without an hour trading tag, an A-share index status takes precedence over the
                // time computed above.
                if (detail.hourTradingTag == null)
                    detail.aStockDetail?.let {
                        latestTime = TimeUtil.getTimeFromString(it.indexStatus)
                    }
                fundamentalBar.setTime(latestTime)

                updateHoldingByLatestPrice(detail)
                showGuide()
                subStockDetail()
            }
        }
    }

    /**
     * When a holding exists, its latest price is refreshed and the chart's cost line is drawn,
     * with a negative position marking a short. The price read back depends on omnibus or virtual
     * mode. Without a holding, the cost line is turned off.
     */
    private fun updateHoldingByLatestPrice(detail: StockDetail) {
        val holding = KernelService.getTradeService().getHolding(detail)
        if (holding != null) {
            holding.setLatestPrice(detail.latestPrice)
            val isOmnibusOrSimuMode = KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()
            timeCandleChartCombo.updateCostPrice(holding.averageCostCompat, holding.getLatestPrice(isOmnibusOrSimuMode), holding.position < 0)
        } else {
            timeCandleChartCombo.haveHolding = false
        }
    }

    /**
     * Only the draw-line button is handled here. It opens the line type menu and records the tap.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btn_draw_line) {
            timeCandleChartCombo.showDrawLineTypeMenu()
            TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u753b\u7ebf\u6309\u94ae")
        }
    }

    companion object {
        /**
         * The argument key read by isStartChipDistribution.
         */
        const val IS_CHIP_DISTRIBUTION = "is_chip_distribution"
        const val OVERLAY_STOCK = 100
        const val STOCK_SETTING = 101
    }
}
