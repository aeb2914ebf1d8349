/*
 * Draws market boards as a treemap heat map: each HotRectItem gets a rectangle whose area follows
 * its value and whose fill colour and opacity follow its rise. onLayout sorts data by value and
 * packs the items into rows or columns inside the space still free. It stores the tiles in rects,
 * whose indices match data after the sort. onDraw maps each rect through ScaleDragViewHelper,
 * fills it and fits labels with a TextView it measures by hand, and single taps hit-test the same
 * mapped rects to open board, stock or heat-map pages. Assigning region pads every value, so data
 * should be set first.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.consts.AppBehaviorCons
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.PaintFactory
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.orFalse

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.drag.ScaleDragViewHelper

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class HeatMapView : View, ScaleDragViewHelper.ViewProvider {

    override fun onDoubleTapUp(event: MotionEvent): Boolean {
        return super.onDoubleTapUp(event)
    }

    companion object {
        /**
         * Six opacity steps indexed by rise / riseLevel and capped at the last step. Outside light
         * mode the getter returns the list reversed, so index 2 gives .55 in light mode and .7
         * otherwise.
         */
        var ALPHA_LEVEL: List<Float> = listOf(.25f, .4f, .55f, .70f, .85f, 1f)
            get() = if (!ThemeManager.isLightMode()) field.reversed() else field
    }

    var showChangeRatio = false // 是否显示涨跌
    /**
     * The setter pads data through smoothValue before storing the region, so it pads whatever list
     * is held at that moment, again on every assignment.
     */
    var region: Region? = null // 市场
        set(value) {
            smoothValue()
            field = value
        }
    var miniMode = false // 缩略模式，点击进入详情
    /**
     * One sixth of the largest absolute rise, set by calcColorLevel; onDraw divides positive rises
     * by it to choose an ALPHA_LEVEL step, and downLevel is its negative for the other rises.
     */
    var riseLevel = 0.0
    var downLevel = 0.0
    /**
     * onDraw sets its text and size, measures it, lays it out and draws it onto this view's canvas
     * by hand, so names can wrap or end with an ellipsis inside a tile.
     */
    var textHelper: TextView = TextView(context) // 文字辅助，用于测量和绘制文字
    private var paint: Paint = PaintFactory.createPaint(context, 1f, Color.RED)
    private var textPaint: TextPaint
    var data: List<HotRectItem> = ArrayList()
    /**
     * Area ratios of the strip being filled in onLayout; cleared whenever a strip is laid out.
     */
    private var itemRectArea = ArrayList<Float>()
    /**
     * Tiles in layout coordinates; rects[i] belongs to data[i] after onLayout's sort, and both
     * onDraw and onSingleTapUp rely on that pairing.
     */
    private var rects = ArrayList<RectF>()
    /**
     * Scratch copy of one tile after mapRect, so rects keep their layout coordinates.
     */
    private var rectfDrawable = RectF()
    /**
     * Top-left corner of the area not yet covered by strips.
     */
    private var drawingPointF = PointF()
    /**
     * A strip is accepted only when its estimated tile width/height is under the first limit and
     * its height/width under the second.
     */
    private val hwRatioLimitH = 1.8
    private val hwRatioLimitV = 1.25

    private val scaleDragViewHelper = ScaleDragViewHelper(this)

    /**
     * textPaint has no initializer, so it must be assigned here; it and textHelper both take the
     * theme's primary text colour.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        isClickable = true
        isFocusableInTouchMode = true
        textPaint = PaintFactory.createTextPaint(context, 20f, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
        textHelper.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textHelper.ellipsize = TextUtils.TruncateAt.END
        textHelper.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
        textHelper.gravity = Gravity.CENTER
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // Regions with board details, or NZ, open the tapped tile's own page; other regions open
        // the full heat map in miniMode, or else a board's stock list.
        if (region?.hasBKDetailRegion().orFalse() || region?.isNZ() == true) {
            // Each tile is mapped as onDraw maps it, so the tap is tested against its on-screen
            // position after zoom and pan.
            rects.forEachIndexed { index, item ->
                rectfDrawable.set(item)
                scaleDragViewHelper.mapRect(rectfDrawable)
                if (rectfDrawable.contains(e.x, e.y)) {
                    val block = data[index]
                    // A non-empty bkCode opens stock detail outside NZ; the hot-stock list branch
                    // needs boardCode, text and region to be non-null.
                    if (TextUtils.isEmpty(block.bkCode).not() && region?.isNZ() != true) {
                        IQuoteNavigations.startStockDetail(context, IBContract(block.bkCode, block.text, region))
                    } else {
                        IMarketUiNavigations.startPackageListPage(context, PackageType.HOT_STOCK, block.boardCode!!, block.text!!, region!!)
                    }
                    onAppBehaviorBoard(block, region)
                }
            }
        } else {
            if (miniMode) {
                // In miniMode any tap opens the detail page without hit testing; region must be
                // non-null.
                IMarketUiNavigations.startHeatMapDetail(context, region!!)
                TrackUtils.onAppBehavior(AppBehaviorCons.Type.getTabByRegion(region), "行业板块-热力图")
            } else {
                rects.forEachIndexed { index, item ->
                    rectfDrawable.set(item)
                    scaleDragViewHelper.mapRect(rectfDrawable)
                    if (rectfDrawable.contains(e.x, e.y)) {
                        IMarketUiNavigations.startPackageListPage(context, PackageType.HOT_STOCK, data[index].boardCode!!, data[index].text!!, region!!)
                    }
                }
            }
        }
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // An empty list lays nothing out, and rects keep their previous contents.
        if (data.isNotEmpty()) {
            data = data.sortedByDescending { it.value }.toMutableList()
            val sortedDataDescending = data
            val sum = sortedDataDescending.map { it.value }.sum()
            itemRectArea.clear()
            rects.clear()
            drawingPointF.x = 0f
            drawingPointF.y = 0f
            calcColorLevel()

            var bigAreaRatio = 0.0
            // Items join the current strip one by one, and a column is tried before a row.
            // Example, 1000x600 view, ratios .3 then .25: .3 alone fits neither way. With .55 a
            // column would be 550 wide with 300-high tiles (1.83, over 1.8). A row is 330 high
            // with 500-wide tiles (1.52 and .66), so the row is laid out.
            sortedDataDescending.forEach {
                val smallAreaRatio = it.value / sum
                bigAreaRatio += smallAreaRatio
                itemRectArea.add(smallAreaRatio.toFloat())
                if (isDrawVertical(bigAreaRatio, itemRectArea.size)) {
                    drawBigRectFVertical(drawingPointF.x, drawingPointF.y, measuredHeight - drawingPointF.y, bigAreaRatio, itemRectArea)
                    itemRectArea.clear()
                    bigAreaRatio = 0.0
                } else if (isDrawHorizontal(bigAreaRatio, itemRectArea.size)) {
                    drawBigRectFHorizontal(drawingPointF.x, drawingPointF.y, measuredWidth - drawingPointF.x, bigAreaRatio, itemRectArea)
                    itemRectArea.clear()
                    bigAreaRatio = 0.0
                }
            }

            // Pending items form one last strip along the longer side of the free area; if none
            // are pending, no rect is added.
            if (measuredHeight - drawingPointF.y > measuredWidth - drawingPointF.x) {
                drawBigRectFVertical(drawingPointF.x, drawingPointF.y, measuredHeight - drawingPointF.y, bigAreaRatio, itemRectArea)
            } else {
                drawBigRectFHorizontal(drawingPointF.x, drawingPointF.y, measuredWidth - drawingPointF.x, bigAreaRatio, itemRectArea)
            }
        }
    }

    /**
     * Needs non-empty data, since maxOf and minOf throw on an empty list. Example: rises 3.0 and
     * -4.5 give riseLevel .75 and downLevel -.75.
     */
    fun calcColorLevel() {
        val maxRise = data.maxOf { it.rise }
        val minRise = data.minOf { it.rise }
        val absMax = max(maxRise, abs(minRise))
        riseLevel = absMax / 6
        downLevel = -absMax / 6
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The flags are set on every event, so a change of miniMode takes effect on the next
        // touch.
        scaleDragViewHelper.isScaleDragEnable = !miniMode
        scaleDragViewHelper.isScrollDragEnable = !miniMode
        return scaleDragViewHelper.onTouchEvent(event) || super.onTouchEvent(event)
    }

    /**
     * Estimates a row across the free width: height is the strip's share of the whole view area
     * divided by that width, and each tile is taken as an equal slice of the width.
     */
    private fun isDrawHorizontal(bigAreaRatio: Double, itemAreaListSize: Int): Boolean {
        val bigRectWidth = measuredWidth - drawingPointF.x
        val bigRectHeight = measuredHeight * measuredWidth * bigAreaRatio / bigRectWidth  // 大矩形面积 / 宽度
        val itemRectWidth = bigRectWidth / itemAreaListSize
        val itemRectHeight = bigRectHeight
        val itemRectWidthHeightRatio = itemRectWidth / itemRectHeight
        val itemRectHeightWidthRatio = itemRectHeight / itemRectWidth
        return itemRectWidthHeightRatio < hwRatioLimitH && itemRectHeightWidthRatio < hwRatioLimitV
    }

    /**
     * Same test for a column down the free height, with tiles as equal slices of the height.
     */
    private fun isDrawVertical(bigAreaRatio: Double, itemAreaListSize: Int): Boolean {
        val bigRectHeight = measuredHeight - drawingPointF.y
        val bigRectWidth = measuredHeight * measuredWidth * bigAreaRatio / bigRectHeight // 大矩形面积 / 高度
        val itemRectWidth = bigRectWidth
        val itemRectHeight = bigRectHeight / itemAreaListSize
        val itemRectWidthHeightRatio = itemRectWidth / itemRectHeight
        val itemRectHeightWidthRatio = itemRectHeight / itemRectWidth
        return itemRectWidthHeightRatio < hwRatioLimitH && itemRectHeightWidthRatio < hwRatioLimitV
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textPaint.textSize = DensityUtil.dp2px(18f).toFloat()
        textHelper.textSize = 18f
        // 字号在各矩形间沿用，矩形按面积降序排列
        var sizeSp = 18f
        rects.forEachIndexed { index, item ->
            rectfDrawable.set(item)
            scaleDragViewHelper.mapRect(rectfDrawable)
            // offsetTo keeps the size, so shifting by 3 and trimming 6 from right and bottom
            // insets each side by 3 px.
            rectfDrawable.offsetTo(rectfDrawable.left + 3, rectfDrawable.top + 3)
            rectfDrawable.set(rectfDrawable.left, rectfDrawable.top, rectfDrawable.right - 6, rectfDrawable.bottom - 6)
            paint.color = ColorConfigs.getColor(data[index].rise)
            if (data[index].rise > 0.0) {
                // Example: riseLevel .5 and rise 1.2 give step 2, so in light mode alpha is .55 ×
                // 255 = 140.
                paint.alpha = (ALPHA_LEVEL[min((data[index].rise / riseLevel).toInt(), ALPHA_LEVEL.size - 1)] * 255).toInt()
            } else {
                // Zero and negative rises use downLevel. If every rise is zero, 0 / -0.0 is NaN,
                // which toInt turns into step 0.
                paint.alpha = (ALPHA_LEVEL[min(abs((data[index].rise / downLevel).toInt()), ALPHA_LEVEL.size - 1)] * 255).toInt()
            }
            canvas.drawRoundRect(rectfDrawable, 8f, 8f, paint)
            textPaint.textAlign = Paint.Align.CENTER
            var rectWidth = rectfDrawable.width().toInt()
            var rectHeight = rectfDrawable.height().toInt()
            // The tile stays filled even when its text is skipped.
            if (rectWidth <= 0 || data[index].text == null) return@forEachIndexed
            // The ratio line needs a tile taller than three text sizes, measured with the paint
            // size left by the previous tile.
            val needText = showChangeRatio && rectfDrawable.height() > textPaint.textSize * 3
            if (needText) {
                textPaint.textSize = DensityUtil.dp2px(sizeSp).toFloat()
                // Example at density 3: 18 gives 54 px, above the 45 px of 15, so 44 px is used.
                if (textPaint.textSize > DensityUtil.dp2px(15f)) textPaint.textSize -= 10
                // Tiles under 50 px wide get neither the ratio nor the name.
                if (rectfDrawable.width() < 50f) return@forEachIndexed
                val rateText = NumberUtil.doubleToSignPercentageString(data[index].rise)
                val drawText: String = if (index == 0) {
                    "${ResourceUtil.getString(R.string.common_chg)}  $rateText"
                } else {
                    rateText
                }
                // The ratio's baseline sits at 90% of the tile height; only when it fits the width
                // is 30% of the height taken from the name's space.
                if (textPaint.measureText(drawText) < rectfDrawable.width()) {
                    canvas.drawText(drawText, rectfDrawable.centerX(), rectfDrawable.centerY() + rectfDrawable.height() * .4f, textPaint)
                    rectHeight -= (rectfDrawable.height() * .3f).toInt()
                }
            }
            textHelper.text = data[index].text
            textHelper.measure(MeasureSpec.makeMeasureSpec(rectWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            // Shrinks the shared size by 1sp, down to 9sp, until the wrapped name fits; later
            // tiles start from the shrunk size.
            while (textHelper.measuredHeight > rectHeight && sizeSp > 9f) {
                sizeSp -= 1f
                textHelper.textSize = sizeSp
                textHelper.measure(MeasureSpec.makeMeasureSpec(rectWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            }
            // If 9sp is still too tall, the helper is measured to the tile's exact height and
            // limited to one line.
            if (textHelper.measuredHeight > rectHeight) {
                textHelper.measure(MeasureSpec.makeMeasureSpec(rectWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rectHeight, MeasureSpec.EXACTLY))
                textHelper.maxLines = 1
            } else {
                textHelper.maxLines = Int.MAX_VALUE
            }
            canvas.save()
            if (needText) {
                // With a ratio shown, the name is lifted by half the ratio text size.
                canvas.translate(rectfDrawable.centerX() - textHelper.measuredWidth / 2, rectfDrawable.centerY() - textHelper.measuredHeight / 2 - textPaint.textSize / 2)
            } else {
                canvas.translate(rectfDrawable.centerX() - textHelper.measuredWidth / 2, rectfDrawable.centerY() - textHelper.measuredHeight / 2)
            }
            textHelper.layout(0, 0, textHelper.measuredWidth, textHelper.measuredHeight)
            textHelper.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Lays out one row at the free area's top: height is the strip's share of the view area over
     * the row width. Tiles split the width by their ratios within the strip, so .3 and .25 on
     * 1000x600 give a 330-high row split near 545 px.
     */
    private fun drawBigRectFHorizontal(x: Float, y: Float, width: Float, bigAreaRatio: Double, itemAreaList: ArrayList<Float>): Double {
        val bigRectHeight = measuredHeight * measuredWidth * bigAreaRatio / width
        val sum = itemAreaList.sum()
        val itemAreaListNew = ArrayList<Float>()
        itemAreaList.forEach { itemAreaListNew.add(it / sum) }
        // The free area's top moves below this row only if the previous strip reached the right or
        // bottom edge, or there was none.
        if (isLastRectAlignRightOrBottom()) drawingPointF.y += bigRectHeight.toFloat()
        var currentLeft = x
        itemAreaListNew.forEach { area ->
            val currentRight = area * width + currentLeft
            rects.add(RectF(currentLeft, y, currentRight, y + bigRectHeight.toFloat()))
            currentLeft = currentRight
        }
        return bigRectHeight
    }

    /**
     * Edges are rounded to the nearest pixel before comparing, absorbing float drift in
     * accumulated coordinates.
     */
    private fun isLastRectAlignRightOrBottom(): Boolean {
        val lastRect: RectF? = rects.lastOrNull()
        return lastRect == null || (lastRect.right + 0.5).toInt() == measuredWidth || (lastRect.bottom + 0.5).toInt() == measuredHeight
    }

    /**
     * Column counterpart of drawBigRectFHorizontal: width is area over height, tiles stack
     * downward by their share, and the free area's left edge moves under the same edge check.
     */
    private fun drawBigRectFVertical(x: Float, y: Float, height: Float, bigAreaRatio: Double, itemAreaList: ArrayList<Float>): Double {
        val bigRectWidth = measuredHeight * measuredWidth * bigAreaRatio / height
        if (isLastRectAlignRightOrBottom()) drawingPointF.x += bigRectWidth.toFloat()
        val sum = itemAreaList.sum()
        val itemAreaListNew = ArrayList<Float>()
        itemAreaList.forEach { itemAreaListNew.add(it / sum) }
        var currentTop = y
        itemAreaListNew.forEach { area ->
            val currentBottom = area * height + currentTop
            rects.add(RectF(x, currentTop, x + bigRectWidth.toFloat(), currentBottom))
            currentTop = currentBottom
        }
        return bigRectWidth
    }

    /**
     * Adds half the mean value to each item in place, so zero values still get area. Example: 10,
     * 2, 0 have mean 4, so each gains 2, giving 12, 4, 2.
     */
    private fun smoothValue() {
        val sum = data.map { it.value }.sum()
        val min = sum * .5 / data.size
        data.forEach { it.value = it.value + min }
    }

    private fun onAppBehaviorBoard(block: HotRectItem, region: Region?) {
        // The logged text names the board, its industry or concept kind and the region's tab;
        // other boards log an empty string.
        TrackUtils.onAppBehavior("美股Tab",
                when (block.isIndustryOrConcept()) {
                    1 -> block.text + "-热门行业-" + AppBehaviorCons.Type.getTabByRegion(region)
                    2 -> block.text + "-热门概念-" + AppBehaviorCons.Type.getTabByRegion(region)
                    else -> ""
                })
    }

    /**
     * value sets a tile's area, rise its colour and change text, text its name, and boardCode and
     * bkCode pick the page a tap opens.
     */
    data class HotRectItem(var value: Double,
                           var text: String?,
                           var rise: Double,
                           var boardCode: String?,
                           var bkCode: String?) {
        /**
         * Returns 0 unless bkCode has exactly six characters; otherwise it compares the fourth
         * character's code with 53, giving 2 at or above and 1 below.
         */
        fun isIndustryOrConcept(): Int {

            return if (bkCode?.length == 6) if (bkCode!![3].toInt() >= 53) 2 else 1 else 0
        }
    }
}
