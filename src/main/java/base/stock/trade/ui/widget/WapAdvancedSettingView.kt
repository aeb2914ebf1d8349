/*
 * A collapsible panel that collects advanced TWAP/VWAP order settings: an optional start time, an
 * optional end time and, for VWAP only, a participation rate. The host calls setContract to choose
 * the region's trading session and time zone, setOrderType to show or hide the panel, and
 * setParticipationKeyboard to wire the custom keyboard. It then reads the results through
 * getStartTime, getEndTime and getParticipationRate. The start and end Calendars are shared
 * between the picker callbacks, clearTime and the getters. Every change to them or to the rate
 * feeds checkAllEmpty, which decides whether the clear-all link is visible.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.Editable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.dialogs.DataPickerDialogs
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.PeriodHourMinPicker
import com.quaroza.stock.utils.NonRecursiveTextWatcher

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class WapAdvancedSettingView : LinearLayout {
    private val settingTitleView: TextView by lazyFind(R.id.wap_advanced_setting_title)

    private val settingClearAll: TextView by lazyFind(R.id.wap_clear_all)

    private val settingContentView: View by lazyFind(R.id.wap_advanced_setting_content)

    private val startTimeTv: TextView by lazyFind(R.id.wap_start_time_content)
    private val startTimeIv: ImageView by lazyFind(R.id.start_time_img)

    private val endTimeTv: TextView by lazyFind(R.id.wap_end_time_content)
    private val endTimeIv: ImageView by lazyFind(R.id.end_time_img)

    private val participationView: View by lazyFind(R.id.wap_participation_view)
    private val participationTitleView: View by lazyFind(R.id.wap_participation_rate_title)
    private val participationEt: AdjustNumEditText by lazyFind(R.id.wap_participation_rate_et)

    private var orderType: OrderType? = null
    private var contract: Contract? = null

    private var stockKeyboard: StockKeyboard? = null
    private var hideAllKeyboardsListener: (() -> Unit)? = null

    /**
     * Each session is start hour, start minute, end hour, end minute, in the contract's local
     * clock. setContract falls back to the US entry for any region not listed here.
     */
    private val marketOpenTimes = mapOf<Region, PeriodHourMinPicker.TimeRange>(
        Region.US to PeriodHourMinPicker.TimeRange(9, 30, 16, 0),
        Region.HK to PeriodHourMinPicker.TimeRange(9, 30, 16, 0),
        Region.CN to PeriodHourMinPicker.TimeRange(9, 30, 15, 0),
        Region.SH to PeriodHourMinPicker.TimeRange(9, 30, 15, 0),
        Region.SZ to PeriodHourMinPicker.TimeRange(9, 30, 15, 0),
        Region.SI to PeriodHourMinPicker.TimeRange(9, 0, 17, 0),
        Region.AU to PeriodHourMinPicker.TimeRange(10, 0, 16, 0),
        Region.NZ to PeriodHourMinPicker.TimeRange(10, 0, 16, 45)
    )
    /**
     * US is a key of the map, so this lookup always succeeds; it is the session used until
     * setContract is called.
     */
    private var marketOpenTime = marketOpenTimes[Region.US]!!

    /**
     * Inflating with attachToRoot true must come first, because every lazyFind view is resolved
     * from this inflated layout. Property initializers, including sdf and the two times declared
     * further down, have already run by the time this body executes.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.widget_wap_advanced_setting, this, true)
        // Tapping the title toggles the content: a down arrow shows when collapsed and an up arrow
        // when expanded.
        settingTitleView.setOnClickListener {
            if (settingContentView.visibility == View.VISIBLE) {
                settingContentView.visibleOrGone(false)
                settingTitleView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon),
                    null
                )
            } else {
                settingContentView.visibleOrGone(true)
                settingTitleView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceUtil.getDrawableFromTheme(context, R.attr.arrowUpIcon),
                    null
                )
            }
            TrackUtils.onActionClick("pro版下单页", "TWAP/VWAP高级设置")
        }
        settingClearAll.setOnClickListener {
            clearAll()
            TrackUtils.onActionClick("pro版下单页", "TWAP/VWAP一键清空")
        }
        participationTitleView.setOnClickListener {
            MessageDialogs.showMessage(
                context,
                R.string.mobile_comm_common_max_vol_ratio,
                R.string.mobile_comm_common_max_vol_ratio_explain,
                R.string.common_ok_4,
                0,
                null,
                null,
                2
            )
        }

        // The span shrinks the whole hint to 11 with dip units. It is then wrapped in an immutable
        // SpannedString before being set.
        SpannableString(context.getString(R.string.mobile_comm_common_max_50)).let {
            it.setSpan(
                AbsoluteSizeSpan(11, true),
                0,
                it.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            participationEt.editText.hint = SpannedString(it)
        }
        // The step is 1 and the minimum is 1; the practical ceiling of 50 is enforced by the text
        // watcher below, not by setMax.
        participationEt.setStep(Contract.Step(0, 1.0))
        participationEt.setMax(2147483647.0)
        participationEt.setMin(1.0)

        // Returning false leaves normal EditText touch handling in place. Before attaching, the
        // custom keyboard is switched to QUANTITY and other keyboards are hidden, but fast
        // repeated taps skip that.
        participationEt.editText.setOnTouchListener { _, _ ->
            if (ViewUtil.isFastClick()) return@setOnTouchListener false
            hideAllKeyboardsListener?.invoke()
            stockKeyboard?.setType(StockKeyboard.Type.QUANTITY)
            stockKeyboard?.attachTo(participationEt.editText)
            false
        }

        participationEt.editText.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable) {
                // Values above 50 are rewritten to 50, so typing 75 leaves 50. Any edit, including
                // clearing, refreshes the clear-all link.
                if (s.trim().isNotEmpty() && s.trim().toString().toDouble() > 50.0) {
                    participationEt.setNum(50.0)
                }
                checkAllEmpty()
            }
        })

        startTimeTv.setOnClickListener {
            showSelectTimeDialog(startTime) { hour, min ->
                if (endTime != null && (hour > endTime!![Calendar.HOUR_OF_DAY] || (hour == endTime!![Calendar.HOUR_OF_DAY] && min >= endTime!![Calendar.MINUTE]))) {
                    Toasts.show(R.string.common_the_start_time_must_be)
                } else {
                    if (startTime == null) {
                        // The Calendar is created only on the first pick, in the contract's time
                        // zone, so its date is the day of that first pick. Later picks change only
                        // the time of day.
                        startTime = Calendar.getInstance(TimeZone.getTimeZone(contract?.timeZone ?: ""))
                    }
                    startTime?.let { setTime(startTimeTv, it, hour, min) }
                    // After a time is set, the icon becomes a clear icon; tapping it resets that
                    // time.
                    startTimeIv.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.wapClearIcon))
                }
            }
            TrackUtils.onActionClick("pro版下单页", "TWAP/VWAP开始时间设置")
        }
        startTimeIv.setOnClickListener {
            // The icon does nothing while no time is shown.
            if (!startTimeTv.text.isNullOrEmpty()) {
                clearTime(true)
            }
        }

        endTimeTv.setOnClickListener {
            showSelectTimeDialog(endTime) { hour, min ->
                if (startTime != null && (hour < startTime!![Calendar.HOUR_OF_DAY] || (hour == startTime!![Calendar.HOUR_OF_DAY] && min <= startTime!![Calendar.MINUTE]))) {
                    Toasts.show(R.string.common_the_deadline_must_be_later)
                } else {
                    if (endTime == null) {
                        endTime = Calendar.getInstance(TimeZone.getTimeZone(contract?.timeZone ?: ""))
                    }
                    endTime?.let { setTime(endTimeTv, it, hour, min)  }
                    endTimeIv.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.wapClearIcon))
                }
            }
            TrackUtils.onActionClick("pro版下单页", "TWAP/VWAP结束时间设置")
        }
        endTimeIv.setOnClickListener {
            if (!endTimeTv.text.isNullOrEmpty()) {
                clearTime(false)
            }
        }
    }

    /**
     * The rate is cleared through setText, so the text watcher runs and re-evaluates the clear-all
     * link after the two time resets.
     */
    fun clearAll() {
        clearTime(true)
        clearTime(false)
        participationEt.editText.setText("")
    }

    /**
     * Nulling the Calendar is what makes the getter return null; the picker icon is restored in
     * place of the clear icon.
     */
    private fun clearTime(isStartTime: Boolean) {
        if (isStartTime) {
            startTime = null
            startTimeTv.text = ""
            startTimeIv.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.chooseTimeIcon))
        } else {
            endTime = null
            endTimeTv.text = ""
            endTimeIv.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.chooseTimeIcon))
        }
        checkAllEmpty()
    }


    /**
     * The clear-all link stays visible while any one of the three settings holds a value.
     */
    private fun checkAllEmpty() {
        if (startTime == null && endTime == null && participationEt.isEmpty) {
            settingClearAll.gone()
        } else {
            settingClearAll.visible()
        }
    }

    /**
     * The passed Calendar is mutated in place, and seconds are zeroed so the stored instant is on
     * the minute. Formatting uses that Calendar's zone and a 12-hour clock, e.g. 14:05 shows as
     * 02:05:00 PM.
     */
    private fun setTime(timeView: TextView, date: Calendar, hour: Int, min: Int) {
        date[Calendar.HOUR_OF_DAY] = hour
        date[Calendar.MINUTE] = min
        date[Calendar.SECOND] = 0

        val sdf = SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH)
        sdf.calendar = date
        timeView.text = sdf.format(date.timeInMillis)
        settingClearAll.visible()
    }

    /**
     * The panel is made visible first and hidden again for types that are neither TWAP nor VWAP.
     * Switching to a different type wipes all entries, while re-setting the same type keeps them.
     */
    fun setOrderType(orderType: OrderType) {
        this.visible()
        if (orderType != this.orderType) {
            clearAll()
        }
        this.orderType = orderType
        if (orderType.isTWAP()) {
            participationView.gone()
        } else if (orderType.isVWAP()) {
            participationView.visible()
        } else {
            this.gone()
        }
    }

    fun setParticipationKeyboard(keyboard: StockKeyboard, listener: () -> Unit) {
        this.stockKeyboard = keyboard
        this.hideAllKeyboardsListener = listener
    }

    fun setContract(contract: Contract?) {
        this.contract = contract
        // A null contract, or a region missing from the map, makes the !! throw. The catch then
        // selects the US session.
        marketOpenTime = try {
            marketOpenTimes[contract!!.region]!!
        } catch (e: Exception) {
            marketOpenTimes[Region.US]!!
        }
        // The hint is chosen once, at call time, from whether the session is open now; it is not
        // refreshed afterwards.
        startTimeTv.hint = resources.getString(
            if (isInMarketOpen()) {
                R.string.mobile_comm_common_now
            } else {
                R.string.mobile_comm_common_after_market_opens
            }
        )
    }

    /**
     * All three Calendars carry today's date in the contract's zone, so only the time of day
     * decides. The comparison is strict on both ends. For example, with the US session at 10:00 it
     * returns true, and at 16:30 it returns false.
     */
    private fun isInMarketOpen(): Boolean {
        val marketOpenStartTime =
            Calendar.getInstance(TimeZone.getTimeZone(contract?.timeZone ?: ""))
        marketOpenStartTime[Calendar.HOUR_OF_DAY] = marketOpenTime.startHour
        marketOpenStartTime[Calendar.MINUTE] = marketOpenTime.startMin
        marketOpenStartTime[Calendar.SECOND] = 0
        val marketOpenEndTime =
            Calendar.getInstance(TimeZone.getTimeZone(contract?.timeZone ?: ""))
        marketOpenEndTime[Calendar.HOUR_OF_DAY] = marketOpenTime.endHour
        marketOpenEndTime[Calendar.MINUTE] = marketOpenTime.endMin
        marketOpenEndTime[Calendar.SECOND] = 0
        val now = Calendar.getInstance(TimeZone.getTimeZone(contract?.timeZone ?: ""))
        return now.timeInMillis > marketOpenStartTime.timeInMillis && now.timeInMillis < marketOpenEndTime.timeInMillis
    }

    /**
     * Only suppresses automatic soft-input on the rate field; the custom keyboard is not touched
     * here.
     */
    fun hideAllKeyboards() {
        KeyboardUtil.setNotAutoShowSoftInput(participationEt.editText)
    }

    private fun showSelectTimeDialog(initTime: Calendar?, callback: (hour: Int, min: Int) -> Unit) {
        // An existing selection is reused as the dialog's starting point. Otherwise it starts from
        // now, moved to the session start when the market is closed.
        var time: Calendar = if (initTime == null) {
            Calendar.getInstance(TimeZone.getTimeZone(contract?.timeZone ?: ""))
        } else {
            initTime
        }
        if (initTime == null && !isInMarketOpen()) {
            time[Calendar.HOUR_OF_DAY] = marketOpenTime.startHour
            time[Calendar.MINUTE] = marketOpenTime.startMin
        }
        // The date formatter uses this Calendar so the date passed to the dialog is the date in
        // the contract's zone.
        sdf.calendar = time

        // Walk the context wrapper chain to find the hosting Activity
        var context: Context? = this.context.unwrapTigerContext()
        // The loop climbs the ContextWrapper chain until it finds an Activity, shows the picker
        // bounded by marketOpenTime and returns. It stops when a context is not a wrapper, and in
        // that case the exception below is thrown.
        while (context != null) {
            if (context is Activity) {
                DataPickerDialogs.showTimePeriodPickerDialog(context,
                        sdf.format(time.timeInMillis),
                        R.string.common_setting_1,
                        R.string.mobile_comm_common_cancel,
                        { dialog, which, hour, min -> callback.invoke(hour, min) },
                        null,
                        marketOpenTime,
                        time[Calendar.HOUR_OF_DAY],
                        time[Calendar.MINUTE])
                return
            }
            val baseContext = (context as? ContextWrapper)?.baseContext ?: break
            context = baseContext.unwrapTigerContext()
        }
        throw NullPointerException("null cannot be cast to non-null type android.app.Activity")
    }

    /**
     * It formats only the date part handed to the picker dialog; it is separate from the
     * time-of-day format in setTime.
     */
    private val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)

    /**
     * Null means the user has not chosen that time; the getters then return null instead of a
     * timestamp.
     */
    private var startTime: Calendar? = null
    private var endTime: Calendar? = null

    fun getStartTime(): Long? {
        return startTime?.timeInMillis
    }

    fun getEndTime(): Long? {
        return endTime?.timeInMillis
    }

    /**
     * The percentage is returned as a fraction, e.g. 20 becomes 0.2 and the clamped 50 becomes
     * 0.5; an empty field gives null.
     */
    fun getParticipationRate(): Double? {
        if (participationEt.isEmpty) {
            return null
        }
        return participationEt.displayValue / 100
    }

}
