/*
 * Extends the chain outline decoration to mark and outline rows whose call-side key is selected.
 * getItemOffsets first lets the parent set the merge tag, then sets a separate call tag from the
 * CALL key. onDrawOver runs the parent's forced merge outline and then, by the provider's show
 * type, outlines the whole row for 1 or only its top half for 0; any other value draws no call
 * outline.
 */
package com.quaroza.option.ui.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import base.stock.R
import base.stock.data.contract.OptRight
import base.stock.tools.hardware.DensityUtil

import com.quaroza.option.ui.OptionChainDataProvider
import com.quaroza.option.ui.adapter.OptionChainListAdapter

class OptionChainTopHalfDecoration(dataProvider: OptionChainDataProvider) : OptionChainItemDecoration(dataProvider) {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val key = getKey((parent.adapter as OptionChainListAdapter).getItem(position), OptRight.CALL)
        // The tag is reset on every pass so recycled views drop a stale call mark; the merge tag
        // set by super stays independent of it.
        view.setTag(R.id.tag_selected_call, false)
        drawPositions.entries.forEach { entry ->
            entry.key.let { k ->
                if (k.contains("CALL") && k == key) {
                    view.setTag(R.id.tag_selected_call, true)
                }
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        // The show type is read on each draw, so a change takes effect on the next redraw.
        if (dataProvider.getShowType() == 1) {
            drawCallLine(canvas, parent, state)
        } else if (dataProvider.getShowType() == 0) {
            drawTopHalfLine(canvas, parent, state)
        }
    }

    private fun drawCallLine(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (drawPositions.isNotEmpty()) {
            // This outline starts one pixel further right than the merge outline, ends 2 px inside
            // the right padding, and uses the same 4 px top and 1 px bottom insets.
            val left = (leftMargin + 4)
            val right = parent.measuredWidth - parent.paddingRight - 2
            val childCount = parent.childCount
            for (i in 0 until  childCount) {
                val child = parent.getChildAt(i)!!
                val top = child.top + 4
                val bottom = child.bottom - 1
                if ((child.getTag(R.id.tag_selected_call) as Boolean?) == true) {
                    paint?.let { p ->
                        canvas.clipRect(0, topHeaderHeight, parent.measuredWidth, parent.height)
                        // The canvas is clipped below topHeaderHeight, like the merge outline, so
                        // nothing is drawn over the header.
                        canvas.drawRoundRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(),
                            DensityUtil.dp2px(8f).toFloat(), DensityUtil.dp2px(8f).toFloat(), p)
                    }
                }
            }
        }
    }

    // Outlines only the upper half of each selected row
    private fun drawTopHalfLine(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Unlike drawCallLine there is no empty-map check, but after a layout with no selection
        // every call tag is false, so nothing is drawn.
        val left = (leftMargin + 3)
        val right = parent.measuredWidth - parent.paddingRight - 1
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)!!
            val top = child.top + 4
            // The bottom edge is the row's vertical midpoint minus 1: a row from 100 to 160 is
            // outlined from 104 to 129.
            val bottom = (child.top + child.bottom) / 2 - 1
            if ((child.getTag(R.id.tag_selected_call) as Boolean?) == true) {
                paint?.let { p ->
                    canvas.clipRect(0, topHeaderHeight, parent.measuredWidth, parent.height)
                    canvas.drawRoundRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(),
                        DensityUtil.dp2px(8f).toFloat(), DensityUtil.dp2px(8f).toFloat(), p)
                }
            }
        }
    }
}
