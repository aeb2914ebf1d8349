/*
 * An abstract marker that draws a floating box of text lines for the highlighted entry. Subclasses
 * fill the lines in refreshContent, which runs only when the entry differs from the last one, so
 * the lines are cached between frames. onDraw measures the lines, sizes a rounded box, places it
 * on the side of the chart opposite the touch, and then draws an optional coloured shape and the
 * text for each line. The last box drawn is kept so isHighlightHitSameZone can test whether a
 * later touch lands inside it.
 */
package com.quaroza.chart.renderer.highlightRenderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.TextPaint
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewCompat
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.utils.PointF
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * 一个可获取 entry 的markerView
 */
abstract class FloatMarkerHighlightRenderer : HighlightRenderer {

    companion object {
        private const val RADIUS = 5
    }

    /**
     * Holds the text lines from refreshContent. The list is cleared before each refresh and is
     * kept until the entry changes.
     */
    internal var lines: MutableList<CharSequence> = mutableListOf()
    /**
     * The cache key for the lines, compared with != and therefore through the entry's equals.
     */
    internal var lastEntry: IEntry? = null
    internal var mOffset: PointF? = null

    /**
     * Null until a box is drawn, and reset to null at the start of every onDraw, so an empty lines
     * list leaves no hit zone.
     */
    private var latestDrawRoundRect: RectF? = null
    fun setAlsoConsiderPosY(value: Boolean) {
        alsoConsiderPosY = value
    }

    /**
     * When false, the box top is always y = 0 whatever the touch height.
     */
    @set:JvmName("assignAlsoConsiderPosY")
    var alsoConsiderPosY : Boolean = false
    constructor()
    constructor(formColors: IntArray) {
        this.formColors = formColors
    }

    /**
     * Repeats the single shape once per colour so that every line uses the same form.
     */
    constructor(formColors: IntArray, formShape: Shape) {
        this.formColors = formColors
        this.formShapes =
            Array(formColors.size) { formShape }
    }

    constructor(formColors: IntArray, formShapes: Array<out Shape?>) {
        this.formColors = formColors
        this.formShapes = formShapes
    }


    /**
     * Compares the highlight's x and y with the pixel rectangle of the last drawn box.
     */
    override fun isHighlightHitSameZone(highlight: Highlight?): Boolean {
        return if (highlight != null && latestDrawRoundRect != null) {
            latestDrawRoundRect!!.contains(highlight.x, highlight.y)
        } else false
    }


    override fun onDraw(canvas: Canvas, highlight: Highlight, entry: IEntry) {
        latestDrawRoundRect = null

        if (lastEntry != entry) {
            lines.clear()
            refreshContent(highlight, entry, lines)
            lastEntry = entry
        }

        if (lines.isNotEmpty()) {
            val chartRect = transformer.chartContent

            var textWidth = 0
            var textHeight = 0.0f

            // The width is the widest line, each line capped at 165 dp. The height adds each
            // line's laid-out height plus 10 px, so a line wider than the cap wraps and adds
            // height.
            for (s in lines) {
                textWidth = max(
                    textWidth.toFloat(),
                    min(valuePaint.measureText(s, 0, s.length), DensityUtil.dp2px(165f).toFloat())
                ).toInt()
                textHeight += (ViewCompat.buildStaticLayout(
                    s,
                    0,
                    s.length,
                    valuePaint,
                    max(ceil(textWidth.toDouble()), 1.0).toInt(),
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    0f,
                    false
                ).height + 10)
            }

            // Adds 20 px (RADIUS 5 + fiveDP 15) of width for the shape drawn before each line.
            if (formColors != null) {
                textWidth += (RADIUS + fiveDP).toInt()
            }

            // A touch right of centre puts the box at the left edge; otherwise it sits flush
            // right. For example, with right = 1000 and textWidth = 200, pixelX = 1000 − 200 − 60
            // = 740, and the box ends at 1000.
            val pixelX: Float = if (highlight.x > chartRect.centerX()) {
                chartRect.left
            } else {
                chartRect.right - textWidth - valueTextSize * 2
            }

            // With alsoConsiderPosY, a touch in the lower half puts the box at the top; otherwise
            // its bottom is placed near the content bottom.
            val pixelY
                    =  if (alsoConsiderPosY) {
                    if (highlight.y > chartRect.centerY()) {
                        chartRect.top
                    } else {
                        (chartRect.bottom - textHeight - valueTextSize)
                    }
                } else {
                    0f
            }

            // The box adds 30 px of horizontal padding on each side, and 15 + 5 px to the text
            // height.
            val rect = RectF(
                pixelX,
                pixelY,
                pixelX + textWidth + valueTextSize * 2,
                pixelY + textHeight + valueTextSize / 2f + RADIUS
            )
            canvas.drawRoundRect(rect, ChartConfig.RECT_RADIUS.toFloat(), ChartConfig.RECT_RADIUS.toFloat(), bgPaint)
            // Copies into one reused RectF so the hit zone survives without allocating a new rect
            // for it each frame.
            tmpLatestDrawRoundRect.set(rect)
            latestDrawRoundRect = tmpLatestDrawRoundRect
            // The text starts 30 px (valueTextSize) inside the box's left and top edges.
            val textPixelX = pixelX + valueTextSize
            var textPixelY = pixelY + valueTextSize

            for (i in 0 until lines.size) {
                val line = lines[i]
                val height = valuePaint.textSize.toInt()
                val sl = ViewCompat.buildStaticLayout(
                    line,
                    0,
                    line.length,
                    valuePaint,
                    max(ceil(textWidth.toDouble()), 1.0).toInt(),
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    0f,
                    false
                )
                canvas.save()

                if (formColors != null) {
                    // Colours are matched to lines by index. A line beyond the array gets 0, a
                    // fully transparent colour.
                    formPaint.color = if (i in formColors!!.indices) formColors!![i] else 0
                    // A missing shape array or index falls through to a circle; a null entry draws no shape.
                    val shapes = formShapes
                    when (if (shapes != null && i in shapes.indices) shapes[i] else Shape.CIRCLE) {
                        null -> Unit
                        Shape.RECT ->
                            canvas.drawRect(
                                textPixelX,
                                textPixelY - RADIUS,
                                textPixelX + RADIUS * 2,
                                textPixelY + RADIUS,
                                formPaint
                            )
                        Shape.LINE -> {
                            // The LINE form is a bar 5 dp wide and 2 dp tall whose bottom edge
                            // sits at textPixelY.
                            val formLineWidth = DensityUtil.dp2px(2f).toFloat()
                            val formSize = DensityUtil.dp2px(5f).toFloat()
                            canvas.drawRoundRect(
                                RectF(
                                    textPixelX,
                                    textPixelY - formLineWidth,
                                    textPixelX + formSize,
                                    textPixelY - formLineWidth + formLineWidth
                                ),
                                formLineWidth,
                                formLineWidth,
                                formPaint
                            )
                        }
                        else -> canvas.drawCircle(
                            textPixelX + RADIUS,
                            textPixelY + 2,
                            RADIUS.toFloat(),
                            formPaint
                        )
                    }
                    // The text is shifted past the shape by 2 × RADIUS + fiveDP = 25 px. With
                    // textSize 30, height / 2 − valueTextSize = −15, so the layout starts 15 px
                    // above textPixelY.
                    canvas.translate(
                        textPixelX + RADIUS * 2 + fiveDP,
                        textPixelY + height / 2 - valueTextSize
                    )
                } else {
                    canvas.translate(textPixelX, textPixelY + height / 2 - valueTextSize)
                }

                sl.draw(canvas)
                canvas.restore()
                // Advances by the same layout height + 10 px used when measuring, so the lines fit
                // the box height.
                textPixelY += (sl.height + 10).toFloat()
            }
        }
    }
    //========================   start: draw related ==========================
    private val valuePaint: TextPaint by lazy {
        // lazy defers reading valueTextSize, which is declared further down, until the first draw;
        // an eager initializer would read 0f there.
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ChartConfig.HIGHLIGHT_TEXT_COLOR
            textSize = valueTextSize
            textAlign = Paint.Align.LEFT
            typeface = ChartConfig.TYPE_FACE
        }
    }

    private val bgPaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.FILL
            color = ChartConfig.HIGHLIGHT_RECT_BG
            // An alpha of 230 out of 255 leaves the background slightly translucent.
            alpha = 230
        }
    }

    private val formPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = 3f
            typeface = ChartConfig.TYPE_FACE
        }
    }

    /**
     * Both values are raw pixels and are not scaled by screen density.
     */
    private val valueTextSize = 30.0f
    private val fiveDP = 15f
    /**
     * A non-null array turns on per-line shapes and widens the box to fit them.
     */
    var formColors: IntArray? = null
    /**
     * When null, every line with a colour gets a circle.
     */
    private var formShapes: Array<out Shape?>? = null

    private val tmpLatestDrawRoundRect = RectF()
    //========================   end: draw related ==========================

    /**
     * @param touchPoint   当前触摸点
     * @param touchPointValue 当前触摸点值   x,y 分别对应二维的x,y轴值
     * @param lines  2d 视图内容 每行每行都算偏移
     */
    abstract fun refreshContent(
        touchPoint: Highlight,
        touchPointValue: IEntry,
        lines: MutableList<in CharSequence>
    )
}
