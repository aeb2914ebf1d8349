/*
 * Builds the four-column header for the shareholder ranking list: name, holding quantity, holding
 * ratio and change. Each column takes the next style from shareHolderColumnStyle and the theme's
 * tertiary text colour. The class is open so a subclass can relabel the first column through
 * getFirstTextId, which init calls while the row is being constructed.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

import base.stock.tools.ResourceUtil

import com.quaroza.stock.utils.DslDefaultInflater
import com.quaroza.stock.utils.dp
import com.quaroza.stock.utils.setAutoShrinkSize
import com.quaroza.stockdetail.R

open class ShareHolderRankListHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):LinearLayout(context, attrs, defStyleAttr){

    init {
        orientation = HORIZONTAL
        setPadding(15.dp, 0, 15.dp, 0)
        val columnTextColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)
        DslDefaultInflater(this).run {
            // Four next() calls share one iterator, so shareHolderColumnStyle must supply at least
            // four styles in column order, or next() throws NoSuchElementException.
            shareHolderColumnStyle.iterator().let { iterator ->
                invoke<TextView> {
                    iterator.next().applyStyle(this)
                    text = ResourceUtil.getString(getFirstTextId())
                    textSize = 13f
                    setTextColor(columnTextColor)
                }
                invoke<TextView> {
                    iterator.next().applyStyle(this)
                    text = ResourceUtil.getString(R.string.common_holding_qty)
                    textSize = 13f
                    setTextColor(columnTextColor)
                }
                invoke<TextView> {
                    iterator.next().applyStyle(this)
                    text = ResourceUtil.getString(R.string.common_holding_ratio)
                    textSize = 13f
                    setTextColor(columnTextColor)
                }
                // The last column is an AppCompatTextView passed to setAutoShrinkSize(13), instead
                // of the fixed 13sp textSize the other three columns get.
                invoke<AppCompatTextView> {
                    iterator.next().applyStyle(this)
                    text = ResourceUtil.getString(R.string.common_change_3)
                    setAutoShrinkSize(13)
                    setTextColor(columnTextColor)
                }
            }
        }
    }

    /**
     * Runs from the base init block before a subclass's own properties are initialised, so an
     * override should return a constant string resource id.
     */
    open fun getFirstTextId():Int{
        return R.string.common_shareholder_name
    }
}
