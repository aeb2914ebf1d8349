/*
 * Draws a link icon beside a main row, then a dashed vertical line down to each visible leg row,
 * each line ending in a small circle. bindMainAndLegs only stores the three views, and nothing is
 * drawn until a parent and main row are bound. Every position is measured in onDraw through
 * getLocationInTopView against the bound parent, using the y it writes into a shared two-slot
 * array.
 */
package com.quaroza.stock.pnl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import base.stock.tools.ResourceUtil
import base.stock.tools.getLocationInTopView
import base.stock.tools.hardware.DensityUtil

/**
 *
 *    链接图标,从主行连向各条腿
 */
class PnlHoldingLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var partParent: View? = null
    private var partMain: View? = null
    private var partLegs: ViewGroup? = null
    private val paintIcon = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintLine = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Scratch buffer that each getLocationInTopView call overwrites. Only index 1, the y offset,
     * is read.
     */
    private val intArray = intArrayOf(0, 0)
    /**
     * The theme attribute must resolve to a BitmapDrawable, or the cast throws while the view is
     * being constructed.
     */
    private val icon: Bitmap = (ResourceUtil.getDrawableFromTheme(context, com.quaroza.common.ui.R.attr.icMlegLink) as BitmapDrawable).bitmap
    init {
        paintIcon.style = Paint.Style.STROKE
        paintIcon.color = ResourceUtil.getColorFromTheme(context, com.quaroza.common.ui.R.attr.colorB3)
        paintIcon.strokeWidth = DensityUtil.dp2px(context, 0.7f).toFloat()
        paintLine.style = Paint.Style.STROKE
        paintLine.color = ResourceUtil.getColorFromTheme(context, com.quaroza.common.ui.R.attr.colorB3)
        paintLine.strokeWidth = DensityUtil.dp2px(context, 0.7f).toFloat()
        // Dashes of 3dp drawn and 3dp gap, starting at phase 0.
        val intervals = floatArrayOf(DensityUtil.dp2px(context, 3f).toFloat(), DensityUtil.dp2px(context, 3f).toFloat())
        paintLine.pathEffect = DashPathEffect(intervals, 0f)
    }

    fun bindMainAndLegs(partParent: View?, partMain: View?, partLegs: ViewGroup?) {
        this.partParent = partParent
        this.partMain = partMain
        this.partLegs = partLegs
    }

    override fun onDraw(canvas: Canvas) {
        if(partParent != null && partMain != null) {
            val centerX = width / 2f
            val r3dp = DensityUtil.dp2px(context, 3f)
            partMain!!.getLocationInTopView(partParent!!, intArray)
            val whereYBegin = DensityUtil.dp2px(context, 32f).toFloat()
            // The icon's top sits 32dp below the main row's y, centered horizontally.
            canvas.drawBitmap(icon, centerX - icon.width / 2f, whereYBegin + intArray[1], paintIcon)
            if (partLegs != null) {
                // The first dashed segment starts at the bottom edge of the icon.
                var whereYFromEndOfIcon = whereYBegin + intArray[1] + icon.height
                val other = DensityUtil.dp2px(context, 16f).toFloat()
                val childCount = partLegs!!.childCount
                for (i in 0 until childCount) {
                    val legs = partLegs!!.getChildAt(i)
                    // Hidden or gone legs are skipped, so the line runs past them to the next
                    // visible leg.
                    if (legs.visibility == View.VISIBLE) {
                        legs.getLocationInTopView(partParent!!, intArray)
                        canvas.drawLine(centerX, whereYFromEndOfIcon, centerX, other + intArray[1], paintLine)
                        canvas.drawCircle(centerX, r3dp.toFloat() + other + intArray[1], r3dp.toFloat(), paintIcon)
                        // Example at 3x density with a leg y of 100: the line ends at 148, the
                        // circle is centered at 157 with radius 9, and the next segment starts at
                        // 166, the circle's bottom.
                        whereYFromEndOfIcon = other + intArray[1] + 2 * r3dp
                    }
                }
            }
        }
    }
}
