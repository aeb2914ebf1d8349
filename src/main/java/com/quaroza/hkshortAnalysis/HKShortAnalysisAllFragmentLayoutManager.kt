/*
 * After each horizontal scroll, toggles the fragment's right arrow and shifts its column header by
 * the distance the rows moved.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.quaroza.stock.ui.hscroll.ScrollableLinearLayoutManager

class HKShortAnalysisAllFragmentLayoutManager(private val fragment: HKShortAnalysisAllFragment, context: Context) : ScrollableLinearLayoutManager(context, false) {
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val distance = super.scrollHorizontallyBy(dx, recycler, state)
        // The arrow stays enabled while rows still move or the scroll heads back; e.g. dx=30
        // consuming 0 disables it, while dx=-30 keeps it enabled.
        fragment.arrowRight.isEnabled = distance != 0 || dx <= 0
        /* keep the column header aligned with the scrolled rows */
        fragment.columnHeader.offsetLeftAndRight(-distance)
        return distance
    }
}
