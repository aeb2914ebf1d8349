/*
 * Draws a horizontal price-range bar with a marker for the current price, a marker for the average
 * analyst target, and labels for the lowest and highest targets. setData only stores the contract
 * and four prices, so they appear on the next draw pass. onDraw maps each price linearly onto the
 * view width, draws a grey full-width bar with a coloured segment from lowest to highest target,
 * then calls helpers for markers and labels. Paints and drawables are created lazily on first use.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

import base.stock.tools.PaintFactory
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.stockdetail.R

/**
 * 分析师目标价的组件
 */
class AnalystPriceTargetBar : View {
    /**
     * Used only to format the prices shown in labels.
     */
    private var contract: IBContract = IBContract.DEFAULT_CONTRACT
    private var lowestPrice: Double = 0.0
    private var highestPrice: Double = 0.0
    private var currentPrice: Double = 0.0
    private var averagePrice: Double = 0.0

    /**
     * Vertical pixel offset from the bar's centre line: the average label sits above it, the
     * low/high labels one space below, and the current-price label two spaces below.
     */
    private val space = DensityUtil.dp2px(20f)
    /**
     * Inner circles use this radius minus 2 px, so the outer circle shows as a ring around them.
     */
    private val circleRadius = DensityUtil.dp2px(4f)
    /**
     * Half the bar thickness: the bar spans centre ± barWidth, so it is 4dp tall.
     */
    private val barWidth = DensityUtil.dp2px(2f)

    private val drawableBar by lazy {
        ResourceUtil.getDrawable(context, R.drawable.bg_ansyst_price_target_bar_colorful)
    }
    /**
     * Picked instead of drawableBar when KernelPrefs.isRedDown() is true.
     */
    private val drawableBarRedDown by lazy {
        ResourceUtil.getDrawable(context, R.drawable.bg_ansyst_price_target_bar_colorful_reddown)
    }
    private val drawableBarGrey by lazy {
        ResourceUtil.getDrawable(context, R.drawable.bg_ansyst_price_target_bar)
    }

    private val lowHighPricePaint by lazy {
        PaintFactory.createPaint(context, 12f, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary))
    }
    /**
     * Filled with the theme background colour and drawn under the blue current-price dot, giving
     * it an edge.
     */
    private val currentPriceEdgePaint by lazy {
        PaintFactory.createPaint(context, 12f, ResourceUtil.getColorFromTheme(context, android.R.attr.colorBackground))
                .apply {
                    strokeWidth = 3f
                }
    }
    private val currentPricePaint by lazy {
        PaintFactory.createPaint(context, 12f, ResourceUtil.getColor(R.color.blue_44))
                .apply {
                    strokeWidth = 3f
                }
    }
    private val averagePricePaint by lazy {
        PaintFactory.createPaint(context, 12f, ResourceUtil.getColor(R.color.yellow_9122))
                .apply {
                    strokeWidth = 3f
                }
    }
    private val hollowCirclePaint by lazy {
        PaintFactory.createPaint(context, 12f, ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
                .apply {
                    strokeWidth = 3f
                }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setData(contract: IBContract, lowestPrice: Double, highestPrice: Double, currentPrice: Double, averagePrice: Double) {
        this.contract = contract
        this.lowestPrice = lowestPrice
        this.highestPrice = highestPrice
        this.currentPrice = currentPrice
        this.averagePrice = averagePrice
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) return
        // The scale covers the targets and the current price, so every marker lands inside the
        // width. Example: lowest 10, highest 20, current 25, width 300 gives min 10 and range 15,
        // so lowStartX 0, highStartX 200, and average 15 maps to 100.
        val min = Math.min(lowestPrice, currentPrice)
        val max = Math.max(highestPrice, currentPrice)
        val range = max - min
        val center = measuredHeight / 2
        val averageStartX = (averagePrice - min) / range * measuredWidth
        val lowStartX = (lowestPrice - min) / range * measuredWidth
        val highStartX = (highestPrice - min) / range * measuredWidth


        val drawableBarColorful =if (KernelPrefs.isRedDown()) drawableBarRedDown else drawableBar
        val drawableBarGrey = drawableBarGrey


        // The grey bar is drawn first so the coloured lowest-to-highest segment paints over it.
        drawableBarGrey.setBounds(0, (center - barWidth).toInt(), measuredWidth, (center + barWidth).toInt())
        drawableBarColorful.setBounds(lowStartX.toInt(), (center - barWidth).toInt(), highStartX.toInt(), (center + barWidth).toInt())
        drawableBarGrey.draw(canvas)
        drawableBarColorful.draw(canvas)

        // Later calls paint over earlier ones, so the labels end up on top of both markers.
        drawCurrentPrice(min, range, canvas)
        drawAveragePrice(center, canvas, averageStartX)
        drawLowestHighestPrice(center, canvas, lowStartX, highStartX)
    }

    private fun drawLowestHighestPrice(center: Int, canvas: Canvas, lowStartX: Double, highStartX: Double) {
        val y = center + space
        val text1 = ResourceUtil.getString(R.string.mobile_comm_common_highesttargetprice) + " " + contract.formatPrice(highestPrice)
        val text2 = ResourceUtil.getString(R.string.mobile_comm_common_lowesttargetprice) + " " + contract.formatPrice(lowestPrice)
        // Only the highest-target label is measured, and that width is applied to both labels.
        val textWidth = lowHighPricePaint.measureText(text1)
        // m is the right edge of the high label and n the left edge of the low label; both start
        // at their bar positions.
        var m = highStartX
        var n = lowStartX
        // Widen the gap between the two labels until both fit without overlapping
        while (m - n < textWidth * 2.3) {
            // If a low label starting at lowStartX would end left of the middle, the high label
            // moves right by a quarter width; otherwise the low label moves left. With textWidth
            // 80 the loop needs a gap of 184, so m 200 and n 0 already pass.
            if (lowStartX + textWidth < measuredWidth / 2) {
                m += textWidth/4
            } else {
                n -= textWidth/4
            }
        }
        canvas.drawText(text2, n.toFloat(), y.toFloat(), lowHighPricePaint)
        // The high label is right-aligned so it ends at m.
        canvas.drawText(text1, (m - textWidth).toFloat(), y.toFloat(), lowHighPricePaint)
    }

    private fun drawAveragePrice(center: Int, canvas: Canvas, averageStartX: Double) {
        //draw average price
        val averagePriceY = center - space
        val averagePricePaintY = center.toFloat()
        // Vertical stem from just above the label area down to the bar centre, ending in the dot
        // drawn next.
        canvas.drawLine(averageStartX.toFloat(), averagePriceY - currentPricePaint.textSize / 2, averageStartX.toFloat(), averagePricePaintY, averagePricePaint)
        canvas.drawCircle(averageStartX.toFloat(), averagePricePaintY, circleRadius.toFloat(), averagePricePaint)
        canvas.drawCircle(averageStartX.toFloat(), averagePricePaintY, (circleRadius - 2).toFloat(), hollowCirclePaint)

        val averageTargetPriceText = ResourceUtil.getString(R.string.mobile_comm_common_averagetargetprice) + " " + contract.formatPrice(averagePrice)
        // The label centre is clamped to [half its width, width minus half its width], then
        // shifted left by half its width. It stays centred on the marker but never crosses a view
        // edge.
        canvas.drawText(averageTargetPriceText,
                Math.max(Math.min(averageStartX, measuredWidth.toDouble() - averagePricePaint.measureText(averageTargetPriceText) / 2), averagePricePaint.measureText(averageTargetPriceText).toDouble() / 2).toFloat() -
                        averagePricePaint.measureText(averageTargetPriceText) / 2, averagePriceY - averagePricePaint.textSize, averagePricePaint)
    }

    private fun drawCurrentPrice(min: Double, range: Double, canvas: Canvas) {
        //draw current price
        val center = measuredHeight / 2
        val currentPriceStartX = (currentPrice - min) / range * measuredWidth
        val currentPriceY = center + space * 2
        val paintY = center.toFloat()
        // The dot's x is clamped to [circleRadius, width − circleRadius] so the whole circle stays
        // visible at either end.
        val currentPriceStartN = Math.max(Math.min(currentPriceStartX, measuredWidth.toDouble() - circleRadius), circleRadius.toDouble())
        canvas.drawCircle(currentPriceStartN.toFloat(), paintY, circleRadius.toFloat(), currentPriceEdgePaint)
        canvas.drawCircle(currentPriceStartN.toFloat(), paintY, (circleRadius - 2).toFloat(), currentPricePaint)
        // Stem from the bar centre down to one text size above the current-price label baseline.
        canvas.drawLine(currentPriceStartN.toFloat(), currentPriceY - currentPricePaint.textSize, currentPriceStartN.toFloat(), paintY, currentPricePaint)
        val currentPriceText = ResourceUtil.getString(R.string.mobile_comm_common_currentprice) + " " + contract.formatPrice(currentPrice)
        // Same clamp-then-centre placement as the average label, measured with the current-price
        // text.
        canvas.drawText(currentPriceText,
                Math.max(Math.min(currentPriceStartN, measuredWidth.toDouble() - currentPricePaint.measureText(currentPriceText) / 2), currentPricePaint.measureText(currentPriceText) / 2.0).toFloat() -
                        currentPricePaint.measureText(currentPriceText) / 2, currentPriceY.toFloat(), currentPricePaint)
    }
}
