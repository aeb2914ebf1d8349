/*
 * Builds the header row for the institution holding list. It is a horizontal row with 15dp padding
 * on the left and right. The row holds three 12sp TextViews: institution type, holding quantity
 * and holding ratio. Each TextView takes the next columnParam style and the theme's tertiary text
 * colour.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil

import com.quaroza.stock.utils.DslDefaultInflater
import com.quaroza.stock.utils.dp
import com.quaroza.stockdetail.R

class ShareHolderInstitutionListHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):LinearLayout(context, attrs, defStyleAttr){
    /**
     * Declared above init, so Kotlin runs this initializer first and the colour is ready when the
     * columns are built.
     */
    val columnTextColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)

    init {
        orientation = HORIZONTAL
        setPadding(15.dp, 0, 15.dp, 0)
        DslDefaultInflater(this).run {
            // One iterator feeds all three columns in order, so columnParam needs at least three
            // entries or next() throws NoSuchElementException.
            columnParam.iterator().let { iterator ->
                invoke<TextView> {
                    iterator.next().applyStyle(this)
                    text = ResourceUtil.getString(R.string.common_institution_type)
                    textSize = 12f
                    setTextColor(columnTextColor)
                }
                invoke<TextView> {
                    iterator.next().applyStyle(this)
                    text = ResourceUtil.getString(R.string.common_holding_qty)
                    textSize = 12f
                    setTextColor(columnTextColor)
                }
                invoke<TextView> {
                    iterator.next().applyStyle(this)
                    text = ResourceUtil.getString(R.string.common_holding_ratio)
                    textSize = 12f
                    setTextColor(columnTextColor)
                }
            }
        }
    }
}
