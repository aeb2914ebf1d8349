/*
 * Builds a horizontal header row of four text columns for a long/short list, all in the theme's
 * tertiary text color. The columns are name/code, latest, increase and short pressure. Each column
 * is created through its (Context, AttributeSet) constructor and styled by the next entry of
 * longShortColumnStyle. It is then added to inflater.view, given layout params, and passed to
 * notifyOnFinishInflate, in that order. The last column is kept so setLastColumnText can relabel
 * it after construction.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import base.stock.tools.ResourceUtil

import com.quaroza.stock.utils.DslDefaultInflater
import com.quaroza.stock.utils.DslInflater
import com.quaroza.stock.utils.dp
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stock.utils.setAutoShrinkSize
import com.quaroza.stockdetail.R

class HKIndexLongShortListHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once at the end of init to the fourth column, so it is always set before
     * setLastColumnText can be called.
     */
    private lateinit var lastColum: TextView

    init {
        orientation = HORIZONTAL
        // The 15dp right inset here pairs with the 15dp left padding given to the first column
        // below.
        setPadding(0, 0, 15.dp, 0)
        val textColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)
        // One style per column, consumed in column order
        val styles = longShortColumnStyle.iterator()
        val inflater = DslDefaultInflater(this)

        // Children are added to inflater.view rather than directly to this layout. If that view is
        // not a ViewGroup, construction fails with UnsupportedOperationException.
        val nameParent = inflater.view
        if (nameParent !is ViewGroup) {
            throw UnsupportedOperationException(
                "Can not add " + TextView::class.java.simpleName + " to " +
                    inflater.view.javaClass.simpleName + ", which is not ViewGroup"
            )
        }
        val nameView = TextView::class.java
            .getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance(nameParent.context, null)
        // Wraps the new view. Its setLayoutParams is only invoked after addView has attached the
        // child, and every column repeats the same order.
        val nameInflater = DslInflater<TextView, ViewGroup>(nameView)
        styles.next().applyStyle(nameView)
        // Only the first column gets left padding, which offsets the name label from the row edge.
        nameView.setPadding(15.dp, 0, 0, 0)
        nameView.text = ResourceUtil.getString(R.string.common_name_code)
        nameView.textSize = 12f
        nameView.setTextColor(textColor)
        nameParent.addView(nameView)
        nameInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(inflater, nameView)

        // Same create, style, add and notify sequence as the name column, with no extra padding.
        val latestParent = inflater.view
        if (latestParent !is ViewGroup) {
            throw UnsupportedOperationException(
                "Can not add " + TextView::class.java.simpleName + " to " +
                    inflater.view.javaClass.simpleName + ", which is not ViewGroup"
            )
        }
        val latestView = TextView::class.java
            .getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance(latestParent.context, null)
        val latestInflater = DslInflater<TextView, ViewGroup>(latestView)
        styles.next().applyStyle(latestView)
        latestView.text = ResourceUtil.getString(R.string.common_latest_2)
        latestView.textSize = 12f
        latestView.setTextColor(textColor)
        latestParent.addView(latestView)
        latestInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(inflater, latestView)

        val increaseParent = inflater.view
        if (increaseParent !is ViewGroup) {
            throw UnsupportedOperationException(
                "Can not add " + TextView::class.java.simpleName + " to " +
                    inflater.view.javaClass.simpleName + ", which is not ViewGroup"
            )
        }
        // Third column; apart from its label it matches the latest column exactly.
        val increaseView = TextView::class.java
            .getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance(increaseParent.context, null)
        val increaseInflater = DslInflater<TextView, ViewGroup>(increaseView)
        styles.next().applyStyle(increaseView)
        increaseView.text = ResourceUtil.getString(R.string.common_increase)
        increaseView.textSize = 12f
        increaseView.setTextColor(textColor)
        increaseParent.addView(increaseView)
        increaseInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(inflater, increaseView)

        val shortParent = inflater.view
        if (shortParent !is ViewGroup) {
            throw UnsupportedOperationException(
                "Can not add " + AppCompatTextView::class.java.simpleName + " to " +
                    inflater.view.javaClass.simpleName + ", which is not ViewGroup"
            )
        }
        // This column alone is an AppCompatTextView. Its size is set with setAutoShrinkSize(12)
        // instead of the fixed 12sp textSize the other three columns use.
        val shortView = AppCompatTextView::class.java
            .getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance(shortParent.context, null)
        val shortInflater = DslInflater<AppCompatTextView, ViewGroup>(shortView)
        styles.next().applyStyle(shortView)
        shortView.setPadding(2.dp, 0, 0, 0)
        shortView.text = ResourceUtil.getString(R.string.common_short_pressure)
        shortView.setAutoShrinkSize(12)
        shortView.setTextColor(textColor)
        // Kept so its text can be changed later without searching the child views.
        lastColum = shortView
        shortParent.addView(shortView)
        shortInflater.setLayoutParams.invoke()
        notifyOnFinishInflate(inflater, shortView)
    }

    /**
     * Replaces only the fourth column's text; the style, padding, color and sizing set in init
     * stay as they are.
     */
    fun setLastColumnText(name: String) {
        lastColum.text = name
    }
}
