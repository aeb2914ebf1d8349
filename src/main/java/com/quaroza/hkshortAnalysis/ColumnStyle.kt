package com.quaroza.hkshortAnalysis

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout

class ColumnStyle(position: Int, private val width: Int) {
    /**
     * Only the first column is left-aligned; every later column is right-aligned.
     */
    val gravity = if (position == 0) Gravity.LEFT else Gravity.RIGHT

    fun getLayoutParam(sortable: Boolean): HorizontalScrollableLayout.LayoutParams {
        // Fixed column width with content-wrapping height; sortable is carried by the scrollable
        // layout's params.
        val param = HorizontalScrollableLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, sortable)
        param.gravity = Gravity.TOP
        return param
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

}
