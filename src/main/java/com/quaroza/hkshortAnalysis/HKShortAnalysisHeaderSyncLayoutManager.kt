/*
 * A layout manager that moves a separate column header in step with the list's horizontal
 * scrolling, and turns the fragment's right arrow on or off after each horizontal scroll.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.quaroza.stock.ui.hscroll.ScrollableLinearLayoutManager

class HKShortAnalysisHeaderSyncLayoutManager(private val fragment: HKShortAnalysisSingleFragment, context: Context) : ScrollableLinearLayoutManager(context, false) {
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // The parent returns the distance it actually scrolled, which can be smaller than dx, or
        // 0, at the edge of the content.
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        // The right arrow is disabled once a rightward scroll no longer moves the list
        fragment.arrowRight.isEnabled = scrolled != 0 || dx <= 0
        // A negative offset moves the header the same way as the content, e.g. scrolled = 20 moves
        // it 20 px left.
        fragment.columnHeader.offsetLeftAndRight(-scrolled)
        return scrolled
    }
}
