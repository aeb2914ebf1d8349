/*
 * Draws the column header for the short-interest ranking list as a horizontal row of three cells:
 * a name title, an empty spacer and a share-ratio title. The cells are built in order, and each
 * one takes the next entry from the shared columnStyle list. That lines the titles up over the
 * rows' name, bar and percent columns. The titles are fixed strings, so no bind callbacks are
 * registered.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil

import com.quaroza.stock.utils.DslDefaultInflater
import com.quaroza.stock.utils.DslInflater
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stockdetail.R

class HKShortAnalysisShortRankHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = HORIZONTAL
        // A fresh iterator for each header. Exactly three next() calls follow, one for each child,
        // in the same order the adapter rows use.
        val columnStyle = columnStyle.iterator()
        val inflater = DslDefaultInflater(this)

        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException("Can not add " + TextView::class.java.simpleName + " to "
                    + inflater.view.javaClass.simpleName + ", which is not ViewGroup")
        }
        val nameView = TextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        // A plain DslInflater without a bind list, because this cell's text is set once here and
        // never changes with data.
        val nameInflater = DslInflater<TextView, ViewGroup>(nameView)
        columnStyle.next().applyStyle(nameView)
        nameView.otherStyle()
        nameView.text = ResourceUtil.getString(R.string.common_name_3)
        (inflater.view as ViewGroup).addView(nameView)
        nameInflater.setLayoutParams()
        inflater.notifyOnFinishInflate(nameView)

        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException("Can not add " + View::class.java.simpleName + " to "
                    + inflater.view.javaClass.simpleName + ", which is not ViewGroup")
        }
        // An empty View that takes up the progress-bar column, so the ratio title sits above the
        // percent column.
        val spacerView = View::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        val spacerInflater = DslInflater<View, ViewGroup>(spacerView)
        columnStyle.next().applyStyle(spacerView)
        (inflater.view as ViewGroup).addView(spacerView)
        spacerInflater.setLayoutParams()
        inflater.notifyOnFinishInflate(spacerView)

        if (inflater.view !is ViewGroup) {
            throw UnsupportedOperationException("Can not add " + TextView::class.java.simpleName + " to "
                    + inflater.view.javaClass.simpleName + ", which is not ViewGroup")
        }
        val ratioView = TextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance((inflater.view as ViewGroup).context, null)
        val ratioInflater = DslInflater<TextView, ViewGroup>(ratioView)
        columnStyle.next().applyStyle(ratioView)
        ratioView.otherStyle()
        ratioView.text = ResourceUtil.getString(R.string.common_share_ratio)
        (inflater.view as ViewGroup).addView(ratioView)
        ratioInflater.setLayoutParams()
        inflater.notifyOnFinishInflate(ratioView)
    }

    /**
     * Styles both title cells the same way: 12sp text in the theme's tertiary text color, read
     * from the view's own context.
     */
    fun TextView.otherStyle() {
        textSize = 12f
        setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
    }
}
