/*
 * Builds the fixed header row of a horizontally scrollable table of short-selling detail, with
 * seven text cells created in order inside the dsl block during construction. Each cell takes its
 * column style from shortDetailColumnStyle, then the shared 12sp tertiary-color text style, then
 * its label from string resources. Only the matching order of cells, styles and detail-row columns
 * pairs each label with its column style.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import base.stock.tools.ResourceUtil
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout
import com.quaroza.stock.utils.dp
import com.quaroza.stock.utils.dsl
import com.quaroza.stockdetail.R

class HKShortAnalysisShortDetailHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollableLayout(context, attrs, defStyleAttr) {
    init {
        // Each header cell takes the next column style, in column order.
        val iterator = shortDetailColumnStyle.iterator()
        // Seven cells each call next() once, the seven columns of the detail rows below.
        dsl(this) {
            TextView::class.view {
                // next() throws NoSuchElementException if the style sequence has fewer than seven
                // entries.
                iterator.next().applyStyle(this)
                // This runs after applyStyle, so its size and color override any the column style
                // set.
                otherStyle()
                text = ResourceUtil.getString(R.string.mobile_comm_common_date)
            }
            TextView::class.view {
                iterator.next().applyStyle(this)
                otherStyle()
                text = ResourceUtil.getString(R.string.common_short_amount)
            }
            TextView::class.view {
                iterator.next().applyStyle(this)
                otherStyle()
                text = ResourceUtil.getString(R.string.common_short_interest_1)
            }
            TextView::class.view {
                iterator.next().applyStyle(this)
                otherStyle()
                text = ResourceUtil.getString(R.string.common_short_amount_)
            }
            TextView::class.view {
                iterator.next().applyStyle(this)
                otherStyle()
                text = ResourceUtil.getString(R.string.common_avg_short_cost)
            }
            TextView::class.view {
                iterator.next().applyStyle(this)
                otherStyle()
                text = ResourceUtil.getString(R.string.common_declared_short_vol)
            }
            TextView::class.view {
                iterator.next().applyStyle(this)
                otherStyle()
                // Only the last cell gets this. It replaces all of that cell's padding, leaving
                // space only on the right after the final column.
                setPadding(0, 0, 25.dp, 0)
                text = ResourceUtil.getString(R.string.common_declared_short_amt_1)
            }
        }
    }

    /**
     * As a member extension it can only be called inside this class. The color is looked up from
     * the cell's own context theme on each call.
     */
    fun TextView.otherStyle() {
        textSize = 12f
        setTextColor(ResourceUtil.getColorFromTheme(this.context, android.R.attr.textColorTertiary))
    }
}
