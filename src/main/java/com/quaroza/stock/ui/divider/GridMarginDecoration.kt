package com.quaroza.stock.ui.divider

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import base.stock.tools.ResourceUtil

/**
 * Adds spacing between grid cells. The dimension resource ids are turned into pixels once at
 * construction. Outer columns get the full horizontal margin on their outer side, and each inner
 * gap is split into two halves so that neighbouring cells add up to one full margin.
 */
class GridMarginDecoration(var spanCount: Int, horizonMarginDimen: Int, verticalMarginDimen: Int) : RecyclerView.ItemDecoration() {

    private val horizonMargin: Int
    private val verticalMargin: Int

    /**
     * When true, the outer left and right edges of the grid get no margin, while inner gaps are
     * kept.
     */
    var noLeftRightMargin = false
    private fun getSpanIndex(view: View): Int {
        val lp = view.layoutParams
        var spanIndex = 0
        if (lp is GridLayoutManager.LayoutParams) {
            spanIndex = lp.spanIndex
        } else if (lp is StaggeredGridLayoutManager.LayoutParams) {
            spanIndex = lp.spanIndex
        }
        return spanIndex
    }

    private fun isFullSpan(view: View): Boolean {
        val lp = view.layoutParams
        return if (lp is GridLayoutManager.LayoutParams) {
            lp.spanSize == spanCount
        } else if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan
        } else {
            // Any other layout manager's params count as full span, so the item gets full margins
            // on both sides.
            true
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val spanIndex = getSpanIndex(view)
        // Every item gets the vertical margin on top only, so the space under the last row is not
        // added here.
        if (isFullSpan(view)) {
            outRect.top = verticalMargin
            outRect.left = horizonMargin
            outRect.right = horizonMargin
        } else {
            outRect.top = verticalMargin
            // With spanCount 3 and a 16px margin, columns get left/right of 16/8, 8/8 and 8/16, so
            // every gap between cells is 16px.
            if (spanIndex == 0) {
                outRect.left = horizonMargin
                outRect.right = horizonMargin / 2
            } else if (spanIndex == spanCount - 1) {
                outRect.right = horizonMargin
                outRect.left = horizonMargin / 2
            } else {
                outRect.right = horizonMargin / 2
                outRect.left = horizonMargin / 2
            }
        }
        if (noLeftRightMargin) {
            if (spanIndex == 0) {
                outRect.left = 0
            }
            // Full-span items lose only the right margin here. Their left margin is removed too
            // because their span index reads as 0.
            if (spanIndex == spanCount - 1 || isFullSpan(view)) {
                outRect.right = 0
            }
        }
    }

    init {
        horizonMargin = ResourceUtil.getDimensionPixelSize(horizonMarginDimen)
        verticalMargin = ResourceUtil.getDimensionPixelSize(verticalMarginDimen)
    }
}
