package com.quaroza.hkshortAnalysis

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

/**
 * * 宽度参数-
 * gravity
 */
internal class ColumnStyle(
        width: Int,
        index: Int
) {
    /**
     * One instance per style, shared by every row's view in that column, so mutating it affects
     * all rows.
     */
    val lParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(width, WRAP_CONTENT).apply { gravity = Gravity.TOP }

    val gravity = when (index) {
        0 -> Gravity.LEFT
        else -> Gravity.RIGHT
    }

    fun applyStyle(textView: TextView) {
        textView.layoutParams = lParam
        textView.gravity = gravity
    }
}
