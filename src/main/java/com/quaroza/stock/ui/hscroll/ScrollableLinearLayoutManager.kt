/*
 * Scrolls the rows of a vertical RecyclerView list horizontally as one, keeping a single scrollX
 * for all of them. A horizontal scroll offsets every child: this moves only the scrolling columns
 * of a HorizontalScrollableLayout row but the whole view of any other row. Rows laid out later are
 * shifted to the same scrollX. The scroll offset, range and extent reported to RecyclerView come
 * from scrollX and the first child's width, and a vertical scroll toward the end that moves
 * nothing triggers onLoadMore.
 */
package com.quaroza.stock.ui.hscroll

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

open class ScrollableLinearLayoutManager(
        context: Context,
        var canScrollVertical: Boolean = true,
        var canScrollHorizontal: Boolean = true,
        var onLoadMore: (() -> Unit)? = null,
) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

    private var scrollX = 0
    var closeScrollHorizontal = false
    var orientationHelper: OrientationHelper = OrientationHelper.createOrientationHelper(this, RecyclerView.HORIZONTAL)

    constructor(context: Context, canScrollVertical: Boolean = true) : this(context, canScrollVertical, true, null)

    constructor(context: Context, canScrollVertical: Boolean = true, onLoadMore: (() -> Unit)?)
            : this(context, canScrollVertical, true, onLoadMore)

    override fun canScrollHorizontally(): Boolean {
        return canScrollHorizontal
    }

    override fun canScrollVertically(): Boolean {
        return canScrollVertical
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (childCount <= 0) {
            return 0
        }
        if (closeScrollHorizontal) {
            return 0
        }
        val child = getChildAt(0)
        val consume = consumeHorizontalScroll(child, dx)
        // offsetChildren calls offsetLeftAndRight on each row, which HorizontalScrollableLayout
        // overrides to move only its scrolled columns.
        orientationHelper.offsetChildren(-consume)
        return consume
    }

    private fun consumeHorizontalScroll(child: View?, dx: Int): Int {
        // A HorizontalScrollableLayout row keeps its full width in place, so its overflow past the
        // visible end is the scroll limit; other rows have already moved left by scrollX, so
        // scrollX is added back. Example: row end 1000 and visible end 400 give 600; with scrollX
        // 550 and dx 100, only 50 is consumed.
        val maxRight = orientationHelper.getDecoratedEnd(child) - orientationHelper.endAfterPadding +
                (if (child is HorizontalScrollableLayout) 0 else scrollX)
        val offset = scrollX
        scrollX = max(0, min(dx + offset, maxRight))
        val consume = scrollX - offset
        return consume
    }


    override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
        super.layoutDecoratedWithMargins(child, left, top, right, bottom)
        if (child is HorizontalScrollableLayout) {
            child.offsetLeftAndRight(-scrollX - child.leftOffset)
        } else {
            child.offsetLeftAndRight(-scrollX - child.left)
        }
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int {
        if (childCount <= 0 || closeScrollHorizontal) {
            return 0
        }
        return scrollX
    }

    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int {
        if (childCount <= 0 || closeScrollHorizontal) {
            return 0
        }
        val child = getChildAt(0)
        return orientationHelper.getDecoratedEnd(child) + (if (child is HorizontalScrollableLayout) 0 else scrollX)
    }

    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int {
        return orientationHelper.endAfterPadding
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrollBy = super.scrollVerticallyBy(dy, recycler, state)
        // Nothing scrolled while moving toward the end means the list end was reached.
        if (scrollBy == 0 && dy > 0) {
            onLoadMore?.invoke()
        }
        return scrollBy
    }
}
