/*
 * Marks a range of chart entries with two draggable vertical lines, computes statistics over every
 * entry between and including them, and shows the results in a popup table. The two touch points
 * hold the range ends as entry indices, and moveY keeps the second point at least one index to the
 * right of the first. Each drag, each read of isTemporary and each completed data update call
 * showIntervalData. That method clamps the range, recomputes the figures, refills the popup and
 * shows it the first time. delete dismisses and drops the popup, so the next showIntervalData
 * builds and shows a new one.
 */
package base.stock.chart.drawline

import android.graphics.Canvas
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import base.stock.R
import base.stock.chart.BaseStockChart
import base.stock.chart.utils.ChartDataProvider
import base.stock.data.ChartPeriod
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

import com.github.mikephil.charting.mod.dataprovider.DataProvider
import com.github.mikephil.charting.mod.utils.PointD
import com.quaroza.kernel.data.chart.BaseChartData
import com.quaroza.kernel.data.chart.CandleEntry
import com.quaroza.kernel.data.chart.IndexEntry
import com.quaroza.kernel.data.chart.TimeData
import com.quaroza.kernel.data.chart.TimeEntry

/**
 * time interval data statistics solution
 * notice:Here,the area you are drag is included as
 * as well as the left and right lines
 */
class IntervalStatisticsLine(dataProvider: DataProvider, onLineSelectedListener: BaseStockChart.onLineSelectedListener) :
        ChartLines(dataProvider), IntervalStatisticsPopupMenu.BtnCloseListener {

    /**
     * Created lazily by showIntervalData and set back to null by delete and onDataUpdate; null
     * means the next call shows a new popup.
     */
    private var intervalStatisticsPopupMenu: IntervalStatisticsPopupMenu? = null

    var onLineSelectedListener = onLineSelectedListener

    /**
     * touchPoint1 is the start edge and touchPoint2 the end edge; their point.x values are used as
     * entry indices.
     */
    private var touchPoint1: TouchPoint
    private var touchPoint2: TouchPoint

    init {
        touchPoint1 = TouchPoint(dataProvider)
        touchPoint2 = TouchPoint(dataProvider)
    }

    /**
     * This getter has a side effect: each read recomputes the statistics and refreshes the popup,
     * and it always returns true.
     */
    override val isTemporary: Boolean
        get() {
            showIntervalData()
            return true
        }

    private fun showIntervalData() {
        // Nothing is computed until both ends have been placed.
        if (this.touchPoint1.point == null
                || this.touchPoint2.point == null) {
            return
        }


        // Only the first call after the popup is created attaches the dismiss listener and shows
        // the popup; later calls only refill its rows.
        val isNewDataSample: Boolean = intervalStatisticsPopupMenu == null
        if (isNewDataSample) {
            intervalStatisticsPopupMenu = IntervalStatisticsPopupMenu(dataProvider.context)
        }

        val data = dataProvider.data
        // For any other data type, the popup is created but left empty and never shown.
        if (data is BaseChartData) {
            val entries = data.dataSet.entries
            val contract = data.contract

            // Clamps both ends to the last index so indexing stays in range after the data
            // shrinks; with 100 entries, an x of 120.4 becomes 99.0.
            this.touchPoint1.point!!.x = Math.min(this.touchPoint1.point!!.x, (entries.size - 1).toDouble())
            this.touchPoint2.point!!.x = Math.min(this.touchPoint2.point!!.x, (entries.size - 1).toDouble())
            // toInt truncates, so an x of 12.7 selects entry 12.
            val startX = this.touchPoint1.point!!.x.toInt()
            val endX = this.touchPoint2.point!!.x.toInt()

            val startTime: String
            val endTime: String
            // Real-time and minute-bar charts label the ends with clock time in HH:mm format;
            // other periods use a date.
            if (data.chartPeriod.isRealTime || ChartPeriod.isMinuteK(data.chartPeriod)) {
                startTime = TimeUtil.toString((entries[startX] as IndexEntry).time, "HH:mm", data.timeZone)
                endTime = TimeUtil.toString((entries[endX] as IndexEntry).time, "HH:mm", data.timeZone)
            } else {
                startTime = TimeUtil.toDate((entries[startX] as IndexEntry).time, data.timeZone)
                endTime = TimeUtil.toDate((entries[endX] as IndexEntry).time, data.timeZone)
            }


            val basePrice: Double
            val openPrice: Double
            val finalPrice: Double
            val changeRatio: String

            var totalVolume = 0.0
            var maxPrice = 0.0
            var minPrice = Double.MAX_VALUE
            var solidLineCount = 0
            var hollowLineCount = 0
            var totalLineCount = 0

            // Time data holds a single price per TimeEntry, while candle data holds open, high,
            // low and close. basePrice, just below, is the entry before the start (its price or
            // close), or the start entry itself when startX is 0.
            val isTime = data is TimeData

            // calc data define
            basePrice = if (isTime) (entries[Math.max(0, startX - 1)] as TimeEntry).price
            else (entries[Math.max(0, startX - 1)] as CandleEntry).close
            openPrice = if (isTime) (entries[startX] as TimeEntry).price
            else (entries[startX] as CandleEntry).open
            finalPrice = if (isTime) (entries[endX] as TimeEntry).price
            else (entries[endX] as CandleEntry).close
            changeRatio = NumberUtil.calcRatioString(finalPrice, basePrice)


            // The range is inclusive at both ends: startX 3 and endX 7 visit 5 entries, the same
            // count shown in the candlestick-count row. If endX were below startX, the loop would
            // not run, leaving minPrice at Double.MAX_VALUE and maxPrice at 0.
            for (index in startX..endX) {
                // data amount
                val volume: Double
                if (isTime) {
                    val entry = (entries[index] as TimeEntry)
                    minPrice = Math.min(minPrice, entry.price)
                    maxPrice = Math.max(maxPrice, entry.price)
                    // Time entries are classed against the contract's latest price: equal counts
                    // toward solidLineCount, above toward hollowLineCount, below toward
                    // totalLineCount.
                    if (entry.price == (data as TimeData).contract.latestPrice) {
                        solidLineCount++
                    } else if (entry.price > data.contract.latestPrice) {
                        hollowLineCount++
                    } else {
                        totalLineCount++
                    }
                    volume = entry.volume
                } else {
                    val entry = (entries[index] as CandleEntry)
                    // Candles use their own low and high, not open and close, for the range
                    // extremes.
                    minPrice = Math.min(minPrice, entry.low)
                    maxPrice = Math.max(maxPrice, entry.high)
                    // statistics candle is how numbers
                    if (entry.open == entry.close) {
                        // For candles, open equal to close counts as flat, close above open counts
                        // as hollow, and anything else counts as solid.
                        solidLineCount++
                    } else if (entry.close > entry.open) {
                        hollowLineCount++
                    } else {
                        totalLineCount++
                    }
                    volume = entry.volume
                }
                totalVolume += volume
            }

            // amplitude
            val maxAmplitude = (maxPrice - minPrice) / basePrice
            // The price range relative to basePrice: a high of 12, a low of 10 and a base of 10
            // give 0.2.
            val amplitudeStr = NumberUtil.doubleToPercentageString(maxAmplitude)


            // The popup is reused across calls, so old rows are cleared before refilling.
            intervalStatisticsPopupMenu?.removeAllData()
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_starting_price), contract.formatPrice(openPrice))
            // Colours follow the sign of each price minus basePrice.
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_final_price), contract.formatPrice(finalPrice), ColorConfigs.getColor(finalPrice - basePrice))
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_chg), changeRatio, ColorConfigs.getColor(finalPrice - basePrice))
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_low), contract.formatPrice(minPrice), ColorConfigs.getColor(minPrice - basePrice))
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_high), contract.formatPrice(maxPrice), ColorConfigs.getColor(maxPrice - basePrice))
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_change), amplitudeStr)
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_total_volume), NumberUtil.doubleBigToStringWithUnit(totalVolume, true))
            val totalShares = ChartDataProvider.getInstance().getTotalShares(contract.key)
            // Turnover is total volume over total shares: 1,000,000 over 50,000,000 gives 0.02.
            // Because this is Double division, a zero share count gives Infinity or NaN instead of
            // throwing.
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_to_rate), NumberUtil.doubleToPercentageString(totalVolume / totalShares))
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_number_of_candlestick_chart), (endX - startX + 1).toString())
            // The labels take the counters under differing names: hollow shows hollowLineCount,
            // solid shows totalLineCount and flat shows solidLineCount.
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_hollow), hollowLineCount.toString())
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_solid), totalLineCount.toString())
            intervalStatisticsPopupMenu?.addTableItem(ResourceUtil.getString(R.string.common_flat_line), solidLineCount.toString())

            if (dataProvider is BaseStockChart<*>) {
                intervalStatisticsPopupMenu?.setTime(startTime, endTime, (dataProvider as BaseStockChart<*>).isLandscapeMode)
            }
            // Landscape mode anchors the popup at the end edge and portrait at the bottom. Passing
            // this as the listener routes the popup's close button to onClose.
            if (isNewDataSample) {
                intervalStatisticsPopupMenu?.setOnDismissListener {
                    onLineSelectedListener.onLineUnSelected()
                }
                if (dataProvider is BaseStockChart<*>) {
                    if ((dataProvider as BaseStockChart<*>).isLandscapeMode) {
                        intervalStatisticsPopupMenu?.showAtLocation((dataProvider as View), Gravity.END, 0, 0, true, this)
                    } else {
                        intervalStatisticsPopupMenu?.showAtLocation((dataProvider as View), Gravity.BOTTOM, 0, 0, false, this)
                    }
                }
            }
        }
    }


    /**
     * Nulling the popup after dismissing it makes a later showIntervalData build and show a fresh
     * one.
     */
    override fun delete() {
        super.delete()
        intervalStatisticsPopupMenu?.dismiss()
        intervalStatisticsPopupMenu = null
    }

    override fun onDataUpdate() {
        super.onDataUpdate()
        // An incomplete line loses its popup; a completed one recomputes against the new data.
        if (!isCompleted) {
            intervalStatisticsPopupMenu?.dismiss()
            intervalStatisticsPopupMenu = null
        } else {
            showIntervalData()
        }
    }

    override fun isConsumeTouch(ev: MotionEvent, point: PointD): Boolean {
        val isConsume = super.isConsumeTouch(ev, point)
        // A touch the line does not consume deletes the whole line, popup included.
        if (!isConsume) {
            delete()
        }
        return isConsume
    }

    override fun getLineType(): LinesType {
        return LinesType.IntervalLine
    }

    override fun isTouchedLine(x: Float, y: Float): Boolean {
        // Hit-tests two vertical segments, each running from the top of the view down to the
        // content bottom at a point's pixel x.
        return this
                .isTouchedLine(x, y,
                        floatArrayOf(this.touchPoint1.pos.get(0), 0f),
                        floatArrayOf(this.touchPoint1.pos.get(0),
                                this.dataProvider.contentRect.bottom.toFloat()))
                || this.isTouchedLine(x, y,
                floatArrayOf(this.touchPoint2.pos.get(0), 0f),
                floatArrayOf(this.touchPoint2.pos.get(0),
                        this.dataProvider.contentRect.bottom.toFloat()))
    }


    override fun moveY(x: Double, y: Double) {
        super.moveY(x, y)
        // Both ends must exist before ordering and clamping can apply.
        val isDraggingLast = this.touchPoint1.point != null && this.touchPoint2.point != null

        if (isDraggingLast) {
            // Prevent keeping too close
            if (this.touchPoint2.point!!.x < this.touchPoint1.point!!.x + 1) {
                this.touchPoint2.move(this.touchPoint1.point!!.x + 1, 0.0)
            }

            // add verification
            val data = dataProvider.data
            if (data is BaseChartData) {
                val entries = data.dataSet.entries
                // Clamping runs after the shift, because touchPoint1 + 1 can pass the last index:
                // with 50 entries, 49 + 1 is pulled back to 49.
                this.touchPoint1.point!!.x = Math.min(this.touchPoint1.point!!.x, (entries.size - 1).toDouble())
                this.touchPoint2.point!!.x = Math.min(this.touchPoint2.point!!.x, (entries.size - 1).toDouble())
            }
        }
        // Refreshing on every drag keeps the popup in step with the moving edges.
        showIntervalData()
    }

    override fun drawLines(canvas: Canvas) {
        val y = dataProvider.contentRect.bottom
        var text = touchPoint1.getXLabel()
        getTextBounds(text)
        // Each vertical line stops at labelY, leaving room below it for the label centred on the
        // line's x.
        val labelY = (dataProvider.contentRect.bottom - bgTextPadding * 2)
        drawLine(canvas, this.touchPoint1.pos[0], 0f,
                this.touchPoint1.pos[0], labelY.toFloat())
        drawTextBlock(canvas, text, (this.touchPoint1.pos[0] - textBounds.width() / 2).toInt(), labelY)

        // The connecting line at half the content height is drawn with style bit 4 added and
        // touching off. Both values are restored afterwards so the right edge draws in the normal
        // style.
        val tmpTouch = isTouching
        val tmpStyle = lineStyle
        lineStyle = lineStyle or 4
        isTouching = false
        drawLine(canvas, this.touchPoint1.pos[0], y.toFloat() / 2, this.touchPoint2.pos[0], y.toFloat() / 2)
        lineStyle = tmpStyle
        isTouching = tmpTouch // restore styling


        text = touchPoint2.getXLabel()
        getTextBounds(text)
        drawLine(canvas, this.touchPoint2.pos[0], 0f,
                this.touchPoint2.pos[0], labelY.toFloat())
        drawTextBlock(canvas, text, (this.touchPoint2.pos[0] - textBounds.width() / 2).toInt(), labelY)
    }

    override fun getTouchPoints(): List<TouchPoint> {
        // Both points share the chart's vertical centre, so only their x values locate the range;
        // points not yet placed are skipped by the safe calls.
        val yPosition = getChartVerticalCenter()
        touchPoint1.point?.y = yPosition
        touchPoint2.point?.y = yPosition

        return listOf(touchPoint1, touchPoint2)
    }

    override fun onSwitchChartPeriod() {
        // Switching chart period removes the line and its popup.
        delete()
    }

    override fun onClose() {
        // Called from the popup's close button; it removes the line the same way as switching
        // period.
        delete()
    }
}
