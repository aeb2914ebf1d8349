/*
 * Holds one draggable anchor of a drawn chart line. It keeps the anchor's position three ways: as
 * data (x index and price), as screen pixels, and as a linked saved LinePoint. setPosition and
 * move turn the x index into a timestamp through the chart entries, extrapolating past the last
 * entry by the period interval; restoreFromLinePoint goes the other way, taking the first entry at
 * or after the saved time. mapPoint must run after the point changes so that pos and bgRect are
 * current before drawing. Undo steps go to DrawLineOperation when a point is created and on the
 * first move after loseFocus.
 */
package base.stock.chart.drawline

import android.graphics.RectF

import base.stock.chart.TimeChart
import base.stock.chart.data.LinePoint
import base.stock.chart.utils.ChartDataProvider
import base.stock.data.ChartPeriod
import base.stock.tools.TimeUtil

import com.github.mikephil.charting.mod.dataprovider.DataProvider
import com.github.mikephil.charting.mod.utils.PointD
import com.quaroza.kernel.data.chart.BaseChartData
import com.quaroza.kernel.data.chart.IndexEntry

class TouchPoint(var dataProvider: DataProvider) {
    /**
     * Pixel coordinates written by mapPoint: index 0 is x, index 1 is y.
     */
    var pos = FloatArray(2)
    /**
     * Square hit area centred on pos, with a half-side of four times the width passed to mapPoint.
     */
    var bgRect = RectF(0f, 0f, 0f, 0f)
    var point: PointD? = null
    var price: Double = 0.0
    var timestamp: Long = 0
    var linePoint: LinePoint? = null
    /**
     * Stays true from the first move until loseFocus, so each drag records only one movePoint.
     */
    private var isMoving = false

    fun mapPoint(dataProvider: DataProvider, width: Float) {
        point ?: return
        // Adds half an index step before mapping the data point to pixels.
        pos[0] = point!!.x.toFloat() + 0.5f
        pos[1] = point!!.y.toFloat()
        dataProvider.transformPointArray(pos)
        // Example: a width of 2 gives 8 px on each side, which makes a 16 px square.
        val textRectWidth = width * 4f
        bgRect.set(pos[0] - textRectWidth, pos[1] - textRectWidth, pos[0] + textRectWidth, pos[1] + textRectWidth)
    }

    fun setPosition(point: PointD) {
        this.point = point
        this.timestamp = getTimestampByXIndex(point.x.toInt())
        this.price = point.y
        DrawLineOperation.newPoint(this)
    }

    private fun getTimestampByXIndex(x: Int): Long {
        val chartData = dataProvider.data
        // Example: with 100 entries and x = 103, lastIndex is 99, so the result is the last
        // entry's time plus 4 period intervals. A negative x, or a failed extrapolation, falls
        // through to 0.
        if (x >= chartData.dataSet.entries.size) {
            // beyond the last entry: extrapolate from the last entry's time by the period interval
            val lastIndex = chartData.dataSet.entries.size - 1
            val entry = dataProvider.getEntry(lastIndex)
            if (entry != null && chartData is BaseChartData) {
                val interval = (x - lastIndex) * chartData.chartPeriod.timeInterval
                return (entry as IndexEntry).time + interval
            }
        } else if (x in 0 until chartData.dataSet.entries.size) {
            val entry = dataProvider.getEntry(x)
            return (entry as IndexEntry).time
        }
        return 0
    }

    fun restoreFromLinePoint(entries: List<IndexEntry>, linePoint: LinePoint): Boolean {
        // A saved point older than the first loaded entry is rejected, except on a horizontal
        // line, which depends only on price.
        if (entries.isNotEmpty() &&
            linePoint.type != LinesType.HorizontalLine &&
            linePoint.timestamp < entries.first().time) return false
        timestamp = linePoint.timestamp
        price = linePoint.price
        point = PointD(0.0, 0.0)
        this.linePoint = linePoint
        point!!.y = price
        // The first entry whose time is at or after the saved timestamp gives the x index, and the
        // method returns at once.
        entries.forEachIndexed { index, entry ->
            if (entry.time >= timestamp) {
                point!!.x = index.toDouble()
                return true
            }
        }
        // Reaching this line means no entry was at or after the timestamp, so x is still 0 and is
        // estimated beyond the last entry.
        if (point!!.x == 0.0) {
            setPointXByEstimateTime(linePoint.timestamp)
        }
        return true
    }

    fun setPointXByEstimateTime(emtimateTime: Long) {
        val entries = dataProvider.data.getDataSetByIndex(0).entries
        val lastEntry = entries.lastOrNull()
        if (lastEntry != null) {
            val chartData = dataProvider.data
            if (chartData is BaseChartData) {
                // Integer division truncates. Example: last time 1000, estimate 3500 and interval
                // 1000 give 2 steps, so x becomes the last xIndex plus 2.
                val interval = (emtimateTime - (lastEntry as IndexEntry).time) / chartData.chartPeriod.timeInterval
                point?.x = (lastEntry.xIndex + interval).toDouble()
            }
        }
    }

    fun move(x: Double, y: Double) {
        // Negative x indexes are ignored.
        if (x.toInt() < 0) return
        point?.let {
            if (!isMoving) {
                DrawLineOperation.movePoint(this, it.x, it.y)
                isMoving = true
            }
            // x snaps to a whole index while y stays continuous.
            it.x = x.toInt().toDouble()
            it.y = y
            price = y
            timestamp = getTimestampByXIndex(it.x.toInt())

            // Copied so that the name inside run is not taken as the LinePoint receiver's own
            // timestamp.
            val timestampCopy = timestamp
            linePoint?.run {
                setPrice(y)
                setTimestamp(timestampCopy)
                save()
            }
        }
    }

    /**
     * HH:mm is used for a time chart or a minute-K period, and yyyy/MM for year K, which overrides
     * the others; anything else gets MM/dd. Every format uses the contract's time zone.
     */
    fun getXLabel(): String {
        val operation = dataProvider.data as BaseChartData<*>
        val chartPeriod: ChartPeriod = operation.chartPeriod
        val contract = operation.contract
        val timeZone = ChartDataProvider.getInstance().getTimeZone(contract)
        var xLabel = TimeUtil.toString(timestamp, "MM/dd", timeZone)
        if (dataProvider is TimeChart) {
            xLabel = TimeUtil.toString(timestamp, "HH:mm", timeZone)
        } else if (ChartPeriod.isMinuteK(chartPeriod)) {
            xLabel = TimeUtil.toString(timestamp, "HH:mm", timeZone)
        }
        if (chartPeriod == ChartPeriod.yearK) {
            xLabel = TimeUtil.toString(timestamp, "yyyy/MM", timeZone)
        }
        return xLabel
    }

    /**
     * After this reset, the next drag records a new movePoint.
     */
    fun loseFocus() {
        isMoving = false
    }
}
