/*
 * Combines an intraday chart and a candle chart, each with its index sub charts, in one
 * FrameLayout, shows one of them according to the provider's current period, and drives how their
 * data is loaded, cached and shown. Requests go out through QuoteModel or OptionModel in
 * loadChartData and loadHistoryData. Results come back as events registered in registerEvent,
 * whose receivers call onLoadChartDataComplete, which reads the cached series from
 * ChartDataContainer into the visible chart. Most methods dereference dataProvider, so updateViews
 * must set it before resume, period switches or loads. Floating boxes (drawing tool box, point
 * tip, trend line note, company action box) are children of this layout kept in messageBoxList and
 * placed again on every layout pass. The compare-contract set and the shared price adjustment in
 * the companion object also decide which requests are sent.
 */
package com.quaroza.quotechart

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

import base.stock.chart.BaseCombinedChart
import base.stock.chart.BaseStockChart
import base.stock.chart.CandleChart
import base.stock.chart.CandleIndexChart
import base.stock.chart.IndexChart
import base.stock.chart.TimeChart
import base.stock.chart.TimeIndexChart
import base.stock.chart.TimeVolumeChart
import base.stock.chart.data.CandleStyle
import base.stock.chart.data.ChartMode
import base.stock.chart.data.CompanyActionMarker
import base.stock.chart.data.LinePoint
import base.stock.chart.drawline.ChartLines
import base.stock.chart.drawline.DrawLineOperation
import base.stock.chart.drawline.LinesType
import base.stock.chart.drawline.TouchPoint
import base.stock.chart.interfaces.OnIndexChartSwitchListener
import base.stock.chart.render.OnDayHourMinClickWidget
import base.stock.chart.render.HighlightRendererCandleChart
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quotechart.component.ChartCompanyActionView
import base.stock.chart.render.PriceAlertClickWidget
import base.stock.chart.utils.ChartConditionUtil
import base.stock.chart.utils.ChartDataProvider
import base.stock.chart.widget.StockChartInfoBar
import base.stock.chart.widget.StockChartInfoBarPortrait
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.Right
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.SafeBroadcastReceiver
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.google.android.flexbox.FlexboxLayout
import com.garvidex.IndexType
import com.garvidex.interfaces.IChartIndex
import com.garvidex.type.Calculator
import com.quaroza.common.ChartDataContainer
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.StartEndTime
import com.quaroza.kernel.data.TradeRecord
import com.quaroza.kernel.data.chart.BaseChartData
import com.quaroza.kernel.data.chart.CandleData
import com.quaroza.kernel.data.chart.CustomTradingTimeData
import com.quaroza.kernel.data.chart.TimeData
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.fundamental.BannerManager
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderLeg
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.AlertModel
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.WIModel
import com.quaroza.quotechart.chips.ChipsDistributionChartLayout
import com.quaroza.quotechart.component.TimeCandleChartProvider
import com.quaroza.quotechart.popup.ChartDeleteLinePopupMenu
import com.quaroza.quotechart.popup.ChartDrawLineStylePopupMenu
import com.quaroza.quotechart.popup.ChartDrawLineTypePopupMenu
import com.quaroza.quotechart.popup.SelfMovingLayout
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.utils.ChartResourceUtils

import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Subclasses supply the root layout id, the landscape flag and the chips switch. The combo is
 * itself the click listener for the drawing tool box and the draw line type menu. Its event
 * receivers and lifecycle callbacks are wired through viewBroadCastHelper, which init creates.
 */
abstract class TimeCandleChartCombo : FrameLayout, ViewBroadCastHelper.OnRegisterEvent,
    SafeBroadcastReceiver.DataReceiverView, LifecycleObserver, ViewBroadCastHelper.ActivityStateListener,
    View.OnClickListener,
    TimeCandleChartProvider {


    /**
     * Holds the menu opened by showDrawLineTypeMenu; each call replaces it with a new instance.
     */
    var drawLinePopupMenu: ChartDrawLineTypePopupMenu? = null

    /**
     * Created on first need by showDrawLineToolBox and set back to null by hideDrawLineToolBox, so
     * null means no tool box is on screen.
     */
    var drawLineToolBox: SelfMovingLayout? = null

    /**
     * Tip shown while the points of a new line are placed; null when hidden, which lets
     * showDrawPointTips create it only once.
     */
    var drawLineCountTip: SelfMovingLayout? = null

    /**
     * Assigned only in createHighlightPopupInfo, so it must not be read before the popup exists;
     * DefaultShowHighlightListener checks layoutChartInfoBarPopup for that before using it.
     */
    lateinit var layoutChartInfoBar: StockChartInfoBarPortrait

    private var layoutChartBottomBtns: LinearLayout? = null
    private var layoutChartTopBtns: LinearLayout? = null
    private var layoutChartCombo: ViewGroup? = null

    lateinit var candleIndexChart: CandleIndexChart

    lateinit var timeIndexChart: TimeIndexChart

    lateinit var layoutChipsDistributionChart: ChipsDistributionChartLayout

    /**
     * Contracts drawn against the main contract. resetCompareQuoteData rebuilds it from
     * QuotePrefs, and while it is not empty setIndexType refuses main chart indexes.
     */
    protected var compareQuote = HashSet<IBContract>()
        set(value) {
            field = value
        }

    /**
     * Every floating box added through addPopupWindow. Copy-on-write lets hideCompanyActionMarker
     * remove entries inside forEach, since iteration runs over a snapshot taken when it starts.
     */
    internal val messageBoxList = CopyOnWriteArrayList<SelfMovingLayout>()

    @JvmField
    var dataProvider: TimeCandleChartComboProvider? = null

    /**
     * Created lazily by the highlight listener; dismissed on period switch, on pause and when the
     * highlight is dismissed.
     */
    internal var layoutChartInfoBarPopup: PopupWindow? = null

    private var tvMoreOrder: View? = null

    /**
     * Bar inside the highlight popup that lists trades of the highlighted bar; hidden again on
     * every period switch.
     */
    protected var layoutOrderDetail: View? = null

    /**
     * Created in init with this view as owner; its lifecycle is what async results are scheduled
     * against in onResume, refreshAlertLine and loadTradeBuySellMark.
     */
    @JvmField
    protected var viewBroadCastHelper: ViewBroadCastHelper? = null

    /**
     * Collects trade record points per period and returns the trade details shown in the order
     * bar; cleared on each period switch.
     */
    @JvmField
    protected var historyModel = TradeRecordHistoryModel()

    private var tradeTickVisibleListener: TradeTickVisibleListener? = null

    /**
     * Forwards every new value to both charts so they agree; the info bar reads it when the popup
     * is created.
     */
    var haveHolding = false
        set(value) {
            field = value
            timeIndexChart.setHaveHolding(field)
            candleIndexChart.setHaveHolding(field)
        }

    /**
     * Looked up by contract key on each read, so it is null while no provider is set or until
     * QuoteModel holds a detail for that key.
     */
    val stockDetail: StockDetail?
        get() = QuoteModel.getStockDetail(dataProvider?.iBContract?.key)

    /**
     * Removes the tip from both messageBoxList and the view tree, then re-enables the clear
     * button; the attribute button is re-enabled too unless the touched line is an interval line.
     * switchPeriod and the delayed hide from updateDrawLinePointTipsText call it with null.
     */
    internal fun hideDrawCountTips(touchedLine: ChartLines?) {
        messageBoxList.remove(drawLineCountTip)
        removeView(drawLineCountTip)
        drawLineCountTip = null
        if (drawLineToolBox != null) {
            drawLineToolBox!!.findViewById<View>(R.id.btn_line_clear).isEnabled = true
            if (touchedLine == null || touchedLine.getLineType() != LinesType.IntervalLine) {
                drawLineToolBox!!.findViewById<View>(R.id.btn_line_attr).isEnabled = true
            }
        }
    }

    /**
     * Turned off when the user closes the trend line note, and back on only when toggleTrendLine
     * enables the trend line again.
     */
    private var isTrendLineMessageEnabled = true

    /**
     * Whether the next loadChartData asks for the full series. Set true on resume and period
     * switch; after each cache read in setChartDataFromCache it becomes true only when the cached
     * series is not valid.
     */
    @JvmField
    protected var loadAll = true

    // 是否正在加载K线和分时图的数据
    private var loadingChartData = false

    /**
     * Receives show and dismiss events from DefaultShowHighlightListener; dismissal always comes
     * with an empty map.
     */
    @JvmField
    protected var onShowHighlightInfoListener: MutableList<OnShowHighlightInfoListener>? = ArrayList()

    /**
     * The listener added by the last initOnResume, kept so the next resume can remove it before
     * adding a new one.
     */
    private var resumeHighlightInfoListener: OnShowHighlightInfoListener? = null

    interface OnShowHighlightInfoListener {
        fun onShow(
            isShow: Boolean,
            highlightInfoTexts: LinkedHashMap<String, Pair<String, Int>>
        )
    }

    /**
     * Checked together with period, market and OTC status in updateChipsDistributionVisibility.
     */
    abstract fun isChipsEnabled(): Boolean

    // 是否横屏
    protected abstract fun isLandscape(): Boolean


    /**
     * Inflated into this view by init; the layout must contain every id that init looks up.
     */
    protected abstract fun getRootLayoutId(): Int

    private fun canShowRight(): Boolean {
        return false
    }

    /**
     * Empty here; subclasses may override it.
     */
    open fun initOptionIndexCharts(indexTypes: List<IndexType>) {}


    /**
     * Set by each constructor before init runs, because init forces it non-null for both charts.
     */
    @JvmField
    protected var chartMode: ChartMode? = null

    /**
     * Without attributes the mode is portrait; the context is forced non-null here.
     */
    constructor(context: Context?) : super(context!!) {
        chartMode = ChartMode.PortraitMode
        init(context)
    }

    /**
     * Reads combo_chart_mode from the styled attributes, defaulting to portrait, and recycles the
     * array before init. The advisor mode height is 1.4 times the portrait candle index height
     * dimension, truncated: a 300 px dimension gives 420 px.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            com.github.mikephil.charting.mod.R.styleable.TimeCandleChartCombo
        )
        chartMode =
            ChartMode.fromValue(
                typedArray.getInteger(
                    com.github.mikephil.charting.mod.R.styleable.TimeCandleChartCombo_combo_chart_mode,
                    ChartMode.PortraitMode.value
                )
            )
        typedArray.recycle()
        init(context)
        advisorModeStockChartHeight =
            (ResourceUtil.getDimensionPixelSize(R.dimen.candle_index_chart_portrait_origin_height) * 1.4).toInt()
    }


    /**
     * Order matters: chart resources and helpers are prepared, the root layout is inflated into
     * this view, and only then are child views looked up. Both price charts share one
     * line-selected listener and one tag listener, so drawing and tag updates come back here
     * whichever chart is visible. Closing the chips chart stores the choice and hides it.
     */
    protected open fun init(context: Context?) {
        ChartResourceUtils.init(context!!)
        EditPeriodHelper.init()
        viewBroadCastHelper = ViewBroadCastHelper(this, this)
        inflate(context, getRootLayoutId(), this)
        layoutIndex = findViewById(R.id.layout_index)
        layoutIndexParent = findViewById(R.id.layout_index_parent)
        textRight = findViewById(R.id.text_right)
        candleIndexChart = findViewById(R.id.layout_stock_detail_candle_index_chart)
        layoutChipsDistributionChart = findViewById(R.id.stock_chips_distribution)
        timeIndexChart = findViewById(R.id.layout_stock_detail_time_index_chart)
        layoutChartBottomBtns = findViewById(R.id.layout_chart_bottom_buttons)
        layoutChartCombo = findViewById(R.id.layout_chart_area)
        layoutChartTopBtns = findViewById(R.id.layout_chart_top_buttons)
        timeIndexChart.setChartMode(chartMode!!)
        candleIndexChart.setChartMode(chartMode!!)
        // When the candle chart needs older candles, the request goes through loadHistoryData.
        candleIndexChart.setOnLoadHistoryDataListener {
            loadHistoryData(it)
        }
        timeIndexChart.setMagicPointsEnabled(ChartPrefs.isMagicPointEnabled())
        val onLineSelectedListener = OnLineSelectedListener(this)
        candleIndexChart.priceChart.setOnLineSelectedListener(onLineSelectedListener)
        timeIndexChart.priceChart.setOnLineSelectedListener(onLineSelectedListener)
        timeIndexChart.priceChart.setSupportDrawLine(true)
        candleIndexChart.priceChart.setSupportDrawLine(true)
        val chartTagChangeListener = ChartTagChangeListener(this)
        candleIndexChart.candleChart.setChartTagChangeListener(chartTagChangeListener)
        timeIndexChart.timeChart.setChartTagChangeListener(chartTagChangeListener)
        layoutChipsDistributionChart.imageClose?.let { imageClose ->
            imageClose.setOnClickListener {
                ChartPrefs.setChipChartEnabled(false)
                updateChipsDistributionVisibility(true)
            }
        }
    }


    /**
     * Builds the highlight popup with font scale capped at normal and binds the info bar and order
     * detail views, so later highlights can fill them. The info bar's marker texts come from the
     * valid company actions held by BannerManager.
     */
    internal fun createHighlightPopupInfo(): View {
        val context = this@TimeCandleChartCombo.context
        val popupView = ViewUtil.newInstance(
            FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal),
            R.layout.popup_highlight_stock_info
        )

        layoutChartInfoBar = popupView.findViewById(R.id.layout_stock_chart_info_bar)
        layoutOrderDetail = popupView.findViewById(R.id.layout_order_detail)
        orderDetail1 = popupView.findViewById(R.id.order_1)
        orderDetail2 = popupView.findViewById(R.id.order_2)
        tvMoreOrder = popupView.findViewById(R.id.text_more_order_tips)

        // Width is the parent's measured width, so this has to run after the parent has been
        // measured.
        layoutChartInfoBarPopup =
            PopupWindow(popupView, (this.parent as View).measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)


        layoutChartInfoBar.setShowPnlPosCost(ChartPrefs.isShowCostPrice() && isNotMLEG())
        layoutChartInfoBar.setShowCompanyActionMarker(ChartPrefs.isShowCompanyActionMarker())
        layoutChartInfoBar.setHaveHolding(haveHolding)

        // Cleared first so markers from an earlier fill do not stay.
        layoutChartInfoBar.clearMarker()
        BannerManager.getInstance().dateSortedActions.forEach { compAction ->
            if (compAction.isValid()) {
                layoutChartInfoBar.addMarkerText(
                    compAction.dateString,
                    StockChartInfoBar.ActionTag(
                        compAction.actionEvent,
                        compAction.drawableTag,
                        compAction.tagColor
                    )
                )
            }
        }
        return popupView
    }

    // 显示选中日期的交易记录
    internal fun showOrderDetailBar(highlightInfoTexts: LinkedHashMap<String, Pair<String, Int>>, period: ChartPeriod) {
        // Skipped for minute K periods and when trade marking is off. Both "last_entry_time" and
        // "entry_time" must be in the map, since they are forced non-null; they bound the
        // highlighted bar's time range.
        if (ChartPeriod.isMinuteK(period) || !ChartPrefs.isDrawTradeMarking()) {
            return
        }
        val startTime = NumberUtil.parseLong(highlightInfoTexts["last_entry_time"]!!.first)
        val endTime = NumberUtil.parseLong(highlightInfoTexts["entry_time"]!!.first)
        // Day and longer periods match trades by a "yyyy/MM/dd" date, while real-time periods and
        // five days match by hour and minute.
        val date: String? = if (!period.isRealTime && period != ChartPeriod.fiveDays) {
            TimeUtil.toString(endTime, "yyyy/MM/dd", null)
        } else {
            TimeUtil.toHourMinute(endTime)
        }
        val startEndTime = StartEndTime(startTime, endTime)
        historyModel.parseStartEndTime(startEndTime, period)
        // When hasTradePoint reports true, order history for the range is requested and the bar is
        // left as it is; once TRADE_RECORD_DETAIL arrives successfully, TradeRecordDetailReceiver
        // calls this method again with the last highlight texts.
        if (historyModel.hasTradePoint(startEndTime, period, date, contract)) {
            historyModel.loadOrderHistory(dataProvider!!.iBContract, period, date, startEndTime)
            return
        }
        if (date == null) {
            return
        }
        // The bar is shown before the lookup and hidden again when no trade matches the date.
        ViewUtil.showView(layoutOrderDetail)
        val data = historyModel.getTradeDetailsByDate(date, dataProvider!!.currentPeriod)
        if (CollectionUtil.isEmpty(data)) {
            ViewUtil.hideViews(layoutOrderDetail)
            return
        }
        // A tap opens the history order list for the bar's time range, but only when more than one
        // trade matched.
        layoutOrderDetail!!.setOnClickListener {
            if (data.size > 1) {
                IOrderNavigations.startHistoryOrders(
                    context, contract as Contract?,
                    Date(startEndTime.startTime), Date(startEndTime.endTime)
                )
            }
        }
        orderDetail2!!.text = ""
        orderDetail1!!.text = ""
        // For option contracts, option orders count as one entry each, while other orders add only
        // their legs whose contract key equals the shown contract; a two-leg order with one
        // matching leg adds one entry.
        if (dataProvider?.iBContract?.isOption() == true) {
            val optionOrderData = ArrayList<Any>()
            for (order in data) {
                if (order.isOption()) {
                    optionOrderData.add(order)
                    continue
                }
                val orderLegs = order.orderLegs
                if (orderLegs != null) {
                    optionOrderData.addAll(orderLegs.filter {
                        it.iBContract.key == dataProvider?.iBContract?.key
                    })
                }
            }
            if (optionOrderData.isNotEmpty()) {
                showOrderDetailTextView(optionOrderData[0], orderDetail1)
            }
            if (optionOrderData.size > 1) {
                showOrderDetailTextView(optionOrderData[1], orderDetail2)
            }
            ViewUtil.setVisibleOrGone(tvMoreOrder, optionOrderData.size > 1)
            return
        }
        // At most two trades are written; the more-orders tip appears whenever there are two or
        // more.
        showOrderDetailTextView(data[0], orderDetail1)
        if (data.size > 1) {
            showOrderDetailTextView(data[1], orderDetail2)
        }
        ViewUtil.setVisibleOrGone(tvMoreOrder, data.size > 1)
    }

    /**
     * Writes action, average fill price and filled quantity, coloured by whether the side is BUY.
     * Legs and orders read these from different fields; any other type leaves the view unchanged.
     */
    private fun showOrderDetailTextView(tradeDetail: Any, orderDetail: TextView?) {
        if (tradeDetail is OrderLeg) {
            val displayActionName = tradeDetail.displayActionName
            val text = displayActionName + " " + tradeDetail.avgFilledPrice + "/" + tradeDetail.filledQuantityString
            orderDetail!!.text = StringUtil.getColorTextSpannable(
                text,
                ColorConfigs.getColor(tradeDetail.action == OrderOrientation.BUY.name), false,
                displayActionName
            )
            return
        }
        if (tradeDetail is Order) {
            val displayName = tradeDetail.orientation!!.displayName
            val text = displayName + " " + tradeDetail.getAvgFillPriceString() + "/" +
                    tradeDetail.totalQuantityWithUnit
            orderDetail!!.text = StringUtil.getColorTextSpannable(
                text,
                ColorConfigs.getColor(tradeDetail.orientation == OrderOrientation.BUY), false,
                displayName
            )
        }
    }


    /**
     * Flips magic points on the intraday price chart and stores the new state, which init reads
     * when the view is built again.
     */
    fun toggleMagicPoints() {
        var chart: TimeChart? = null
        if (timeIndexChart.priceChart is TimeChart) {
            chart = timeIndexChart.priceChart as TimeChart
        }
        if (timeIndexChart.priceChart is TimeVolumeChart) {
            chart = timeIndexChart.priceChart as TimeChart
        }
        chart?.let {
            val enabled = it.toggleMagicPoints()
            ChartPrefs.setMagicPointEnabled(enabled)
        }
    }

    /**
     * Only a candle price chart has a trend line. Enabling it allows the trend line note again,
     * which is then refreshed for the current period; returns false when the price chart is not a
     * CandleChart.
     */
    open fun toggleTrendLine(): Boolean {
        val priceChart = candleIndexChart.priceChart
        if (priceChart is CandleChart) {
            val enabled = priceChart.toggleTrendLine()
            ChartPrefs.setTrendLineEnabled(enabled)
            if (enabled) {
                isTrendLineMessageEnabled = true
            }
            toggleTrendLineMessage(ChartPeriod.isDayK(dataProvider!!.currentPeriod))
            return enabled
        }
        return false
    }

    fun freezeCandleIndexChartHighlight() {
        candleIndexChart.freezeHighlight()
    }

    fun clearHighlight() {
        timeIndexChart.clearHighlight()
        candleIndexChart.clearHighlight()
    }

    /**
     * A size change makes the candle price chart recompute its data; floating boxes are placed
     * again on every pass because their anchors may have moved.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            notifyDataSetChanged()
        }
        for (box in messageBoxList) {
            box.layoutSelf()
        }
    }

    fun notifyDataSetChanged() {
        candleIndexChart.priceChart.notifyDataSetChanged()
    }

    /**
     * Resets per-period state: popup, order bar, trade history, the touched lines, the intraday
     * sub index, tool box and company action box. Then shows what the cache holds for the new
     * period with verifyNull true, so a missing cache entry does not overwrite the chart's data
     * before the network result arrives.
     */
    open fun onSwitchPeriod() {
        layoutChartInfoBarPopup?.dismiss()
        ViewUtil.hideViews(layoutOrderDetail, layoutIndex)
        historyModel.clear()
        timeIndexChart.priceChart.touchedLine?.onSwitchChartPeriod()
        candleIndexChart.priceChart.touchedLine?.onSwitchChartPeriod()

        initMinHourIndexSubChart()
        loadAll = true
        hideDrawLineToolBox()
        hideCompanyActionMarker()
        refreshDrawedLine()
        ViewUtil.setVisibleOrGone(textRight, canShowRight())
        updateChipsDistributionVisibility(true)
        val provider = dataProvider!!
        val currentPeriod: ChartPeriod = provider.currentPeriod
        setChartDataFromCache(currentPeriod, provider.currentPeriod, provider.iBContract, true, true)
    }

    /**
     * Chips show only for day K on HK or US stocks that are not OTC and when the subclass enables
     * them. Visibility is set before refreshChipsData, which does nothing while hidden.
     * initialZoom is posted so it runs after the new visibility has been laid out.
     */
    open fun updateChipsDistributionVisibility(initZoom: Boolean = false) {
        val stockDetail = stockDetail
        val isOTCStock = stockDetail != null && stockDetail.isOTC
        ViewUtil.setVisibleOrGone(
            layoutChipsDistributionChart,
            dataProvider!!.currentPeriod == ChartPeriod.dayK
                    && contract!!.isHKUSStock && !isOTCStock && isChipsEnabled()
        )
        refreshChipsData()
        if (initZoom) {
            post {
                candleIndexChart.priceChart.initialZoom()
            }
        }
    }


    /**
     * Does nothing while hidden; otherwise draws the chips at the contract's latest price.
     */
    fun refreshChipsData() {
        if (!layoutChipsDistributionChart.isShown) {
            return
        }
        layoutChipsDistributionChart.showData(dataProvider!!.iBContract.latestPrice)
    }

    fun setShowHighlightListener(listener: BaseStockChart.ShowHighlightListener?) {
        timeIndexChart.priceChart.setShowHighlightListener(listener)
        candleIndexChart.priceChart.setShowHighlightListener(listener)
    }

    /**
     * Each receiver only forwards to this combo; history, new data and option chart events all end
     * in onLoadChartDataComplete, which clears the loading flag.
     */
    override fun registerEvent() {
        //网络变化
        viewBroadCastHelper!!.registerEvent(Event.NETWORK_CHANGE, NetworkChangeReceiver(this))
        // 成交记录详情
        viewBroadCastHelper!!.registerEvent(Event.TRADE_RECORD_DETAIL, TradeRecordDetailReceiver(this))
        viewBroadCastHelper!!.registerEvent(Event.LOAD_FUTURE_TRADING_TIME, LoadFutureTradingTimeReceiver(this))
        viewBroadCastHelper!!.registerEvent(Event.LOAD_FUTURE_EXCHANGE, LoadFutureExchangeReceiver(this))
        //股票详情数据
        viewBroadCastHelper!!.registerEvent(Event.STOCK_DETAIL_DATA, StockDetailDataReceiver(this))
        //股票灰度详情数据
        viewBroadCastHelper!!.registerEvent(Event.STOCK_GREY_DETAIL_DATA, StockGreyDetailDataReceiver(this))
        //股票详情数据循环
        viewBroadCastHelper!!.registerEvent(Event.STOCK_DETAIL_DATA_LOOP, StockDetailDataLoopReceiver(this))
        //股票分时和K线图表历史数据
        viewBroadCastHelper!!.registerEvent(Event.STOCK_CHART_DATA_HISTORICAL, StockChartDataHistoricalReceiver(this))
        //股票分时更新数据
        viewBroadCastHelper!!.registerEvent(Event.STOCK_DETAIL_UPDATE_TIME_DATA, StockDetailUpdateTimeDataReceiver(this))
        //股票分时和K线图表新数据
        viewBroadCastHelper!!.registerEvent(Event.STOCK_CHART_DATA_NEW, StockChartDataNewReceiver(this))
        //期权详情分时和K线图表数据
        viewBroadCastHelper!!.registerEvent(Event.OPTION_DETAIL_CHART_DATA, OptionDetailChartDataReceiver(this))
    }

    // 股票分时和K线图表历史数据
    private fun loadHistoryData(data: CandleData) {
        // Grey-market contracts never load history. Options and multi-leg contracts load through
        // OptionModel; other contracts load history from the requested start time with the
        // requested price adjustment, and each compare contract is asked for the same start and
        // adjustment using the combo's current period.
        val iBContract = data.contract
        if (isGreyTrading) {
            return
        }
        val period: ChartPeriod = data.period
        val right = data.right
        val startTime = data.startTime
        if (iBContract.isOption()) {
            OptionModel.loadHistoryChartData(iBContract as IBContract, period)
        } else if (iBContract.isMLEG) {
            OptionModel.loadDetailAndChartMLeg(iBContract as IBContract, period, false, true)
        } else {
            QuoteModel.loadHistoryChartData(iBContract as IBContract, period, right, startTime)
            for (contract in compareQuote) {
                QuoteModel.loadHistoryChartData(contract, dataProvider!!.currentPeriod, right, startTime)
            }
        }
    }

    /**
     * A null result is ignored and records with an empty type are skipped; both charts then
     * receive the same trade record map.
     */
    private fun onLoadTradeRecordComplete(data: List<TradeRecord>?) {
        if (data == null) {
            return
        }
        for (tradeRecord in data) {
            if (TextUtils.isEmpty(tradeRecord.type)) {
                continue
            }
            historyModel.putTradeRecordPoint(dataProvider!!.currentPeriod, tradeRecord, contract)
        }
        candleIndexChart.setTradeRecords(historyModel.getTradeRecordMap())
        timeIndexChart.setTradeRecords(historyModel.getTradeRecordMap())
    }

    /**
     * Markers are cleared first, so no contract, no data or advisor mode all leave the candle
     * chart without markers.
     */
    private fun onLoadCompanyActionComplete(data: List<CompanyAction>) {
        candleIndexChart.clearMarker()
        if (this.contract == null) {
            return
        }
        if (CollectionUtil.isEmpty(data)) {
            return
        }
        if (chartMode === ChartMode.AdviosMode) {
            return
        }
        for (compAction in data) {
            if (compAction.isValid()) {
                candleIndexChart.addMarker(CompanyActionMarker(compAction))
            }
        }
    }

    fun setDrawGap(drawGap: Boolean) {
        candleIndexChart.setDrawGap(drawGap)
    }

    /**
     * Runs on each resume: rebuilds the compare set, re-registers the highlight listener,
     * reapplies chart preferences, loads company actions bound to the resumed lifecycle and
     * restores main and sub indexes. loadAll is set true at the end so the next load fetches the
     * full series.
     */
    override fun onResume() {
        resetCompareQuoteData()
        initOnResume()
        refreshDrawedLine()
        val drawCandleGap = ChartPrefs.isDrawCandleChartGap()
        candleIndexChart.setDrawGap(drawCandleGap && isNotMLEG())

        // Bonds and digital currencies always draw as a line; every other contract, and the case
        // with no provider, uses the stored candle style.
        if (dataProvider == null || dataProvider?.iBContract == null || !dataProvider?.iBContract!!.isBond()) {
            if (dataProvider == null || dataProvider?.iBContract == null || !dataProvider?.iBContract!!.isDigiccy()) {
                candleIndexChart.setCandleStyle(ChartPrefs.getCandleChartStyle())
            } else {
                candleIndexChart.setCandleStyle(CandleStyle.LINE)
            }
        } else {
            candleIndexChart.setCandleStyle(CandleStyle.LINE)
        }
        candleIndexChart.setDrawCompanyActionMarker(ChartPrefs.isShowCompanyActionMarker() && isNotMLEG())
        candleIndexChart.setDrawTradeMarking(ChartPrefs.isDrawTradeMarking())

        timeIndexChart.setShowDrawedLine(ChartPrefs.isShowDrawedLine())
        candleIndexChart.setShowDrawedLine(ChartPrefs.isShowDrawedLine())
        setDrawCostPrice(ChartPrefs.isShowCostPrice() && isNotMLEG())
        FundamentalModel.loadStockCompanyAction(contract, -1)
            .scheduleUIResumed(viewBroadCastHelper?.lifecycle!!)
            .whenComplete { data, e ->
            if (e == null) {
                onLoadCompanyActionComplete(data)
            }
        }
        candleIndexChart.setOnCompanyActionMarkerClickListener(CompanyActionMarkerClickListener(this))
        ViewUtil.setVisibleOrGone(layoutIndex, canShowChartTopTags())
        ViewUtil.setVisibleOrGone(textRight, canShowRight())
        // With compare contracts the chart reloads in full and the main index is emptied, as the
        // main area holds the compare lines.
        if (!compareQuote.isEmpty()) {
            loadChartData(loadAll = true, manualRefresh = true)
            candleIndexChart.setIndexType(ChartIndex.EMPTY_CHART_MAIN_INDEX)
        }
        candleIndexChart.onIndexChanged()
        val switchListener: OnIndexChartSwitchListener = IndexSwitchListener(this)
        candleIndexChart.setSwitchIndexTypes(ChartIndex.selectedSubIndexes, switchListener)
        timeIndexChart.setSwitchIndexTypes(ChartIndex.existedSubChartIndexsMinHour, switchListener)
        val newTimeChart: TimeChart = timeIndexChart.timeChart
        //分时收益率
        newTimeChart.setDrawYTM(dataProvider?.iBContract?.isBond() ?: false)
        timeIndexChart.timeChart.setDrawAvgPrice(ChartPrefs.getMinHourIndexMainChart() === IndexType.VWAP)
        initMinHourIndexSubChart()
        val candleChart: CandleChart = candleIndexChart.candleChart
        //K线收益率
        candleChart.setDrawYTM(dataProvider?.iBContract?.isBond() ?: false)
        // Without compares: the main index comes from preferences, with MA forced for multi-leg.
        // The sub index comes from preferences, NONE for multi-leg or a stored "NONE". Bonds and
        // digital currencies then override both with NONE_MAIN and NONE.
        if (compareQuote.isEmpty()) {
            var mainChartIndex = ChartIndex.getChartIndex(IndexType.valueOf(ChartPrefs.getMainChartIndex()))
            if (contract != null && contract!!.isMLEG) {
                mainChartIndex = ChartIndex.getChartIndex(IndexType.MA)
            }
            candleIndexChart.setIndexType(mainChartIndex)
            val index = ChartPrefs.getShowMinorChart()
            if (dataProvider?.iBContract?.isMLEG == true) {
                candleIndexChart.setIndexType(ChartIndex.getChartIndex(IndexType.NONE))
            } else if (index == "NONE") {
                candleIndexChart.setIndexType(ChartIndex.getChartIndex(IndexType.NONE))
            } else {
                candleIndexChart.setIndexType(ChartIndex.getChartIndex(IndexType.valueOf(index)))
            }
            if (dataProvider?.iBContract?.isBond() == true) {
                // 债券没有主图和副图
                candleIndexChart.setIndexType(ChartIndex.getChartIndex(IndexType.NONE_MAIN))
                candleIndexChart.setIndexType(ChartIndex.getChartIndex(IndexType.NONE))
            } else if (this.dataProvider?.iBContract?.isDigiccy() == true) {
                // 加密货币也没有主图和副图
                candleIndexChart.setIndexType(ChartIndex.getChartIndex(IndexType.NONE_MAIN))
                candleIndexChart.setIndexType(ChartIndex.getChartIndex(IndexType.NONE))
            }
        }
        loadAll = true
    }

    /**
     * Contracts that support indicator settings get the stored intraday sub index; others fall
     * back to VOL.
     */
    private fun initMinHourIndexSubChart() {
        val provider = dataProvider
        if (ChartConditionUtil.isSupportIndicatorSetting(provider!!.iBContract)) {
            timeIndexChart.setIndexType(ChartIndex.getChartIndex(ChartPrefs.getMinHourIndexSubChart()))
        } else {
            timeIndexChart.setIndexType(ChartIndex.getChartIndex(IndexType.VOL))
        }
    }

    /**
     * Replaces the highlight listener of an earlier resume, so repeated resumes keep exactly one.
     * On a show in a K-line period the index tags become visible; otherwise their visibility
     * follows canShowChartTopTags. It also passes the candle Y range to the chips chart and turns
     * off grid lines and, for bonds, change ratio and highlight horizontal lines.
     */
    protected open fun initOnResume() {
        hideFloatButtons()
        Calculator.getInstance().clearCache()
        val listener = object : OnShowHighlightInfoListener {
            override fun onShow(
                isShow: Boolean,
                highlightInfoTexts: LinkedHashMap<String, Pair<String, Int>>
            ) {
                if (isShow && ChartPeriod.isKLine(dataProvider!!.currentPeriod)) {
                    ViewUtil.setVisibleOrInvisible(layoutIndex, isShow)
                } else {
                    ViewUtil.setVisibleOrGone(layoutIndex, canShowChartTopTags())
                }
                // 显示当前选中日期是否下单
                showOrderDetailBar(highlightInfoTexts, dataProvider!!.currentPeriod)
            }
        }
        resumeHighlightInfoListener?.let { onShowHighlightInfoListener?.remove(it) }
        resumeHighlightInfoListener = listener
        addOnShowHighlightInfoListener(listener)
        candleIndexChart.priceChart.setOnYChartRangeUpdateListener {
            // 把K线图的Y轴范围传给筹码分布图
            layoutChipsDistributionChart.setYChartRange(
                candleIndexChart.candleChart.yChartMin.toDouble(), candleIndexChart.candleChart.yChartMax.toDouble()
            )
        }
        layoutChipsDistributionChart.contract = dataProvider!!.iBContract
        setPriceAlertClickWidgetListener(InitOnResumePriceAlertLineClickListener(this))
        timeIndexChart.timeChart.setDrawVerticalGrid(false)
        candleIndexChart.candleChart.setDrawHorizontalGrid(false)
        timeIndexChart.timeChart.setDrawHorizontalGrid(false)
        timeIndexChart.indexChart.setDrawVerticalGrid(false)

        //债券不显示分时涨跌幅
        val isBond = dataProvider!!.iBContract.isBond()
        timeIndexChart.timeChart.setDrawChangeRatioEnabled(!isBond)
        // The latest price line needs both the UI preference and a contract that is neither a bond
        // nor a digital currency.
        val showLatestPriceLine = !isBond && !dataProvider!!.iBContract.isDigiccy()
        timeIndexChart.timeChart.setShowLatestPriceLine(BaseUIPrefs.showStockDetailChartPriceLine() && showLatestPriceLine)
        candleIndexChart.candleChart.setShowLatestPriceLine(BaseUIPrefs.showStockDetailChartPriceLine() && showLatestPriceLine)
        timeIndexChart.timeChart.highlightRenderer.setDrawHighlightHorizontalLine(!isBond)
        candleIndexChart.candleChart.highlightRenderer.setDrawHighlightHorizontalLine(!isBond)
    }

    private fun setPriceAlertClickWidgetListener(listener: PriceAlertClickWidget.OnPriceAlertLineClickListener?) {
        timeIndexChart.timeChart.setPriceAlertClickWidgetListener(listener)
        candleIndexChart.candleChart.setPriceAlertClickWidgetListener(listener)
    }

    /**
     * Also false when no provider or no contract is set.
     */
    private fun isNotMLEG(): Boolean {
        if (dataProvider != null) {
            if (dataProvider!!.iBContract != null) {
                if (!dataProvider!!.iBContract!!.isMLEG) {
                    return true
                }
            }
        }
        return false
    }

    override fun registerLifeCycle(owner: Lifecycle) {
        layoutChipsDistributionChart.registerLifeCycle(owner)
    }

    /**
     * True in a K-line period when candles are not drawn as a line; otherwise true only with
     * compare contracts in a period that supports comparison. False without a provider.
     */
    private fun canShowChartTopTags(): Boolean {
        if (dataProvider != null) {
            if (candleIndexChart.candleChart.candleStyle != CandleStyle.LINE
                && ChartPeriod.isKLine(dataProvider!!.currentPeriod)
            ) {
                return true
            }
            if (compareQuote.isEmpty()) {
                return false
            }
            return dataProvider!!.currentPeriod.isSupportCompare
        }
        return false
    }

    private fun refreshDrawedLine() {
        timeIndexChart.priceChart.refreshDrawLines()
        candleIndexChart.priceChart.refreshDrawLines()
    }

    /**
     * Only while shown, in portrait and for contracts that are not WAR, option or multi-leg, the
     * chart height and the sub chart index names are saved. Names are joined with commas, so two
     * charts give "first,second"; no sub charts save an empty string. The info bar popup is
     * dismissed in every case.
     */
    override fun onPause() {
        if (isShown) {
            val provider = dataProvider!!
            if (!provider.isLandScapeMode && !provider.iBContract.isWAR && !provider.iBContract.isOption() && !provider.iBContract
                    .isMLEG
            ) {
                saveStockChartHeight()
                val extraCharts = candleIndexChart.multiCharts
                if (!CollectionUtil.isEmpty(extraCharts)) {
                    extraCharts
                        .map {
                            it?.indexType?.name
                        }
                        .reduce { acc, s ->
                            "$acc,$s"
                        }
                        .let { selectedSubIndexType ->
                            ChartPrefs.setAddedIndexChart(selectedSubIndexType, true)
                        }

                } else {
                    ChartPrefs.setAddedIndexChart("", true)
                }
            }
        }

        if (layoutChartInfoBarPopup != null) {
            layoutChartInfoBarPopup!!.dismiss()
        }


    }

    /**
     * Saves the measured height of the chart area, so the area must have been measured.
     */
    protected open fun saveStockChartHeight() {
        ChartPrefs.setPortraitStockChartHeight(layoutChartCombo!!.measuredHeight)
    }

    /**
     * Decides whether this view or its scrolling parent gets a drag. On down in a K-line period
     * the parent may not intercept. The first move over 5 dp sideways decides: a left drag while
     * the chart can still scroll, or any right drag, stays here; a left drag at the scroll end
     * goes to the parent. In periods that are not real time, a vertical move over 15 dp also goes
     * to the parent unless the tool box is shown. Nothing is decided while a line is drawn or the
     * tool box moves.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val isKLine = isDataProviderReady() && ChartPeriod.isKLine(dataProvider!!.currentPeriod)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                this.lastX = ev.rawX.toInt()
                this.lastY = ev.rawY.toInt()
                moveDirectionEnsured = false
                if (isKLine) {
                    // 一开始把父控件的滚动事件禁掉
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_MOVE -> {

                // 确定方向后传递事件让父控件处理
                if (!moveDirectionEnsured && !isLineDrawing && (drawLineToolBox == null || !drawLineToolBox!!.isMoving)) {
                    if (isKLine && Math.abs(ev.rawX - lastX) > DensityUtil.dp2px(5f)) {
                        if (ev.rawX < lastX && !candleIndexChart.isScrollEnd || ev.rawX > lastX) {// 左滑且图表没有到达最右，或者右滑
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {// 左滑到最右
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                        moveDirectionEnsured = true
                    }
                    if (dataProvider != null) {
                        if (!dataProvider!!.currentPeriod.isRealTime) {
                            if (drawLineToolBox?.isShown == true) {

                                return super.dispatchTouchEvent(ev)
                            }
                            if (Math.abs(ev.rawY - lastY) > DensityUtil.dp2px(15f)) {
                                parent.requestDisallowInterceptTouchEvent(false)
                                moveDirectionEnsured = true
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * True while either price chart is placing a line.
     */
    private val isLineDrawing
        get() = candleIndexChart.priceChart.isLineDrawing || timeIndexChart.priceChart.isLineDrawing
    /**
     * Raw screen coordinates of the last down event, compared with each move.
     */
    private var lastX: Int = 0
    private var lastY: Int = 0
    /**
     * Set once a move has chosen the direction; cleared on each down.
     */
    private var moveDirectionEnsured = false
    /**
     * One instance installed on both charts by updateConfig; TradeRecordDetailReceiver casts it to
     * read the last texts.
     */
    val defaultShowHighlightListener: BaseStockChart.ShowHighlightListener = DefaultShowHighlightListener(this)

    /**
     * Removes the tool box from the list and the view tree, clears the undo history and resets the
     * touched line's state.
     */
    internal fun hideDrawLineToolBox() {
        messageBoxList.remove(drawLineToolBox)
        removeView(drawLineToolBox)
        drawLineToolBox = null
        DrawLineOperation.clearOperation()
        currentChartLines?.clearState()
    }

    /**
     * Company action boxes are recognised by containing a text_action_title view.
     */
    private fun hideCompanyActionMarker() {
        messageBoxList.forEach {
            if (it.findViewById<View>(R.id.text_action_title) != null) {
                messageBoxList.remove(it)
                removeView(it)
            }
        }
    }

    /**
     * Touched line of whichever price chart is visible; null when no line is touched.
     */
    protected val currentChartLines: ChartLines?
        get() = currentPriceChart.touchedLine

    /**
     * Candle price chart when it is shown, else the intraday one, so it follows
     * updateChartVisibleState.
     */
    protected val currentPriceChart: BaseStockChart<*>
        get() {
            if (candleIndexChart.isShown) {
                return candleIndexChart.priceChart
            } else {
                return timeIndexChart.priceChart
            }
        }

    // 更新持仓成本线
    fun updateCostPrice(averPrice: Double, latestPrice: Double, isShort: Boolean) {
        timeIndexChart.updateCostPrice(averPrice, latestPrice, isShort)
        candleIndexChart.updateCostPrice(averPrice, latestPrice, isShort)
    }

    // 显示、隐藏持仓成本线
    fun setDrawCostPrice(drawCostPrice: Boolean) {
        timeIndexChart.setDrawCostPrice(drawCostPrice)
        candleIndexChart.setDrawCostPrice(drawCostPrice)
    }

    fun invalidateCandleChart() {
        candleIndexChart.invalidateChild()
    }

    /**
     * Null until a provider is set.
     */
    val contract: IBContract?
        get() {
            return if (!isDataProviderReady()) {
                null
            } else dataProvider!!.iBContract
        }

    @JvmField
    protected var textRight: TextView? = null

    private var orderDetail1: TextView? = null

    private var orderDetail2: TextView? = null

    private var trendLineMessage: SelfMovingLayout? = null

    private var layoutIndex: FlexboxLayout? = null

    private var layoutIndexParent: View? = null

    var currentPeriodBtn: TextView? = null

    /**
     * Inflates the box and anchors it to this combo with no offset.
     */
    fun addPopupWindow(anchorGravity: Int, messageBoxRid: Int): SelfMovingLayout {
        return addPopupWindow(this, anchorGravity, 0, 0, ViewUtil.newInstance(context, messageBoxRid))
    }

    /**
     * Wraps the view in a SelfMovingLayout child of this combo, anchored to anchorView with the
     * given gravity and pixel offsets, and registers it so onLayout keeps placing it. To hide it,
     * callers remove it from both messageBoxList and the view tree.
     */
    fun addPopupWindow(
        anchorView: View, anchorGravity: Int, messageBoxOffsetX: Int,
        messageBoxOffsetY: Int, messageBoxView: View
    ): SelfMovingLayout {
        val messageBox = SelfMovingLayout(context)
        addView(messageBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        messageBox.setAnchorView(anchorView)
        messageBox.anchorGravity = anchorGravity
        messageBox.messageBoxOffsetX = messageBoxOffsetX.toFloat()
        messageBox.messageBoxOffsetY = messageBoxOffsetY.toFloat()
        messageBox.addView(messageBoxView)
        messageBoxList.add(messageBox)
        return messageBox
    }


    /**
     * True when the cache for the grey or normal market holds no series for the contract and
     * current period; the provider must be set.
     */
    fun isEmpty(): Boolean {
        val provider = dataProvider!!
        val currentPeriod = provider.currentPeriod
        val instance = ChartDataContainer.getInstance(isGreyTrading)
        val v: Boolean
        if (ChartPeriod.isKLine(currentPeriod)) {
            val candleData =
                instance.getCandleData(provider.iBContract, currentPeriod)
            v = null == candleData
        } else {
            val data =
                instance.getTimeData(provider.iBContract, currentPeriod)
            v = null == data
        }
        return v
    }

    /**
     * Fills the tags with compare names, then styles them as chips. Each tag after the first gets
     * a close icon; a tap removes every stored compare contract whose key equals the symbol at
     * that index, saves the list and rebuilds compareQuote. With compares left the chart reloads;
     * otherwise the stored main index comes back.
     */
    protected fun setCompareStockValue(symbols: List<String>, quoteName: List<String>, colors: Array<Paint>) {
        setChartMAIndexValue("", quoteName, colors)
        val childCount = layoutIndex!!.childCount
        for (i in 0 until childCount) {
            val child = layoutIndex!!.getChildAt(i)
            val textView = child as TextView
            textView.background = ResourceUtil.getDrawableFromTheme(context, R.attr.bgRectangleRoundSmall)
            // The first tag gets no close icon and no click handler.
            if (i >= 1) {
                ViewUtil.setTextViewDrawable(
                    textView,
                    ResourceUtil.getDrawableFromTheme(context, R.attr.tipsBarClose),
                    2
                )
                textView.setOnClickListener {
                    val compareStockMap = QuotePrefs.getCompareStock(
                        dataProvider!!.iBContract.key
                    )
                    // 倒序遍历，删除元素后下标仍然有效
                    for (j in compareStockMap.indices.reversed()) {
                        val ibContract = compareStockMap[j]
                        if (ibContract.key == symbols[i]) {
                            compareStockMap.remove(ibContract)
                        }
                    }
                    QuotePrefs.saveCompareStock(
                        dataProvider!!.iBContract.key, compareStockMap
                    )
                    compareQuote.clear()
                    compareQuote.addAll(compareStockMap)
                    candleIndexChart.priceChart.clearCompareData(compareStockMap)
                    timeIndexChart.priceChart.clearCompareData(compareStockMap)
                    if (compareQuote.isNotEmpty()) {
                        loadChartData(loadAll = true, manualRefresh = false)
                    } else {
                        candleIndexChart.setIndexType(ChartIndex.getChartIndex(IndexType.valueOf(ChartPrefs.getMainChartIndex())))
                    }
                }
            }
        }
    }

    /**
     * Hides the tag row when there are no names, tags cannot show or the short-data tip is on; the
     * parent row shows when tags or textRight are visible. A non-empty label takes the first view
     * and names follow: a label and three names give four views, names in views 1 to 3 with paints
     * 0 to 2. Paints repeat by modulo, so with two paints the third name uses paint 0.
     */
    protected fun setChartMAIndexValue(value: String?, quoteName: List<String>, colors: Array<Paint>) {
        val empty = CollectionUtil.isEmpty(quoteName)
        ViewUtil.setVisibleOrInvisible(
            layoutIndex,
            !empty && canShowChartTopTags() && !isShowLessOneYear
        )
        ViewUtil.setVisibleOrGone(textRight, canShowRight() && !isShowLessOneYear)
        ViewUtil.setVisibleOrGone(
            layoutIndexParent,
            layoutIndex!!.visibility == VISIBLE || textRight!!.visibility == VISIBLE
        )
        // Applied before the empty check, so the padding is set even when the row is hidden.
        candleIndexChart.candleChart.setContentPaddingTop(DensityUtil.dp2px(10f))
        if (empty) return
        val defaultValue = if (StringUtil.isEmpty(value)) 0 else 1
        ensureTextViewCount(quoteName.size + defaultValue)
        val childCount = layoutIndex!!.childCount
        for (i in 0 until childCount) {
            val child = layoutIndex!!.getChildAt(i)
            val textView = child as TextView
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            if (defaultValue == 1 && i == 0) {
                textView.text = value
                textView.setTextColor(ChartDataProvider.getInstance().getTextColorPrimary(context))
            } else {
                val index = i - defaultValue
                if (index < quoteName.size) {
                    textView.text = quoteName[index]
                    textView.setTextColor(colors[index % colors.size].color)
                }
            }
            textView.background = null
        }
    }


    /**
     * Adds styled views at the end or removes from the front until the count equals n. Callers
     * pass a size plus 0 or 1, so n is never negative.
     */
    private fun ensureTextViewCount(n: Int) {
        while (true) {
            if (layoutIndex!!.childCount == n) {
                break
            }
            if (layoutIndex!!.childCount < n) {
                val textView = TextView(context)
                textView.textSize = 11f
                textView.typeface = ResourceUtil.getDefaultFont(context)
                textView.gravity = Gravity.CENTER_VERTICAL
                val padding = if (chartMode === ChartMode.LargeScreenMode) 2 else 0
                textView.setPadding(padding, 0, padding, 0)
                layoutIndex!!.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                val param = textView.layoutParams as FlexboxLayout.LayoutParams
                param.rightMargin = DensityUtil.dp2px(5f)
                param.topMargin = DensityUtil.dp2px(2f)
            } else {
                layoutIndex!!.removeViewAt(0)
            }
        }
    }

    /**
     * Pushes the shared price adjustment to the chips chart.
     */
    protected open fun updateRightText() {
        layoutChipsDistributionChart.updateRight(TimeCandleChartCombo.right)
    }

    /**
     * Sets the provider and applies its contract; forceUpdate also rebuilds the compare set and
     * reloads with K-line data reset.
     */
    @JvmOverloads
    fun updateViews(dataProvider: TimeCandleChartComboProvider?, forceUpdate: Boolean = false) {
        this.dataProvider = dataProvider
        updateConfig()
        if (forceUpdate) {
            resetCompareQuoteData()
            refreshChartData(true, true)
        }
    }

    override fun isDataProviderReady(): Boolean {
        return dataProvider != null
    }


    /**
     * Binds both charts to the contract, sends vertical zoom drags to setStockChartHeight and sets
     * the parent view from the provider. Index contracts are marked on both charts. The trend line
     * is on only when the preference allows it and the contract supports it. Finally the default
     * highlight listener goes on both charts.
     */
    protected open fun updateConfig() {
        val provider = dataProvider!!
        candleIndexChart.setContract(provider.iBContract)
        timeIndexChart.setContract(provider.iBContract)
        timeIndexChart.setZoomVerticalEnable(true)
        candleIndexChart.setZoomVerticalEnable(true)
        val listener = BaseCombinedChart.OnZoomVerticalListener { dragHeight: Int ->
            setStockChartHeight(dragHeight)
        }
        candleIndexChart.setOnZoomVerticalListener(candleIndexChart, listener)
        timeIndexChart.setOnZoomVerticalListener(timeIndexChart, listener)
        candleIndexChart.setParentView(provider.parentPtrView)
        timeIndexChart.setParentView(provider.parentPtrView)
        if (provider.iBContract.isIndex) {
            timeIndexChart.drawIndex(true)
            candleIndexChart.drawIndex(true)
        }
        ViewUtil.setVisibleOrGone(textRight, canShowRight())
        ViewUtil.setVisibleOrGone(layoutIndex, canShowChartTopTags())
        val priceChart: BaseStockChart<*> = candleIndexChart.priceChart
        if (priceChart is CandleChart) {
            val chart = priceChart
            chart.setTrendLineEnable(ChartPrefs.isTrendLineEnabled() && !isTrendLineNotSupported)
        }
        setShowHighlightListener(defaultShowHighlightListener)
    }

    /**
     * Unsupported when there is no contract and for options, WI contracts and digital currencies.
     */
    private val isTrendLineNotSupported: Boolean
        private get() {
            val contract = contract
            return contract == null || contract.isOption() || contract.isWI || contract.isDigiccy()
        }

    fun setTimeIndexChartClickListener(listener: BaseCombinedChart.BaseCombinedChartOnClickListener?) {
        timeIndexChart.setOnClickListener(listener)
    }

    fun setCandleIndexChartClickListener(listener: BaseCombinedChart.BaseCombinedChartOnClickListener?) {
        candleIndexChart.setOnClickListener(listener)
    }

    /**
     * The candle index sub chart and the candle chart both get the listener.
     */
    fun setViewDayHourMinClickListener(listener: OnDayHourMinClickWidget.OnDayHourMinClickListener?) {
        (candleIndexChart.indexChart as IndexChart<*>).setOnDayHourMinClickListener(listener)
        candleIndexChart.candleChart.setOnDayHourMinClickListener(listener)
    }

    fun onReceivedTimeDataPush() {
        timeIndexChart.onReceivedTimeDataPush()
    }

    /**
     * Main indexes are ignored while comparing. Intraday periods set the time chart and store the
     * intraday main or sub index; the average price line follows whether VWAP is now the stored
     * main index. Other periods set the candle chart and store the main or minor index.
     */
    open fun setIndexType(type: IChartIndex) {
        if (compareQuote.isNotEmpty() && type.isMain) {
            return
        }
        val inMinHour = ChartConditionUtil.isTimeIndex(dataProvider?.currentPeriod)
        if (inMinHour) {

            timeIndexChart.setIndexType(type)

            if (!type.isMain) {
                ChartPrefs.setMinHourIndexSubChart(
                    type.indexType.toString(),
                    true
                )
            } else {
                // only drawAvgPriceLine when the vwap is selected
                ChartPrefs.setMinHourIndexMainChart(
                    type.indexType.toString(),
                    true

                )
                timeIndexChart.timeChart.setDrawAvgPrice(ChartPrefs.getMinHourIndexMainChart() === IndexType.VWAP)
            }
        } else {
            candleIndexChart.setIndexType(type)

            if (!type.isMain) {
                ChartPrefs.setMinorChartIndex(
                    type.indexType.toString(),
                    true
                )
            } else {
                ChartPrefs.setMainChartIndex(
                    type.indexType.toString(),
                    true
                )
            }
        }
    }

    /**
     * Clears the loading flag first so an earlier pending request does not block this load. K-line
     * data is reset only when asked and the period is a K line; the load always asks for
     * everything.
     */
    open fun refreshChartData(resetKLine: Boolean, manualRefresh: Boolean) {
        loadingChartData = false
        if (isDataProviderReady() && ChartPeriod.isKLine(dataProvider!!.currentPeriod) && resetKLine) {
            candleIndexChart.resetData()
        }
        loadChartData(true, manualRefresh)
    }

    /**
     * Clamped between the candle index chart's min and max heights: with 200 and 800, a drag to
     * 950 gives 800.
     */
    protected fun setStockChartHeight(height: Int) {
        val chartHeight = height.toFloat()
            .coerceAtLeast(candleIndexChart.minHeight.toFloat())
            .coerceAtMost(candleIndexChart.maxHeight.toFloat())
            .toInt()
        val layoutParams = layoutChartCombo!!.layoutParams
        layoutParams.height = chartHeight
        layoutChartCombo!!.layoutParams = layoutParams
    }

    fun setAdvisorMode() {
        candleIndexChart.setAdvisorMode()
    }

    open fun resetData() {
    }

    /**
     * While the view is visible, shows a toast for each compare contract from another region that
     * cannot be compared in the new period. The period is stored before updateChartVisibleState
     * and the reload, both of which read it; K-line data is reset unless the period is hourMinute
     * or fiveDays.
     */
    fun switchPeriod(period: ChartPeriod?) {
        if (!isDataProviderReady() || period == null) {
            return
        }
        val data = currentPriceChart.data as BaseChartData?
        for (compareContract in compareQuote) {
            val region = data?.contract?.region
            if (!ChartConditionUtil.isSupportCompare(region, compareContract.region, period)
                && getGlobalVisibleRect(Rect())
            ) {
                if (region != compareContract.region) {
                    Toasts.show(R.string.common_the_comparison_in_different_markets)
                }
            }
        }
        resetCompareQuoteData()
        dataProvider?.currentPeriod = period
        updateChartVisibleState()
        refreshChartData(period != ChartPeriod.hourMinute && period != ChartPeriod.fiveDays, true)
        hideDrawCountTips(null)
        onSwitchPeriod()
    }

    /**
     * Shows exactly one of the two charts. Multi-leg, bond and digital currency contracts get
     * their index charts disabled.
     */
    private fun updateChartVisibleState() {
        if (ChartPeriod.isKLine(dataProvider!!.currentPeriod)) {
            candleIndexChart.visibility = VISIBLE
            timeIndexChart.visibility = GONE
        } else {
            candleIndexChart.visibility = GONE
            timeIndexChart.visibility = VISIBLE
        }
        if (!dataProvider!!.iBContract.isMLEG && !dataProvider!!.iBContract.isBond()
            && !dataProvider!!.iBContract.isDigiccy()
        ) {
            timeIndexChart.visibleIndexChart()
            candleIndexChart.updateIndexChartVisibleState()
            return
        }
        timeIndexChart.disableIndexChart()
        candleIndexChart.disableIndexChart()
    }

    /**
     * Selects the cache instance read by isEmpty and setChartDataFromCache, and stops history
     * loading in loadHistoryData.
     */
    val isGreyTrading: Boolean
        get() = QuoteModel.isGreyTrading(dataProvider?.iBContract?.key)

    val isOTC: Boolean
        get() = stockDetail != null && stockDetail!!.isOTC

    /**
     * Allows one request at a time: the flag set here is cleared by onLoadChartDataComplete or
     * refreshChartData, so calls in between are dropped. Options and multi-leg contracts load
     * through OptionModel. Other contracts go through QuoteModel with the shared price adjustment,
     * and each compare contract uses quoteComparePeriod.
     */
    @JvmOverloads
    fun loadChartData(loadAll: Boolean = this.loadAll, manualRefresh: Boolean = false) {
        if (!isDataProviderReady()) {
            return
        }
        val provider = dataProvider!!
        val iBContract = provider.iBContract
        if (loadingChartData) {
            return
        }
        loadingChartData = true
        if (iBContract.isOption()) {
            OptionModel.loadDetailAndChart(iBContract, provider.currentPeriod, loadAll)
        } else if (iBContract.isMLEG) {
            OptionModel.loadDetailAndChartMLeg(iBContract, provider.currentPeriod, loadAll, false)
        } else {
            QuoteModel.loadNewChartData(
                iBContract,
                provider.currentPeriod,
                TimeCandleChartCombo.right,
                loadAll,
                manualRefresh
            )
            for (contract in compareQuote) { //对比股票的周期跟随主股的周期
                QuoteModel.loadNewChartData(
                    contract,
                    this.quoteComparePeriod,
                    TimeCandleChartCombo.right,
                    loadAll,
                    manualRefresh
                )
            }
        }
    }

    // 获取对比周期，盘前盘后分时按普通分时对比
    private val quoteComparePeriod: ChartPeriod
        /**
         * Pre- and post-market intraday maps to hourMinute; every other period is used as it is.
         */
        private get() {
            val currentPeriod = dataProvider!!.currentPeriod
            return if (currentPeriod == ChartPeriod.prePostHourMinute) ChartPeriod.hourMinute else currentPeriod
        }

    /**
     * Runs only when the intent matches the compare contract under quoteComparePeriod; data then
     * comes from the default cache instance for the period carried by the intent.
     */
    private fun setCompareQuoteData(intent: Intent?, currentPeriod: ChartPeriod, iBContract: IBContract) {
        if (QuoteModel.isChartDataMatch(intent, iBContract, quoteComparePeriod)) {
            val instance = ChartDataContainer.getInstance()
            if (ChartPeriod.isKLine(currentPeriod)) {
                val compareData =
                    instance.getCandleData(iBContract, currentPeriod)
                candleIndexChart.setCompareData(compareData)
            } else {
                val compareData =
                    instance.getTimeData(iBContract, currentPeriod)
                timeIndexChart.setCompareData(compareData)
            }
        }
    }

    // 设置新数据
    open fun setChartData(intent: Intent?, periodInfo: ChartPeriod, contract: IBContract, currentPeriod: ChartPeriod) {
        // Data counts as full when the intent's extra string is "full_chart_data". After that the
        // trend note is refreshed. For the ALL period a time series with fewer than 48 entries
        // turns on the short-data tip and isShowLessOneYear, which also hides the tag row. Alert
        // lines are reloaded every time.
        if (QuoteModel.isChartDataMatch(intent, contract, currentPeriod)) {
            setChartDataFromCache(currentPeriod, periodInfo, contract, IntentUtil.getExtraString(intent) == "full_chart_data", false)
        }
        toggleTrendLineMessage(ChartPeriod.isDayK(dataProvider!!.currentPeriod))
        val timeData: TimeData? = ChartDataContainer.getInstance(isGreyTrading)
            .getTimeData(contract, periodInfo)
        if (periodInfo === ChartPeriod.ALL && timeData != null && timeData.entryCount < 48) {
            isShowLessOneYear = true
            timeIndexChart.showDataLessOneYearTips()
        } else {
            isShowLessOneYear = false
            timeIndexChart.hideDataLessOneYearTips()
        }
        refreshAlertLine()

    }

    /**
     * Read by setChartMAIndexValue to hide the tags and textRight.
     */
    var isShowLessOneYear = false

    /**
     * Hides the note when the trend line is off. Otherwise the note is created once, anchored
     * bottom-end on the candle chart 10 dp in, with a rounded 5 dp background at 90% alpha, and
     * cannot be moved. It shows only in day K with the trend line on, not closed by the user and
     * with a non-empty message.
     */
    private fun toggleTrendLineMessage(isDayK: Boolean) {
        val priceChart = candleIndexChart.priceChart
        if (priceChart is CandleChart) {
            val chart = priceChart
            val trendLineEnabled = chart.isTrendLineEnabled
            if (!trendLineEnabled) {
                ViewUtil.setVisibleOrGone(trendLineMessage, false)
            } else {
                if (trendLineMessage == null) {
                    trendLineMessage = addPopupWindow(
                        candleIndexChart, Gravity.BOTTOM or Gravity.END, DensityUtil.dp2px(10f), DensityUtil.dp2px(10f),
                        ViewUtil.newInstance(context, R.layout.trend_line_message)
                    )
                    trendLineMessage!!.findViewById<ImageView>(R.id.image_close)
                        .setOnClickListener {
                            ViewUtil.setVisibleOrGone(trendLineMessage, false)
                            isTrendLineMessageEnabled = false
                        }
                    val backgroundColor = ResourceUtil.getColorWithAlpha(
                        context, ResourceUtil.getColorRes(context, R.attr.cardColorSecondary), 0.9f
                    )
                    val backgroundDrawable = ShapeDrawable()
                    val round = DensityUtil.dp2px(5f).toFloat()
                    backgroundDrawable.shape = RoundRectShape(
                        floatArrayOf(
                            round, round, round, round, round, round, round,
                            round
                        ), null, null
                    )
                    backgroundDrawable.paint.color = backgroundColor
                    trendLineMessage!!.background = backgroundDrawable
                    trendLineMessage!!.isMoveEnable = false
                }
                val trendLineMessageText = chart.trendLineMessage
                val textView = trendLineMessage!!.findViewById<TextView>(R.id.text_message)
                textView.text = trendLineMessageText
                textView.setOnClickListener { v ->
                    MessageDialogs.showMessage(
                        v.context, R.string.common_trendline,
                        R.string.common_the_trend_line_is_used
                    )
                }
                ViewUtil.setVisibleOrGone(
                    trendLineMessage, isDayK && chart.isTrendLineEnabled
                            && isTrendLineMessageEnabled && !TextUtils.isEmpty(trendLineMessageText)
                )
            }
        }
    }


    /**
     * Picks the cache: pre- or post-market intraday reads the hour-trading instance, else the grey
     * or normal one. For K lines, trade marks load only when loadAll was still true, trade marking
     * is on and the period is day, week or month; then loadAll becomes whether the cached series
     * is not valid. With verifyNull true a null series is not applied.
     */
    private fun setChartDataFromCache(
        currentPeriod: ChartPeriod,
        chartPeriod: ChartPeriod,
        iBContract: IBContract,
        isFullData: Boolean,
        verifyNull: Boolean
    ) {

        var instance = ChartDataContainer.getInstance(isGreyTrading)

        if (currentPeriod === ChartPeriod.preHourMinute || currentPeriod === ChartPeriod.postHourMinute) {
            instance = ChartDataContainer.getHourTradingInstance()
        }
        val isKLine = ChartPeriod.isKLine(chartPeriod)
        if (isKLine) {
            val candleData = instance.getCandleData(iBContract, chartPeriod)
            if (candleData != null) {
                if (loadAll
                    && ChartPrefs.isDrawTradeMarking()
                    && currentPeriod.isDayWeekMonth
                ) { // 非第一次加载历史数据，不加载交易标记数据
                    loadTradeBuySellMark(iBContract, candleData.startTime)
                }
                candleData.contract = iBContract
            }
            loadAll = !ChartDataContainer.isValid(candleData)

            if (!verifyNull || candleData != null) {
                setCandleData(candleData)
            }
        } else {
            if (isFullData) {
                timeIndexChart.clearCache()
            }
            // Futures read their own series; when preClose is not 0 it becomes the series' base Y.
            var timeData: TimeData? = instance.getTimeData(iBContract, chartPeriod)
            // 兼容期货特殊分时
            if (iBContract.isFuture) {
                timeData = instance.getFutureData(iBContract, chartPeriod) as TimeData?
                if (timeData != null && iBContract.preClose != 0.0) {
                    (timeData as CustomTradingTimeData).baseY = iBContract.preClose
                }
            }
            val stockDetail = if (isGreyTrading) {
                QuoteModel.getGreyDetail(iBContract.key)
            } else {
                QuoteModel.getStockDetail(iBContract.key)
            }
            // For non-CN, non-future contracts with a zero high or low, the range is set from
            // preClose: 50 gives a max of 55 and a min of 45.
            if (timeData != null && stockDetail != null && !stockDetail.isCn && !stockDetail
                    .isFuture
            ) {
                val stockHigh = stockDetail.getHigh().toFloat()
                val stockLow = stockDetail.getLow().toFloat()
                val preClose = stockDetail.getPreClose().toFloat()
                if (stockHigh == 0.0f) {
                    timeData.setCustomMax(preClose * 1.1f)
                }
                if (stockLow == 0.0f) {
                    timeData.setCustomMin(preClose * 0.9f)
                }
            }

            // Intraday trade marks are requested from start time 0.
            if (timeData != null) {
                if (ChartPrefs.isDrawTradeMarking()) {
                    loadTradeBuySellMark(iBContract, 0)
                }
                timeData.contract = iBContract
            }
            loadAll = !ChartDataContainer.isValid(timeData)
            if (!verifyNull || timeData != null) {
                // The second argument is false for index, multi-leg and bond contracts.
                timeIndexChart.setData(
                    timeData,
                    !(StockDetail.isIndex(
                        QuoteModel.getStockDetail(
                            iBContract.key
                        ), iBContract
                    ) || iBContract.isMLEG || iBContract.isBond())
                )
            }
        }
    }


    /**
     * Hook so subclasses can change how candle data is applied.
     */
    protected open fun setCandleData(candleData: CandleData?) {
        candleIndexChart.setData(candleData)
    }

    /**
     * Clears lines on both charts first, so a turned-off preference or a failed request leaves
     * none. Loads quote alerts with arguments 0 and 500, keeps enabled alerts of type 101 or 102
     * and reads each one's "threshold"; a missing condition JSON or field gives 0.
     */
    fun refreshAlertLine() {
        candleIndexChart.priceChart.setAlertLineData(emptyList())
        timeIndexChart.priceChart.setAlertLineData(emptyList())
        if (ChartPrefs.isShowAlertLine()) {
            val loadActiveAlert = AlertModel.getQuoteAlerts(
                dataProvider!!.iBContract,
                0,
                500
            )
            loadActiveAlert.scheduleUIResumed(viewBroadCastHelper?.lifecycle!!)
                .whenComplete { it, e ->
                    if (e == null) {
                        val alertQuote = it.data
                        if (!CollectionUtil.isEmpty(alertQuote?.item)) {
                            val list = alertQuote!!.item?.filter {
                                it.enable && (it.alertType == 101 || it.alertType == 102)
                            }?.map {
                                val conditionJson = it.alertConditionJson
                                if (conditionJson == null) {
                                    0.0
                                } else {
                                    NumberUtil.parseDouble(conditionJson.optString("threshold", "0"))
                                }
                            }
                            candleIndexChart.priceChart.setAlertLineData(list)
                            timeIndexChart.priceChart.setAlertLineData(list)
                        }
                    }
                }
        }
    }

    // 加载历史的买卖点
    private fun loadTradeBuySellMark(contract: IBContract, startTime: Long) {
        // Skipped without a lifecycle, which result scheduling needs. Loads for stocks, futures,
        // digital currencies, unexpired WI contracts, and unexpired options when the trade service
        // uses omnibus. The request takes the provider's contract and period, not the argument,
        // with server time as end.
        if (viewBroadCastHelper?.lifecycle == null) {
            return
        }
        val canShowWarTradeRecord = contract.isWI && !WIModel.isExpired(contract.symbol)
        val canShowOptionTradeRecord = contract.isOption() && !OptionModel.isExpired(contract
            .key) && KernelService.getTradeService().isUsingOmnibus
        val canShowFuturesTradeRecord = contract.isFuture
        val canShowDigiccyTradeRecord = contract.isDigiccy()

        if (canShowWarTradeRecord || canShowOptionTradeRecord || canShowFuturesTradeRecord || contract.isStock || canShowDigiccyTradeRecord) {
            val quoteService = KernelService.getTradeService()
            val dataProvider = dataProvider!!
            quoteService.loadTradeRecord(
                dataProvider.iBContract,
                dataProvider.currentPeriod, startTime,
                BaseQuoteTime.getServerTime()
            ).scheduleUIResumed(viewBroadCastHelper?.lifecycle!!
            ).whenComplete { it, e ->
                if (e == null) {
                    onLoadTradeRecordComplete(it)
                }
            }
        }
    }

    fun setOnIndexChangeListener(listener: BaseStockChart.onIndexChangeListener?) {
        candleIndexChart.setOnIndexChangeListener(listener)
    }

    /**
     * Bonds turn off the previous-close line on a TimeChart, and today's IPOs on a
     * TimeVolumeChart. When chips are shown they get the new contract and price, and their
     * visibility is checked again.
     */
    open fun updateStockDetail(stockMarket: StockMarket?) {

        if (stockMarket != null) {
            val priceChart = timeIndexChart.priceChart
            // 债券没有昨收
            if (dataProvider!!.iBContract.isBond() && priceChart is TimeChart) {
                priceChart.setDrawPreCloseLine(false)
            }
            // 当日上市的标的物不显示昨收
            if (stockMarket is StockDetail && stockMarket.isTodayIPO && priceChart is TimeVolumeChart) {
                priceChart.setDrawPreCloseLine(false)
            }

            if (layoutChipsDistributionChart.isShown) {
                layoutChipsDistributionChart.contract = stockMarket as IBContract
                layoutChipsDistributionChart.showData(stockMarket.latestPrice)
                updateChipsDistributionVisibility()
            }
        }
    }

    /**
     * Both rows are shown or hidden together.
     */
    fun switchFloatButtonVisibleState() {
        if (isFloatButtonsShowed()) {
            hideFloatButtons()
        } else {
            showFloatButtons()
        }
    }

    /**
     * The new line goes to the visible chart, then the point tip and tool box appear.
     */
    private fun addLine(line: LinesType) {
        if (timeIndexChart.isShown) {
            timeIndexChart.priceChart.addLine(line)
        } else {
            candleIndexChart.priceChart.addLine(line)
        }
        showDrawPointTips()
        showDrawLineToolBox()
    }

    /**
     * Created once, 40 dp below the top centre, and starts at point 1.
     */
    private fun showDrawPointTips() {
        if (drawLineCountTip == null) {
            drawLineCountTip = addPopupWindow(
                this, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(40f),
                ViewUtil.newInstance(context, R.layout.popup_draw_line_point_count_tips)
            )
            updateDrawLinePointTipsText(1)
        }
    }

    /**
     * Each call schedules its own hide 3000 ms later, so the tip goes 3 s after the earliest
     * pending call, not after the latest.
     */
    internal fun updateDrawLinePointTipsText(pointIndex: Int) {
        if (drawLineCountTip != null) {
            val tipsView = drawLineCountTip!!.findViewById<View>(R.id.tv_current_point_tips) as TextView
            tipsView.text = ResourceUtil.getString(R.string.common_place_the_point_of_, pointIndex)
            drawLineCountTip!!.postDelayed({ hideDrawCountTips(null) }, 3000L)
        }
    }

    /**
     * Created once at bottom centre, 30 dp up, movable within the view's width and the taller
     * chart's height. All four action buttons start disabled; DrawLineToolBoxListener enables undo
     * and redo, and hideDrawCountTips enables clear and attributes.
     */
    protected fun showDrawLineToolBox() {
        if (drawLineToolBox == null) {
            drawLineToolBox = addPopupWindow(
                this, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, -DensityUtil.dp2px(30f),
                ViewUtil.newInstance(context, this, R.layout.popup_draw_line_tool_box)
            )
            val btnRevert = drawLineToolBox!!.findViewById<View>(R.id.btn_line_revert)
            val btnForward = drawLineToolBox!!.findViewById<View>(R.id.btn_line_forward)
            val btnClear = drawLineToolBox!!.findViewById<View>(R.id.btn_line_clear)
            val btnAttr = drawLineToolBox!!.findViewById<View>(R.id.btn_line_attr)
            drawLineToolBox!!.findViewById<View>(R.id.btn_line_color).setOnClickListener(this)
            drawLineToolBox!!.findViewById<View>(R.id.btn_line_style).setOnClickListener(this)
            drawLineToolBox!!.findViewById<View>(R.id.btn_line_magnet).setOnClickListener(this)
            drawLineToolBox!!.setMovableArea(
                0, 0, getRight(),
                Math.max(candleIndexChart.measuredHeight, timeIndexChart.measuredHeight)
            )
            btnAttr.setOnClickListener(this)
            btnClear.setOnClickListener(this)
            btnRevert.setOnClickListener(this)
            btnForward.setOnClickListener(this)
            ViewUtil.disableViews(false, btnRevert, btnForward, btnClear, btnAttr)
            DrawLineOperation.onDrawLineListener = DrawLineToolBoxListener(btnRevert, btnForward)
        }
    }

    /**
     * Type 0 opens on colour, 1 on style; a touched line is required, and the menu starts from its
     * current attributes.
     */
    private fun showDrawLineStylePopupMenu(type: Int) {
        val chartLines = currentChartLines
        val menu = ChartDrawLineStylePopupMenu(dataProvider!!.getContext()!!)
        menu.onColorStyleSelectedListener = DrawLineStyleSelectedListener(chartLines, this)
        menu.setLineAttr(chartLines!!.lineColor, chartLines.lineStyle, chartLines.lineWidth)
        menu.show(isLandscape(), type)
    }

    /**
     * Tool box actions work on the touched line of the visible chart. Each button of the draw line
     * type menu adds its line type and records an app behaviour event.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_line_color -> showDrawLineStylePopupMenu(0)
            R.id.btn_line_style -> showDrawLineStylePopupMenu(1)
            R.id.btn_line_clear -> {
                currentChartLines!!.delete()
                hideDrawLineToolBox()
            }
            R.id.btn_line_magnet -> v.isSelected = currentPriceChart.switchMagnetEnabled()
            R.id.btn_line_forward -> DrawLineOperation.forward(currentChartLines!!)
            R.id.btn_line_revert -> DrawLineOperation.back(currentChartLines!!)
            // The tool box is hidden first; the attribute page opens only when the first touch
            // point's line point has a non-empty name.
            R.id.btn_line_attr -> {
                val chartLines = currentChartLines
                hideDrawLineToolBox()
                val linePoint = (chartLines!!.getTouchPoints()[0] as TouchPoint).linePoint
                if (linePoint != null) {
                    val name = linePoint.name
                    if (!TextUtils.isEmpty(name)) {
                        IQuoteNavigations.startLinePointAttribute(context, name, contract!!)
                    }
                }
            }
            R.id.btn_horizontal_line -> {
                addLine(LinesType.HorizontalLine)
                TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u753b\u7ebf-\u6c34\u5e73\u7ebf")
            }
            R.id.btn_vertical_line -> {
                addLine(LinesType.VerticalLine)
                TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u753b\u7ebf-\u5782\u76f4\u7ebf")
            }
            R.id.btn_trend_line -> {
                addLine(LinesType.StraightLine)
                TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u753b\u7ebf-\u8d8b\u52bf\u7ebf")
            }
            R.id.btn_channel_line -> {
                addLine(LinesType.ChannelLine)
                TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u753b\u7ebf-\u901a\u9053\u7ebf")
            }
            R.id.btn_fib_time -> {
                addLine(LinesType.FibonacciLine)
                TrackUtils.onAppBehavior(
                    "\u6807\u7684\u8be6\u60c5\u9875",
                    "\u753b\u7ebf-\u6590\u6ce2\u90a3\u5951\u65f6\u95f4"
                )
            }
            R.id.btn_interval_statistics -> {
                addLine(LinesType.IntervalLine)
                TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u753b\u7ebf-\u533a\u95f4\u7edf\u8ba1")
            }
            R.id.btn_show_explain -> IQuoteNavigations.startDrawLineExplain(context)
            // Offers the lines stored for the symbol; after a deletion the visible chart redraws
            // its lines and the tool box closes.
            R.id.btn_delete_line -> {
                val linesBySymbol = LinePoint.getLinesBySymbol(contract!!.symbol)
                val menu = ChartDeleteLinePopupMenu(dataProvider?.getContext()!!)
                menu.show(linesBySymbol) {
                    currentPriceChart.refreshDrawLines()
                    hideDrawLineToolBox()
                }
                TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u753b\u7ebf-\u79fb\u9664\u7ed8\u56fe")
            }
        }
    }

    /**
     * Shown drawn lines are stored and applied before the menu opens, so new lines are visible.
     */
    fun showDrawLineTypeMenu() {
        ChartPrefs.setShowDrawedLine(true)
        setShowDrawedLine(true)
        val menu = ChartDrawLineTypePopupMenu(dataProvider!!.getContext()!!)
        drawLinePopupMenu = menu
        drawLinePopupMenu!!.setClickListener(this)
        drawLinePopupMenu!!.show(isLandscape())
    }

    fun setShowDrawedLine(showDrawedLine: Boolean) {
        timeIndexChart.setShowDrawedLine(showDrawedLine)
        candleIndexChart.setShowDrawedLine(showDrawedLine)
    }

    val supportFragmentManager: FragmentManager
        get() = dataProvider!!.getSupportFragmentManager()

    /**
     * Top buttons also tell the tick listener, before the click listener runs: onInvisible when
     * the button is shown, onVisible otherwise.
     */
    private fun createButton(
        resId: Int,
        onClickListener: View.OnClickListener?,
        isTopButton: Boolean
    ): ImageView {
        val buttonImageView = ImageView(context)
        buttonImageView.setBackgroundResource(resId)
        buttonImageView.setOnClickListener { v ->
            if (tradeTickVisibleListener != null && isTopButton) {
                if (buttonImageView.isShown) {
                    tradeTickVisibleListener!!.onInvisible()
                } else {
                    tradeTickVisibleListener!!.onVisible()
                }
            }
            onClickListener?.onClick(v)
        }
        return buttonImageView
    }

    fun setTradeTickVisibleListener(tradeTickVisibleListener: TradeTickVisibleListener?) {
        this.tradeTickVisibleListener = tradeTickVisibleListener
    }

    fun hideFloatButtons() {
        layoutChartTopBtns!!.visibility = GONE
        layoutChartBottomBtns!!.visibility = GONE
    }

    private fun showFloatButtons() {
        layoutChartTopBtns!!.visibility = VISIBLE
        layoutChartBottomBtns!!.visibility = VISIBLE
    }

    /**
     * True only when both rows are shown.
     */
    private fun isFloatButtonsShowed(): Boolean {
        return layoutChartBottomBtns!!.isShown && layoutChartTopBtns!!.isShown
    }

    /**
     * Buttons stack in the bottom row with a 24 dp right margin each.
     */
    override fun addBottomBtnOnChart(resId: Int, onClickListener: View.OnClickListener?): ImageView {
        val buttonImageView = createButton(resId, onClickListener, false)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.rightMargin = DensityUtil.dp2px(24f)
        layoutChartBottomBtns!!.addView(buttonImageView, params)
        return buttonImageView
    }

    /**
     * Buttons stack in the top row with the global horizontal padding as left margin.
     */
    override fun addTopBtnOnChart(resId: Int, onClickListener: View.OnClickListener?): ImageView {
        val buttonImageView = createButton(resId, onClickListener, true)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = ResourceUtil.getDimensionPixelSize(R.dimen.padding_global_horizontal)
        layoutChartTopBtns!!.addView(buttonImageView, params)
        return buttonImageView
    }

    fun switchUsLv2ABChartShow(show: Boolean) {
        timeIndexChart.switchUsLv2ABChartShow(show)
    }

    /**
     * The list is forced non-null.
     */
    fun addOnShowHighlightInfoListener(listener: OnShowHighlightInfoListener) {
        onShowHighlightInfoListener!!.add(listener)
    }

    fun setEnableScrollVertical(enable: Boolean) {
        timeIndexChart.setEnableScrollVertical(enable)
        candleIndexChart.setEnableScrollVertical(enable)
    }

    fun setPullToSwitchListener(pullToSwitchListener: BaseCombinedChart.PullToSwitchListener?) {
        timeIndexChart.setPullToSwitchListener(pullToSwitchListener)
        candleIndexChart.setPullToSwitchListener(pullToSwitchListener)
    }

    /**
     * Compared by identity; the value is shared by all combos. A new one resets candle data,
     * reloads, updates chips and is stored.
     */
    open fun switchRight(right: Right) {
        if (TimeCandleChartCombo.right !== right) {
            TimeCandleChartCombo.right = right
            candleIndexChart.resetData()
            // 重新请求数据
            loadChartData(loadAll = true, manualRefresh = true)
            layoutChipsDistributionChart.updateRight(right)
            ChartPrefs.setChartPriceRight(right)
        }
    }



    fun setQuickSwitchIndexEnable(quickSwitchEnable: Boolean) {
        candleIndexChart.setQuickSwitchIndexEnable(quickSwitchEnable)
    }


    /**
     * Set only by the attribute constructor; 0 otherwise.
     */
    @JvmField
    protected var advisorModeStockChartHeight = 0

    /**
     * Replaces the set with the stored list for the contract and hands the same list to
     * clearCompareData on both charts.
     */
    private fun resetCompareQuoteData() {
        compareQuote.clear()
        QuotePrefs.getCompareStock(dataProvider!!.iBContract.key).let {
            compareQuote.addAll(it)
            timeIndexChart.priceChart.clearCompareData(it)
            candleIndexChart.priceChart.clearCompareData(it)
        }
    }

    /**
     * On a successful, non-repeated result the main series is applied, then each compare series.
     * Otherwise the chart for the intent's period shows no data and setChartNoData runs. The
     * loading flag is cleared in both cases.
     */
    protected fun onLoadChartDataComplete(intent: Intent?) {
        val chartPeriod = QuoteModel.getPeriodInfo(intent)
        if (IntentUtil.isSuccessNotRepeat(intent)) {
            val provider = dataProvider!!
            val iBContract = provider.iBContract

            setChartData(intent, chartPeriod, iBContract, provider.currentPeriod)
            for (iBContract in compareQuote) {
                setCompareQuoteData(
                    intent, chartPeriod,
                    iBContract
                )
            }
        } else {
            if (ChartPeriod.isKLine(chartPeriod)) {
                candleIndexChart.setNoData(chartPeriod)
            } else {
                timeIndexChart.setNoData(chartPeriod)
            }

            setChartNoData()
        }
        loadingChartData = false
    }

    /**
     * Empty hook for subclasses.
     */
    open fun setChartNoData() {

    }

    /**
     * Shows the drawing tool box while a drawn line is selected: while its points are being
     * placed it tells which point comes next, once complete the point tip goes away.
     */
    private class OnLineSelectedListener(private val combo: TimeCandleChartCombo) : BaseStockChart.onLineSelectedListener {
        override fun onLineSelected(line: ChartLines) {
            combo.showDrawLineToolBox()
            if (line.isCompleted) {
                combo.hideDrawCountTips(line)
            } else {
                // The tip names the next point: with one point placed it says point 2.
                combo.updateDrawLinePointTipsText(line.completePointCount + 1)
            }
        }

        override fun onLineUnSelected() {
            combo.hideDrawLineToolBox()
        }
    }

    /** Puts the compare-stock and MA values of the highlighted bar into the tags above the chart. */
    private class ChartTagChangeListener(private val combo: TimeCandleChartCombo) : HighlightRendererCandleChart.ChartTagChangeListener {
        override fun onSetCompareStockValue(labels: List<String>, values: List<String>, paints: Array<Paint>) {
            combo.setCompareStockValue(labels, values, paints)
        }

        override fun onSetChartMAIndexValue(label: String?, values: List<String>, paints: Array<Paint>) {
            combo.setChartMAIndexValue(label, values, paints)
        }
    }

    /** Enables undo and redo of the drawing tool box as operations are recorded. */
    private class DrawLineToolBoxListener(private val btnRevert: View, private val btnForward: View) : DrawLineOperation.OnDrawLineListener {
        override fun onDrawLine(canBack: Boolean, canForward: Boolean) {
            btnRevert.isEnabled = canBack
            btnForward.isEnabled = canForward
        }
    }

    /** Shows the company action of a tapped marker in a box over the chart, replacing the last one. */
    private class CompanyActionMarkerClickListener(private val combo: TimeCandleChartCombo) : CandleIndexChart.OnCompanyActionMarkerClickListener {
        override fun onCompanyActionMarker(touchedCompanyAction: CompanyActionMarker, dx: Float) {
            combo.hideCompanyActionMarker()
            val view = ChartCompanyActionView(combo.context, null)
            view.bindData(touchedCompanyAction)
            // The box is anchored top-start on the candle chart, moved right by the marker's x
            // offset.
            combo.addPopupWindow(combo.candleIndexChart, Gravity.TOP or Gravity.START, dx.toInt(), 0, view)
        }
    }

    /** Renders a quick-switched index in the sub chart. */
    private class IndexSwitchListener(private val combo: TimeCandleChartCombo) : OnIndexChartSwitchListener {
        override fun renderIndex(indexType: IndexType) {
            combo.setIndexType(ChartIndex.getChartIndex(indexType))
        }
    }

    /** A tap on a price alert line opens the contract's alerts. */
    private class InitOnResumePriceAlertLineClickListener(private val combo: TimeCandleChartCombo) : PriceAlertClickWidget.OnPriceAlertLineClickListener {
        override fun onClick(price: Double) {
            val contract = combo.dataProvider?.iBContract ?: return
            Navigations.startAlerts(combo.context, contract)
        }
    }

    /**
     * Shows the highlighted bar's values in the info bar popup above the chart and tells the
     * listeners; the last values are kept so that trade details arriving later can fill the bar.
     */
    private class DefaultShowHighlightListener(private val combo: TimeCandleChartCombo) : BaseStockChart.ShowHighlightListener() {
        var lastTexts: LinkedHashMap<String, Pair<String, Int>>? = null

        override fun onShowHighlightInfo(highlightInfoTexts: LinkedHashMap<String, Pair<String, Int>>) {
            lastTexts = highlightInfoTexts
            val provider = combo.dataProvider ?: return
            if (combo.layoutChartInfoBarPopup == null) {
                combo.createHighlightPopupInfo()
            }
            combo.layoutChartInfoBar.updateContract(provider.iBContract)
            combo.layoutChartInfoBar.updateChartPeriod(provider.currentPeriod)
            combo.layoutChartInfoBar.setInfo(highlightInfoTexts)
            val popup = combo.layoutChartInfoBarPopup
            // Needs a window token, since a popup cannot show before the view is attached.
            if (popup != null && !popup.isShowing && combo.windowToken != null) {
                // showAsDropDown places the popup below the anchor; the negative height offset
                // moves it up over the combo's top.
                popup.showAsDropDown(combo, 0, -combo.height)
            }
            combo.onShowHighlightInfoListener?.forEach { it.onShow(true, highlightInfoTexts) }
        }

        override fun onDismissHighlightInfo() {
            lastTexts = null
            combo.layoutChartInfoBarPopup?.dismiss()
            combo.onShowHighlightInfoListener?.forEach { it.onShow(false, LinkedHashMap()) }
        }
    }

    /** Applies a colour, width and style picked for the selected line; the old ones can be restored by undo. */
    private class DrawLineStyleSelectedListener(private val line: ChartLines?, private val combo: TimeCandleChartCombo) :
        ChartDrawLineStylePopupMenu.OnColorStyleSelectedListener {
        override fun onColorStyleSelected(color: Int, lineWidth: Int, style: Int) {
            val chartLines = line ?: return
            // The old attributes are recorded before the new ones are applied, so undo can restore
            // them.
            DrawLineOperation.stylePoint(chartLines, chartLines.lineColor, chartLines.lineWidth, chartLines.lineStyle)
            chartLines.setLineAttr(color, style, lineWidth)
            combo.invalidate()
        }
    }

    /** Reloads the chart when the network comes back. */
    private class NetworkChangeReceiver(private val combo: TimeCandleChartCombo) : SafeBroadcastReceiver(combo) {
        override fun onSafeReceive(context: Context, intent: Intent) {
            combo.loadChartData()
        }
    }

    /** Trade details of the highlighted day arrived: the order bar is filled for it. */
    private class TradeRecordDetailReceiver(private val combo: TimeCandleChartCombo) : SafeBroadcastReceiver(combo) {
        override fun onSafeReceive(context: Context, intent: Intent) {
            // The cast holds because defaultShowHighlightListener is always created as
            // DefaultShowHighlightListener.
            val texts = (combo.defaultShowHighlightListener as DefaultShowHighlightListener).lastTexts
            if (IntentUtil.isSuccessWithoutError(intent) && texts != null) {
                combo.showOrderDetailBar(texts, combo.dataProvider!!.currentPeriod)
            }
        }
    }

    /** The trading hours of a future arrived; the chart is loaded again to use them. */
    private class LoadFutureTradingTimeReceiver(private val combo: TimeCandleChartCombo) : SafeBroadcastReceiver(combo) {
        override fun onSafeReceive(context: Context, intent: Intent) {
            if (IntentUtil.isSuccessWithoutError(intent)) combo.loadChartData()
        }
    }

    /** The exchange of a future arrived; the chart is loaded again to use it. */
    private class LoadFutureExchangeReceiver(private val combo: TimeCandleChartCombo) : SafeBroadcastReceiver(combo) {
        override fun onSafeReceive(context: Context, intent: Intent) {
            if (IntentUtil.isSuccessWithoutError(intent)) combo.loadChartData()
        }
    }

    /** New quote of the contract (one-off, looped or grey market): the chart follows it. */
    private class StockDetailDataReceiver(private val combo: TimeCandleChartCombo) : SafeBroadcastReceiver(combo) {
        override fun onSafeReceive(context: Context, intent: Intent) {
            if (IntentUtil.isSuccessWithoutError(intent)) combo.updateStockDetail(combo.stockDetail)
        }
    }

    /**
     * Same handling as StockDetailDataReceiver for grey-market detail events.
     */
    private class StockGreyDetailDataReceiver(private val combo: TimeCandleChartCombo) : SafeBroadcastReceiver(combo) {
        override fun onSafeReceive(context: Context, intent: Intent) {
            if (IntentUtil.isSuccessWithoutError(intent)) combo.updateStockDetail(combo.stockDetail)
        }
    }

    /**
     * Same handling for the looped detail events.
     */
    private class StockDetailDataLoopReceiver(private val combo: TimeCandleChartCombo) : SafeBroadcastReceiver(combo) {
        override fun onSafeReceive(context: Context, intent: Intent) {
            if (IntentUtil.isSuccessWithoutError(intent)) combo.updateStockDetail(combo.stockDetail)
        }
    }

    /** Chart data (history, new, option) arrived and is shown. */
    private class StockChartDataHistoricalReceiver(private val combo: TimeCandleChartCombo) : SafeBroadcastReceiver(combo) {
        override fun onSafeReceive(context: Context, intent: Intent) {
            combo.onLoadChartDataComplete(intent)
        }
    }

    /**
     * Same handling as the history receiver for new chart data.
     */
    private class StockChartDataNewReceiver(private val combo: TimeCandleChartCombo) : SafeBroadcastReceiver(combo) {
        override fun onSafeReceive(context: Context, intent: Intent) {
            combo.onLoadChartDataComplete(intent)
        }
    }

    /**
     * Same handling for option chart data.
     */
    private class OptionDetailChartDataReceiver(private val combo: TimeCandleChartCombo) : SafeBroadcastReceiver(combo) {
        override fun onSafeReceive(context: Context, intent: Intent) {
            combo.onLoadChartDataComplete(intent)
        }
    }

    /** A pushed intraday point arrived. */
    private class StockDetailUpdateTimeDataReceiver(private val combo: TimeCandleChartCombo) : SafeBroadcastReceiver(combo) {
        override fun onSafeReceive(context: Context, intent: Intent) {
            combo.onReceivedTimeDataPush()
        }
    }

    companion object {
        /**
         * Shared by all combos and read from preferences once, when the companion is first used;
         * switchRight changes and stores it.
         */
        var right: Right = ChartPrefs.getChartPriceRight()
    }

}
