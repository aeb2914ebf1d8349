/*
 * Gives a table column a fixed share of the row width by weight and a text alignment, applied to a
 * text view through one call.
 */
package com.quaroza.stockdetail.ui.adapter

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.quaroza.stock.utils.dp

internal class ColumnStyle(weight: Float, gravity: Int) {
    /**
     * Zero width plus a weight makes the LinearLayout split its width by weight; this one object
     * is assigned to every text view styled with this instance.
     */
    val lParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, 30.dp).also {
        it.weight = weight
        it.topMargin = 5.dp
        it.bottomMargin = 5.dp
        it.gravity = Gravity.TOP
    }
    // The first column is left aligned, the others right aligned
    val gravity = (if (gravity == 0) Gravity.LEFT else Gravity.RIGHT) or Gravity.CENTER_VERTICAL

    fun applyStyle(textView: TextView) = textView.run {
        layoutParams = lParam
        setGravity(this@ColumnStyle.gravity)
    }
}
