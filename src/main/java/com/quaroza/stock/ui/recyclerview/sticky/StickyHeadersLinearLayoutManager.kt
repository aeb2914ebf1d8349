package com.quaroza.stock.ui.recyclerview.sticky

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager whose header rows (those the listener calls sticky) stay at the
 * top while their section scrolls under them; the next header pushes the current one up. The
 * stuck header is an extra child laid over the list, taken out while the base class lays out or
 * scrolls, so the rows are placed as if it were not there.
 */
class StickyHeadersLinearLayoutManager<T : RecyclerView.Adapter<*>>(
        context: Context?,
        orientation: Int,
        reverseLayout: Boolean,
        private val listener: StickyHeaderListener
) : LinearLayoutManager(context, orientation, reverseLayout) {

    constructor(context: Context?, listener: StickyHeaderListener) : this(context, VERTICAL, false, listener)

    private var stickyView: View? = null
    private var stickyPosition = RecyclerView.NO_POSITION

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachSticky()
        super.onLayoutChildren(recycler, state)
        if (!state.isPreLayout) updateSticky(recycler)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        detachSticky()
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        updateSticky(recycler)
        return scrolled
    }

    override fun findFirstVisibleItemPosition(): Int {
        val view = hideSticky()
        return super.findFirstVisibleItemPosition().also { showSticky(view) }
    }

    override fun findFirstCompletelyVisibleItemPosition(): Int {
        val view = hideSticky()
        return super.findFirstCompletelyVisibleItemPosition().also { showSticky(view) }
    }

    override fun findLastVisibleItemPosition(): Int {
        val view = hideSticky()
        return super.findLastVisibleItemPosition().also { showSticky(view) }
    }

    override fun findLastCompletelyVisibleItemPosition(): Int {
        val view = hideSticky()
        return super.findLastCompletelyVisibleItemPosition().also { showSticky(view) }
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        val view = hideSticky()
        return super.computeVerticalScrollOffset(state).also { showSticky(view) }
    }

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int {
        val view = hideSticky()
        return super.computeVerticalScrollExtent(state).also { showSticky(view) }
    }

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        val view = hideSticky()
        return super.computeVerticalScrollRange(state).also { showSticky(view) }
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        stickyView = null
        stickyPosition = RecyclerView.NO_POSITION
    }

    /** Takes the stuck header out for a moment; showSticky puts it back. */
    private fun hideSticky(): View? {
        val view = stickyView ?: return null
        if (view.parent == null) return null
        detachView(view)
        return view
    }

    private fun showSticky(view: View?) {
        if (view != null) attachView(view)
    }

    private fun detachSticky() {
        stickyView?.let { if (it.parent != null) detachView(it) }
    }

    /** Finds the header of the first row on screen and lays it over the top of the list. */
    private fun updateSticky(recycler: RecyclerView.Recycler) {
        val first = (0 until childCount).map { getChildAt(it)!! }.firstOrNull { it !== stickyView }
        val firstPosition = first?.let { getPosition(it) } ?: RecyclerView.NO_POSITION
        var header = firstPosition
        while (header >= 0 && !listener.isStickyHeader(header)) header--
        // No header above, or the header row itself is still fully in place.
        if (header < 0 || (header == firstPosition && first!!.top >= paddingTop)) {
            removeSticky(recycler)
            return
        }
        if (header != stickyPosition || stickyView == null) {
            removeSticky(recycler)
            val view = recycler.getViewForPosition(header)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            stickyView = view
            stickyPosition = header
        } else if (stickyView!!.parent == null) {
            attachView(stickyView!!)
        }
        val view = stickyView!!
        // The next header on screen pushes this one up as it reaches it.
        var top = paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            if (child === view) continue
            val position = getPosition(child)
            if (position > header && listener.isStickyHeader(position)) {
                top = minOf(top, getDecoratedTop(child) - view.measuredHeight)
                break
            }
        }
        layoutDecorated(view, paddingLeft, top, paddingLeft + view.measuredWidth, top + view.measuredHeight)
    }

    private fun removeSticky(recycler: RecyclerView.Recycler) {
        val view = stickyView ?: return
        if (view.parent == null) attachView(view)
        removeAndRecycleView(view, recycler)
        stickyView = null
        stickyPosition = RecyclerView.NO_POSITION
    }
}
