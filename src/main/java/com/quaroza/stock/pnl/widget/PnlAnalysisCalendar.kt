/*
 * Shows a profit-and-loss calendar panel. It has a month/year switch, a period label that opens a
 * date picker, a P&L and rate summary, and a grid of days or months. Changing the mode or the
 * period clears the summary and grid, then calls PnlModel.requestOmniPnlCalendar. The reply
 * arrives through onPnlCalendarComplete, which keeps it only if its "period" extra matches the
 * period selected now. Selecting a grid cell shows that cell's figures, and deselecting shows the
 * stored period totals again. The period label does nothing until setMaxDate has set both picker
 * bounds.
 */
package com.quaroza.stock.pnl.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.model.PnlModel
import base.stock.tiger.trade.utils.HoldingShareUtil
import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil
import base.stock.tools.lazyFind
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.trade.PnlCalendarData
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.pnl.BasePnlAccountAnalysisFragment.Companion.getAssetCurrency
import com.quaroza.stock.pnl.PnlAccountAnalysisRealtimeFragment
import com.quaroza.stock.pnl.R
import com.quaroza.stock.ui.widget.DatePickerBottomDialog
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.ui.widget.UpDownTextView

import java.util.Calendar

class PnlAnalysisCalendar constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    private val vCalendarContent: View by lazyFind(R.id.pnl_calendar_content)
    private val vCalendarTitle: TextView by lazyFind(R.id.pnl_calendar_title)
    private val vCalendarShare: View by lazyFind(R.id.pnl_calendar_share)
    private val vMonthYearSwitch: SingleChoiceView by lazyFind(R.id.month_year_switch)
    private val vDatePeriod: TextView by lazyFind(R.id.date_period)
    private val vDatePeriodPnl: UpDownTextView by lazyFind(R.id.date_period_pnl)
    private val vDatePeriodPnlRate: UpDownTextView by lazyFind(R.id.date_period_pnl_rate)
    private val vDatePeriodBottomTips: TextView by lazyFind(R.id.pnl_calendar_bottom_tips)
    private val vCalendarView: PnlCalendarView by lazyFind(R.id.calendar_day_view)


    /**
     * These are the date picker bounds, set only by setMaxDate. While either one is null, the
     * period label click returns early.
     */
    private var minCalendar: Calendar? = null
    private var maxCalendar: Calendar? = null
    /**
     * Holds the last reply accepted for the selected period. Every new request clears it, so old
     * totals never show while loading. It is the share payload and the fallback summary when a
     * cell is deselected.
     */
    private var pnlData: PnlCalendarData? = null
    private var segType: SegType = SegType.SEC
    private var componentListener: PnlAccountAnalysisRealtimeFragment.PnlComponentListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pnl_account_analysis_calendar, this, true)

        vCalendarTitle.setOnClickListener {
            Navigations.startInnerBrowser(context, Api.BASE_ITIGER_URL + "/activity/forapp/stock-docs/pnl-calendar.html")
        }
        // The listener set just above must exist before this check, because hiding the explanation
        // entry clears both the title's drawables and that listener.
        if (FeaturesConfigModel.isTrue("ExplanationEntryHide")) {
            vCalendarTitle.setCompoundDrawables(null, null, null, null)
            vCalendarTitle.setOnClickListener(null)
        }
        vCalendarShare.setOnClickListener {
            // If no reply has arrived, an empty PnlCalendarData is shared. Otherwise the stored
            // pnlData object itself gets its date overwritten with the grid's selected day.
            val data: PnlCalendarData = pnlData ?: PnlCalendarData()
            data.date = vCalendarView.selectedCalendar.timeInMillis
            val fillData = HoldingShareUtil.fullFillPnlCalendarData(data, vMonthYearSwitch.getSelectedPos(), getAssetCurrency(segType).name)
            ICommunityNavigations.startPnlSharePage(context, fillData)
            TrackUtils.onActionClick("账户分析自定义页", "收益日历分享按钮")
        }
        vMonthYearSwitch.itemPadding = DensityUtil.dp2px(20F)
        vMonthYearSwitch.setData(listOf(context.getString(R.string.common_month), context.getString(R.string.common_year)))
        // The index follows the setData list order: 0 selects month and 1 selects year, matching
        // the grid's current mode.
        vMonthYearSwitch.initReselect(if (!vCalendarView.isMonthMode()) 1 else 0)
        vMonthYearSwitch.onChoiceChangedListener = (object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                // Only user taps change the grid mode and refetch, so a programmatic selection
                // such as initReselect triggers nothing here.
                if (byUser) {
                    vCalendarView.setMode(if (pos == 0) PnlCalendarView.CalendarMode.MONTH else PnlCalendarView.CalendarMode.YEAR)
                    vDatePeriod.text = getSelectedDate(false)
                    requestOmniPnlCalendar()
                    TrackUtils.onActionClick("账户分析页", if (pos == 0) "收益日历月按钮" else "收益日历年按钮")
                }
            }
        })

        // 收益日历回调
        vCalendarView.setOnSelectListener { isPnlCalendarSelected: Boolean, pnl: Double?, pnlRate: Double? ->
            if (isPnlCalendarSelected) {
                // Passing true makes the label name the per-cell figure: daily in month mode,
                // monthly in year mode.
                updateSummaryView(pnl, pnlRate, true)
            } else {
                updateSummaryView(pnlData?.pnl, pnlData?.pnlRate)
            }
        }
        vDatePeriod.text = getSelectedDate(false)
        vDatePeriod.setOnClickListener {
            val min = minCalendar ?: return@setOnClickListener
            val max = maxCalendar ?: return@setOnClickListener
            // The two picker calls differ only in the fifth argument, which is true in month mode
            // and false in year mode.
            if (vCalendarView.isMonthMode()) {
                DatePickerBottomDialog(context).show(min, max, vCalendarView.selectedCalendar, true, true, false) {
                    updateCalendar(it)
                }
            } else {
                DatePickerBottomDialog(context).show(min, max, vCalendarView.selectedCalendar, true, false, false) {
                    updateCalendar(it)
                }
            }
        }

        // Shows the empty summary at start. Null values are rendered through NaN, as updatePnlView
        // does.
        updateSummaryView(null, null)
    }

    /**
     * Refetches only when the displayed period label changes. Picking another day inside the same
     * month moves the grid selection but sends no request.
     */
    private fun updateCalendar(calendar: Calendar) {
        vCalendarView.setCalendar(calendar)
        if (vDatePeriod.text != getSelectedDate(false)) {
            vDatePeriod.text = getSelectedDate(false)
            requestOmniPnlCalendar()
        }
    }

    fun setComponentListener(listener: PnlAccountAnalysisRealtimeFragment.PnlComponentListener) {
        componentListener = listener
    }

    /**
     * The title changes only for SEC with useConsolidated. segType is stored either way and drives
     * the currency and the request.
     */
    fun setData(segType: SegType, useConsolidated: Boolean) {
        this.segType = segType
        if (segType == SegType.SEC && useConsolidated) {
            vCalendarTitle.setText(R.string.mobile_comm_common_securities_pnl_calendar)
        }
    }

    /**
     * Despite its name, this sets both the lower and the upper picker bound from epoch
     * milliseconds.
     */
    fun setMaxDate(minDate: Long, maxDate: Long) {
        minCalendar = Calendar.getInstance()
        minCalendar?.timeInMillis = minDate
        maxCalendar = Calendar.getInstance()
        maxCalendar?.timeInMillis = maxDate
    }

    /**
     * The reset runs before the asynchronous request, so the view stays blank until a matching
     * reply reaches onPnlCalendarComplete.
     */
    fun requestOmniPnlCalendar() {
        pnlData = null
        updateSummaryView(null, null)
        vCalendarView.setData(listOf())
        PnlModel.requestOmniPnlCalendar(getDateType(), getSelectedDate(true), segType.name, getAssetCurrency(segType).name)
    }

    fun onPnlCalendarComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            val data = PnlCalendarData.fromJson(msg)
            // The reply's period is compared in the same parameter format that was sent. A reply
            // for a period the user has already left is dropped.
            if (intent.getStringExtra("period") == getSelectedDate(true) && null != data) {
                pnlData = data
                updateSummaryView(pnlData?.pnl, pnlData?.pnlRate)
                vCalendarView.setData(data.details)
            }
        }
    }

    /**
     * With a cell selected, the label names the per-cell figure. Otherwise it shows the grid's
     * year-or-month string plus the P&L label, each with the asset currency.
     */
    private fun updateSummaryView(pnl: Double?, pnlRate: Double?, isPnlCalendarSelected: Boolean = false) {
        if (isPnlCalendarSelected) {
            if (vCalendarView.isMonthMode()) {
                vDatePeriodPnl.textUp.text =
                    context.getString(R.string.common_daily_pampl_1) + " (${getAssetCurrency(segType).name})"
            } else {
                vDatePeriodPnl.textUp.text =
                    context.getString(R.string.mobile_comm_common_monthly_pnl) + " (${getAssetCurrency(segType).name})"
            }
        } else {
            vDatePeriodPnl.textUp.text =
                vCalendarView.yearOrMonthStr + " " +
                        context.getString(R.string.mobile_comm_common_pl) +
                        " (${getAssetCurrency(segType).name})"
        }

        updatePnlView(pnl, pnlRate)
    }

    private fun updatePnlView(pnl: Double?, pnlRate: Double?) {
        // A null pnl is formatted as NaN but coloured as 0.0, so a missing value takes zero's
        // colour.
        vDatePeriodPnl.textDown.text = NumberUtil.doubleBigToStringWithUnit(pnl ?: Double.NaN, 2, true)
        vDatePeriodPnl.textDown.setTextColor(ColorConfigs.getColor(pnl ?: 0.0))
        TextViewUtil.setTextBold(vDatePeriodPnl.textDown, true)
        // The rate is divided by 100 before percentage formatting, so 12.5 becomes 0.125. The
        // colour uses the undivided rate, which has the same sign.
        val finalPnlRate = (pnlRate ?: Double.NaN) / 100
        vDatePeriodPnlRate.textDown.text = NumberUtil.doubleToSignedPercentageString(finalPnlRate)
        vDatePeriodPnlRate.textDown.setTextColor(ColorConfigs.getColor(pnlRate ?: 0.0))
        TextViewUtil.setTextBold(vDatePeriodPnlRate.textDown, true)
    }

    private fun getDateType(): String {
        // The mode enum's name is sent as the request's date type.
        return vCalendarView.calendarMode.name
    }

    /**
     * In month mode, isParam picks "yyyy-MM" for requests and reply matching, and "yyyy/MM" for
     * display. Year mode uses "yyyy" for both.
     */
    private fun getSelectedDate(isParam: Boolean): String {
        return vCalendarView.selectedCalendar.let {
            if (vCalendarView.isMonthMode()) {
                return@let TimeUtil.toString(it.timeInMillis, if (isParam) "yyyy-MM" else "yyyy/MM")
            } else {
                return@let TimeUtil.toString(it.timeInMillis, "yyyy")
            }
        }
    }
}
