/*
 * Highlights the put row the user selected in the option chain list by drawing a rounded rectangle
 * over it. getItemOffsets adds no spacing. It only tags each laid-out child with whether the
 * child's put key equals a PUT key in drawPositions, which comes from the parent decoration.
 * onDrawOver reads that tag: it covers the whole row when showType is 2 and only the lower half
 * when showType is 0. Other show types draw nothing here.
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

class OptionChainBottomHalfDecoration constructor(dataProvider: OptionChainDataProvider) :
        OptionChainItemDecoration(dataProvider) {

    /**
     * outRect is never changed, so rows get no extra space. The tag is set to false before the
     * check so that a recycled view cannot keep an old highlight.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position: Int = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter as OptionChainListAdapter
        val item = adapter.getItem(position)
        val key = getKey(item, OptRight.PUT)
        view.setTag(R.id.tag_selected_put, false)
        for (entry in drawPositions) {
            val drawKey = entry.key
            // Only entries whose key contains "PUT" can match, so call entries in drawPositions
            // never mark a row here.
            if (drawKey.contains("PUT") && drawKey == key) {
                view.setTag(R.id.tag_selected_put, true)
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        if (dataProvider.getShowType() == 2) {
            drawLine(canvas, parent, state)
        } else if (dataProvider.getShowType() == 0) {
            drawBottomHalfLine(canvas, parent, state)
        }
    }

    private fun drawLine(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With nothing selected, nothing is drawn.
        if (drawPositions.isEmpty()) {
            return
        }
        // The small fixed insets pull the rectangle inside the row edges; the bottom half variant
        // uses slightly different ones.
        val left = leftMargin + 3
        val right = parent.measuredWidth - parent.paddingRight - 2
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val top = child.top + 4
            val bottom = child.bottom - 1
            if ((child.getTag(R.id.tag_selected_put) as Boolean?) == true && paint != null) {
                // Clipping starts below topHeaderHeight, so a row scrolled under the header is not
                // painted over the header.
                c.clipRect(0, topHeaderHeight, parent.measuredWidth, parent.height)
                c.drawRoundRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(),
                        DensityUtil.dp2px(8f).toFloat(), DensityUtil.dp2px(8f).toFloat(), paint)
            }
        }
    }

    private fun drawBottomHalfLine(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = leftMargin + 4
        val right = parent.measuredWidth - parent.paddingRight - 1
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // The rectangle starts 4 px below the row's vertical middle. For example, a child
            // spanning 100 to 200 gives a rectangle from 154 to 199.
            val top = (child.top + child.bottom) / 2 + 4
            val bottom = child.bottom - 1
            if ((child.getTag(R.id.tag_selected_put) as Boolean?) == true && paint != null) {
                c.clipRect(0, topHeaderHeight, parent.measuredWidth, parent.height)
                c.drawRoundRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(),
                        DensityUtil.dp2px(8f).toFloat(), DensityUtil.dp2px(8f).toFloat(), paint)
            }
        }
    }
}
