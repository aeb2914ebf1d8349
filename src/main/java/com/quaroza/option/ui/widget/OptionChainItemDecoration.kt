/*
 * Outlines selected rows of an option-chain list with a rounded blue stroke. During layout,
 * getItemOffsets computes each row's merge-side key through getKey and marks the row view with a
 * boolean tag when that key is among the keys given to setDrawDividerPosition. onDrawOver later
 * reads those tags, so the selection has to be set before the rows are laid out. Merge outlines
 * are drawn only while forceLine is true.
 */
package com.quaroza.option.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import base.stock.R
import base.stock.data.contract.OptRight
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.option.ui.OptionChainDataProvider
import com.quaroza.option.ui.adapter.OptionChainListAdapter

open class OptionChainItemDecoration(var dataProvider: OptionChainDataProvider) :
    RecyclerView.ItemDecoration() {
    /**
     * Holds the keys to outline. Only the keys are read here, and setDrawDividerPosition empties
     * and refills the map as a whole.
     */
    protected val drawPositions = mutableMapOf<String, OptionChainSelectedData>()
    protected var paint: Paint
    protected var leftMargin = 0f
    protected var topHeaderHeight = 0
    var forceLine = false

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ResourceUtil.getColor(R.color.color_b4_blue)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DensityUtil.dp2px(1f).toFloat()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val key = getKey((parent.adapter as OptionChainListAdapter).getItem(position), OptRight.MERGE)
        // The tag is reset first so a recycled view never keeps the mark from the row it showed
        // before.
        view.setTag(R.id.tag_selected_merge, false)
        drawPositions.entries.forEach { entry ->
            entry.key.let { k ->
                if (k.contains("MERGE") && key == k) {
                    view.setTag(R.id.tag_selected_merge, true)
                }
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        if (forceLine) {
            drawLine(canvas, parent, state)
        }
    }

    protected fun drawLine(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State, force: Boolean = false) {
        if (drawPositions.isNotEmpty()) {
            // Insets are in pixels: with leftMargin 16 and a row spanning y 100 to 160, the
            // outline runs from x 19 and y 104 to y 159, and ends 2 px inside the right padding.
            val left = (leftMargin + 3)
            val right = parent.measuredWidth - parent.paddingRight - 2
            val childCount = parent.childCount
            for (i in 0 until childCount.toInt()) {
                val child = parent.getChildAt(i)
                val top = child.top + 4
                val bottom = child.bottom - 1
                // force outlines every visible row, but only once drawPositions holds at least one
                // entry.
                if ((child.getTag(R.id.tag_selected_merge) as Boolean?) == true || force) {
                    paint?.let { p ->
                        canvas.clipRect(0, topHeaderHeight, parent.measuredWidth, parent.height)
                        // Clipping away the band above topHeaderHeight keeps rows scrolled under
                        // the header from being outlined over it; the corners use an 8 dp radius.
                        canvas.drawRoundRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(),
                            DensityUtil.dp2px(8f).toFloat(), DensityUtil.dp2px(8f).toFloat(), p)
                    }
                }
            }
        }
    }

    fun setDrawDividerPosition(map: Map<String, OptionChainSelectedData>) {
        // Clearing first means an empty map removes every outline. Entries are copied into the
        // decoration's own map, so later changes to the passed map are not seen.
        drawPositions.clear()
        if (map.isNotEmpty()) {
            drawPositions.putAll(map)
        }
    }

    fun setLeftMargin(margin: Int) {
        leftMargin = margin.toFloat()
    }

    fun setTopMargin(margin: Int) {
        topHeaderHeight = margin
    }

    /**
     * Returns null when the row is null, when its detail for that side is null, or when the side
     * is none of CALL, PUT and MERGE. Otherwise the kind of key depends on the provider's current
     * strategy and its selected date.
     */
    protected fun getKey(data: OptionChain.Line?, optRight: OptRight): String? {
        val opt: OptionDetail? = when (optRight) {
            OptRight.CALL -> {
                data?.call
            }
            OptRight.PUT -> {
                data?.put
            }
            OptRight.MERGE -> {
                data?.merge
            }
            else -> {
                null
            }
        }
        // Custom and single-option strategies use the plain chain key, all others the complex one
        return if ((dataProvider.getStrategy() != "custom") && (dataProvider.getStrategy() != "singleOption")) {
            opt?.getOptionComlpexChainKey(opt, dataProvider.getSelectedDate(), optRight)
        } else opt?.getOptionChainKey(opt, dataProvider.getSelectedDate(), optRight)
    }
}
