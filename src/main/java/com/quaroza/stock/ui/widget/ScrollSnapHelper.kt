/*
 * Adds vertical centre measurements to the linear snap helper: the centre of the layout manager's
 * padded area, and the centre of a child including its decorations and margins, so the two can be
 * compared.
 */
package com.quaroza.stock.ui.widget

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

internal class ScrollSnapHelper : LinearSnapHelper() {
    fun getSelectCenter(layoutManager: RecyclerView.LayoutManager): Int {
        // Example: height 1000, top padding 40 and bottom padding 60 give 40 + 900 / 2 = 490.
        return layoutManager.paddingTop + (layoutManager.height -
                layoutManager.paddingTop - layoutManager.paddingBottom) / 2
    }

    fun getViewCenter(layoutManager: RecyclerView.LayoutManager, view: View): Int {
        return getDecorateStart(layoutManager, view) + getDecoratedMeasurement(layoutManager, view) / 2
    }

    private fun getDecorateStart(layoutManager: RecyclerView.LayoutManager, view: View): Int {
        return layoutManager.getDecoratedTop(view) - (view.layoutParams as RecyclerView.LayoutParams).topMargin
    }

    private fun getDecoratedMeasurement(layoutManager: RecyclerView.LayoutManager, view: View): Int {
        val params = view.layoutParams as RecyclerView.LayoutParams
        return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin
    }
}
