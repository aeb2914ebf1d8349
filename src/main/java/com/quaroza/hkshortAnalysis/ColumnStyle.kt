package com.quaroza.hkshortAnalysis

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout

/**
 * Width (or weight) and alignment of one table column. Only the first column is left-aligned;
 * every later column is right-aligned.
 */
class ColumnStyle private constructor(private val width: Int, private val weight: Float, position: Int) {

    /** A column of fixed width in a horizontally scrollable row. */
    constructor(position: Int, width: Int) : this(width, 0f, position)

    /** A column sharing the row width by weight. */
    constructor(weight: Float, index: Int) : this(0, weight, index)

    val gravity = if (position == 0) Gravity.LEFT else Gravity.RIGHT

    fun getLayoutParam(sortable: Boolean): ViewGroup.LayoutParams = if (weight > 0f) {
        LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP
            this.weight = this@ColumnStyle.weight
        }
    } else {
        // Fixed column width with content-wrapping height; sortable is carried by the scrollable
        // layout's params.
        HorizontalScrollableLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, sortable).apply {
            gravity = Gravity.TOP
        }
    }

    fun applyStyle(textView: TextView, sortable: Boolean = false) {
        textView.layoutParams = getLayoutParam(sortable)
        textView.gravity = gravity
    }

    /**
     * Sets size only; gravity is not applied to a container.
     */
    fun applyStyle(viewGroup: ViewGroup, sortable: Boolean = false) {
        viewGroup.layoutParams = getLayoutParam(sortable)
    }

    fun applyStyle(view: View) {
        view.layoutParams = getLayoutParam(false)
    }
}
