package com.quaroza.hkshortAnalysis

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class ColumnStyle(
    weight: Float,
    index: Int,
) {
    // Columns split the row width by weight
    val lParam = LinearLayout.LayoutParams(0,
        LinearLayout.LayoutParams.WRAP_CONTENT).apply {
        gravity = Gravity.TOP
        this.weight = weight
    }

    /**
     * Only the first column aligns left; every later column aligns right.
     */
    val gravity = if (index == 0) {
        Gravity.LEFT
    } else {
        Gravity.RIGHT
    }

    fun applyStyle(textView: TextView) {
        // Every view styled here holds this same LayoutParams object.
        textView.layoutParams = lParam
        textView.gravity = gravity
    }

    fun applyStyle(view: View) {
        view.layoutParams = lParam
    }
}
