/*
 * Draws one horizontal bar that splits its width between leftValue and rightValue, with round end
 * caps and slanted joins between the segments. When sum exceeds leftValue + rightValue, a middle
 * segment shows the remainder. Setting any of the three values requests a layout. onMeasure
 * converts the values into pixel lengths in leftLength and rightLength, and onDraw turns those
 * lengths into paths. Only the two-argument constructor reads XML attributes; the one-argument
 * constructor keeps stroke width 0 and the default paints. setColor changes the paints without
 * invalidating, so new colours appear on the next draw.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import base.stock.R
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import kotlin.math.roundToInt

/**
 *    Lines in the bar chart
 */
class HedgingBar : View {
    private val DEFAULT_BAR_HEIGHT = DensityUtil.dp2px(6f)//default height of each bar.
    private val TEXT_SIZE = 11//text size of the values of each bar.
    private val TEXT_BAR_SPACE = 13//distance between text and line.

    /**
     * Serves as the bar's thickness, the view's exact measured height, and the diameter of both
     * end caps.
     */
    private var barStrokeWidth = 0f//stroke width of each bar.

    private var leftBarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var rightBarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var middleBarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pathLeft = Path()
    private var pathRight = Path()
    private var pathMiddle = Path()
    /**
     * Gap left between adjacent segments. It is reserved twice when a middle segment is shown and
     * once otherwise.
     */
    private var barPadding = DensityUtil.dp2px(4f)
    // horizontal offset
    private var offset = 20

    /**
     * Set by onMeasure and read by onDraw. When both values are 0, onMeasure leaves the previous
     * lengths unchanged.
     */
    var leftLength = 0f
    var rightLength = 0f
    /**
     * When positive, this width is the smallest the two side segments may be drawn, and it also
     * disables the single-colour branch in onDraw.
     */
    var minBarWidth = 0f
    var barCorner = 0f

    /**
     * Bar lengths are computed in onMeasure, which is why each setter calls requestLayout. The
     * invalidate redraws a bar whose size stays the same.
     */
    var leftValue = 0f
        set(value) {
            field = value
            requestLayout()//update this view
            invalidate()
        }
    var rightValue = 0f
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }
    var sum = 0f
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        leftBarPaint.style = Paint.Style.FILL
        rightBarPaint.style = Paint.Style.FILL
        middleBarPaint.style = Paint.Style.FILL

        val array = context.obtainStyledAttributes(attrs, R.styleable.HedgingBar)
        barStrokeWidth = array.getDimension(R.styleable.HedgingBar_hedgingBarHeight, DEFAULT_BAR_HEIGHT.toFloat())
        val leftColor = array.getColor(R.styleable.HedgingBar_leftColor, ResourceUtil.getColor(R.color.bar_line_chart_stock_analysis_left))
        val rightColor = array.getColor(R.styleable.HedgingBar_rightColor, ResourceUtil.getColor(R.color.bar_line_chart_stock_analysis_right))
        val tanAlpha = array.getFloat(R.styleable.HedgingBar_tanAlpha, 0f)
        barPadding = array.getDimension(R.styleable.HedgingBar_barPadding, barPadding.toFloat()).roundToInt()
        minBarWidth = array.getDimension(R.styleable.HedgingBar_minBarWidth, 0f)
        barCorner = array.getDimension(R.styleable.HedgingBar_barCorner, 0f)
        array.recycle()

        leftBarPaint.color = leftColor
        leftBarPaint.strokeWidth = barStrokeWidth
        rightBarPaint.color = rightColor
        rightBarPaint.strokeWidth = barStrokeWidth
        rightBarPaint.pathEffect = CornerPathEffect(barCorner)
        middleBarPaint.strokeWidth = barStrokeWidth
        leftBarPaint.pathEffect = CornerPathEffect(barCorner)
        if (tanAlpha > 0) {
            offset = (barStrokeWidth / tanAlpha).roundToInt()
        }
    }

    @JvmOverloads
    fun setColor(@ColorInt leftColor: Int, @ColorInt rightColor: Int, @ColorInt middleColor: Int = 0) {
        leftBarPaint.color = leftColor
        rightBarPaint.color = rightColor
        middleBarPaint.color = middleColor
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to exactly barStrokeWidth whatever the parent's spec is, while the
        // width follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barStrokeWidth.toInt(), MeasureSpec.EXACTLY))
        if (leftValue != 0f || rightValue != 0f) {
            // Three-segment case: lengths are proportional to sum, with two barPaddings and one
            // stroke width reserved. Width 300, no padding, barPadding 4 and stroke 12 give
            // allLength 280. Values 30/20 with sum 100 then give lengths 84 and 56, and the middle
            // segment spans 140.
            if (sum > 0 && sum > leftValue + rightValue) {
                val allLength = measuredWidth - paddingRight - paddingLeft - barPadding * 2 - barStrokeWidth
                leftLength = (leftValue / sum * allLength)
                rightLength = (rightValue / sum * allLength)
            } else {
                // Two-segment case with one gap. With the same sizes, allLength is 284, and values
                // 30/10 give 213 and 71.
                val allLength = measuredWidth - paddingRight - paddingLeft - barPadding - barStrokeWidth
                leftLength = allLength * (leftValue / (leftValue + rightValue)) //减去一个直径宽
                rightLength = allLength - leftLength
            }
        }
        // This clamp applies only when there is no middle segment, and only one side is raised,
        // checking left first. For example, with allLength 284 and minBarWidth 20, a leftLength of
        // 10 becomes 20 and rightLength becomes 264.
        if (minBarWidth > 0 && leftValue + rightValue >= sum) {
            val allLength = measuredWidth - paddingRight - paddingLeft - barPadding - barStrokeWidth
            val pseudoSum = allLength - minBarWidth
            if (leftLength < minBarWidth) {
                leftLength = minBarWidth
                rightLength = pseudoSum
            } else if (rightLength < minBarWidth) {
                rightLength = minBarWidth
                leftLength = pseudoSum
            }
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // leftX and rightX are the centres of the end caps, inset half a stroke from the padding;
        // leftY is the bar's vertical centre.
        val leftX = paddingLeft + barStrokeWidth / 2
        val rightX = measuredWidth - paddingRight - barStrokeWidth / 2
        val leftY = paddingTop + barStrokeWidth / 2
        // When either value is 0 and there is no minimum width, the whole bar uses one paint. It
        // uses the middle paint if sum exceeds the total, otherwise the left paint if rightValue
        // is 0, otherwise the right paint. For example, left 0, right 5 and sum 0 draw the whole
        // bar in the right colour.
        if (minBarWidth <= 0 && ((rightValue == 0f) || leftValue == 0f)) {
            // 缺省状态或者零值时
            val fillPaint = if (sum > 0 && sum > leftValue + rightValue) {
                    middleBarPaint
                } else if (rightValue == 0f) {
                    leftBarPaint
                } else {
                    rightBarPaint
                }
            //draw with the only paint
            canvas.drawCircle(leftX, leftY, barStrokeWidth / 2, fillPaint)

            // The rectangle reaches barCorner past each cap centre, so it joins the caps.
            canvas.drawRect((leftX - barCorner), paddingTop.toFloat(), rightX + barCorner, paddingTop + barStrokeWidth, fillPaint)

            canvas.drawCircle(rightX, leftY, barStrokeWidth / 2, fillPaint)
            return
        }
        //draw the first circle
        canvas.drawCircle(leftX, leftY, barStrokeWidth / 2, leftBarPaint)
        // The left segment starts barCorner behind the left cap. Its end is slanted: the top edge
        // reaches offset/2 beyond leftLength and the bottom edge falls offset/2 short. offset is
        // an Int, so an offset of 21 shifts each edge by 10.
        pathLeft.apply {
            reset()
            moveTo(leftX - barCorner, paddingTop.toFloat())
            lineTo(leftX + leftLength + offset / 2, paddingTop.toFloat())
            lineTo(leftX + leftLength - offset / 2, paddingTop + barStrokeWidth)
            lineTo(leftX - barCorner, paddingTop + barStrokeWidth)
            lineTo(leftX - barCorner, paddingTop.toFloat())
            close()
        }
        // The right segment's start leans the same way as the left segment's end, so the joins
        // stay parallel. With no middle segment, the two segments are exactly barPadding apart.
        pathRight.apply {
            reset()
            moveTo(rightX + barCorner, paddingTop.toFloat())
            lineTo(rightX + barCorner, paddingTop + barStrokeWidth)
            lineTo(rightX - rightLength - offset / 2, paddingTop + barStrokeWidth)
            lineTo(rightX - rightLength + offset / 2, paddingTop.toFloat())
            lineTo(rightX + barCorner, paddingTop.toFloat())
            close()
        }
        //draw last circle
        canvas.drawCircle(rightX, leftY, barStrokeWidth / 2, rightBarPaint)
        // The middle segment starts barPadding past the left segment and is slanted by the full
        // offset. It is drawn first, so the side segments paint over any overlap.
        if (sum > 0 && sum > leftValue + rightValue) {
            pathMiddle.apply {
                reset()
                val leftMid = leftX + leftLength + barPadding
                val rightMid = rightX - rightLength - barPadding
                moveTo(leftMid, paddingTop.toFloat())
                lineTo(rightMid, paddingTop.toFloat())
                lineTo(rightMid - offset, paddingTop + barStrokeWidth)
                lineTo(leftMid - offset, paddingTop + barStrokeWidth)
                lineTo(leftMid, paddingTop.toFloat())
                close()
            }
            canvas.drawPath(pathMiddle, middleBarPaint)
        }
        canvas.drawPath(pathLeft, leftBarPaint)
        canvas.drawPath(pathRight, rightBarPaint)
    }
}
