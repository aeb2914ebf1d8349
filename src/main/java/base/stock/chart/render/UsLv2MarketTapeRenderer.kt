/*
 * Draws horizontal depth bars for ask and bid levels, with asks extending right and bids extending
 * left from the centre of the chart's content area. setAskBid stores price/volume pairs, returns
 * their price range and records the largest volume. prepareBar turns each pair into a cached
 * rectangle using the provider's content rect and point transform, and onDraw paints only those
 * cached rectangles. Call setAskBid, then prepareBar, and run prepareBar again whenever the data
 * or chart geometry changes.
 */
package base.stock.chart.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.Pair

import base.stock.chart.utils.ChartDataProvider

import com.github.mikephil.charting.mod.dataprovider.DataProvider

class UsLv2MarketTapeRenderer(private val dataProvider: DataProvider) {
    companion object {
        const val BAR_WIDTH = 3f
    }

    var isEnabled = false

    private val askData = ArrayList<PointF>()
    private val bidData = ArrayList<PointF>()

    private var askBarRect = emptyArray<RectF?>()
    private var bidBarRect = emptyArray<RectF?>()

    private val tmpPoint = FloatArray(2)

    private val askBarPaint = Paint()
    private val bidBarPaint = Paint()
    /**
     * Largest volume over both sides, used as the divisor for bar length; it stays at
     * -Float.MAX_VALUE when both sides are empty.
     */
    private var maxVolume = -Float.MAX_VALUE
    val PREF_VALUE_THEME_WHITE = 2

    /**
     * Colours are fixed once at construction from the theme and red/green setting; within each
     * theme the two branches just swap the ask and bid colours.
     */
    init {
        if (ChartDataProvider.getInstance().currentTheme != PREF_VALUE_THEME_WHITE) {
            if (!ChartDataProvider.getInstance().isRedDown) { // 红涨
                askBarPaint.color = Color.parseColor("#24453c")
                bidBarPaint.color = Color.parseColor("#4d2632")
            } else { // 绿涨
                askBarPaint.color = Color.parseColor("#4d2632")
                bidBarPaint.color = Color.parseColor("#24453c")
            }
        } else {
            if (!ChartDataProvider.getInstance().isRedDown) { // 红涨
                askBarPaint.color = Color.parseColor("#9de1c1")
                bidBarPaint.color = Color.parseColor("#ffb9ba")
            } else { // 绿涨
                askBarPaint.color = Color.parseColor("#ffb9ba")
                bidBarPaint.color = Color.parseColor("#9de1c1")
            }
        }
        askBarPaint.alpha = 230
        bidBarPaint.alpha = 230
    }

    /**
     * Each inner list is read as [price, volume]. Returns the (lowest, highest) price over both
     * sides: asks at 10.2 and 10.3 with a bid at 10.1 give (10.1, 10.3), and two empty lists give
     * (Float.MAX_VALUE, -Float.MAX_VALUE).
     */
    fun setAskBid(ask: List<List<Float>>, bid: List<List<Float>>): Pair<Float, Float> {
        var max = -Float.MAX_VALUE
        maxVolume = -Float.MAX_VALUE
        var min = Float.MAX_VALUE
        askData.clear()
        bidData.clear()
        ask.forEach {
            askData.add(PointF(it[0], it[1]))
            max = Math.max(max, it[0])
            min = Math.min(min, it[0])
            maxVolume = Math.max(maxVolume, it[1])
        }
        bid.forEach {
            bidData.add(PointF(it[0], it[1]))
            max = Math.max(max, it[0])
            min = Math.min(min, it[0])
            maxVolume = Math.max(maxVolume, it[1])
        }
        return Pair(min, max)
    }

    fun prepareBar() {
        if (isEnabled) {
            // Arrays are reallocated only when the count changes, but every slot gets a fresh
            // RectF below anyway.
            if (askBarRect.size != askData.size) {
                askBarRect = arrayOfNulls(askData.size)
            }
            if (bidBarRect.size != bidData.size) {
                bidBarRect = arrayOfNulls(bidData.size)
            }

            val chartRect = dataProvider.contentRect
            val xCenter = chartRect.centerX()
            // Pixels per unit of volume, so the largest volume fills half the width: a 400px
            // content rect with maxVolume 200 gives 1, and a volume of 100 draws a 100px bar.
            val xRatio = ((chartRect.width() / 2f) / maxVolume)
            var tmp: PointF
            var tmpTransY: Float
            for (i in askData.indices) {
                tmp = askData[i]
                tmpTransY = getYPosition(tmp.x)

                askBarRect[i] = RectF()
                askBarRect[i]!!.left = xCenter.toFloat()
                askBarRect[i]!!.right = askBarRect[i]!!.left + (tmp.y * xRatio)
                // BAR_WIDTH 3 puts each bar 1.5px above and below its price's y.
                askBarRect[i]!!.top = tmpTransY - BAR_WIDTH / 2f
                askBarRect[i]!!.bottom = tmpTransY + BAR_WIDTH / 2f
            }

            for (i in bidData.indices) {
                tmp = bidData[i]
                tmpTransY = getYPosition(tmp.x)

                bidBarRect[i] = RectF()
                bidBarRect[i]!!.right = xCenter.toFloat()
                bidBarRect[i]!!.left = bidBarRect[i]!!.right - (tmp.y * xRatio)
                bidBarRect[i]!!.top = tmpTransY - BAR_WIDTH / 2f
                bidBarRect[i]!!.bottom = tmpTransY + BAR_WIDTH / 2f
            }
        }
    }


    /**
     * Sends the price through the provider's transform in place and reads back index 1 only; index
     * 0 keeps whatever the shared buffer last held.
     */
    private fun getYPosition(price: Float): Float {
        tmpPoint[1] = price
        dataProvider.transformPointArray(tmpPoint)
        return tmpPoint[1]
    }

    fun onDraw(canvas: Canvas) {
        if (isEnabled) {
            askBarRect.forEach {
                if (it != null) {
                    canvas.drawRect(it, askBarPaint)
                }
            }
            bidBarRect.forEach {
                if (it != null) {
                    canvas.drawRect(it, bidBarPaint)
                }
            }
        }
    }
}
