/*
 * Shows one contract full-screen in portrait, with a chart on top, an order panel below it, a row
 * of chart tools and a side drawer for searching and switching contracts. onCreateView reads the
 * contract from the arguments and takes any cached StockDetail before it builds the views, drawer,
 * action bar, chart and listeners. Each resume sets the chart/order split, loads the alert
 * highlight and subscribes to pushes, and each pause unsubscribes. Broadcast receivers registered
 * in onCreateEventHandler bring in loaded and looped stock detail, the related main future
 * contract and US level-2 tape history, and these update the shared stockDetail field, the title,
 * the subtitle and the order panel. Picking a drawer item switches the contract, reloads data and
 * asks the host activity to attach a new portrait fragment for it.
 */
package com.quaroza.stockdetail.ui.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.loader.app.LoaderManager

import base.stock.chart.render.OnDayHourMinClickWidget
import base.stock.chart.utils.ChartConditionUtil
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.contract.Contract
import base.stock.data.contract.FutureContract
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.toJson
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.StatusBarUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.FakeActionBar

import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketAskBidUsLV2
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.search.ContractSuggestionsProvider
import com.quaroza.kernel.search.SearchStockLoader
import com.quaroza.kernel.search.SearchStockProvider
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.AlertModel
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.subStockDetail
import com.quaroza.quotechart.EditPeriodHelper
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.dialogs.NonBlockBottomSheetDialog
import com.quaroza.stock.ui.dialogs.WaitDialog
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.StockLargeScreenActivity2
import com.quaroza.stockdetail.ui.popup.ChartDayHourMinPopupMenu
import com.quaroza.stockdetail.ui.popup.ChartIndexSettingDialogs
import com.quaroza.stockdetail.ui.popup.ChartSettingPopupMenu
import com.quaroza.stockdetail.ui.popup.LargeScreenGuideDialog
import com.quaroza.stockdetail.ui.widget.ChartPeriodSwitchBar
import com.quaroza.stockdetail.ui.widget.LargeScreenBottomOrderView
import com.quaroza.stockdetail.ui.widget.StockPortraitDrawerView
import com.quaroza.stockdetail.ui.widget.TimeCandleChartLargeScreen

/**
 * Acts as the TimeCandleChartComboProvider that the chart and switch bar read (it is passed as
 * `this` in onResume), and as the click listener both for the tool texts and for buttons inside
 * ChartSettingPopupMenu.
 */
class LargeScreenPortraitFragment : BaseStockLoaderFragment(), TimeCandleChartComboProvider, View.OnClickListener {

    private lateinit var actionBar: FakeActionBar

    /**
     * True while the order panel shows below the chart. enlargeChart sets it false and onScrollUp
     * sets it true. adjustViewsHeight reads it on resume, so a chart that was enlarged before a
     * pause stays enlarged.
     */
    private var isOrderLayoutShow = true
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerView: StockPortraitDrawerView
    private lateinit var chart: TimeCandleChartLargeScreen
    private lateinit var chartSwitchBar: ChartPeriodSwitchBar
    private lateinit var divider: View
    private lateinit var bottomOrderView: LargeScreenBottomOrderView

    private lateinit var txtDrawLine: TextView
    private lateinit var txtIndexManagement: TextView
    private lateinit var txtStockCompare: TextView
    private lateinit var txtAlarm: TextView
    private lateinit var txtChartLayer: TextView
    private var layoutToolBar: LinearLayout? = null


    /**
     * Replaced from the fragment arguments in onCreateView, and by setContract when a drawer item
     * is picked.
     */
    private var contract = IBContract.DEFAULT_CONTRACT

    /**
     * Guards the one-time setup in onLoadStockDetailComplete; loadDataOnSwitchContract resets it
     * so the setup runs again for a new contract.
     */
    private var stockDetailLoadedFirstTime = false
    /**
     * Latest snapshot from the QuoteModel cache; null until loaded. While it is null, order-panel
     * init, push subscription and the alarm action are all skipped.
     */
    private var stockDetail: StockDetail? = null
    /**
     * Contract of the push subscription that is active now, or null when none; subStockDetail uses
     * it to send 0 for the old contract before it subscribes to a new one.
     */
    private var preSymbolSubed: IBContract? = null

    private var noticeDialog: WaitDialog? = null
    private var needRefresh = true
    private var chartPeriod = ChartPeriod.hourMinute

    private var settingPopupMenu: ChartSettingPopupMenu? = null
    /**
     * -1 means not yet computed; onAttach fills it once and later attaches keep that value.
     */
    private var contentAreaHeight = -1
    private var referFutureContract: FutureContract? = null
    /**
     * Flipped by the US level-2 tape button; the history is requested only on the flip to true.
     */
    private var isUsLv2ChartEnabled = false

    /**
     * Example: a 2400 px screen where dp2px(120f) gives 360 px and the status bar is 75 px yields
     * a content area of 2400 - 360 - 75 = 1965 px, which the chart and order panel later split.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 强制竖屏并退出全屏
        if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        contentAreaHeight = if (contentAreaHeight == -1) {
            DensityUtil.getScreenHeight() - DensityUtil.dp2px(120f) - StatusBarUtil.getStatusBarHeight(context)
        } else {
            contentAreaHeight
        }
    }

    /**
     * Order matters: contract and stockDetail must be set before initViews, which passes both to
     * the order panel and picks alarm visibility by contract type. initChart reads stockDetail for
     * holdings. When nothing is cached yet, initOrderView is skipped here and runs in
     * onLoadStockDetailComplete instead.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_stock_large_screen, container, false)

        contract = IBContract.fromString(arguments?.getString(INTENT_KEY_CONTRACT))
        stockDetail = QuoteModel.getStockDetail(contract.key)
        loadFutureRelativeInfo(stockDetail)

        initViews(view)
        showGuideDialog()
        initDrawer()
        initFakeActionBar()
        initChart()
        initListeners()
        if (stockDetail != null) {
            initOrderView()
        }
        return view
    }

    /**
     * Binds the views and ties the chart and order panel to the fragment lifecycle. The alarm text
     * is hidden for forex and bond-yield contracts; otherwise it shows only when hasBKDetail() is
     * false.
     */
    private fun initViews(rootView: View?) {
        actionBar = rootView!!.findViewById(R.id.action_bar_large_screen) as FakeActionBar
        drawerLayout = rootView.findViewById(R.id.drawer) as DrawerLayout
        drawerView = rootView.findViewById(R.id.stock_search_drawer) as StockPortraitDrawerView
        chart = rootView.findViewById(R.id.chart_combo_portrait) as TimeCandleChartLargeScreen
        chartSwitchBar = rootView.findViewById(R.id.chart_switch_bar) as ChartPeriodSwitchBar
        chart.registerLifeCycle(lifecycle)
        divider = rootView.findViewById(R.id.viw_chart_order_divider) as View

        bottomOrderView = rootView.findViewById(R.id.widget_bottom_view) as LargeScreenBottomOrderView
        bottomOrderView.update(contract, stockDetail)
        bottomOrderView.registerLifeCycle(lifecycle)

        txtDrawLine = rootView.findViewById(R.id.txt_draw_line) as TextView
        txtIndexManagement = rootView.findViewById(R.id.txt_index_management) as TextView
        txtStockCompare = rootView.findViewById(R.id.txt_stock_compare) as TextView
        txtAlarm = rootView.findViewById(R.id.txt_alarm) as TextView
        txtChartLayer = rootView.findViewById(R.id.txt_chart_layer) as TextView
        layoutToolBar = rootView.findViewById(R.id.layout_tool_bar) as LinearLayout
        if (contract.isForex || contract.isBondYield) {
            gone(txtAlarm)
        } else {
            visibleOrGone(txtAlarm, !contract.hasBKDetail())
        }
    }


    /**
     * The switch bar's setting button is turned off before the presenter is created for this chart
     * and provider, and both steps repeat on every resume.
     */
    override fun onResume() {
        super.onResume()
        chartSwitchBar.showSettingBtn = false
        chartSwitchBar.createPresenterByType(chart, this)
        chart.updateViews(this, false)
        chartSwitchBar.initOnResume()
        // Runs on every resume; the chart split is reset to 56/44 unless the user had
        // enlarged the chart before leaving.
        adjustViewsHeight()
        // The alert request is tied to the resumed UI. A failure or any missing level of the
        // response (data, data.data or item) clears the highlight and stops there.
        scheduleUIResumed(AlertModel.getQuoteAlerts(contract), this).whenComplete { data, e ->
            if (e != null || data == null || data.data == null || data.data!!.item == null) {
                txtAlarm.isSelected = false
                return@whenComplete
            }
            txtAlarm.isSelected =
                //有开启的自选股预警则高亮
                data.data!!.item!!.any{ it.enable} //有的话，但是系统级别通知关闭，也不高亮提示
                        && KernelService.getQuoteService().isPriceAlertEnabled()
        }
        // Pairs with unsubStockDetail in onPause; it does nothing until stockDetail has loaded.
        subStockDetail()
    }

    override fun onPause() {
        super.onPause()
        unsubStockDetail()
    }

    override val iBContract: IBContract
        get() = contract

    /**
     * Futures and other contracts keep separate stored periods in EditPeriodHelper, so moving
     * between a future and a stock brings back each one's last period.
     */
    override var currentPeriod: ChartPeriod
        get() {
        return if (contract.isFuture) {
            EditPeriodHelper.currentFutPeriod
        } else{
            EditPeriodHelper.currentPeriod
        }
    }

        set(period) {
        chartPeriod = period
        if (contract.isFuture) {
            EditPeriodHelper.currentFutPeriod = period
        } else {
            EditPeriodHelper.currentPeriod = period
        }
        // Index management shows for K-line periods and for periods ChartConditionUtil counts as
        // time-index; stock compare is disabled only for fiveDays, so choosing fiveDays greys it
        // out until another period is picked.
        val isKLine = ChartPeriod.isKLine(chartPeriod)
        val isTimeIndexSet = ChartConditionUtil.isTimeIndex(chartPeriod)
        visibleOrGone(txtIndexManagement, isKLine || isTimeIndexSet)
        txtStockCompare.isEnabled = period !== ChartPeriod.fiveDays
        chartSwitchBar.onSwitchPeriod()
    }

    /**
     * This screen gives no ContractInfo, reports portrait mode and has no pull-to-refresh parent,
     * so the chart works without those.
     */
    override val contractInfoo: ContractInfo?
        get() {
        return null
    }

    override fun getSupportFragmentManager(): FragmentManager {
        return requireActivity().supportFragmentManager
    }

    override val isLandScapeMode: Boolean
        get() {
        return false
    }

    override val parentPtrView: Nothing?
        get() {
        return null
    }

    /**
     * Runs only for futures. The three loads are started here, and none of their results are read
     * in this method.
     */
    private fun loadFutureRelativeInfo(stockDetail: StockDetail?) {
        if (stockDetail != null && stockDetail.isFuture) {
            //加载期货主力关联合约
            FutureQuoteModel.loadMainRelativeContract(stockDetail as IBContract?)
            //加载期货合约保证金
            FutureQuoteModel.loadFutureMargin(stockDetail as IBContract?)
            //加载期货交易所信息
            FutureQuoteModel.loadExchanged(stockDetail.futureContract.exchangeId)
        }
    }

    /**
     * The title gets a 62 dp margin on both sides to keep clear of the icons. The search icon gets
     * half of 18 dp (9 dp) of left padding and 15 dp of right padding. Back goes to the activity,
     * and search opens the drawer from END.
     */
    private fun initFakeActionBar() {
        setTitle(true)
        setToolbarSubtitle(true)
        actionBar.setBackEnabled(true)
        actionBar.setIconRight(ResourceUtil.getDrawableResId(context, R.attr.abSearchIcon))
        actionBar.iconRight.minimumWidth = 0
        val leftRightPadding = DensityUtil.dp2px(18f)
        actionBar.iconRight.setPadding(leftRightPadding / 2, 0, DensityUtil.dp2px(15f), 0)
        ViewUtil.setMarginLeftPixel(actionBar.titleLayout, DensityUtil.dp2px(62f))
        ViewUtil.setMarginRightPixel(actionBar.titleLayout, DensityUtil.dp2px(62f))
        actionBar.setOnActionListener(object : FakeActionBar.SimpleOnActionListener() {
            override fun onClickIconLeft() {
                activity!!.onBackPressed()
            }

            override fun onClickIconRight() {
                drawerLayout.openDrawer(Gravity.END)
            }
        })
    }

    /**
     * Each drawer open refreshes the drawer, marks the current contract and dismisses any
     * non-blocking bottom sheet; each close hides the keyboard.
     */
    private fun initDrawer() {
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                this@LargeScreenPortraitFragment.drawerView.onDrawerOpened()
                this@LargeScreenPortraitFragment.drawerView.setCurrentContract(contract)
                TrackUtils.onAppBehavior("标的详情页", "更多标的")
                NonBlockBottomSheetDialog.dismissDialog()
            }

            override fun onDrawerClosed(drawerView: View) {
                this@LargeScreenPortraitFragment.drawerView.hideKeyboard()
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })
        drawerView.registerLifeCycle(lifecycle)
        drawerView.setCurrentContract(contract)
        // A pick saves a recent search, switches and reloads this fragment's contract, then passes
        // the contract's JSON to the host. The host must be StockLargeScreenActivity2, or the cast
        // throws.
        drawerView.setOnItemClickListener { _, _, position, _ ->
            val itemContract = drawerView.getItemContract(position)
            ContractSuggestionsProvider.saveRecentSearches(context, itemContract)
            drawerView.setCurrentContract(itemContract)
            setContract(itemContract)
            loadDataOnSwitchContract()
            (activity as StockLargeScreenActivity2).attachPortraitFragment(itemContract.toJson())
            drawerView.hideKeyboard()
            //延时关闭抽屉
            drawerView.postDelayed({ drawerLayout.closeDrawer(Gravity.END) }, 800)
        }
        drawerView.setFilterStockListener { market ->
            //股票、期货
            market.isStock || market.isFuture
        }
        // Searches run on the activity's LoaderManager and component name, using the drawer's
        // keyword; each result cursor is passed straight back to the drawer.
        searchStockProvider = SearchStockProvider(LargeScreenPortraitDrawerFilter(), object : SearchStockProvider.SearchProvider {
            override fun getSupportLoaderManager(): LoaderManager {
                return LoaderManager.getInstance(activity!!)
            }

            override fun getContext(): Context {
                return activity!!
            }

            override fun getComponentName(): ComponentName {
                return activity!!.componentName
            }

            override fun getKeyword(): String {
                return drawerView.keyWord
            }

            override fun onCursorChanged(data: Cursor) {
                drawerView.onCursorChanged(data)
            }

            override fun getSearchMarket(): String {
                return ""
            }

            override fun getSearchLimit(): Int {
                return 0
            }
        })
        // Every edit first updates the drawer's focus and keyword state, and then afterTextChanged
        // runs a query. searchStockProvider is assigned just above, so it exists before the first
        // edit.
        drawerView.setOnEditListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                drawerView.handleFocusAndKeyword()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                //ignore
            }

            override fun afterTextChanged(editable: Editable) {
                searchStockProvider.onQueryTextChange(drawerView.keyWord)
            }
        })
    }

    /**
     * Assigned only in initDrawer, which onCreateView calls before any drawer text can change.
     */
    private lateinit var searchStockProvider: SearchStockProvider

    /**
     * Draws the holding cost line from the cached detail. Then a vertical swipe up brings back the
     * order panel and a swipe down enlarges the chart, each only when the panel is in the opposite
     * state.
     */
    private fun initChart() {
        updateHoldingByLatestPrice(stockDetail)
        chart.setOnChartVerticalScrollListener(object : TimeCandleChartLargeScreen.OnChartVerticalScrollListener {
            override fun onScrollUp() {
                // Forex and bond-yield contracts have no order panel, so for them a swipe up
                // leaves the enlarged chart as it is.
                if (!isOrderLayoutShow && !contract.isForex && !contract.isBondYield) {
                    TrackUtils.onAppBehavior("标的详情页", "上滑")
                    isOrderLayoutShow = true
                    bottomOrderView.visibility = View.VISIBLE
                    divider.visibility = View.VISIBLE
                    // The ABOVE rule is removed before it is added again, so the chart is anchored
                    // to the divider and the divider to the order panel, and no anchor from
                    // enlargeChart is left over.
                    var layoutParams = chart.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.removeRule(RelativeLayout.ABOVE)
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.viw_chart_order_divider)
                    chart.setLayoutParams(layoutParams)
                    layoutParams = divider.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.removeRule(RelativeLayout.ABOVE)
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.widget_bottom_view)
                    divider.layoutParams = layoutParams
                    // Example: a 1965 px content area gives the chart 1965 * 0.56 = 1100.4, which
                    // is passed as a double.
                    chart.setChartHeight(contentAreaHeight * 0.56)
                }
            }

            override fun onScrollDown() {
                if (isOrderLayoutShow) {
                    TrackUtils.onAppBehavior("标的详情页", "下滑")
                    enlargeChart()
                }
            }

        })
        // A tap on the day/hour/minute widget opens a popup for that x index and its timestamps;
        // the candle highlight stays frozen until the popup is dismissed and clears it.
        chart.setViewDayHourMinClickListener(object: OnDayHourMinClickWidget.OnDayHourMinClickListener {
            override fun onClick(timeXIndex: Int, timestamp: List<Long>) {
                val menu = ChartDayHourMinPopupMenu(context!!)
                menu.show(contract, timeXIndex, timestamp)
                menu.setOnDismissListener {
                    chart.clearHighlight()
                }
                chart.freezeCandleIndexChartHighlight()
            }
        })
    }

    /**
     * Hides the order panel and divider, anchors the chart to the tool bar and gives it the whole
     * content height, for example 1965 px. Clearing isOrderLayoutShow makes onScrollDown do
     * nothing until a swipe up.
     */
    private fun enlargeChart() {
        isOrderLayoutShow = false
        bottomOrderView.visibility = View.GONE
        divider.visibility = View.GONE
        val layoutParams = chart.layoutParams as RelativeLayout.LayoutParams
        layoutParams.removeRule(RelativeLayout.ABOVE)
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_tool_bar)
        chart.setLayoutParams(layoutParams)
        chart.setChartHeight(contentAreaHeight.toDouble())
    }

    private fun initOrderView() {
        bottomOrderView.update(contract, stockDetail)
    }

    /**
     * Forex and bond yield always get the enlarged chart. A chart the user enlarged stays
     * enlarged. Otherwise the split is 56/44, and the panel height is cut to an Int: 1965 * 0.44 =
     * 864.6 becomes 864.
     */
    private fun adjustViewsHeight() {
        if (contract.isForex || contract.isBondYield) {//外汇、债券收益率不显示交易页面
            enlargeChart()
        } else if (!isOrderLayoutShow) {
            enlargeChart()
        } else {
            chart.setChartHeight(contentAreaHeight * 0.56)
            ViewUtil.setViewHeight(bottomOrderView,  (contentAreaHeight * 0.44f).toInt())
        }
    }
    /**
     * Compares by fullSymbol: a match keeps the current object and sets needRefresh false, and any
     * other contract replaces it with needRefresh true. Null falls back to DEFAULT_CONTRACT and
     * leaves needRefresh as it was.
     */
    private fun setContract(contract: IBContract?) {
        if (contract == null) {
            this.contract = IBContract.DEFAULT_CONTRACT
        } else {
            val isEqual = (this.contract.fullSymbol == contract.fullSymbol)
            needRefresh = !isEqual
            if (!isEqual) {
                this.contract = contract
            }
        }
    }

    /**
     * The fresh detail comes later through the STOCK_DETAIL_DATA receiver. Until then the title,
     * chart and order panel are updated with the new contract and the stockDetail held now.
     */
    private fun loadDataOnSwitchContract() {
        stockDetailLoadedFirstTime = false
        QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
        setTitle(true)
        setToolbarSubtitle(true)
        chart.updateViews(this, false)
        bottomOrderView.update(contract, stockDetail)
    }

    private fun initListeners() {
        txtDrawLine.setOnClickListener(this)
        txtIndexManagement.setOnClickListener(this)
        txtStockCompare.setOnClickListener(this)
        txtAlarm.setOnClickListener(this)
        txtChartLayer.setOnClickListener(this)
    }

    /**
     * Every click first dismisses any open settings popup. The last two branches serve buttons
     * inside ChartSettingPopupMenu, which gets this fragment as its click listener.
     */
    override fun onClick(v: View?) {
        settingPopupMenu?.dismiss()
        when (v!!.id) {
            R.id.txt_draw_line -> {
                chart.showDrawLineTypeMenu()
                TrackUtils.onAppBehavior("标的详情页", "大屏-画线")
            }
            R.id.txt_index_management -> {
                val period = currentPeriod
                ChartIndexSettingDialogs.showChartIndexSettingPopupMenu(period, context!!, chart.indexChartViewHolder, getSupportFragmentManager())
                TrackUtils.onAppBehavior("标的详情页", "大屏-指标")
            }
            R.id.txt_stock_compare -> {
                //从 context 中逐层查找宿主 Activity
                var currentContext: Context? = unwrapTigerContext(context!!)
                var hostActivity: Activity? = null
                while (currentContext != null) {
                    if (currentContext is Activity) {
                        hostActivity = currentContext
                        break
                    }
                    val baseContext = (currentContext as? ContextWrapper)?.baseContext
                    currentContext = if (baseContext != null) unwrapTigerContext(baseContext) else null
                }
                Navigations.startChartCompareSettingPortraitActivity(hostActivity, chart.dataProvider?.iBContract)
                TrackUtils.onAppBehavior("标的详情页", "大屏-股票对比")
            }
            R.id.txt_alarm -> {
                // The alert screen opens only when the account is not permission-limited and the
                // detail has loaded; the click is tracked either way.
                if (!KernelService.getAccountService().isAccountPermissionLimited(context!!) && stockDetail != null) {
                    StockDetailNavigations.startAlerts(activity, stockDetail as IBContract)
                }
                TrackUtils.onAppBehavior("标的详情页", "大屏-预警")
            }
            R.id.txt_chart_layer -> {
                // A new popup is built on each click and kept in the field so the next click can
                // dismiss it; chart.dataProvider must be non-null here.
                settingPopupMenu = ChartSettingPopupMenu(context!!, chart)
                settingPopupMenu!!.setClickListener(this, chart.candleIndexChart, chart)
                settingPopupMenu!!.onSwitchPeriod(chart.dataProvider!!.currentPeriod, contract, chart.stockDetail)
                settingPopupMenu!!.setShowUsLv2ABChart(isShowUsLv2ABChart)
                settingPopupMenu!!.updateChipVisibility(contract, chart.stockDetail, chart.dataProvider!!.currentPeriod)
                settingPopupMenu!!.onlyShowLayers()
                settingPopupMenu!!.show(chart.dataProvider!!.getSupportFragmentManager())
                TrackUtils.onAppBehavior("标的详情页", "大屏-图层")
            }
            R.id.btn_chart_us2_tape -> {
                // The response to this request is handled by the STOCK_DETAIL_US_LV2_ASK_BID_HIST
                // receiver, which feeds the tape data to the time chart.
                isUsLv2ChartEnabled = !isUsLv2ChartEnabled
                if (isUsLv2ChartEnabled) {
                    QuoteModel.loadUSAskBidMarketChartData(Event.STOCK_DETAIL_US_LV2_ASK_BID_HIST, QuoteModel.getCurrentLv2DataSource(contract.overnightSupported).toParams(), chart.dataProvider?.iBContract?.symbol)
                }
                chart.timeIndexChart.switchUsLv2ABChartShow(isUsLv2ChartEnabled)
            }
            R.id.btn_chart_draw_line -> {
                chart.showDrawLineTypeMenu()
            }
        }
    }

    /**
     * True only with a US level-2 quote permission, a US non-index contract, a real-time period,
     * no OTC flag, and neither forex nor bond yield. A missing cached detail counts as not OTC
     * because the check is `!= true`.
     */
    private val isShowUsLv2ABChart: Boolean
        get() {
            val iBContract = chart.dataProvider?.iBContract!!
            val sd = QuoteModel.getStockDetail(iBContract.key)
            return (AccountKernelModel.isUsQuoteLv2()
                    && iBContract.isUs && !iBContract.isIndex
                    && chart.dataProvider?.currentPeriod?.isRealTime == true
                    &&  sd?.isOTC != true && !iBContract.isForex && !iBContract.isBondYield)
        }

    /**
     * Registers four receivers: US level-2 tape history, looped detail refresh, full detail load,
     * and the related main future contract.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The tape is updated only for a successful intent whose parsed message has askBidHist;
        // anything else leaves the chart unchanged.
        registerEvent(Event.STOCK_DETAIL_US_LV2_ASK_BID_HIST, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val data = IntentUtil.extractMsg(intent)
                    val marketAskBidUsLV2 = MarketAskBidUsLV2.fromJson(data)
                    if (marketAskBidUsLV2?.askBidHist != null) {
                        chart.timeIndexChart.setUsLv2MarketTapeData(marketAskBidUsLV2.askBidHist!!.ask,
                            marketAskBidUsLV2.askBidHist!!.bid)
                    }
                }
            }
        })
        // Loop events refresh only the progress, subtitle and notice; full detail events in the
        // next receiver also do setup and subscription.
        registerEvent(Event.STOCK_DETAIL_DATA_LOOP, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                onLoopStockDetailComplete()
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                onLoadStockDetailComplete()
            }
        })
        registerEvent(Event.LOAD_MAIN_RELATIVE_CONTRACT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMainReferContractComplete(intent)
            }
        })
    }

    /**
     * referFutureContract is updated for any non-empty message. The current detail gets it only
     * for a main future contract under an omnibus or virtual account, once the detail has loaded.
     */
    private fun onLoadMainReferContractComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val content = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(content)) {
                referFutureContract = FutureContract.fromJson(content)
                //综合账户或模拟账户下，主连合约记录其参考合约
                if (KernelService.getTradeService().isUsingOmnibus || KernelService.getTradeService().isUsingVirtual) {
                    if (contract.isMainFuture && referFutureContract != null) {
                        if (stockDetail != null) {
                            stockDetail!!.setReferFutureContract(referFutureContract)
                        }
                    }
                }
            }
        }

    }

    /**
     * Re-reads the cache and runs the loop handler first. With a detail present, it then runs the
     * one-time future loads and order-panel init, updates the contract from the detail, refreshes
     * title and subtitle, subscribes and pushes the detail to the order panel.
     */
    private fun onLoadStockDetailComplete() {
        stockDetail = QuoteModel.getStockDetail(contract.key)
        onLoopStockDetailComplete()
        if(stockDetail != null) {
            if (!stockDetailLoadedFirstTime) {
                loadFutureRelativeInfo(stockDetail)
                initOrderView()
                stockDetailLoadedFirstTime = true
            }

            contract.update(stockDetail as Contract?)
            setToolbarSubtitle(false)
            setTitle(true)
            // This covers the case where stockDetail was still null at onResume, so no
            // subscription was made then.
            subStockDetail()
            bottomOrderView.updateStockByPush(stockDetail!!)
        }
    }

    /**
     * Does nothing unless isActive. When the cache has no detail, only the progress is hidden;
     * otherwise the subtitle and notice are refreshed and the detail is stored.
     */
    protected fun onLoopStockDetailComplete() {
        if (isActive) {
            actionBar.hideActionBarProgress()
            val sd = QuoteModel.getStockDetail(contract.key) ?: return
            setToolbarSubtitle(false)
            updateActionBarNotice(sd)
            stockDetail = sd
        }
    }

    /**
     * With no notice content, the title shows the A-share notice for CN contracts with aNotice
     * when the full title shows and the contract is not UK, and otherwise a full-name dialog (icon
     * 0 for DLC). With a notice, type 0 uses the explanation icon, type 1 uses the serious icon
     * and other types keep the current icon, and a click opens the notice.
     */
    private fun updateActionBarNotice(sd: StockDetail) {
        val notice = sd.notice
        if (notice == null || TextUtils.isEmpty(notice.content)) {
            if (actionBar.isShowFullTitle && !contract.isUk) {
                if (sd.isCn && !TextUtils.isEmpty(sd.aNotice)) {
                    actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
                    actionBar.titleLayout.setOnClickListener {
                        MessageDialogs.showMessage(activity, null, sd.aNotice, ResourceUtil.getString(R.string.mobile_comm_common_got_it), null, null, null)
                    }
                } else {
                    actionBar.hideNoticeIcon()
                    actionBar.titleLayout.setOnClickListener(null)
                }
            } else {
                if (sd.isDlc) {
                    actionBar.showNoticeIcon(0)
                } else {
                    actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
                }

                actionBar.titleLayout.setOnClickListener { showFullNameDialog() }
            }
        } else {
            if (notice.type == 0) {
                actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
            } else if (notice.type == 1) {
                actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.noticeSeriousIcon))
            }
            actionBar.titleLayout.setOnClickListener {
                val content = notice.content
                val title = notice.title
                showNoticeDialog(title, content)
            }
        }
        setTitle(true)
    }

    /**
     * Prefers the loaded detail's noticeName and falls back to the contract's name and symbol.
     */
    private fun showFullNameDialog() {
        val noticeName = if(stockDetail != null) stockDetail!!.noticeName else contract.nameAndSymbol
        MessageDialogs.showMessage(activity, null, noticeName, ResourceUtil.getString(R.string.mobile_comm_common_got_it), null, null, null)
    }

    /**
     * A dialog that is already showing only has its content replaced, with a no-description string
     * when the content is empty. Otherwise a new dialog is titled with the notice title, or with
     * the same name fallback as showFullNameDialog.
     */
    private fun showNoticeDialog(title: String?, content: String?) {
        if (noticeDialog != null && noticeDialog!!.isShowing) {
            if (!TextUtils.isEmpty(content)) {
                noticeDialog?.setContent(content)
            } else {
                noticeDialog?.setContent(ResourceUtil.getString(R.string.common_no_description))
            }
        } else {
            noticeDialog = if (!TextUtils.isEmpty(title)) {
                WaitDialog.show(activity, title, content, ResourceUtil.getString(R.string.mobile_comm_common_got_it), null, null, null)
            } else {
                val noticeName = if(stockDetail != null) stockDetail!!.noticeName else contract.nameAndSymbol
                WaitDialog.show(activity, noticeName, content, ResourceUtil.getString(R.string.mobile_comm_common_got_it), null, null, null)
            }
        }
    }

    /**
     * Uses childFragmentManager, so the guide is tied to this fragment.
     */
    private fun showGuideDialog() {
        if (QuotePrefs.showLargeScreenGuide()) {
            LargeScreenGuideDialog.newInstance().show(childFragmentManager, "guide")
        }
    }


    /**
     * When the symbol differs from the last subscription, the previous contract is first sent with
     * 0. Then the current contract is sent with 84 and remembered. Example: going from one symbol
     * to another gives two calls, 0 for the old one and 84 for the new one.
     */
    private fun subStockDetail() {
        if (stockDetail != null) {
            if (preSymbolSubed == null || preSymbolSubed!!.symbol != contract!!.symbol) {//切换股票后，先退订再订阅
                if (preSymbolSubed != null) {
                    subStockDetail(preSymbolSubed!!, 0)
                }
            }
            subStockDetail(contract, 84)
            preSymbolSubed = contract
        }
    }

    /**
     * Sends 0 for the current contract and clears preSymbolSubed, so the next subscribe sends no
     * extra 0.
     */
    private fun unsubStockDetail() {
        if (stockDetail != null) {
            subStockDetail(contract, 0)
            preSymbolSubed = null
        }
    }

    /**
     * The animation is set or cleared before the null check, so it changes even when no detail is
     * available to fill the subtitle.
     */
    private fun setToolbarSubtitle(useAnimation: Boolean) {
        if (useAnimation) {
            actionBar.setSubtitleAnimation(R.anim.slide_bottom_in, R.anim.slide_up_out)
        } else {
            actionBar.clearSubtitleAnimation()
        }
        val sd = stockDetail ?: return
        val info = sd.priceInfoString
        actionBar.setSubtitle(info, true)
    }

    /**
     * The region icon is chosen in this order: future, digital currency, bond or bond yield,
     * forex, then the contract's region. The title offset is 15 dp of padding plus 15 dp when an
     * icon exists, so 30 dp with one and 15 dp without. The DLC marker updates even when
     * fullSymbol is false.
     */
    private fun setTitle(fullSymbol: Boolean) {
        val isFuture = contract!!.isFuture
        if (isFuture) {
            ViewUtil.setTextViewDrawable(actionBar.titleView as TextView, R.drawable.ic_region_future, 0)
        } else if (contract!!.isDigiccy) {
            ViewUtil.setTextViewDrawable(actionBar.titleView as TextView, R.drawable.ic_region_digiccy, 0)
        } else if (contract!!.isBond || contract!!.isBondYield) {
            ViewUtil.setTextViewDrawable(actionBar.titleView as TextView, R.drawable.ic_region_bd, 0)
        } else if (contract!!.isForex) {
            ViewUtil.setTextViewDrawable(actionBar.titleView as TextView, R.drawable.ic_region_fx, 0)
        } else {
            val regionRes = UIUtils.getRegionImageRes(contract!!.region)
            ViewUtil.setTextViewDrawable(actionBar.titleView as TextView, regionRes, 0)
        }
        val drawableWidth = if (ViewUtil.hasTextViewDrawable(actionBar.titleView as TextView?, 0))
            DensityUtil.dp2px(15f)
        else
            0
        val paddingLeft = DensityUtil.dp2px(15f)

        if (fullSymbol) {
            // The loaded detail is used when present; otherwise the bare contract gives the name,
            // symbol and 20-argument title text.
            val subTitle = if(stockDetail != null) stockDetail!!.nameAndSymbol else contract.nameAndSymbol
            val title = if(stockDetail != null) stockDetail!!.getNameAndFullSymbol(20) else contract.getNameAndFullSymbol(20)
            actionBar.setTitle(title, subTitle, drawableWidth + paddingLeft, true)
        }
        if (stockDetail != null && stockDetail!!.isDlc) {
            actionBar.setTitleDrawableRight(R.drawable.ic_dlc_warning)
            actionBar.titleDrawableEnd.setOnClickListener { view -> ITradeNavigations.showDlcWarning(view.context) }
        } else {
            actionBar.setTitleDrawableRight(0)
            actionBar.titleDrawableEnd.setOnClickListener(null)
        }
    }

    /**
     * Sends the latest price to an existing holding and draws its cost line, marking it short when
     * the position is below zero (for example -100). haveHolding is set even when no holding
     * object exists.
     */
    private fun updateHoldingByLatestPrice(sd: StockDetail?) {
        if (sd != null) {
            val holdings = KernelService.getTradeService().getHolding(sd as Contract?)
            if (holdings != null) {
                holdings.setLatestPrice(sd.realLatestPrice)
                val holdingCost = holdings.averageCostPerShare
                val changeValue = holdings.getLatestPrice(KernelService.getTradeService().isUsingOmnibus || KernelService.getTradeService().isUsingVirtual)
                val positionCount = holdings.position
                chart.updateCostPrice(holdingCost, changeValue, positionCount < 0)
            }
            chart.haveHolding = KernelService.getTradeService().haveHolding(contract as Contract?)
        }
    }

    /**
     * Returns true after closing an open drawer, which tells the caller the back press was used;
     * returns false to let default handling go on.
     */
    fun onBackPressed(): Boolean {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
            return true
        }
        return false
    }


    companion object {
        /**
         * Argument key whose string onCreateView parses into the contract.
         */
        private const val INTENT_KEY_CONTRACT = "contract"
    }
}
