/*
 * Draws a radar chart: onDraw cuts a square-bounded area out of the view by fixed margin ratios,
 * draws `divide` concentric regular polygons around its centre, then lets each PolygonData draw
 * its own score polygon on top. Only the outermost ring gets a fill, spokes and a
 * title/description label per vertex, placed by drawTitleAndDescription and drawInfo from that
 * ring's vertex positions. setData replaces the titles, descriptions and datasets and starts a
 * one-second animation of animateProgress from 0 to 1, which scales every score polygon outwards
 * from the centre. The score scale is the maxScore attribute, or else calculateMaxScore's value.
 */
package com.quaroza.stock.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Keep

import base.stock.R
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewCompat

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * 雷达图
 */
class PolygonRatingView : View {

    /**
     * Recomputed at every onDraw from the current width and height.
     */
    private val polygonRect = RectF() // 多边形占据的矩形范围

    private val textPadding = 5  // 文本支持间距
    /**
     * Fractions of the view size kept free around the polygon for labels, e.g. width 400 leaves
     * 34.8 px on the left and on the right.
     */
    private var leftOffsetRatio = 0.087f
    private var rightOffsetRatio = 0.087f
    private var topOffsetRatio = 0.185f
    private var bottomOffsetRatio = 0.185f

    private val pathPolygon = Path() // 多边形路径，复用

    private val titles = arrayListOf<String>() //标题
    private val descriptions = arrayListOf<String>() //描述

    private val polygonData = arrayListOf<PolygonData>()

    //画笔
    private val paintPolygonScore = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintPolygon = Paint(Paint.ANTI_ALIAS_FLAG)
    private val titlePaint: TextPaint = TextPaint(0)
    private val descriptionPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val lineSpacing = 5 // 文字行间距
    private val textRect = Rect() // 描述文字的矩阵

    /**
     * Vertices of the ring drawn last; drawPolygon clears and refills it on each call.
     */
    private val vertexPairs = arrayListOf<Pair<Float, Float>>()  // 用于保存所有多边形顶点坐标

    /**
     * onDraw draws nothing when this is 3 or less.
     */
    private var dimension: Int = 5  // 维度 大于3
    /**
     * -1 means the scale is taken from the data by calculateMaxScore.
     */
    private var maxScore = -1 // 最大评分
    /**
     * Number of rings. It defaults to the maxScore attribute, so with neither attribute set it is
     * -1 and the ring loop in onDraw runs zero times.
     */
    private var divide = 0 // 多边形分割次数

    @ColorInt
    var polygonColor: Int = 0
    @ColorInt
    var lineColor: Int = 0

    /**
     * ObjectAnimator sets this by the property name "animateProgress" through its setter, so the
     * name must stay as it is and be kept by shrinkers; outside an animation it stays 1, giving
     * full-size score polygons.
     */
    @Keep
    var animateProgress = 1f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PolygonRatingView, defStyleAttr, 0)
        dimension = ta.getInt(R.styleable.PolygonRatingView_dimension, 5)
        maxScore = ta.getInt(R.styleable.PolygonRatingView_maxScore, -1)
        divide = ta.getInt(R.styleable.PolygonRatingView_divide, maxScore)
        polygonColor = ta.getColor(R.styleable.PolygonRatingView_polygonColor, 0x00000000)
        lineColor = ta.getColor(R.styleable.PolygonRatingView_tt_sdk_lineColor, 0x00000000)
        val titleColor = ta.getColor(R.styleable.PolygonRatingView_tt_sdk_titleColor, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
        val descColor = ta.getColor(R.styleable.PolygonRatingView_descColor, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary))
        ta.recycle()

        // This stroke paint is shared by every ring outline and by the spokes, all in lineColor.
        paintPolygonScore.apply {
            color = lineColor
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        paintPolygon.apply {
            style = Paint.Style.FILL
            typeface = ResourceUtil.getMediumFont(context)
            color = polygonColor
        }
        titlePaint.apply {
            textSize = ResourceUtil.getDimensionPixelSize(this@PolygonRatingView.context, R.dimen.text_size_micro).toFloat()
            color = titleColor
            typeface = ResourceUtil.getDefaultFont(context)
        }
        descriptionPaint.apply {
            textSize = ResourceUtil.getDimensionPixelSize(this@PolygonRatingView.context, R.dimen.text_size_tiny).toFloat()
            typeface = ResourceUtil.getDefaultFont(context)
            color = descColor
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (dimension <= 3 || canvas == null) return
        val paddingLeft = width * leftOffsetRatio
        val paddingRight = width * rightOffsetRatio
        val paddingBottom = height * bottomOffsetRatio
        val paddingTop = height * topOffsetRatio
        polygonRect.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom) // 由初始padding截出实际多边形占据的矩形

        // Example: a 400×300 view gives a 330.4×189 area, so the outer radius is 94.5 px.
        val calculateMaxRadius = Math.min(polygonRect.width(), polygonRect.height()) / 2  //最大的半径
        val calculateMaxScore = calculateMaxScore()
        // Rings sit at value/divide of the radius. With divide 5 they are at 0.2r, 0.4r up to r.
        // Only the outer ring gets spokes, labels and fill. It is drawn first, so its fill lies
        // under the inner rings.
        for (value in divide downTo 1) {
            drawPolygon(canvas, polygonRect.centerX(), polygonRect.centerY(), dimension, calculateMaxRadius * value / divide, value == divide)
        }

        // Runs after the rings so the score polygons lie above the grid.
        polygonData.forEach { it.drawData(context, canvas, polygonRect.centerX(), polygonRect.centerY(), calculateMaxRadius, dimension, calculateMaxScore, animateProgress) }
    }

    /**
     * The label box depends on where the vertex lies from the centre: right of it, the box runs
     * from the vertex to the right edge; left of it, from the left edge to the vertex; straight
     * below, full width centred halfway between the vertex and the bottom; straight above, full
     * width centred at half the vertex's y.
     */
    private fun drawTitleAndDescription(canvas: Canvas, index: Int, startX: Float, startY: Float, endX: Float, endY: Float, yRange: ClosedRange<Float>) {
        val title = titles.getOrNull(index) ?: ""
        val description = descriptions.getOrNull(index) ?: ""
        val deltaX = endX - startX
        val deltaY = endY - startY
        when {
            deltaX > 0 -> drawInfo(canvas, title, description, endX, width.toFloat(), endY, yRange)
            deltaX < 0 -> drawInfo(canvas, title, description, 0f, endX, endY, yRange)
            deltaY > 0 -> drawInfo(canvas, title, description, 0f, width.toFloat(), (height + endY) / 2, yRange)
            else -> drawInfo(canvas, title, description, 0f, width.toFloat(), endY / 2, yRange)
        }
    }

    /**
     * Both texts wrap to the box width and are centred. The block is centred on endY, except at
     * the bottom-most vertex y (yRange.endInclusive, since y grows downward), where the text
     * starts at endY and hangs below it.
     */
    private fun drawInfo(canvas: Canvas, title: String, description: String, startX: Float, endX: Float, endY: Float, yRange: ClosedRange<Float>) {
        val titleLayout = ViewCompat.buildStaticLayout(title, 0, title.length, titlePaint, (endX - startX).toInt(), Layout.Alignment.ALIGN_CENTER, 1F, 0F, false)
        val descriptionLayout = ViewCompat.buildStaticLayout(description, 0, description.length, descriptionPaint, (endX - startX).toInt(), Layout.Alignment.ALIGN_CENTER, 1F, 0F, false)
        val layoutHeight = titleLayout.height + descriptionLayout.height
        canvas.save()
        if (endY == yRange.endInclusive) {
            canvas.translate(startX, endY)
        } else {
            canvas.translate(startX, endY - layoutHeight / 2)
        }
        titleLayout.draw(canvas)
        canvas.translate(0F, titleLayout.height.toFloat())
        descriptionLayout.draw(canvas)
        canvas.restore()
    }

    private fun drawDescription(canvas: Canvas, startX: Int, endX: Int, topY: Int, textWidth: Int, textHeight: Int, desc: String) {
        val deltaHorizon = endX - startX
        if (textWidth > deltaHorizon) {
            val splitLength = ((deltaHorizon.toFloat() / textWidth) * desc.length).toInt()
            var y: Int = topY
            var index = 0
            while (index < desc.length) {
                val end = index + splitLength
                val text = if (end > desc.length) desc.substring(index) else desc.substring(index, end)
                canvas.drawText(text, (startX + endX - descriptionPaint.measureText(text)) / 2f, y.toFloat(), descriptionPaint)
                y += lineSpacing + textHeight
                index = end
            }
        } else {
            canvas.drawText(desc, (startX + endX - textWidth) / 2f, topY.toFloat(), descriptionPaint) //正常绘制 水平居中绘制文字
        }
    }

    /**
     * Vertex i sits at angle i*step+offset. An even dimension starts at angle 0, to the right of
     * the centre; an odd one starts at 3π/2, which on screen (y downward) points straight up. For
     * dimension 5 the angles are 270°, 342°, 54°, 126° and 198°.
     */
    private fun drawPolygon(canvas: Canvas, cx: Float, cy: Float, dimension: Int, r: Float, outerBorder: Boolean) {
        val step = 2 * PI / dimension
        val offset = if (dimension % 2 == 0) {
            0.0
        } else {
            PI / 2 * 3
        }
        pathPolygon.reset()
        vertexPairs.clear()

        // NaN marks "no vertex seen yet", so the first vertex seeds both extremes.
        var yLowest = Float.NaN
        var yHighest = Float.NaN
        for (i in 0 until dimension) {
            val vertexX = (cx + r * cos(i * step + offset)).toFloat()
            val vertexY = (cy + r * sin(i * step + offset)).toFloat()

            yLowest = if (!yLowest.isNaN()) Math.min(vertexY, yLowest) else vertexY
            yHighest = if (!yHighest.isNaN()) Math.max(vertexY, yHighest) else vertexY

            vertexPairs.add(vertexX to vertexY)

            if (i == 0) {
                pathPolygon.moveTo(vertexX, vertexY)
            } else {
                pathPolygon.lineTo(vertexX, vertexY)
            }
        }
        pathPolygon.close()
        // The fill goes first, so the spokes and labels lie on top of it.
        if (outerBorder) {
            canvas.drawPath(pathPolygon, paintPolygon)
        }
        // Spokes and labels only go on the outer ring, each spoke reaching from the centre to one
        // vertex.
        if (outerBorder) {
            for ((i, pair) in vertexPairs.withIndex()) {
                canvas.drawLine(cx, cy, pair.first, pair.second, paintPolygonScore)
                drawTitleAndDescription(canvas, i, cx, cy, pair.first, pair.second, yLowest..yHighest)
            }
        }
        // Every ring, the outer one included, gets its outline.
        canvas.drawPath(pathPolygon, paintPolygonScore)
    }


    //计算评分最大值
    private fun calculateMaxScore(): Int {
        // An explicit maxScore wins; otherwise the largest score over all datasets is rounded up,
        // e.g. 7.3 gives 8. With no scores at all the NaN converts to 0.
        if (maxScore != -1) {
            return maxScore
        }
        val highestScore = polygonData.flatMap { it.scores ?: listOf() }.maxByOrNull { it }
        return Math.ceil(highestScore ?: Double.NaN).toInt()
    }

    /**
     * 设置数据
     * @param titles         多边形每条边的标题
     * @param descriptions   多边形每条边的描述
     * @param data           多边形对应的数据
     */
    fun setData(titles: List<String>? = null, descriptions: List<String>? = null, data: List<PolygonData>) {
        // All three lists are replaced; an index with no title or description gets "" in
        // drawTitleAndDescription.
        clearAndAddAll(this.titles, titles)
        clearAndAddAll(this.descriptions, descriptions)
        clearAndAddAll(this.polygonData, data)
        postInvalidate()
        // Each call restarts the grow-in animation from 0.
        startAnimate()
    }

    private fun startAnimate() {
        // Every animation frame posts a redraw, so onDraw picks up the new animateProgress.
        val animator = ObjectAnimator.ofFloat(this, "animateProgress", 0f, 1f)
        animator.duration = 1000
        animator.addUpdateListener { postInvalidate() }
        animator.start()
    }

    /**
     * @param scores: 对多边形每条边对应的数值，长度应该和[dimension]一致
     * @param color: 多边形的线的颜色
     * @param strokeWidthDp: 多边形的线的宽度
     * @param fillColor: 多边形的填充颜色，默认为空
     */
    data class PolygonData constructor(
            val scores: List<Double>?,
            @ColorInt val color: Int,
            val strokeWidthDp: Float = 1F,
            @ColorInt val fillColor: Int? = null) {
        /**
         * Outline and vertex dots share the dataset colour; the stroke width is set later in
         * initWithContext, when a Context is available.
         */
        private val dataPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = this@PolygonData.color
        }

        /**
         * Null when no fillColor is given, and then drawData skips the fill.
         */
        private val fillPaint: Paint? = fillColor?.let {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = it
                style = Paint.Style.FILL
            }
        }

        private var dotRadius: Int = 0

        private var initialized = false

        private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = this@PolygonData.color
        }

        private val pathData = Path()

        private fun initWithContext(context: Context) {
            if (initialized) return
            dataPaint.strokeWidth = DensityUtil.dp2px(context, strokeWidthDp).toFloat()
            // Half of 5 dp in pixels, with integer division, so e.g. 13 px gives 6.
            dotRadius = DensityUtil.dp2px(context, 5f) / 2
        }

        fun drawData(context: Context, canvas: Canvas, cx: Float, cy: Float, r: Float, dimension: Int, maxScore: Int, animateProgress: Float) {
            val scores = scores
            if (scores.isNullOrEmpty()) return
            initWithContext(context)

            val step = 2 * PI / dimension
            val offset = if (dimension % 2 == 0) {
                0.0
            } else {
                PI / 2 * 3
            }
            pathData.reset()
            for (i in 0 until dimension) {
                // A score missing past the end of the list counts as 0, putting that vertex at the
                // centre.
                val score = scores.getOrElse(i) { 0.0 }
                // 超出 [0, maxScore] 范围的评分按 0 处理
                val length = r * animateProgress * (if (score in 0.0..maxScore.toDouble()) score / maxScore else 0.0)
                // The same angle and offset as drawPolygon, so each score lies on its ring spoke.
                val ptX = (cx + length * cos(i * step + offset)).toFloat()
                val ptY = (cy + length * sin(i * step + offset)).toFloat()

                if (i == 0) {
                    pathData.moveTo(ptX, ptY)
                } else {
                    pathData.lineTo(ptX, ptY)
                }

                // Each dot is drawn while the path is being built, so the outline and fill drawn
                // afterwards lie on top of the dots.
                canvas.drawCircle(ptX, ptY, dotRadius.toFloat(), dotPaint)
            }
            pathData.close()

            canvas.drawPath(pathData, dataPaint)
            // The fill is drawn after the outline, so it covers the inner half of the stroke.
            fillPaint?.let { canvas.drawPath(pathData, it) }
        }
    }
}
