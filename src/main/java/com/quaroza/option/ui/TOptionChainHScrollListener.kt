package com.quaroza.option.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quaroza.stock.ui.hscroll.HorizontalScrollViewSwitcher
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout

/**
 * Keeps one side (calls or puts) of the T-shaped option chain scrolled as one: dragging a row of
 * that side moves the other rows of the side by the same amount and scrolls the side's pinned
 * header along, and the new offset is handed to [onOffsetChanged] so rows bound later start there.
 * [sameSide] lists the rows of the dragged side and [otherSide] those of the opposite side, which
 * keep their own offset.
 */
class TOptionChainHScrollListener(
    private val recyclerView: RecyclerView,
    private val offsetCache: OffsetXCache,
    private val isCall: Boolean,
    private val sameSide: MutableList<ItemDraggableLayout>,
    private val otherSide: MutableList<ItemDraggableLayout>,
    private val headerCall: HorizontalScrollViewSwitcher,
    private val headerPut: HorizontalScrollViewSwitcher,
    private val onOffsetChanged: (Int) -> Unit
) : ItemDraggableLayout.OnPositionChangeListener {

    override fun getOffsetX(): Int = offsetCache.offsetX

    override fun calculateOffsetX(parent: ItemDraggableLayout, scrollable: View): Int = offsetCache.offsetX

    override fun onPositionChanged(container: ItemDraggableLayout, draggable: View, left: Int, top: Int, dLeft: Int, dTop: Int) {
        onOffsetChanged(left)
        sameSide.forEach { if (it !== container && it !in otherSide) it.scrollItem(dLeft, dTop) }
        (if (isCall) headerCall else headerPut).scrollTo(-left, 0)
        recyclerView.invalidate()
    }
}
