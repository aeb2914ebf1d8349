/*
 * Draws a vertical linking guide beside a layout: an icon level with partMain, then dashed
 * segments ending in small circles level with each visible child of partLegs. Positions come from
 * getLocationInTopView relative to partParent. bindMainAndLegs must supply those views before
 * anything is drawn.
 */
package com.quaroza.kernel.ui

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

import com.quaroza.tigerkernel.R

class HoldingLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    private val paintIcon = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintLine = Paint(Paint.ANTI_ALIAS_FLAG)
    private val icon: Bitmap
    /**
     * Scratch buffer reused for every location lookup; only index 1, the y offset, is read.
     */
    private val intArray = intArrayOf(0, 0)
    private var partParent: View? = null
    private var partMain: View? = null
    private var partLegs: ViewGroup? = null

    init {
        paintIcon.style = Paint.Style.STROKE
        paintIcon.color = ResourceUtil.getColorFromTheme(context, R.attr.colorB3)
        paintIcon.strokeWidth = DensityUtil.dp2px(context, 0.7f).toFloat()

        paintLine.style = Paint.Style.STROKE
        paintLine.color = ResourceUtil.getColorFromTheme(context, R.attr.colorB3)
        paintLine.strokeWidth = DensityUtil.dp2px(context, 0.7f).toFloat()
        paintLine.pathEffect = DashPathEffect(
            floatArrayOf(DensityUtil.dp2px(context, 3f).toFloat(), DensityUtil.dp2px(context, 3f).toFloat()), 0f
        )

        // The theme attribute must resolve to a BitmapDrawable, or the cast throws.
        icon = (ResourceUtil.getDrawableFromTheme(context, R.attr.icMlegLink) as BitmapDrawable).bitmap
    }

    fun bindMainAndLegs(partParent: View?, partMain: View?, partLegs: ViewGroup?) {
        this.partParent = partParent
        this.partMain = partMain
        this.partLegs = partLegs
    }

    override fun onDraw(canvas: Canvas) {
        if (partParent == null || partMain == null) return
        val centerX = width / 2.0f
        val iconPadding = DensityUtil.dp2px(context, 22f).toFloat()
        val radius = DensityUtil.dp2px(context, 3f).toFloat()

        partMain!!.getLocationInTopView(partParent!!, intArray)
        canvas.drawBitmap(
            icon,
            centerX - icon.width / 2.0f,
            intArray[1] + iconPadding,
            paintIcon
        )

        if (partLegs == null) return
        // Each segment runs from the previous shape's bottom to the top of the next circle. Take
        // density 2, so padding is 44px and radius 6px, with a 40px icon. Main at y=100 puts the
        // icon at 144 and lastY at 184. A leg at y=300 then draws a line from 184 to 344, a circle
        // centred at 350, and sets lastY to 356.
        var lastY = intArray[1] + iconPadding + icon.height
        for (index in 0 until partLegs!!.childCount) {
            val legItem = partLegs!!.getChildAt(index)
            // Hidden children get no circle, so the next segment spans across them.
            if (legItem.visibility != View.VISIBLE) continue
            legItem.getLocationInTopView(partParent!!, intArray)
            val currentY = intArray[1] + iconPadding
            canvas.drawLine(centerX, lastY, centerX, currentY, paintLine)
            canvas.drawCircle(centerX, intArray[1] + iconPadding + radius, radius, paintIcon)
            lastY = intArray[1] + iconPadding + 2 * radius
        }
    }
}
