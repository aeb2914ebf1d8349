/*
 * Shows a realtime account analysis for one segment type: a period tab bar, an asset trend card, a
 * pnl chart against another contract, and trade count, top five, summary and calendar cards that
 * all read the shared pnlAnalysisData. Each data load starts with a max date request. Its
 * broadcast sets the range bounds, and then separate asset and pnl analysis requests go out, each
 * answered by its own broadcast receiver. The asset result builds the own pnl ratios, which
 * trigger a chart data request for the other contract. A main-looper handler repeats the data load
 * when the server gives a next pull time, and reloads total assets every minute for realtime
 * periods.
 */
package com.quaroza.stock.pnl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.stock.data.AssetDate
import base.stock.data.Currency
import base.stock.data.PnlPeriod
import base.stock.data.SegType
import base.stock.consts.Event
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.PnlExchangeRate
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.OmnibusPnl
import base.stock.tiger.trade.model.PnlModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.PnlRatio
import com.quaroza.kernel.data.trade.AssetHistory
import com.quaroza.kernel.data.trade.OmnibusPnlAsset
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.pnl.widget.PnlAnalysisAssetView
import com.quaroza.stock.pnl.widget.PnlAnalysisCalendar
import com.quaroza.stock.pnl.widget.PnlAnalysisPnlView
import com.quaroza.stock.pnl.widget.PnlAnalysisSummary
import com.quaroza.stock.pnl.widget.PnlAnalysisTop5View
import com.quaroza.stock.pnl.widget.PnlAnalysisTradeCountView
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.AssetExchangeWindow
import com.quaroza.stock.ui.widget.CustomDatePickerBottomDialog
import com.quaroza.stock.ui.widget.TabBar
import org.joda.time.LocalDate
import java.util.Calendar
import java.util.Date

/**
 * Account analysis page with realtime asset and pnl data.
 */
class PnlAccountAnalysisRealtimeFragment: BasePnlAccountAnalysisFragment() {

    /**
     * Set only in onDateSelected from the picker's selected count: 3, 6 and 12 map to the three
     * month, six month and one year periods, and any other count gives null. When set, custom
     * range requests go out under this period, and responses carrying its name are accepted while
     * the current period is CUSTOM.
     */
    private var customPeriod: PnlPeriod? = null

    /**
     * Range bounds filled from the max date response's since and to timestamps, or 0 when that
     * response has no data; 0 means unknown, so the picker gets no bound and onDateSelected
     * accepts any end date.
     */
    private var minDate: Long = 0L
    private var maxDate: Long = 0L
    /**
     * End of every non-custom period: the current time for segment types using realtime assets,
     * otherwise maxDate; it stays 0 until the first max date response arrives.
     */
    private var realMaxDate: Long = 0L

    /**
     * Rate used by the currency window; cleared on every period change so the next asset click
     * fetches a rate for the new period.
     */
    private var realTimePnlExchangeRate: PnlExchangeRate? = null
    /**
     * True while an asset click waits for a realtime rate; it sends the next realtime rate
     * broadcast to the currency window instead of the asset view.
     */
    private var clickTopAsset: Boolean = false

    private val pnlAnalysisAssetView by lazyFind<PnlAnalysisAssetView>(R.id.pnl_analysis_asset)
    private val pnlAnalysisPnlView by lazyFind<PnlAnalysisPnlView>(R.id.pnl_analysis_pnl)
    private val pnlTradeCountView by lazyFind<PnlAnalysisTradeCountView>(R.id.pnl_trade_count)
    private val pnlTop5View by lazyFind<PnlAnalysisTop5View>(R.id.pnl_top5)
    private val pnlAnalysisSummaryView by lazyFind<PnlAnalysisSummary>(R.id.pnl_summary)
    private val pnlAnalysisCalendarView by lazyFind<PnlAnalysisCalendar>(R.id.pnl_calendar)

    /**
     * Passed to the chart along with the ratios: true when there are no own ratios, false while
     * the other contract loads, and then taken from that response's extra.
     */
    private var isFillWeekendData = false

    /**
     * Tab order; tab positions are mapped back to periods by index in both directions, so the tab
     * labels must keep this exact order.
     */
    private val periods = PnlPeriod.OmniSecValues

    //100: request data again, 200: reload total assets
    private val assetHandler = object : Handler(Looper.getMainLooper()) {
        // The handler runs on the main looper, so reloads run on the UI thread; what 100 is
        // scheduled from the asset analysis next pull time, and what 200 from
        // sendLoadTotalAssetMessage, and onDestroy removes both.
        override fun handleMessage(msg: Message) {
            if (msg.what == 100) {
                requestData()
            } else if (msg.what == 200) {
                loadTotalAssets()
            }
        }
    }

    /**
     * segType and useConsolidatedAsset are set here, before any load or card setup reads them;
     * consolidated mode applies only to SEC accounts that have an omnibus fund asset.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        segType = getSegType(arguments)
        useConsolidatedAsset = segType == SegType.SEC && ElmeRioDataModel.hasOmnibusFundAsset()
        val rootView = inflater.inflate(R.layout.fragment_pnl_account_analysis_sec, container, false)
        initTopAssetView(rootView)

        textPeriod = rootView.findViewById(R.id.text_period) as TabBar?
        textPeriod?.update(periods.map { it.toString() })
        textPeriod?.selectTab(periods.indexOf(currentPeriod))
        // Picking CUSTOM only opens the picker, and the period changes later in onDateSelected.
        // Picking a different preset saves it, recomputes the range, clears the old chart ratios,
        // and then reloads in that order, so stale ratios never mix with the new request. Picking
        // the current tab again skips the reload.
        textPeriod?.setTabSelectedListener { _, position ->
            vAppBarLayout?.setExpanded(false,true)
            val period = periods[position]
            if (period == PnlPeriod.CUSTOM) {
                showDateRangePicker()
            } else {
                if (period != currentPeriod) {
                    currentPeriod = period
                    changePeriod()
                    updateTimeViewForPickPeriod()
                    resetChartData()
                    requestData()
                }
                // Runs for every preset tap: it cancels any pending asset reload and reschedules
                // one only if the period now in effect is realtime, so moving to a longer period
                // stops the minute refresh.
                sendLoadTotalAssetMessage()
            }
            pnlAnalysisPnlView.setIsRealtime(isRealTime)
            // The event carries the tapped period's log name, so a CUSTOM tap is logged even when
            // the picker is then cancelled.
            AppBehaviorPropes("交易", "账户分析页", "时间维度_点击").apply {
                setParams(mapOf("tab_name" to period.logName()))
            }.also { TrackUtils.onAppBehavior(it) }
        }
        return rootView
    }

    override fun getPnlTextOther(): String {
        return pnlAnalysisPnlView.pnlTextOther
    }

    /**
     * For CUSTOM, the stored start and end must already hold the picked range, because
     * updateTimeViewForPickPeriod reads the range back from these prefs.
     */
    private fun changePeriod() {
        pnlAnalysisAssetView.changePeriod(currentPeriod)
        realTimePnlExchangeRate = null

        TradePrefs.setAccountPnlPeriodSec(currentPeriod)
        if(currentPeriod == PnlPeriod.CUSTOM) {
            TradePrefs.setAccountPnlPeriodStartSec(startTime)
            TradePrefs.setAccountPnlPeriodEndSec(endTime)
        }
    }

    /**
     * Every card gets the same segType and consolidated flag, and share taps from each card go to
     * sharePnlAnalysis with that card's index. Only the pnl card supplies the other-contract
     * reload callback. Trade count and top five are hidden for virtual accounts, the summary shows
     * only for omnibus securities accounts, and the calendar shows only for omnibus accounts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (useConsolidatedAsset) {
            (activity as? BaseStockActivity)?.actionBarView?.apply {
                setSubtitle("(${ResourceUtil.getString(R.string.mobile_comm_common_securities_funds)})")
                (titleView.parent as? View)?.run {
                    layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }

        pnlAnalysisAssetView.setData(segType, currentPeriod, useConsolidated = useConsolidatedAsset)
        pnlAnalysisPnlView.setData(segType, useConsolidated = useConsolidatedAsset)
        pnlAnalysisPnlView.setIsRealtime(isRealTime)
        pnlAnalysisPnlView.setComponentListener(object : PnlComponentListener {
            override fun onShare(index: String) {
                sharePnlAnalysis(index)
            }

            override fun onLoadOtherContractData() {
                loadOtherContractPnl()
            }
        })

        pnlTradeCountView.setData(segType, useConsolidated = useConsolidatedAsset)
        pnlTradeCountView.visibleOrGone(!TigerAccountModel.isUsingVirtual())
        pnlTradeCountView.setComponentListener(object: PnlComponentListener {
            override fun onShare(index: String) {
                sharePnlAnalysis(index)
            }
        })

        pnlTop5View.visibleOrGone(!TigerAccountModel.isUsingVirtual())
        // Top five gets the fragment's shared pnlAnalysisData, which the response handlers update
        // in place.
        pnlTop5View.setData(segType, pnlAnalysisData = pnlAnalysisData, useConsolidated = useConsolidatedAsset)
        pnlTop5View.setComponentListener(object: PnlComponentListener {
            override fun onShare(index: String) {
                sharePnlAnalysis(index)
            }
        })

        pnlAnalysisSummaryView.visibleOrGone(TigerAccountModel.isUsingOmnibus() && segType.isSec())
        pnlAnalysisSummaryView.setData(segType, useConsolidated = useConsolidatedAsset)
        pnlAnalysisSummaryView.setComponentListener(object: PnlComponentListener {
            override fun onShare(index: String) {
                sharePnlAnalysis(index)
            }
        })

        pnlAnalysisCalendarView.visibleOrGone(TigerAccountModel.isUsingOmnibus())
        pnlAnalysisCalendarView.setData(segType, useConsolidated = useConsolidatedAsset)
        pnlAnalysisCalendarView.setComponentListener(object: PnlComponentListener {
            override fun onShare(index: String) {
                sharePnlAnalysis(index)
            }
        })

        sendLoadTotalAssetMessage()
    }

    /**
     * Consolidated accounts fetch their assets first, and the answer arrives through the
     * consolidated broadcast; other accounts draw the top asset from the data already held. The
     * time view computed here uses realMaxDate, which may still be 0, until the max date response
     * computes it again. The calendar is requested apart from the main chain.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        if (useConsolidatedAsset) {
            loadTotalAssets()
        } else {
            updateTopAsset()
        }
        updateTimeViewForPickPeriod()
        requestData()
        requestCalendarData()
    }

    /**
     * Results come back as broadcasts. The receivers in onCreateEventHandler accept the
     * consolidated one only in consolidated mode and the omnibus or virtual ones only outside it.
     */
    private fun loadTotalAssets() {
        if (useConsolidatedAsset) {
            ElmeRioModel.loadConsolidatedAssets()
        } else {
            ElmeRioModel.loadTotalAssets()
        }
    }

    /**
     * Each reload starts with the max date request so the range bounds are current before the
     * analyses go out; the progress bar is hidden on a max date failure, on a chart data result,
     * or once both analysis results have arrived.
     */
    private fun requestData() {
        showProgressBar()
        PnlModel.loadOmnibusMaxDate(segType)
    }

    private fun requestCalendarData() {
        pnlAnalysisCalendarView.requestOmniPnlCalendar()
    }

    /**
     * Returns at once when currency switching is not supported. The window converts through the
     * cached rate and gets NaN when no rate is held. A chosen currency is saved and then data and
     * calendar are reloaded, because asset requests send the asset currency's name.
     */
    private fun onClickAsset() {
        if (!isCurrencySwitchSupported()) return
        fun showAssetExchangeWindow() {
            val builder = AssetExchangeWindow.AssetItemBuilder().apply {
                setExchange(object : AssetExchangeWindow.AssetItemBuilder.ExchangeRate {
                    override fun exchange(orgCurrency: Currency, dstCurrency: Currency): Double {
                        return realTimePnlExchangeRate?.exchange(orgCurrency, dstCurrency) ?: Double.NaN
                    }
                })
                setSegType(segType)
            }

            val currency = getAssetCurrency(segType)
            val assetItem = builder.getAssetItem(currency, true)
            assetExchangeWindow.setData(assetItem, builder.getCurrentIndex(assetItem, currency))
            assetExchangeWindow.setOnDropdownItemClickListener { (_, selectedCurrency) ->
                TradePrefs.setAssetCurrency(selectedCurrency)
                updateTopAssetVisibility()
                requestData()
                requestCalendarData()
                val properties = AppBehaviorPropes("交易", "货币类型选择页",
                        "各类货种图标_点击").setParams(mapOf("currency" to selectedCurrency.detailNameForLog))
                TrackUtils.onAppBehavior(properties)
            }

            vTopAssetAllText?.let { assetExchangeWindow.showAsDropDown(it) }
        }

        // Without a rate the click is remembered, and the rate is fetched first. The realtime rate
        // receiver clears the flag and, when a rate was parsed, calls this method again, which then
        // opens the window.
        if (realTimePnlExchangeRate == null) {
            clickTopAsset = true
            PnlModel.requestAnalyticsRealtimeExchangerate(Event.PNL_EXCHANGE_RATE_REALTIME, settleTimestamp)
        } else {
            showAssetExchangeWindow()
            TrackUtils.onAppBehavior(AppBehaviorPropes("交易", "盈亏分析页", "货币类型图标_点击"))
        }
    }

    /**
     * Date of the last server-returned history entry, or 0 when there is none. A date later than
     * now is replaced by the start of the current hour: at 14:37:12 with an entry dated tomorrow,
     * the result is today at 14:00:00.000. It is sent with the realtime rate request.
     */
    private val settleTimestamp: Long
        get() {
            var time: Long = lastServerReturn?.date ?: 0
            time.takeIf {
                it > System.currentTimeMillis()
            }?.let {
                Calendar.getInstance().apply {
                    timeInMillis = System.currentTimeMillis()
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.also { time = it.timeInMillis }
            }
            return time
        }

    /**
     * Scans from the end for the last entry not flagged isAdded, skipping the entries that
     * updateAssetHistory appends locally; null when history is missing, empty or holds only added
     * entries.
     */
    private val lastServerReturn: AssetHistory?
        get() = pnlAnalysisData.assetHistory?.let { history ->
            (history.size - 1 downTo 0).firstOrNull {
                !history[it].isAdded
            }?.let {
                history[it]
            }
        }

    /**
     * A custom range is read back from prefs. A preset ends at realMaxDate and starts at the
     * period's start for that end, but never before minDate, so a one year period on an account
     * with three months of data starts at minDate.
     */
    private fun updateTimeViewForPickPeriod() {
        if (currentPeriod == PnlPeriod.CUSTOM) {
            startTime = TradePrefs.getAccountPnlPeriodStartSec()
            endTime = TradePrefs.getAccountPnlPeriodEndSec()
        } else {
            endTime = realMaxDate
            startTime = maxOf(minDate, currentPeriod.getStartTime(endTime))
        }
        updateTimeView()
    }


    /**
     * 更新资产卡片上的日期段文案
     *
     * @param useAssetTime 是否使用asset里面的date
     */
    private fun updateTimeView(useAssetTime: Boolean = false) {
        // Realtime periods show only an updated time taken from the last history entry, and only
        // when useAssetTime is set; otherwise the text stays empty. Segment types with realtime
        // assets show the range, plus the info icon when a pending settlement entry exists. All
        // others add a last settlement note unless the end falls on an earlier day than maxDate.
        var dateText: String
        var isShowMoreInfoIcon = false
        var desText = ""
        if (isRealTime) {
            dateText = ""
            pnlAnalysisData.assetHistory?.let { history ->
                history.lastOrNull()?.let {
                    val date = it.date
                    if (useAssetTime && date != null)
                        dateText = "${getString(R.string.mobile_comm_common_updated)} ${TimeUtil.toString(date, "MM/dd HH:mm")}"
                }
            }
        } else if (PnlModel.useRealtimeAsset(segType)) {
            if (useAssetTime && hasPendingSettleItem) isShowMoreInfoIcon = true
            dateText = "${TimeUtil.toString(startTime, "yyyy/MM/dd")} - ${TimeUtil.toString(endTime, "yyyy/MM/dd")}"
        } else {
            // An end date on the same day as maxDate, even if earlier in that day, still counts as
            // the last settlement date and gets the note.
            if (endTime < maxDate && !TimeUtil.isSameDate(endTime, maxDate)) {
                dateText = "${TimeUtil.toString(startTime, "yyyy/MM/dd")} - ${TimeUtil.toString(endTime, "yyyy/MM/dd")}"
            } else {
                // English text puts the settlement note on its own line.
                if (LanguageUtil.isEnglish()) desText = "\n"
                dateText = "${TimeUtil.toString(startTime, "yyyy/MM/dd")} - ${TimeUtil.toString(endTime, "yyyy/MM/dd")}" +
                        " $desText(${ResourceUtil.getString(R.string.common_the_last_settlement_date_i)} ${TimeUtil.toString(endTime, "yyyy/MM/dd")})"
            }
        }
        pnlAnalysisAssetView.updateDateTv(dateText, isShowMoreInfoIcon, maxDate)
    }

    /**
     * False when there is no history.
     */
    private val hasPendingSettleItem: Boolean
        get() = pnlAnalysisData.assetHistory?.any { it.isPendingSettled } ?: false

    /**
     * TODAY and FIVE_DAYS only. These periods get the minute asset refresh and the local live
     * history entry, skip the other-contract request, and may draw the chart without
     * other-contract data.
     */
    override val isRealTime: Boolean
        get() = currentPeriod == PnlPeriod.TODAY || currentPeriod == PnlPeriod.FIVE_DAYS

    /**
     * 在资产期间选择中,选中了自定义时间段,弹出日期选择框
     */
    private fun showDateRangePicker() {
        // Bounds are passed only when known: both when both are set, only the upper one when just
        // maxDate is set, and none otherwise, including when minDate is set but maxDate is 0.
        if (minDate > 0L && maxDate > 0L) {
            CustomDatePickerBottomDialog(requireContext()).show(minDate, maxDate) { customPeriod, startTime, endTime, selectedDaysNum ->
                onDateSelected(customPeriod, startTime, endTime, selectedDaysNum)
            }
        } else if (maxDate > 0L) {
            CustomDatePickerBottomDialog(requireContext()).show(null, maxDate) { customPeriod, startTime, endTime, selectedDaysNum ->
                onDateSelected(customPeriod, startTime, endTime, selectedDaysNum)
            }
        } else {
            CustomDatePickerBottomDialog(requireContext()).show(null, null) { customPeriod, startTime, endTime, selectedDaysNum ->
                onDateSelected(customPeriod, startTime, endTime, selectedDaysNum)
            }
        }
    }

    /**
     * 日期选择回调
     */
    private fun onDateSelected(customPeriod: Boolean, startTime: Long, endTime: Long, selectedDaysNum: Int) {
        if (customPeriod) {
            if (maxDate == 0L || endTime <= maxDate) {
                // The range is stored before changePeriod so it is saved to prefs, which
                // updateTimeViewForPickPeriod then reads back.
                this.startTime = startTime
                this.endTime = endTime
                currentPeriod = PnlPeriod.CUSTOM
                this.customPeriod = when (selectedDaysNum) {
                    3 -> PnlPeriod.THREE_MONTH
                    6 -> PnlPeriod.SIX_MONTH
                    12 -> PnlPeriod.ONE_YEAR
                    else -> null
                }
                changePeriod()
                updateTimeViewForPickPeriod()
                resetChartData()
                requestData()
            } else {
                Toasts.show(getString(R.string.common_account_analysis_date_cannot_be, LocalDate.fromDateFields(Date(maxDate)).toString("yyyy-MM-dd")))
                if (currentPeriod != PnlPeriod.CUSTOM) textPeriod?.run {
                    setCurrentTab(periods.indexOf(currentPeriod))
                }
            }
        } else if (currentPeriod != PnlPeriod.CUSTOM) textPeriod?.run {
            setCurrentTab(periods.indexOf(currentPeriod))
        }
    }

    /**
     * Clears the ratio lists in place and both completion flags, so updatePnl resets the chart
     * until fresh ratios arrive.
     */
    private fun resetChartData() {
        myRatio?.clear()
        otherRatio?.clear()
        isOtherRatioComplete = false
        isMyRatioComplete = false
    }

    /**
     * Own ratios come from the shared analysis data, with the first flag true for omnibus or
     * virtual accounts. With ratios present, the other contract is loaded to compare. With none,
     * there is nothing to compare, so the other side is marked complete and empty and the chart
     * can update at once.
     */
    private fun updatePnlRatio() {
        myRatio = pnlAnalysisData.getSortedPnlRatio(ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual(), endTime).toMutableList()
        isMyRatioComplete = true

        if (!myRatio.isNullOrEmpty()) {
            loadOtherContractPnl()
        } else {
            isFillWeekendData = true
            otherRatio = null
            isOtherRatioComplete = true
        }
        updatePnl()
    }

    /**
     * Also called from the pnl card's onLoadOtherContractData callback. Realtime periods never
     * request the other contract, and updatePnl lets them draw without it; nothing is requested
     * when own ratios are null. The answer arrives as the chart data broadcast.
     */
    private fun loadOtherContractPnl() {
        isFillWeekendData = false
        if (!isRealTime) {
            myRatio?.let {
                KernelService.getQuoteService().
                loadNewChartDataAsPnl(Event.STOCK_CHART_DATA_NEW_AS_PNL, pnlAnalysisPnlView.otherContract, it)
            }
        }
    }

    /**
     * Each receiver sets its load flag before hideOmnibusLoading, so the progress bar goes away
     * only after both the asset and pnl analysis broadcasts have arrived, whether they succeeded
     * or failed.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        registerEvent(Event.STOCK_CHART_DATA_NEW_AS_PNL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideProgressBar()
                onLoadChartDataComplete(intent)
            }
        })

        registerEvent(Event.PNL_OMNIBUS_ASSET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                isAssetLoadComplete = true
                hideOmnibusLoading()
                onOmnibusPnlAssetComplete(intent)
            }
        })

        registerEvent(Event.PNL_OMNIBUS_PNL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                isPnlLoadComplete = true
                hideOmnibusLoading()
                onOmnibusPnlAnalysisComplete(intent)
            }
        })

        //最长可查看的数据期间
        registerEvent(Event.OMNIBUS_MAX_DATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOmnibusMaxDateComplete(intent)
            }
        })

        registerEvent(Event.PNL_EXCHANGE_RATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                pnlAnalysisAssetView.onPnlExchangeRateComplete(intent, false)
            }
        })

        // While a click waits, the broadcast is parsed as the cached rate; a null parse opens
        // nothing but clears the flag, so the next click asks again. Otherwise the asset view
        // handles it as a realtime rate.
        registerEvent(Event.PNL_EXCHANGE_RATE_REALTIME, object : BroadcastReceiver()  {
            override fun onReceive(context: Context, intent: Intent) {
                if (clickTopAsset) {
                    clickTopAsset = false
                    realTimePnlExchangeRate = PnlExchangeRate.fromJson(IntentUtil.extractMsg(intent))
                    if (realTimePnlExchangeRate != null) onClickAsset()
                } else {
                    pnlAnalysisAssetView.onPnlExchangeRateComplete(intent, true)
                }
            }
        })

        //盈亏日历数据返回
        registerEvent(Event.OMNIBUS_PNL_CANLENDAR, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                pnlAnalysisCalendarView.onPnlCalendarComplete(intent)
            }
        })

        // Ignored in consolidated mode; the consolidated broadcast below is ignored outside that
        // mode and on failure, so one total asset source drives the update.
        registerEvent(Event.ASSETS_ALL_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!useConsolidatedAsset) {
                    onLoadTotalAssetComplete()
                }
            }
        })

        registerEvent(Event.ASSETS_ALL_VIRTUAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!useConsolidatedAsset) {
                    onLoadTotalAssetComplete()
                }
            }
        })

        registerEvent(Event.ASSETS_CONSOLIDATED_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (useConsolidatedAsset && IntentUtil.isSuccess(intent)) {
                    consolidatedAsset = OmnibusAsset.fromJson(IntentUtil.extractMsg(intent))
                    onLoadTotalAssetComplete()
                }
            }
        })
    }

    /**
     * Only realtime periods use total assets. The next reload is scheduled only while
     * showRealtimeDot is true, so the minute loop stops on its own once it turns false.
     */
    private fun onLoadTotalAssetComplete() {
        if (isRealTime) {
            updateAssetHistory()
            updatePnl()

            if (showRealtimeDot()) {
                sendLoadTotalAssetMessage()
            }
        }
    }

    /**
     * Removing first keeps at most one reload pending, and nothing is scheduled once the fragment
     * is no longer added; the delay is 60 * 1000 = 60000 ms.
     */
    private fun sendLoadTotalAssetMessage() {
        assetHandler.removeMessages(200)
        if (isRealTime && isAdded) {
            assetHandler.sendEmptyMessageDelayed(200, 60 * 1000L)
        }
    }

    /**
     * On failure the old bounds are kept and the progress bar is hidden, but the range is still
     * recomputed and both analyses are still requested. The calendar gets minDate and today's time
     * as its limits.
     */
    private fun onOmnibusMaxDateComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val assetDate = GsonHelper.fromJson(IntentUtil.extractMsg(intent), AssetDate::class.java)
            minDate = assetDate?.sinceTimestamp ?: 0
            maxDate = assetDate?.toTimestamp ?: 0

            realMaxDate = if (PnlModel.useRealtimeAsset(segType)) System.currentTimeMillis() else maxDate
            pnlAnalysisCalendarView.setMaxDate(minDate, currentPeriod.getTodayTimeMills())
        } else {
            hideProgressBar()
        }
        updateTimeViewForPickPeriod()
        loadAssetAnalyze()
        loadPnlAnalyze()
    }

    /**
     * The flag is cleared before the request so hideOmnibusLoading waits for this answer. Presets
     * send no dates; a custom range sends start and end formatted as yyyyMMdd, under customPeriod
     * when set and under CUSTOM otherwise, along with the asset currency's name.
     */
    private fun loadAssetAnalyze() {
        isAssetLoadComplete = false
        if (currentPeriod != PnlPeriod.CUSTOM) {
            PnlModel.requestOmniAssetAnalyzeV2(currentPeriod, null, null, segType, getAssetCurrency(segType).name, "Pro", useConsolidatedAsset, null)
        } else {
            val startTime = TimeUtil.toString(startTime, "yyyyMMdd")
            val endTime = TimeUtil.toString(endTime, "yyyyMMdd")
            PnlModel.requestOmniAssetAnalyzeV2(customPeriod ?: PnlPeriod.CUSTOM, startTime, endTime, segType, getAssetCurrency(segType).name, "Pro", useConsolidatedAsset, null)
        }
    }

    /**
     * Same period and date rules as loadAssetAnalyze, without currency.
     */
    private fun loadPnlAnalyze() {
        isPnlLoadComplete = false
        if (currentPeriod != PnlPeriod.CUSTOM) {
            PnlModel.requestOmniPnlAnalyzeV2(currentPeriod, null, null, segType)
        } else {
            val startTime = TimeUtil.toString(startTime, "yyyyMMdd")
            val endTime = TimeUtil.toString(endTime, "yyyyMMdd")
            PnlModel.requestOmniPnlAnalyzeV2(customPeriod ?: PnlPeriod.CUSTOM, startTime, endTime, segType)
        }
    }

    private fun hideOmnibusLoading() {
        if (isAssetLoadComplete && isPnlLoadComplete) hideProgressBar()
    }

    /**
     * Answers for another period are dropped. While CUSTOM is current, an answer carrying the name
     * of customPeriod is also accepted: a six count range goes out as SIX_MONTH, and its SIX_MONTH
     * answer is accepted.
     */
    private fun onOmnibusPnlAssetComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val period = intent.getStringExtra("period")
            if (period != currentPeriod.name) {
                if (currentPeriod != PnlPeriod.CUSTOM || period != customPeriod?.name) return
            }

            val json = IntentUtil.extractMsg(intent)
            OmnibusPnlAsset.fromJson(json)?.let {
                OmnibusPnlAsset.updatePnlAnalysisData(pnlAnalysisData, it)

                // Ratios are built from the server data before updateAssetHistory appends any
                // local entry.
                updateTimeView(useAssetTime = true)
                updatePnlRatio()
                updateAssetHistory()
                updateSummary()

                // A missing next pull time becomes a negative delay, so nothing is scheduled. A
                // delay of 30000 reloads after 30 s, while 5000 or less schedules nothing; a new
                // schedule replaces any pending one.
                var duration = it.nextPullTime
                if (null == duration) duration = -System.currentTimeMillis()


                if (duration > 5000/* 5s */) {
                    assetHandler.apply {
                        removeMessages(100)
                        sendEmptyMessageDelayed(100, duration)//在 nextPullTime 后重新请求数据
                    }
                }
            }
        }
    }

    /**
     * Uses the same period filter as the asset answer; the summary is refreshed by both answers
     * since it reads both parts of the data.
     */
    private fun onOmnibusPnlAnalysisComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val period = intent.getStringExtra("period")
            if (period != currentPeriod.name) {
                if (currentPeriod != PnlPeriod.CUSTOM || period != customPeriod?.name) return
            }

            val json = IntentUtil.extractMsg(intent)
            OmnibusPnl.fromJson(json)?.let {
                OmnibusPnl.updatePnlAnalysisData(pnlAnalysisData, it)

                updateTradeCount()
                updateTop5()
                updateSummary()
            }
        }
    }

    /**
     * On failure isOtherRatioComplete stays false, so for non-realtime periods updatePnl keeps the
     * chart reset.
     */
    private fun onLoadChartDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            otherRatio = GsonHelper.fromJson<MutableList<PnlRatio>>(IntentUtil.extractMsg(intent), object : TypeToken<MutableList<PnlRatio>>() {
            }.type)
            isFillWeekendData = IntentUtil.getExtraBoolean(intent)
            isOtherRatioComplete = true
            updatePnl()
        }
    }

    /**
     * For a realtime period with the live dot shown, a locally added last entry is refreshed with
     * now and the current net liquidation unless that value is NaN. A server entry at the end
     * instead gets a copy stamped with today's time and flagged isAdded, so later calls update
     * that copy rather than append again.
     */
    private fun updateAssetHistory() {
        if (isRealTime && showRealtimeDot()) {
            pnlAnalysisData.assetHistory?.lastOrNull()?.let { lastAssetHistory ->
                val netLiq = getAsset().getNetLiquidation(getAssetCurrency(segType))
                if (lastAssetHistory.isAdded) {
                    if (!netLiq.isNaN()) {
                        lastAssetHistory.date = System.currentTimeMillis()
                        lastAssetHistory.netLiq = netLiq
                    }
                } else {
                    val newAssetHistory = lastAssetHistory.copyAssetHistory(netLiq, currentPeriod.getTodayTimeMills().toString()).apply { isAdded = true }
                    pnlAnalysisData.assetHistory?.add(newAssetHistory)
                }
            }
        } else { // with a single entry, duplicate it at endTime
            // Runs only when history holds exactly one entry.
            pnlAnalysisData.assetHistory?.firstOrNull()?.let { firstAssetHistory ->
                if (pnlAnalysisData.assetHistory?.size == 1) {
                    pnlAnalysisData.assetHistory?.add(firstAssetHistory.copyAssetHistory(firstAssetHistory.netLiq, endTime.toString()))
                }
            }
        }

        updateTopAsset()
        pnlAnalysisAssetView.updateAssetHistory(pnlAnalysisData)
    }

    /**
     * The card always shows the last ratio of each list, or null when a list is empty or missing.
     * The chart is drawn only when own ratios are complete and either the other contract is
     * complete or the period is realtime; otherwise it is reset.
     */
    private fun updatePnl() {
        val myRatio = this.myRatio?.lastOrNull()
        val otherRatio = this.otherRatio?.lastOrNull()

        pnlAnalysisPnlView.updatePnlCard(pnlAnalysisData, myRatio, otherRatio, pnlAnalysisData.assetHistory?.lastOrNull())

        if (isMyRatioComplete && (isOtherRatioComplete || isRealTime)) {
            pnlAnalysisPnlView.updatePnl(this.myRatio, this.otherRatio, isFillWeekendData)
        } else {
            pnlAnalysisPnlView.resetChart()
        }
    }

    private fun updateTradeCount() {
        pnlTradeCountView.updateTradeCount(pnlAnalysisData)
    }

    private fun updateTop5() {
        pnlTop5View.updateTop5(pnlAnalysisData)
    }

    private fun updateSummary() {
        pnlAnalysisSummaryView.updateSummary(pnlAnalysisData, currentPeriod, startTime, endTime)
    }

    override fun onClick(v: View) {
        // A click within 600 ms of the previous one is ignored.
        if (ViewUtil.isFastClick(600L, false)) return
        when (v.id) {
            R.id.top_asset_visibility -> {
                TradePrefs.toggleTradePnlAssetVisible()
                updateTopAssetVisibility()
                // Broadcast so other screens showing the asset can match the toggled visibility.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_ASSET_VISIBILITY));
            }
            R.id.top_asset_all_text -> {
                onClickAsset()
            }
            R.id.top_asset_share -> {
                sharePnlAnalysis("asset_trend")
            }
        }
    }

    /**
     * Both message kinds are removed so the main-looper handler cannot start reloads after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        assetHandler.apply {
            removeMessages(100)
            removeMessages(200)
        }
        pnlAnalysisAssetView.clearAnim()
        super.onDestroy()
    }

    /**
     * Both methods have empty defaults, so each card's listener overrides only the callbacks it
     * needs.
     */
    interface PnlComponentListener {
        fun onShare(index: String) {}
        fun onLoadOtherContractData() {}
    }

}
