package com.quaroza.stock.ui.table

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import base.stock.tools.ResourceUtil
import kotlin.math.max

/**
 * A grid of rowCount x colCount cells with a border around each. Children fill the cells in row
 * order, one child a cell; a merged cell spans its neighbour to the right or below, and the
 * covered cell takes no child. Columns share the width by their weights (1 unless set); a row is
 * as high as its highest cell. A fixed row height or column width overrides both. Without a size set, the children stand in one column.
 */
class TableBorderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr) {

    private class Cell(val row: Int, val col: Int) {
        var rowSpan = 1
        var colSpan = 1
        var erased = 0
        var child: View? = null
    }

    var rowCount = 0
        private set
    var colCount = 0
        private set

    private var colWeights = IntArray(0)
    private val spans = HashMap<Int, IntArray>()
    private val erasedBorders = HashMap<Int, Int>()
    /** Whether the cells' borders are drawn. */
    var drawBorder = true
        @JvmName("changeDrawBorder")
        set(value) {
            field = value
            invalidate()
        }
    private var cells: List<Cell> = emptyList()
    private var rowHeights = IntArray(0)
    private var colWidths = IntArray(0)
    private val fixedRowHeights = HashMap<Int, Int>()
    private val fixedColWidths = HashMap<Int, Int>()

    private val borderPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f
        color = (ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary) and 0x00FFFFFF) or 0x33000000
    }

    init {
        setWillNotDraw(false)
        // A layout may give the column count as GridLayout's is given.
        colCount = attrs?.getAttributeIntValue("http://schemas.android.com/apk/res/android", "columnCount", 0) ?: 0
    }

    fun setRowColCount(rows: Int, cols: Int) {
        rowCount = rows
        colCount = cols
        colWeights = IntArray(cols) { colWeights.getOrElse(it) { 1 } }
        spans.clear()
        erasedBorders.clear()
        fixedRowHeights.clear()
        fixedColWidths.clear()
        requestLayout()
    }

    /** Gives [row] a height of [height] px, whatever its cells hold. */
    fun setFixedRowHeight(row: Int, height: Int) {
        fixedRowHeights[row] = height
        requestLayout()
    }

    /** Gives [col] a width of [width] px; the other columns share the rest by their weights. */
    fun setFixedColWidth(col: Int, width: Int) {
        fixedColWidths[col] = width
        requestLayout()
    }

    fun setColWeight(col: Int, weight: Int) {
        if (col >= 0) {
            if (col >= colWeights.size) colWeights = IntArray(col + 1) { colWeights.getOrElse(it) { 1 } }
            colWeights[col] = weight
            requestLayout()
        }
    }

    fun setDrawBorder(draw: Boolean) {
        drawBorder = draw
    }

    /** The border line width in px. */
    fun setStrokeWidth(width: Int) {
        borderPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    /**
     * Joins cell (row, col) with its neighbour in [direction] ([RIGHT] or [BOTTOM]); calls add up.
     */
    fun mergeCell(row: Int, col: Int, direction: Int) {
        val span = spans.getOrPut(key(row, col)) { intArrayOf(1, 1) }
        if (direction and RIGHT != 0) span[1]++
        if (direction and BOTTOM != 0) span[0]++
        requestLayout()
    }

    /**
     * Leaves out the given sides ([LEFT], [TOP], [RIGHT], [BOTTOM]) of cell (row, col)'s border.
     */
    fun eraseBorder(row: Int, col: Int, sides: Int) {
        erasedBorders[key(row, col)] = (erasedBorders[key(row, col)] ?: 0) or sides
        invalidate()
    }

    private fun key(row: Int, col: Int) = row * 1000 + col

    /** Places the visible children in the free cells, adding rows when they run out. */
    private fun buildCells(): List<Cell> {
        val cols = if (colCount > 0) colCount else 1
        val children = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }
        val result = ArrayList<Cell>()
        val covered = HashSet<Int>()
        var index = 0
        var row = 0
        while (row < rowCount || index < children.size) {
            for (col in 0 until cols) {
                if (!covered.add(key(row, col))) continue
                val cell = Cell(row, col)
                spans[key(row, col)]?.let {
                    cell.rowSpan = it[0]
                    cell.colSpan = minOf(it[1], cols - col)
                }
                for (r in row until row + cell.rowSpan) for (c in col until col + cell.colSpan) covered.add(key(r, c))
                cell.erased = erasedBorders[key(row, col)] ?: 0
                cell.child = children.getOrNull(index++)
                result.add(cell)
            }
            row++
        }
        return result
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        cells = buildCells()
        val cols = if (colCount > 0) colCount else 1
        val rows = (cells.maxOfOrNull { it.row + it.rowSpan } ?: 0)
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val weights = IntArray(cols) { colWeights.getOrElse(it) { 1 } }
        val freeWidth = max(0, width - (0 until cols).sumOf { fixedColWidths[it] ?: 0 })
        val totalWeight = max(1, (0 until cols).filter { it !in fixedColWidths }.sumOf { weights[it] })
        colWidths = IntArray(cols) { fixedColWidths[it] ?: (freeWidth * weights[it] / totalWeight) }
        rowHeights = IntArray(rows)
        for (cell in cells) {
            val child = cell.child ?: continue
            val cellWidth = (cell.col until cell.col + cell.colSpan).sumOf { colWidths[it] }
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            if (cell.rowSpan == 1) rowHeights[cell.row] = max(rowHeights[cell.row], child.measuredHeight)
        }
        // A cell over several rows makes its last row tall enough to hold it.
        for (cell in cells) {
            val child = cell.child ?: continue
            if (cell.rowSpan > 1) {
                val last = cell.row + cell.rowSpan - 1
                val spanned = (cell.row..last).sumOf { rowHeights[it] }
                if (spanned < child.measuredHeight) rowHeights[last] += child.measuredHeight - spanned
            }
        }
        fixedRowHeights.forEach { (row, height) -> if (row in rowHeights.indices) rowHeights[row] = height }
        for (cell in cells) {
            val child = cell.child ?: continue
            val cellWidth = (cell.col until cell.col + cell.colSpan).sumOf { colWidths[it] }
            val cellHeight = (cell.row until cell.row + cell.rowSpan).sumOf { rowHeights[it] }
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(rowHeights.sum() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (cell in cells) {
            val child = cell.child ?: continue
            val left = paddingLeft + (0 until cell.col).sumOf { colWidths[it] }
            val top = paddingTop + (0 until cell.row).sumOf { rowHeights[it] }
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!drawBorder) return
        val half = borderPaint.strokeWidth / 2
        for (cell in cells) {
            val left = paddingLeft + (0 until cell.col).sumOf { colWidths[it] } + half
            val top = paddingTop + (0 until cell.row).sumOf { rowHeights.getOrElse(it) { 0 } } + half
            val right = left + (cell.col until cell.col + cell.colSpan).sumOf { colWidths[it] } - 2 * half
            val bottom = top + (cell.row until cell.row + cell.rowSpan).sumOf { rowHeights.getOrElse(it) { 0 } } - 2 * half
            // Inner lines are drawn once, as the right and bottom sides of the cell before them.
            if (cell.col == 0 && cell.erased and LEFT == 0) canvas.drawLine(left, top, left, bottom, borderPaint)
            if (cell.row == 0 && cell.erased and TOP == 0) canvas.drawLine(left, top, right, top, borderPaint)
            if (cell.erased and RIGHT == 0) canvas.drawLine(right, top, right, bottom, borderPaint)
            if (cell.erased and BOTTOM == 0) canvas.drawLine(left, bottom, right, bottom, borderPaint)
        }
    }

    companion object {
        const val LEFT = 1
        const val TOP = 2
        const val RIGHT = 4
        const val BOTTOM = 8
    }
}
