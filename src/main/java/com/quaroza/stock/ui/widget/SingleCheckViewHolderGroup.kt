/*
 * Holds the group's checked holder through a weak reference. setCheck unchecks the previous holder
 * before recording the new one or null. Passing the current holder again does nothing.
 */
package com.quaroza.stock.ui.widget

import java.lang.ref.WeakReference

class SingleCheckViewHolderGroup {
    private var currentCheck: WeakReference<SingleCheckViewHolder>? = null
    fun setCheck(viewHolder: SingleCheckViewHolder?) {

        val current = currentCheck?.get()
        if (current == viewHolder) {
            return
        }
        if (current != null) {
            current.isChecked = false
        }
        this.currentCheck = viewHolder?.let{ WeakReference(it) }
    }

    fun clearIfCurrentChecked(viewHolder: SingleCheckViewHolder) {
        if (currentCheck?.get() == viewHolder) {
            currentCheck = null
        }
    }
}
