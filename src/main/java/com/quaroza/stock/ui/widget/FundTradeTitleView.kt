/*
 * Builds a horizontal row in code from two TextViews: the title at 15sp in the primary text
 * colour, then the count at 13sp in the tertiary colour, 6dp after it. The row has 15dp padding at
 * the sides and 10dp above and below. setTitle and setCount only replace text, so both views
 * always stay in the row.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

/**
 * The heading of a group of fund holdings: its name and, beside it, how many it holds.
 */
class FundTradeTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
    }
    private val countView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = DensityUtil.dp2px(15f)
        setPadding(padding, DensityUtil.dp2px(10f), padding, DensityUtil.dp2px(10f))
        addView(titleView)
        addView(countView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = DensityUtil.dp2px(6f)
        })
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /** The number of holdings in brackets; none shown for zero. */
    fun setCount(count: Int) {
        // Negative counts are treated like zero: -3 empties the text, while 4 gives "(4)".
        countView.text = if (count > 0) "($count)" else ""
    }
}
