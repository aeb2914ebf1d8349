/*
 * A drag-sort controller that vibrates the device when a list row drag starts.
 */
package com.quaroza.stock.utils

import base.stock.tools.VibrateUtils

import com.mobeta.android.dslv.DragSortController
import com.mobeta.android.dslv.DragSortListView

class VibrateDragSortController(dslv: DragSortListView, dragHandleId: Int
                                , dragInitMode: Int, removeMode: Int) : DragSortController(dslv, dragHandleId, dragInitMode, removeMode) {
    var dslv: DragSortListView = dslv

    override fun startDrag(position: Int, deltaX: Int, deltaY: Int): Boolean {
        // The vibration fires before super decides whether the drag starts, so it happens even
        // when the drag does not start.
        VibrateUtils.vibrate(dslv.context)
        return super.startDrag(position, deltaX, deltaY)
    }
}
