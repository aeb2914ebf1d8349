/*
 * Bottom-sheet dialog for picking a date range within fixed bounds, either through three preset
 * periods that end at the upper bound or by opening a single-date picker for each end. The caller
 * sets the bounds and the result callback through show(minDate, maxDate, listener). Taps then
 * update selectFromDate and selectToDate. updateDateText writes these to the labels, and
 * getQuickChooseMonths matches them against the presets to highlight one. OK reports the range
 * only when both ends are set, while cancel, including a dialog cancel, reports false with zeros.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import base.stock.tools.TimeUtil
import base.stock.tools.getDayOfMonth
import base.stock.tools.getMonth
import base.stock.tools.getYear
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import com.google.android.material.bottomsheet.CustomBottomSheetDialog
import com.quaroza.common.ui.R
import com.quaroza.kernel.utils.TrackUtils
import java.util.Calendar

/**
 * 自定义日期选择器
 */
class CustomDatePickerBottomDialog(context: Context) : CustomBottomSheetDialog(context), View.OnClickListener {

    //紧凑选择布局
    private val quickChoosePeriodLayout by lazyFind<View>(R.id.quick_choose_period_layout)
    private val threeMonthTv by lazyFind<TextView>(R.id.three_month)
    private val sixMonthTv by lazyFind<TextView>(R.id.six_month)
    private val oneYearTv by lazyFind<TextView>(R.id.one_year)

    //自定义日期选择布局
    private val fromDateTv by lazyFind<TextView>(R.id.from_date)
    private val toDateTv by lazyFind<TextView>(R.id.to_date)
    private val okButton by lazyFind<Button>(R.id.ok)
    private val cancelButton by lazyFind<Button>(R.id.cancel)

    /**
     * Lower and upper selectable bounds. Both start as the current instant, and show overwrites
     * them in place.
     */
    private var startDate = Calendar.getInstance()
    private var endDate = Calendar.getInstance()

    /**
     * The chosen ends of the range. Each stays null until picked, and OK does nothing while either
     * is null.
     */
    private var selectFromDate: Calendar? = null
    private var selectToDate: Calendar? = null

    /**
     * Receives the confirmed flag, start millis, end millis and the matched preset month count,
     * which is 0 for a custom range.
     */
    private var okListener: ((Boolean, Long, Long, Int) -> Unit)? = null

    init {
        val view = ViewUtil.newInstance(context, R.layout.dialog_pnl_custom_date)
        window?.findViewById<View>(R.id.design_bottom_sheet)?.background = ColorDrawable(Color.TRANSPARENT)
        setContentView(view)
        // Sends back-press or outside-tap cancellation through the cancel button, so the listener
        // still gets its false result.
        setOnCancelListener { cancelButton.callOnClick() }
        threeMonthTv.setOnClickListener(this)
        sixMonthTv.setOnClickListener(this)
        oneYearTv.setOnClickListener(this)
        fromDateTv.setOnClickListener(this)
        toDateTv.setOnClickListener(this)
        okButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view) {
            threeMonthTv -> quickChoosePeriod(3)
            sixMonthTv -> quickChoosePeriod(6)
            oneYearTv -> quickChoosePeriod(12)
            fromDateTv -> {
                // The start can go no later than the chosen end, or endDate when no end is chosen
                // yet.
                val maxSelectDate = selectToDate?.let { selectToDate ?: Calendar.getInstance() } ?: endDate
                DatePickerBottomDialog(context).show(startDate, maxSelectDate, selectFromDate
                        ?: maxSelectDate, true, true, true) {
                    selectFromDate = it
                    // Picking the lower-bound day snaps to the startDate instance itself, so the
                    // reported millis equal the bound exactly.
                    if (isSameDay(selectFromDate, startDate)) selectFromDate = startDate
                    updateDateText()
                }
            }
            toDateTv -> {
                val minSelectDate = selectFromDate?.let { selectFromDate ?: Calendar.getInstance() } ?: startDate
                DatePickerBottomDialog(context).show(minSelectDate, endDate, selectToDate
                        ?: endDate, true, true, true) {
                    selectToDate = it
                    // The same snapping applies to the upper-bound day, which becomes endDate.
                    if (isSameDay(selectToDate, endDate)) selectToDate = endDate
                    updateDateText()
                }
            }
            okButton -> {
                if (selectFromDate == null || selectToDate == null) {
                    return
                }
                okListener?.invoke(true, selectFromDate?.timeInMillis
                        ?: 0, selectToDate?.timeInMillis ?: 0, getQuickChooseMonths())
                dismiss()
            }
            cancelButton -> {
                okListener?.invoke(false, 0, 0, 0)
                dismiss()
            }
        }
    }

    /**
     * 当前选择的是否为快速选择
     */
    private fun getQuickChooseMonths(): Int {
        // Clears all three highlights first, so at most one is set. A preset matches only when the
        // end falls on endDate's day and the start on that preset's day. Checks run in the order
        // 3, 6, 12: when startDate is two months before endDate, both the 3- and 6-month starts
        // clamp to startDate, and a start on that day reports 3.
        arrayListOf(threeMonthTv, sixMonthTv, oneYearTv).forEach { it.isSelected = false }
        if (isSameDay(selectToDate, endDate)) {
            if (isSameDay(selectFromDate, getBeforeTime(3))) {
                threeMonthTv.isSelected = true
                return 3
            }
            if (isSameDay(selectFromDate, getBeforeTime(6))) {
                sixMonthTv.isSelected = true
                return 6
            }
            if (isSameDay(selectFromDate, getBeforeTime(12))) {
                oneYearTv.isSelected = true
                return 12
            }
        }
        return 0
    }

    /**
     *  判断两个时间是否同一天
     */
    private fun isSameDay(date1: Calendar?, date2: Calendar?) =
            (date1?.getYear() == date2?.getYear()) && (date1?.getMonth() == date2?.getMonth()) && (date1?.getDayOfMonth() == date2?.getDayOfMonth())

    /**
     * 展示快速选择的布局
     */
    fun showQuickChoosePeriod(show: Boolean) = quickChoosePeriodLayout.visibleOrGone(show)

    /**
     * 快速选择
     */
    private fun quickChoosePeriod(months: Int) {
        selectFromDate = getBeforeTime(months)
        selectToDate = endDate
        updateDateText()
        TrackUtils.onActionClick("账户分析自定义页", if (months == 12) "近一年按钮" else "近${months}月按钮")
    }

    /**
     * 更新日期显示文本
     */
    private fun updateDateText() {
        selectFromDate?.let { fromDateTv.text = TimeUtil.toString(it.timeInMillis, "yyyy-MM-dd") }
        selectToDate?.let { toDateTv.text = TimeUtil.toString(it.timeInMillis, "yyyy-MM-dd") }
        // Recomputing here means a manually picked range that lands on a preset's days highlights
        // that preset too.
        getQuickChooseMonths()
    }

    /**
     * 获取若干月份之前的Date对象
     */
    private fun getBeforeTime(month: Int) = Calendar.getInstance().apply {
        // Counts back from endDate, not from now, and clamps to startDate when the result would
        // fall before it.
        timeInMillis = endDate.timeInMillis
        add(Calendar.MONTH, -month)
    }.run { if (this.timeInMillis < startDate.timeInMillis) startDate else this }


    fun show(minDate: Long?, maxDate: Long?, okListener: (Boolean, Long, Long, Int) -> Unit) {
        this.okListener = okListener

        //最小可选值
        if (minDate != null) {
            startDate.timeInMillis = minDate
        } else {
            // With no minimum given, this falls back to a fixed default day; Calendar.set keeps
            // the current time of day.
            startDate.set(2014, 0, 1)
        }

        //最大可选值
        maxDate?.let { endDate.timeInMillis = it }

        show()
    }
}
