/*
 * Draws buy and sell markers on a single data set of the chart. onDraw maps each marker to its
 * entry index, then for each matching entry calls drawMarker with the entry's y value. drawMarker
 * turns index and value into screen coordinates through the inherited transformer and always draws
 * a dot. When a label text is given, it also draws an upward arrow under the dot, a rounded box
 * and white text. A "T" marker calls drawMarker twice, buy first and then sell, so the sell label
 * paints over the lowered buy label.
 */
package com.quaroza.chart.renderer.additionRenderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextUtils

import base.stock.data.config.ColorConfigs
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.tigerchart.R

/**
 * 画点
 * @param drawBuy 画买点
 * @param drawSell 画 卖点
 * @param whichLine 画哪条 dataSet 上
 * @param iValueFormatter 数据格式化
 */
class BuySellMarkerRenderer() : AdditionRenderer() {

    /**
     * Replaced as a whole by setMarkers; while null, onDraw draws nothing at all.
     */
    private var markers: List<BuySellMarker>? = null
    private val DOT_RADIUS: Float = DensityUtil.dp2px(2.0F).toFloat()
    /**
     * Half the label box width in px: the box is 9dp wide in English and 18dp otherwise.
     */
    private val MARKER_WIDTH_HALF: Float = DensityUtil.dp2px(if (LanguageUtil.isEnglish()) 9f else 18f).toFloat() / 2f
    private val MARKER_HEIGHT = DensityUtil.dp2px(10.0F)
    /**
     * MARKER_RADIUS and MARKER_OVERLAP are raw pixels, not converted from dp; MARKER_OVERLAP is
     * the extra drop given to the arrow and box when drawMarker gets overlap = false.
     */
    private val MARKER_RADIUS: Float = 5.0F
    private val MARKER_OVERLAP: Float = 10F
    /**
     * Arrow height and half base width, in px.
     */
    private val MARKER_ARROW: Int = DensityUtil.dp2px(3F)
    private val paint: Paint
    private var drawBuy: Boolean = true
    private var drawSell: Boolean = true
    /**
     * Reusable buffer that getFontMetricsInt fills, so text layout allocates nothing per marker.
     */
    private val fontMetrics: Paint.FontMetricsInt
    /**
     * Index of the one data set that gets markers; with the default 0 only the first set is
     * marked, and an index past the last set draws nothing.
     */
    private var whichLine: Int = 0
    private var iValueFormatter: IValueFormatter? = null

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textAlign = Paint.Align.CENTER
        fontMetrics = Paint.FontMetricsInt()
    }

    constructor(drawBuy: Boolean, drawSell: Boolean) : this() {
        this.drawBuy = drawBuy
        this.drawSell = drawSell
    }

    constructor(whichLine: Int) : this() {
        this.whichLine = whichLine
    }

    /**
     * 自定义描述
     */
    constructor(iValueFormatter: IValueFormatter?) : this() {
        this.iValueFormatter = iValueFormatter
    }

    fun setValueFormatter(iValueFormatter: IValueFormatter?) {
        this.iValueFormatter = iValueFormatter
    }

    /**
     * Despite its name, this sets whichLine, the index of the data set to mark.
     */
    fun setWithLabel(withLabel: Int) {
        this.whichLine = withLabel
    }

    fun setMarkers(markers: List<BuySellMarker>?) {
        this.markers = markers
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        // Colors are looked up by sign: the positive one for buy dots and the negative one for
        // sell dots.
        val increaseColor = ColorConfigs.getColor(1.0)
        val decreaseColor = ColorConfigs.getColor(-1.0)
        // Non-Chinese locales get a single letter, which suits the narrower box.
        val buyText = if (LanguageUtil.isNonChinese()) "B" else ResourceUtil.getString(R.string.mobile_comm_common_buy_in)
        val sellText = if (LanguageUtil.isNonChinese()) "S" else ResourceUtil.getString(R.string.mobile_comm_common_sell_out)

        // Walks every data set index but skips all except whichLine, so at most one set is drawn.
        for (i in 0 until chartRenderer.data.dataSets.size) {
            if (this.whichLine != i) continue

            // index to marker lookup; toMap keeps the last marker for a repeated index, so markers
            // (3,"B") and (3,"S") leave only the sell marker at entry 3.
            val m = markers?.map { Pair(it.index, it) }?.toMap()
            val dataSet = chartRenderer.data.getDataSet(i) as DataSet<Entry>
            for (j in 0 until dataSet.dataCount) {
                val y = dataSet[j].y.toFloat()
                if (m != null && m.containsKey(j)) {
                    val marker = m[j]
                    // Buy is drawn with overlap = false, so its arrow and box sit MARKER_OVERLAP
                    // px lower; sell is drawn second at the normal spot.
                    if (marker?.isT == true) { //先买后卖
                        var content = chartRenderer.chartContent
                        // Markers not made by the user get empty text, so only the dot is drawn.
                        drawMarker(canvas, j, y, increaseColor, content, if (marker.byUser) buyText else "", false)

                        content = chartRenderer.chartContent
                        drawMarker(canvas, j, y, decreaseColor, content, if (marker.byUser) sellText else "")

                    } else if (marker?.isBuy == true) { //买
                        val content = chartRenderer.chartContent
                        drawMarker(canvas, j, y, increaseColor, content, if (marker.byUser) buyText else "")

                    } else if (marker != null) { //卖
                        val content = chartRenderer.chartContent
                        drawMarker(canvas, j, y, decreaseColor, content, if (marker.byUser) sellText else "")
                    }

                }
            }
        }
    }

    /**
     * @param pos x坐标位置
     * @param value y坐标值
     */
    private fun drawMarker(
            canvas: Canvas,
            pos: Int,
            value: Float,
            color: Int,
            chartContent: RectF,
            text: String,
            overlap: Boolean = true
    ) {
        // The entry index is used directly as the x value.
        val posX = transformer.value2PosX(pos.toFloat())
        var posY = transformer.value2PosY(value)

        // Color and style are set again on each call because the same paint was left white by any
        // earlier label text.
        paint.color = color
        paint.style = Paint.Style.FILL

        // The dot is drawn for every marker, labelled or not.
        canvas.drawCircle(posX, posY, DOT_RADIUS, paint)
        if (!TextUtils.isEmpty(text)) {
            val arcStartY = posY + DOT_RADIUS + (if (overlap) 0f else MARKER_OVERLAP)
            //画箭头
            val path = Path()
            path.fillType = Path.FillType.EVEN_ODD
            // Triangle with its tip at arcStartY and its base MARKER_ARROW px lower, pointing up
            // at the dot.
            path.moveTo(posX, arcStartY)
            path.lineTo(posX - MARKER_ARROW, arcStartY + MARKER_ARROW)
            path.lineTo(posX + MARKER_ARROW, arcStartY + MARKER_ARROW)
            path.lineTo(posX, arcStartY)
            path.close()
            canvas.drawPath(path, paint)

            //画圆角矩形
            canvas.drawRoundRect(
                    posX - MARKER_WIDTH_HALF,
                    posY + DOT_RADIUS + MARKER_ARROW - 1 + (if (overlap) 0.0f else MARKER_OVERLAP),
                    posX + MARKER_WIDTH_HALF,
                    posY + DOT_RADIUS + MARKER_ARROW + MARKER_HEIGHT + (if (overlap) 0.0f else MARKER_OVERLAP),
                    MARKER_RADIUS,
                    MARKER_RADIUS,
                    paint
            )

            paint.color = Color.WHITE
            paint.textSize = DensityUtil.dp2px(8f).toFloat()
            paint.getFontMetricsInt(fontMetrics)
            val top = fontMetrics.top
            val bottom = fontMetrics.bottom
            // top is negative and bottom positive, so e.g. top -20 and bottom 6 give -7; adding 7
            // to the baseline puts the glyph box's middle on the target y.
            val halfTextHeight = (bottom + top) / 2f
            // Align.CENTER centers the text on posX, and the baseline is chosen so the text's
            // middle falls at the middle of the box's un-lowered position.
            canvas.drawText(
                    text,
                    posX,
                    posY + DOT_RADIUS + MARKER_ARROW + MARKER_HEIGHT/2 - halfTextHeight,
                    paint
            )
        }
    }
}
