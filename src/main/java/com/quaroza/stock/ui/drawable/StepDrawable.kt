/*
 * Draws a step-progress indicator as the background of the given ViewGroup, which it installs
 * itself on at construction. Each draw takes the currently visible children and places one circle
 * per child along the line y = radius, joining neighbouring circles with lines. Circles and lines
 * below index finishStep use the finished colour; the rest are gray. Finished steps, and always
 * the first step, show the ic_right icon, and the others show their 1-based number. Assigning
 * finishStep invalidates the drawable so it redraws.
 */
package com.quaroza.stock.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.ui.R

import kotlin.math.roundToInt

class StepDrawable(private val viewGroup: ViewGroup) : Drawable() {

    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var colorGray: Int = ResourceUtil.getColorFromTheme(viewGroup.context, R.attr.OAStepBackground)
    private var colorFinish: Int = ResourceUtil.getColor(R.color.base)
    private var iconRight: Drawable = ResourceUtil.getDrawable(R.drawable.ic_right)
    private var radius: Float = DensityUtil.dp2px(8f).toFloat()
    private var lineWidth: Float = DensityUtil.dp2px(2f).toFloat()

    init {
        // As the background, this drawable shares the group's coordinate space, so each child's
        // left and right values can be used directly as x positions.
        viewGroup.background = this
        paint.strokeWidth = lineWidth
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = DensityUtil.dp2px(10f).toFloat()
        textPaint.color = ResourceUtil.getColorFromTheme(viewGroup.context, R.attr.oaStepTextColor)
    }

    override fun draw(canvas: Canvas) {
        val centreY = radius
        // Ascent is negative and descent positive, so subtracting half their sum centres the
        // glyphs on centreY. For example, ascent -10 and descent 3 give textY = radius + 3.5.
        val textY = centreY - (textPaint.descent() + textPaint.ascent()) / 2 //基线中间点的y轴计算公式
        val children = mutableListOf<View>()
        // INVISIBLE and GONE children get no circle, so numbering and finishStep count only
        // visible children.
        viewGroup.children.forEach {
            if (it.visibility == View.VISIBLE) {
                children.add(it)
            }
        }
        // Index 0 sits flush with its child's left edge, the last visible index sits flush with
        // its right edge, and the rest are centred.
        val centreX = FloatArray(children.size) { index ->
            val view = children[index]
            if (index == 0) {
                view.left + radius
            } else if (index == children.size - 1) {
                view.right - radius
            } else {
                view.left + view.width / 2f
            }
        }
        // The segment leading into a given index is finished when that index is below finishStep.
        // With finishStep 2, the segment from 0 to 1 is finished and the one from 1 to 2 is gray.
        for (index in 1 until children.size) {
            if (index < finishStep) {
                paint.color = colorFinish
            } else {
                paint.color = colorGray
            }
            canvas.drawLine(centreX[index - 1], centreY, centreX[index], centreY, paint)
        }
        for (index in children.indices) {
            if (index < finishStep) {
                paint.color = colorFinish
            } else {
                paint.color = colorGray
            }
            canvas.drawCircle(centreX[index], centreY, radius, paint)

            val pos = index + 1
            // pos is 1-based. With finishStep 2, indexes 0 and 1 show the icon and index 2 shows
            // "3". Index 0 shows the icon even when finishStep is 0 or less.
            if (index == 0 || pos <= finishStep) {
                // Width and height are first stored in right and bottom, then offset by left and
                // top below, giving a rect of intrinsic size centred on the circle.
                val bounds = Rect(
                    (centreX[index] - iconRight.intrinsicWidth / 2f).roundToInt(),
                    (centreY - iconRight.intrinsicHeight / 2f).roundToInt(),
                    iconRight.intrinsicWidth,
                    iconRight.intrinsicHeight
                )
                bounds.right += bounds.left
                bounds.bottom += bounds.top
                iconRight.bounds = bounds
                iconRight.draw(canvas)
            } else {
                canvas.drawText(pos.toString(), centreX[index], textY, textPaint)
            }
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Counts finished steps and drives both the colouring and the icon-versus-number choice.
     */
    var finishStep: Int = 1
        set(value) {
            field = value
            invalidateSelf()
        }
}
