/*
 * Shows an hour-and-minute picker in the contract's time zone and requests trade ticks for the
 * chosen moment. setContract must come before bindDataToView, because bindDataToView builds the
 * shared calendar from the contract's time zone. Picker changes then write into that calendar, and
 * confirm turns it into epoch millis for QuoteModel.loadStockTradeTickInTime. The receiver for the
 * general trade-tick event moves the calendar to the day of the loaded data. The receiver for the
 * in-time event hides this view on a non-empty result, or shows a no-data notice otherwise.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.lazyFind
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.SafeBroadcastReceiver
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketTradeTick
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.widget.NumberPicker
import com.quaroza.stockdetail.R

import java.util.Calendar
import java.util.TimeZone

import kotlin.ranges.IntRange

class StockDetailSelectTimeView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet), View.OnClickListener,
        NumberPicker.OnValueChangeListener, ViewBroadCastHelper.OnRegisterEvent, SafeBroadcastReceiver.DataReceiverView {

    private val tvCancel: TextView by lazyFind(R.id.tv_cancel)
    internal val tvLocationText: TextView by lazyFind(R.id.tv_location)
    private val tvConfirm: TextView by lazyFind(R.id.tv_confirm)
    private val hourNumberPicker: NumberPicker by lazyFind(R.id.hour_picker)
    private val minuteNumberPicker: NumberPicker by lazyFind(R.id.minutes_picker)
    private val llNumberPickerContainer: View by lazyFind(R.id.ll_number_picker_container)
    internal val tvRemind: TextView by lazyFind(R.id.tv_remind)
    /**
     * Null until bindDataToView runs with a contract that has a time zone. While it is null, every
     * calendar call is skipped and confirm sends no request.
     */
    internal var calendar: Calendar? = null
    /**
     * Set once the first non-empty trade tick has moved the calendar's date, so later ticks leave
     * the day alone.
     */
    internal var isDataLoaded: Boolean = false
    private var contract: IBContract = IBContract.DEFAULT_CONTRACT
    private var viewBroadCastHelper: ViewBroadCastHelper? = null

    init {
        orientation = VERTICAL
        isEnabled = false
        viewBroadCastHelper = ViewBroadCastHelper(this)
        LayoutInflater.from(context).inflate(R.layout.stock_detail_select_time_view, this)
        tvCancel.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
        if (ThemeManager.isLightMode(context)) {
            background = ResourceUtil.getDrawable(context, R.drawable.bg_stock_detail_select_time_white)
            llNumberPickerContainer.setBackgroundColor(ResourceUtil.getColor(context, R.color.white))
            hourNumberPicker.setBackground(ResourceUtil.getColor(context, R.color.white))
            minuteNumberPicker.setBackground(ResourceUtil.getColor(context, R.color.white))
        } else {
            background = ResourceUtil.getDrawable(context, R.drawable.bg_stock_detail_select_time_blue)
            tvConfirm.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB4))
        }
        hourNumberPicker.setOnValueChangeListener(this)
        minuteNumberPicker.setOnValueChangeListener(this)
    }

    /**
     * Rebuilds the calendar at the current time in the contract's zone, then positions the pickers
     * and copies their values back with seconds and millis zeroed. Confirm therefore asks for an
     * exact minute.
     */
    fun bindDataToView() {
        if (contract.timeZone != null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone(contract.timeZone))
        }
        isHkCloseRemind()
        hourNumberPicker.setCircle(true)
        minuteNumberPicker.setCircle(true)
        // Labels are zero-padded to two digits, e.g. 7 becomes "07" and 42 stays "42". Picker
        // index i therefore shows and means the number i.
        val minutes = Array(60, { "" })
        for (i in minutes.indices) {
            if (i < 10) {
                minutes[i] = "0" + i

            } else {
                minutes[i] = i.toString()
            }
        }
        minuteNumberPicker.setCustomTextArray(minutes)
        val hours = Array(24, { "" })
        for (i in hours.indices) {
            if (i < 10) {
                hours[i] = "0" + i

            } else {
                hours[i] = i.toString()
            }
        }
        hourNumberPicker.setCustomTextArray(hours)
        // IntRange is inclusive, so 15:59 shows as 15:59 while 16:00 falls back to 09:00. A null
        // calendar makes the check false and also takes the 09:00 fallback.
        val timeRange = IntRange(9, 15)
        if (calendar?.get(Calendar.HOUR_OF_DAY)?.let { timeRange.contains(it) } == true) {
            // The condition above only passes with a non-null calendar, so this !! does not throw.
            hourNumberPicker.setCurrentNumber(calendar?.get(Calendar.HOUR_OF_DAY)!!)
            calendar?.get(Calendar.MINUTE)?.let { minuteNumberPicker.setCurrentNumber(it) }

        } else {
            hourNumberPicker.setCurrentNumber(9)
            minuteNumberPicker.setCurrentNumber(0)
        }
        calendar?.set(Calendar.HOUR_OF_DAY, hourNumberPicker.getCurrentNumber())
        calendar?.set(Calendar.MINUTE, minuteNumberPicker.getCurrentNumber())
        calendar?.set(Calendar.SECOND, 0)
        calendar?.set(Calendar.MILLISECOND, 0)
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper?.registerLifeCycle(lifecycle)
    }

    override fun registerEvent() {
        // Handles the reply to the request sent on confirm. A tick with both stats and items hides
        // this whole picker. An unparseable or empty tick shows the no-data text in place of the
        // location label. An empty message changes nothing.
        viewBroadCastHelper?.registerEvent(Event.STOCK_DETAIL_TRADE_TICK_IN_TIME, object : SafeBroadcastReceiver(this) {
            override fun onSafeReceive(context: Context, intent: Intent) {
                val s = IntentUtil.extractMsg(intent)
                if (!TextUtils.isEmpty(s)) {
                    val tick = MarketTradeTick.fromString(s, contract)
                    if (tick != null && !CollectionUtil.isEmpty(tick.stats) && !CollectionUtil.isEmpty(tick.items)) {
                        visibility = View.GONE

                    } else {
                        tvRemind.visibility = View.VISIBLE
                        tvLocationText.visibility = View.GONE
                        tvRemind.text = ResourceUtil.getString(R.string.common_no_data_1)
                    }
                }
            }
        })
        // Only the first tick with stats and items is used. TimeUtil converts its first item's
        // time for the contract's region, and that day of year replaces the calendar's. The picked
        // hour and minute then apply to the data's trading day rather than the day the calendar
        // was built on.
        viewBroadCastHelper?.registerEvent(Event.STOCK_DETAIL_TRADE_TICK, object : SafeBroadcastReceiver(this) {
            override fun onSafeReceive(context: Context, intent: Intent) {
                if (!isDataLoaded) {
                    val s = IntentUtil.extractMsg(intent)
                    if (!TextUtils.isEmpty(s)) {
                        val tick = MarketTradeTick.fromString(s, contract)
                        if (tick != null && !CollectionUtil.isEmpty(tick.stats) && !CollectionUtil.isEmpty(tick.items)) {
                            calendar?.set(Calendar.DAY_OF_YEAR, TimeUtil.getDayOfYear(tick.items[0].time, contract.region))
                            isDataLoaded = true
                        }
                    }
                }
            }
        })
    }

    /**
     *  港股午间收盘提示
     */
    private fun isHkCloseRemind(): Boolean {
        // Returns true only when the calendar hour is exactly 12 and contract.isHk; the closed
        // notice then replaces the location label. Any other hour restores the label and hides the
        // notice. A null calendar returns false and touches no views.
        val hour = calendar?.get(Calendar.HOUR_OF_DAY)
        if (hour != null) {
            val hourRange = IntRange(12, 12)
            if (hourRange.contains(hour) && contract.isHk) {
                tvRemind.visibility = View.VISIBLE
                tvRemind.text = ResourceUtil.getString(R.string.common_hk_closed)
                tvLocationText.visibility = View.GONE
                return true

            } else {
                tvRemind.visibility = View.GONE
                tvLocationText.visibility = View.VISIBLE
                return false
            }
        }
        return false
    }

    /**
     * Cancel hides the view and resets notice and label, so the next showing starts with the
     * location label.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_cancel) {
            visibility = View.GONE
            tvRemind.visibility = View.GONE
            tvLocationText.visibility = View.VISIBLE

        } else if (v?.id == R.id.tv_confirm) {
            // The hour checked is the one written by onValueChange, so picking 12:xx for an isHk
            // contract shows the notice instead of sending a request.
            if (!isHkCloseRemind()) {
                calendar?.let {
                    val millis = it.timeInMillis
                    QuoteModel.loadStockTradeTickInTime(contract, Event.STOCK_DETAIL_TRADE_TICK_IN_TIME, millis, true)
                }
            }
        }
    }

    /**
     * Must be called before bindDataToView. The contract also drives tick parsing and the isHk
     * check.
     */
    fun setContract(contract: IBContract) {
        this.contract = contract
    }

    /**
     * The value written is the picker index, which equals the hour or minute because the labels
     * were built in order from 0.
     */
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        when(picker) {
            hourNumberPicker -> {
                calendar?.set(Calendar.HOUR_OF_DAY, newVal)
            }
            minuteNumberPicker -> {
                calendar?.set(Calendar.MINUTE, newVal)
            }
        }
    }

    override fun isDataProviderReady(): Boolean {
        return true
    }
}
