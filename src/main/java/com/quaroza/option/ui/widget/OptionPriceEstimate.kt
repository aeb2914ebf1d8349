/*
 * A compound view with three estimate rows (date, underlying price and implied volatility), each
 * pairing an editable value with a seek bar. setExpire, setPrice and setVolatility fill each row's
 * min–max range and starting value. After that, every text edit, seek drag or date-picker choice
 * syncs the paired control and calls calcResult, which parses the three current values and passes
 * them to calcListener. The price and volatility bars map progress 0–1000 linearly onto their
 * range, while the date bar moves one step per day. setPrice dereferences priceFormatter, so the
 * formatter must be set before it is called.
 */
package com.quaroza.option.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import base.stock.data.Region
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.NumberUtil
import base.stock.tools.formatPercent
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.dialogs.PopupTips
import com.quaroza.stock.ui.dialogs.DataPickerDialogs
import com.quaroza.stockdetail.R

class OptionPriceEstimate(context: Context, attrs: AttributeSet?)
    : FrameLayout(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs) {
    private val TIME_FORMAT = "MM/dd"
    private val TIME_FORMAT_YEAR = "yy/MM/dd"
    /**
     * Assigned from the inflated layout in init, so they are non-null for the view's whole life.
     */
    private var priceEstimateTime: OptionPriceEstimateItem
    private var priceEstimatePrice: OptionPriceEstimateItem
    private var priceEstimateVolatility: OptionPriceEstimateItem
    /**
     * Created on the first user drag of the date bar and reused for every later drag.
     */
    private var dateMarginTips: PopupTips? = null
    /**
     * Turns raw prices into display text; price-bar drags leave the text unchanged while it is
     * null.
     */
    var priceFormatter: PriceFormatter? = null
    var region: Region? = null

    interface PriceFormatter {
        fun formatPrice(price: Double): String
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_option_price_estimate, this)
        priceEstimateTime = findViewById(R.id.price_estimate_time)
        priceEstimatePrice = findViewById(R.id.price_estimate_price)
        priceEstimateVolatility = findViewById(R.id.price_estimate_volatility)

        priceEstimateTime.setKey(ResourceUtil.getString(R.string.common_when))
        priceEstimatePrice.setKey(ResourceUtil.getString(R.string.common_stock_price))
        priceEstimateVolatility.setKey(ResourceUtil.getString(R.string.common_iv))


        priceEstimatePrice.setValueInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        priceEstimateVolatility.setValueInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        // Keeps exactly one trailing percent sign, e.g. typing "2%5" is rewritten to "25%", with
        // the cursor placed just before the sign.
        priceEstimateVolatility.setValueTextWatcher(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                var volatilityText = s.toString()
                if (!volatilityText.endsWith("%")) {
                    volatilityText = s.toString().replace("%", "") + "%"
                    priceEstimateVolatility.value = volatilityText
                    calcResult(true)
                    priceEstimateVolatility.setValueSelection(volatilityText.length - 1)
                } else {
                    calcResult(true)
                }
                // Maps the percentage back onto the 0–1000 bar, e.g. range 0.15–0.45 with text
                // "30%" gives (0.30-0.15)/0.30*1000 = 500.
                val progress = (NumberUtil.parseDouble(priceEstimateVolatility.value.replace("%", "")) / 100 - priceEstimateVolatilityMin).toFloat() / (priceEstimateVolatilityMax - priceEstimateVolatilityMin) * 1000
                priceEstimateVolatility.seekValue = progress.toInt()
            }
        })
        priceEstimatePrice.setValueTextWatcher(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Same 0–1000 mapping as volatility, e.g. range 80–120 with text "110" gives 750.
                val progress = (NumberUtil.parseDouble(priceEstimatePrice.value) - priceEstimatePriceMin).toFloat() / (priceEstimatePriceMax - priceEstimatePriceMin) * 1000
                priceEstimatePrice.seekValue = progress.toInt()
                calcResult(true)
            }
        })
        // Has no fromUser check, so programmatic seekValue changes (setExpire, date picker) also
        // refresh the label and recalculate. The popup appears only for drags.
        priceEstimateTime.setSeekListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val currentValue = currentSelectValue
                // Drops the year from the label when the selected day is in the server's current
                // year.
                if (TimeUtil.isInSameYear(currentValue, BaseQuoteTime.serverTime)) {
                    priceEstimateTime.value = TimeUtil.toString(currentValue, TIME_FORMAT)
                } else {
                    priceEstimateTime.value = TimeUtil.toString(currentValue, TIME_FORMAT_YEAR)
                }
                calcResult(true)
                if (fromUser && seekBar != null) {
                    showDateMarginPopWindow(seekBar, priceEstimateTime.seekRange, priceEstimateTime.seekValue)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                TrackUtils.onAppBehavior("标的详情页", "单期权页-时间滑块滑动")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        priceEstimatePrice.setSeekListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Skipping non-user changes stops the text watcher's own seekValue updates from
                // rewriting the text the user is typing.
                if (!fromUser) return
                priceFormatter?.let {
                    // Inverse of the watcher mapping, e.g. range 80–120 at progress 250 gives 90.
                    priceEstimatePrice.value = it.formatPrice((priceEstimatePriceMax - priceEstimatePriceMin) * progress / 1000 + priceEstimatePriceMin)
                }
                calcResult(true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                TrackUtils.onAppBehavior("标的详情页", "单期权页-价格滑块滑动")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        priceEstimateVolatility.setSeekListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                // Range 0.15–0.45 at progress 500 gives 0.30, shown through formatPercent.
                priceEstimateVolatility.value = formatPercent((priceEstimateVolatilityMax - priceEstimateVolatilityMin) * progress / 1000 + priceEstimateVolatilityMin)
                calcResult(true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                TrackUtils.onAppBehavior("标的详情页", "单期权页-波动率滑块滑动")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        priceEstimateTime.setValueOnClickListener {
            val today = TimeUtil.getYearMonthDay(priceEstimateTimeMin)
            val due = TimeUtil.getYearMonthDay(priceEstimateTimeMax)
            // Interpolates the selected time from the seek position, falling back to the minimum
            // when seekRange is 0 to avoid dividing by zero.
            val current = TimeUtil.getYearMonthDay(if (priceEstimateTime.seekRange == 0) priceEstimateTimeMin else (priceEstimateTimeMax - priceEstimateTimeMin) * priceEstimateTime.seekValue / priceEstimateTime.seekRange + priceEstimateTimeMin)
            // Without a current activity no dialog can be shown, so the click does nothing.
            val activity = AndroidUtil.getCurrentActivity(context) ?: return@setValueOnClickListener
            // Passes the selected date, the expiry date and the earliest date as year/month/day
            // triples.
            DataPickerDialogs.showDatePickerDialog(activity, 0, 0,
                    { _, _, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                        val month = monthOfYear + 1
                        val longTime = TimeUtil.fromString("" + year + "/" + month + "/" + dayOfMonth, "yyyy/MM/dd")
                        // Converts the picked midnight into a day step; ceil rounds a partial day
                        // up, e.g. f = 2.4 becomes step 3.
                        val f = (longTime - priceEstimateTimeMin).toFloat() / (priceEstimateTimeMax - priceEstimateTimeMin) * priceEstimateTime.seekRange
                        // seekValue is set before the text, so the label written below replaces
                        // the one the time seek listener writes when the step changes.
                        priceEstimateTime.seekValue = Math.ceil(f.toDouble()).toInt()
                        if (TimeUtil.getYear(BaseQuoteTime.serverTime) != year) {
                            // Keeps only the last two digits of the year. The parts are not
                            // zero-padded, unlike TIME_FORMAT_YEAR.
                            priceEstimateTime.value = "" + (year - year / 100 * 100) + "/" + month + "/" + dayOfMonth
                        } else {
                            priceEstimateTime.value = "" + month + "/" + dayOfMonth
                        }
                    },
                    null, current[0], current[1], current[2],
                    due[0], due[1], due[2],
                    today[0], today[1], today[2], true)
        }
    }

    /**
     * Times are epoch milliseconds and the other bounds are raw numbers. All stay zero until the
     * matching setter runs.
     */
    private var priceEstimateTimeMin: Long = 0
    private var priceEstimateTimeMax: Long = 0
    private var priceEstimatePriceMin: Double = 0.toDouble()
    private var priceEstimatePriceMax: Double = 0.toDouble()
    private var priceEstimateVolatilityMin: Double = 0.toDouble()
    private var priceEstimateVolatilityMax: Double = 0.toDouble()
    var calcListener: CalcListener? = null

    interface CalcListener {
        fun calc(targetPrice: Double, currentTime: Long, volatility: Double, byUser: Boolean)
    }

    /**
     * The x offset skips 10dp of padding at each end, e.g. a 300px bar at density 1 with value 5
     * of range 10 gives 10 + 280*0.5 = 150. The tip shows range - value days left.
     */
    private fun showDateMarginPopWindow(seekBar: View, range: Int, value: Int) {
        if (dateMarginTips == null) {
            dateMarginTips = PopupTips(context)
        }
        val x = DensityUtil.dp2px(context, 10f) + (seekBar.width - DensityUtil.dp2px(context, 20f)).toFloat() * value / range
        dateMarginTips?.setTips(ResourceUtil.getString(R.string.common_d_days_to_maturity, range - value))?.showUp(seekBar, x)
    }

    /**
     * For US underlyings the row label gains an Eastern-time suffix, and the current time is
     * converted to New York time unless isTradeUp is set.
     */
    fun setExpire(expireLong: Long, region: Region) {
        this.region = region
        // last millisecond of the expiry day
        val quoteTime = TimeUtil.getStartTimeOfDay(expireLong) + DateUtils.DAY_IN_MILLIS - 1
        var currentTime = BaseQuoteTime.serverTime
        if (region.isUs) {
            priceEstimateTime.setKey(ResourceUtil.getString(R.string.common_when) + "\n(" + ResourceUtil.getString(R.string.common_us_east) + ")")
            if (!KernelService.getAndroidService().isTradeUp) {
                currentTime = TimeUtil.bJTimeConvertToTimeZone(BaseQuoteTime.serverTime, "America/New_York")
            }
        }
        // Taking the minimum keeps min ≤ max, so an already-expired option gets a zero-day range
        // instead of a negative one.
        priceEstimateTimeMin = Math.min(currentTime, quoteTime)
        priceEstimateTimeMax = quoteTime
        if (TimeUtil.isInSameYear(quoteTime, BaseQuoteTime.serverTime)) {
            priceEstimateTime.setMinMax(TimeUtil.toString(priceEstimateTimeMin, TIME_FORMAT), TimeUtil.toString(priceEstimateTimeMax, TIME_FORMAT))
        } else {
            priceEstimateTime.setMinMax(TimeUtil.toString(priceEstimateTimeMin, TIME_FORMAT), TimeUtil.toString(priceEstimateTimeMax, TIME_FORMAT_YEAR))
        }
        // Whole days only, truncated, e.g. 3 days 9 hours until the end of expiry gives 3 steps.
        priceEstimateTime.seekRange = ((priceEstimateTimeMax - priceEstimateTimeMin) / DateUtils.DAY_IN_MILLIS).toInt()
        // change the value twice so the seek listener fires even if it was already 0
        priceEstimateTime.seekValue = 1
        priceEstimateTime.seekValue = 0
    }

    fun setPrice(price: Float, volatility: Double) {
        // Spans three volatilities either way, e.g. price 100 at 0.2 gives 40–160. Above 1/3 the
        // lower bound would go negative, so it is floored at 0.01.
        priceEstimatePriceMin = Math.max((1 - 3 * volatility) * price,0.01)
        priceEstimatePriceMax = (1 + 3 * volatility) * price
        priceEstimatePrice.setMinMax(priceFormatter!!.formatPrice(priceEstimatePriceMin), priceFormatter!!.formatPrice(priceEstimatePriceMax))
        // Setting the text fires the price watcher, which positions the bar and recalculates.
        priceEstimatePrice.value = priceFormatter!!.formatPrice(price.toDouble())
    }

    fun setVolatility(volatility: Double) {
        // Spans half to one and a half times the given value, e.g. 0.3 gives 0.15–0.45.
        priceEstimateVolatilityMin = 0.5 * volatility
        priceEstimateVolatilityMax = 1.5 * volatility
        priceEstimateVolatility.setMinMax(formatPercent(priceEstimateVolatilityMin), formatPercent(priceEstimateVolatilityMax))
        priceEstimateVolatility.value = formatPercent(volatility)
    }

    /**
     * Reads the displayed text rather than stored numbers, so any row's formatting feeds straight
     * into the result. Volatility is converted from percent to a fraction, e.g. "30%" gives 0.30.
     */
    fun calcResult(byUser: Boolean) {
        val targetPrice = NumberUtil.parseDouble(priceEstimatePrice.value)
        val currentTime = currentSelectValue
        val volatility = NumberUtil.parseDouble(priceEstimateVolatility.value.replace("%", "")) / 100
        calcListener?.calc(targetPrice, currentTime, volatility, byUser)
    }

    /**
     * Counts whole days from the minimum time. If that day matches the server's current date in
     * Shanghai time, it returns the exact server time, so step 0 of a live option means now rather
     * than a rounded or converted time.
     */
    private val currentSelectValue: Long
        get() {
            val value = priceEstimateTimeMin + DateUtils.DAY_IN_MILLIS * priceEstimateTime.seekValue
            val string = TimeUtil.toDate(value, "Asia/Shanghai")
            val nowDate = TimeUtil.toDate(BaseQuoteTime.serverTime, "Asia/Shanghai")
            return if (string == nowDate) {
                BaseQuoteTime.serverTime
            } else value
        }
}
