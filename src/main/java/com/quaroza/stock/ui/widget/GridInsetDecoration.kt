package com.quaroza.stock.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.hardware.DensityUtil

/**
 * Even gaps between the cells of a grid (the photo picker's): each column gives up the same share
 * of the gaps, so cells stay equal in width.
 */
class GridInsetDecoration(private val inset: Int = DensityUtil.dp2px(2f)) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        outRect.left = column * inset / spanCount
        outRect.right = inset - (column + 1) * inset / spanCount
        if (position >= spanCount) outRect.top = inset
    }
}
