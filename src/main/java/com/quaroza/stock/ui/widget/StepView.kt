/*
 * Draws a horizontal step-progress bar: one circle per step on a line, connecting segments between
 * them, and each step's title wrapped below its circle. Steps before currentStep are drawn in the
 * finish colour with a check icon. The current step is also coloured, and shows the check only
 * when currentFinished is set; later steps are grey and numbered from 1. setStepInfo supplies all
 * three values, while setting currentStep alone also redraws. The first and last circles are
 * placed half a title width in from the edges, so the end titles stay inside the view.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewCompat
import com.quaroza.common.ui.R
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

class StepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var stepNumberPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var stepTextPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private var colorGray = ResourceUtil.getColorFromTheme(context, R.attr.OAStepBackground)
    private var colorFinish = ResourceUtil.getColor(R.color.base)
    private var iconRight = ResourceUtil.getDrawable(R.drawable.ic_right)

    /**
     * Circles use marginTop = radius, so their tops touch the view's top edge.
     */
    private var radius = DensityUtil.dp2px(context, 8f).toFloat()
    private var lineWidth = DensityUtil.dp2px(context, 2f).toFloat()

    private var steps: List<String> = mutableListOf()
    /**
     * One-based. A value of 0 or less leaves every step grey; a value at or above the step count
     * colours them all.
     */
    var currentStep: Int = 1
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Affects only the current step, choosing between the check icon and its number.
     */
    private var currentFinished: Boolean = true

    init {
        paint.strokeWidth = lineWidth
        stepNumberPaint.textAlign = Paint.Align.CENTER
        stepNumberPaint.textSize = DensityUtil.dp2px(context, 10f).toFloat()
        stepNumberPaint.color = ResourceUtil.getColorFromTheme(context, R.attr.oaStepTextColor)

        stepTextPaint.textAlign = Paint.Align.CENTER
        stepTextPaint.textSize = DensityUtil.dp2px(context, 11f).toFloat()
        stepTextPaint.color = ResourceUtil.getColorFromTheme(context, R.attr.oaStepTextColor)
    }

    public fun setStepInfo(steps: List<String>, currentStep: Int, currentFinished: Boolean = true) {
        // The list is stored by reference, not copied.
        this.steps = steps
        this.currentStep = currentStep
        this.currentFinished = currentFinished

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (CollectionUtil.isLess(steps, 2)) {
            return
        }
        // 小圆距离上方
        val marginTop = radius
        // 标题文案距离上方
        val marginTextTop = marginTop * 2 + DensityUtil.dp2px(context, 14f)
        // 序号文字基线
        val descent = radius - (stepNumberPaint.descent() + stepNumberPaint.ascent()) / 2

        // 第一个标题中心点x坐标
        val widthStepTitleStart = stepTextPaint.measureText(steps.first()) / 2
        // 最后一个标题中心点x坐标
        val widthStepTitleEnd = width - (stepTextPaint.measureText(steps.last()) / 2)
        // Inner steps are spaced evenly between the end centres. With width 300, a first title 40
        // wide (start 20) and a last title 60 wide (end 270), four steps fall at 20, 103.3, 186.7
        // and 270.
        val stepInfoXPoints = FloatArray(steps.size)
        for (index in 0 until steps.size) {
            stepInfoXPoints[index] = when (index) {
                0 -> widthStepTitleStart
                steps.size - 1 -> widthStepTitleEnd
                else -> widthStepTitleStart + ((index * (abs(widthStepTitleEnd - widthStepTitleStart))) / (steps.size - 1f))
            }
        }

        // The segment ending at index is finished when index < currentStep. With currentStep 2,
        // only the segment from step 1 to step 2 is coloured.
        for (index in 1 until stepInfoXPoints.size) {
            if (index < currentStep) {
                paint.color = colorFinish
            } else {
                paint.color = colorGray
            }

            canvas.drawLine(stepInfoXPoints[index - 1], marginTop, stepInfoXPoints[index], marginTop, paint)
        }

        for (index in 0 until stepInfoXPoints.size) {
            // Steps before currentStep, and currentStep itself when finished, get the check icon;
            // the rest show their 1-based number.
            if ((index + 1) <= currentStep) {
                paint.color = colorFinish
            } else {
                paint.color = colorGray
            }
            canvas.drawCircle(stepInfoXPoints[index], marginTop, radius, paint)

            if ((index + 1) < currentStep || ((index + 1) == currentStep && currentFinished)) {
                // Rect takes right and bottom as the icon's size here; adding left and top below
                // turns them into absolute edges, centring the icon on the circle.
                val bounds = Rect((stepInfoXPoints[index] - iconRight.intrinsicWidth / 2f).roundToInt(),
                        (marginTop - iconRight.intrinsicHeight / 2f).roundToInt(),
                        iconRight.intrinsicWidth, iconRight.intrinsicHeight)
                bounds.right += bounds.left
                bounds.bottom += bounds.top
                iconRight.bounds = bounds
                iconRight.draw(canvas)
            } else {
                canvas.drawText((index + 1).toString(),
                        stepInfoXPoints[index], descent, stepNumberPaint)
            }

            if (index < currentStep) {
                // Theme colours are looked up on every frame, by the same index rule as the
                // circles.
                stepTextPaint.color = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
            } else {
                stepTextPaint.color = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)
            }

                // Titles wrap at 70dp. max(…, 1) keeps the layout width positive.
                val textLayout = ViewCompat.buildStaticLayout(steps[index], 0, steps[index].length, stepTextPaint,
                    max(ceil(DensityUtil.dp2px(context, 70f).toDouble()).toInt(), 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            canvas.save()
            // Moves the layout origin to the step's x and centres it vertically on marginTextTop,
            // 5dp lower. save/restore stops the translation from carrying into the next step.
            canvas.translate(stepInfoXPoints[index], marginTextTop - textLayout.height / 2 + DensityUtil.dp2px(context, 5f))

            textLayout.draw(canvas)
            canvas.restore()

        }
    }
}
