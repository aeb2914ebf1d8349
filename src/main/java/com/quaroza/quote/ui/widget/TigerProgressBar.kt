/*
 * Draws a horizontal rounded progress bar: a full-size background rectangle with a foreground
 * rectangle over it, whose width is scaled by progress / total. onLayout sizes both rectangles to
 * the view, and changing total or progress triggers a redraw. Nothing is drawn while total is 0.
 */
package com.quaroza.quote.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import base.stock.R
import base.stock.tools.PaintFactory
import base.stock.tools.ResourceUtil

class TigerProgressBar(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    //进度条 最外层
    private val barBgPaint: Paint
    //进度条 前景最外层
    private val barFrontPaint: Paint

    /**
     * 总数
     */
    var total: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private var progress: Float = 0f

    private var rectF: RectF = RectF()
    private var rectFFront: RectF = RectF()

    init {
        barBgPaint = PaintFactory.createPaint(context, 0f, ResourceUtil.getColorFromTheme(context, R.attr.cardColorSecondary))
        barFrontPaint = PaintFactory.createPaint(context, 0f, ResourceUtil.getColor(R.color.blue_00))
        barFrontPaint.style = Paint.Style.FILL
        barBgPaint.style = Paint.Style.FILL

    }

    /**
     * 获取进度条的进度
     */
    fun getProgress(): Float = progress

    fun setProgress(value: Float) {
        this.progress = value
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        rectF.top = 0f
        rectF.left = 0f
        rectF.bottom = bottom.toFloat() - top
        rectF.right = right.toFloat() - left
        rectFFront.set(rectF)

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips all drawing, background included, and so also avoids dividing by zero below.
        if (total == 0f) {
            return
        }
        // For example, a width of 200, progress 30 and total 120 give a right edge of 200 * 0.25 =
        // 50.
        rectFFront.right = rectF.right * (progress / total)

        // The corner radii use the full measured height in both directions.
        val r = measuredHeight.toFloat()

        //底部背景
        canvas.drawRoundRect(rectF, r, r, barBgPaint)
        //进度
        canvas.drawRoundRect(rectFFront, r, r, barFrontPaint)
    }


}
