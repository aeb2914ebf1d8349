/*
 * Base holder for one floating window view. It registers itself for tap and drag callbacks as soon
 * as it is built. Subclasses override the no-op hooks for deletion, gestures, anchoring and theme
 * changes.
 */
package com.quaroza.stockdetail.ui.widget.floatwindow

import android.app.Activity
import android.content.Context
import base.stock.tools.visible
import java.lang.ref.WeakReference

open class FloatViewHolder(val floatView: FloatWindowView) :
        FloatWindowView.OnTapListener, FloatWindowView.OnDragListener {
    init {
        floatView.addOnTapListener(this)
        floatView.addOnDragListener(this)
    }

    /**
     * Held weakly so the holder does not keep an activity from being collected.
     */
    var activityReference: WeakReference<Activity>? = null
    val context: Context = floatView.context
    var isExpand: Boolean = false

    open fun onDeleted(byGesture: Boolean) {}
    override fun onTap(floatWindowView: FloatWindowView) {}
    override fun onDragStart(floatWindowView: FloatWindowView) {}
    override fun onDragging(floatWindowView: FloatWindowView) {}
    override fun onDragEnd(floatWindowView: FloatWindowView) {}

    override fun onAnchored(floatWindowView: FloatWindowView) {
    }

    /**
     * Shows the view only while collapsed, so an expanded holder keeps its current visibility.
     */
    fun visibleIfNotExpand() {
        if (!isExpand) {
            floatView.visible()
        }
    }
    open fun adapterToTheme() {}
}
