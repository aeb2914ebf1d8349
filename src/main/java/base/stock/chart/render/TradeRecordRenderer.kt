/*
 * Draws buy, sell or T markers above candles whose formatted time matches a key in tradeRecords.
 * onDraw turns the entry's timestamp into a key whose form depends on the period: a date for day
 * bars, the week's Monday for week bars, the first day of the month for month bars, and a full
 * time otherwise. Keys are cached per timestamp and the cache is cleared when the period changes,
 * because the same timestamp yields a different key under another period. The values "T", "B" and
 * "S" choose the marker, and any other value or a missing key draws nothing.
 */
package base.stock.chart.render

import android.graphics.Canvas
import android.graphics.drawable.Drawable

import base.stock.chart.utils.ChartDataProvider
import base.stock.data.ChartPeriod
import base.stock.data.IContract
import base.stock.data.config.ColorConfigs
import base.stock.tools.PaintFactory
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

import com.github.mikephil.charting.mod.R
import com.github.mikephil.charting.mod.dataprovider.DataProvider
import com.quaroza.kernel.data.chart.IndexEntry

import java.util.HashMap

class TradeRecordRenderer(val dataProvider: DataProvider) {
    /**
     * Holds timestamp-to-key results that are valid only for cachePeriod.
     */
    private val timeFormatCache = HashMap<Long, String>()
    private var cachePeriod: ChartPeriod? = null

    var isEnabled = false
    var drawable = true

    /**
     * Keys must match the strings that onDraw builds for the current period, and values are "T",
     * "B" or "S".
     */
    var tradeRecords: HashMap<String, String> = HashMap()
    set(value) {
        field = value
        // Assigning new records re-applies the rise and fall tints, so colour settings changed
        // since the last assignment are picked up.
        updateDrawable()
    }

    var TDrawable: Drawable = ResourceUtil.getDrawable(R.drawable.ic_chart_t_marker)
    var buyDrawable: Drawable = ResourceUtil.getDrawable(R.drawable.ic_chart_buy_marker)
    var sellDrawable: Drawable = ResourceUtil.getDrawable(R.drawable.ic_chart_sell_marker)
    var bgPaint = PaintFactory.createPaint(dataProvider.context, 10f, ResourceUtil.getColorFromTheme(dataProvider.context, R.attr.cardColor))

    init {
        updateDrawable()
    }

    private fun updateDrawable() {
        // Buy markers take the rise colour and sell markers the down colour, while the T marker
        // keeps its own colours.
        buyDrawable.setTint(ColorConfigs.getRiseColor())
        sellDrawable.setTint(ColorConfigs.getDownColor())
    }

    fun onDraw(mDrawCanvas: Canvas, entry: IndexEntry, x: Float, high: Float, low: Float, currentPeriod: ChartPeriod, contract: IContract) {
        if(drawable) {

            if (cachePeriod != currentPeriod) {
                cachePeriod = currentPeriod
                timeFormatCache.clear()
            }

            var time = timeFormatCache[entry.time]
            // The contract's time zone is used only by the day, week and month cases, because the
            // full-time format is called without it.
            val timeZone = ChartDataProvider.getInstance().getTimeZone(contract)
            if (time == null) {
                time = when(currentPeriod) {
                    ChartPeriod.dayK, ChartPeriod.FUTDay -> {
                        TimeUtil.toDate(entry.time, timeZone)
                    }
                    ChartPeriod.weekK, ChartPeriod.FUTWeek -> {
                        // Weekly bars are keyed by the Monday of their week, so a record stored
                        // under that Monday's date marks the whole week's bar.
                        TimeUtil.toDate(TimeUtil.getMondayOfDaysWeek(entry.time), timeZone)
                    }
                    ChartPeriod.monthK, ChartPeriod.FUTMonth -> {
                        TimeUtil.toDate(TimeUtil.getFirstDayOfMonthByTime(entry.time), timeZone)
                    }
                    else -> {
                        TimeUtil.toFullTime(entry.time)
                    }
                }
                timeFormatCache[entry.time] = time
            }

            when (tradeRecords[time]) {
                "T" -> {
                    drawMarker(TDrawable, high, x, mDrawCanvas)
                }
                "B" -> {
                    drawMarker(buyDrawable, high, x, mDrawCanvas)
                }
                "S" -> {
                    drawMarker(sellDrawable, high, x, mDrawCanvas)
                }
            }
        }
    }

    private fun drawMarker(drawable: Drawable, high: Float, x: Float, mDrawCanvas: Canvas) {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val centerX = x.toInt()
        val halfWidth = width / 2
        val left = centerX - halfWidth
        // The marker's bottom sits on the high's y pixel, so a height of 30 with high at 200 gives
        // a top of 170 and a bottom of 200.
        val top = (high - height).toInt()
        val right = centerX + halfWidth
        val bottom = height + top
        drawable.setBounds(left, top, right, bottom)
        // The card-coloured background stops 10 px above the marker's bottom and covers the candle
        // behind the upper part of the icon.
        mDrawCanvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (bottom - 10).toFloat(), bgPaint)
        drawable.draw(mDrawCanvas)
    }

    fun isEmpty(): Boolean {
        // Reports empty whenever no trade records are set, whatever the drawable and isEnabled
        // flags are.
        return tradeRecords.isEmpty()
    }
}
