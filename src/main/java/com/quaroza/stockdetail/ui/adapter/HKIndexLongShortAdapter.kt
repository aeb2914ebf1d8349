/*
 * Builds, in code, a DslAdapter for long/short list items whose rows are a horizontal
 * LinearLayout: a two-line name and symbol column, then price, change-rate and last-column text
 * views. Column width and alignment come from the shared longShortColumnStyle list, read in order
 * through one iterator per row. The root inflater starts with a fresh ArrayList, and each child
 * inflater is created with its parent's bindEvents. After each view is added, its setLayoutParams
 * is invoked and the parent inflater is notified, children before parents, ending with the row
 * itself.
 */
package com.quaroza.stockdetail.ui.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.HKIndexAnalysisData
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.MATCH_PARENT
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.WRAP_CONTENT
import com.quaroza.stock.utils.dp
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stock.utils.setAutoShrinkSize
import com.quaroza.stock.utils.setTextWithStockColor
import com.quaroza.stockdetail.R

/** One column of the long/short list; the first column is left-aligned, the others right-aligned. */
internal class LongShortColumnStyle(columnWeight: Float, index: Int) {
    /**
     * Width 0 with a weight lets LinearLayout split the row by weight; with weights 2, 1, 1, 1 the
     * name column gets 2/5 of the width and each other column 1/5.
     */
    val lParam = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        this.weight = columnWeight
        this.gravity = Gravity.TOP
    }
    val gravity = if (index == 0) Gravity.LEFT else Gravity.RIGHT

    /**
     * Assigns this style's single LayoutParams object, so every row's view in this column holds
     * the same instance, created once with the top-level list.
     */
    fun applyStyle(textView: TextView) {
        textView.layoutParams = lParam
        textView.gravity = gravity
    }
}

// Column weights; shared by the rows and HKIndexLongShortListHeader.
internal val longShortColumnStyle = floatArrayOf(2f, 1f, 1f, 1f).mapIndexed { index, columnWeight -> LongShortColumnStyle(columnWeight, index) }

fun getHKIndexLongShortAdapter(): DslAdapter<HKIndexAnalysisData.LongShortListItem> {
    val adapter = DslAdapter<HKIndexAnalysisData.LongShortListItem>()
    adapter.onInvoked { parent ->
        val layout = LinearLayout(parent.context, null)
        val inflater = DslBindableInflater<HKIndexAnalysisData.LongShortListItem>(layout, ArrayList())
        layout.layoutParams = ViewGroup.MarginLayoutParams(layout.MATCH_PARENT, layout.WRAP_CONTENT)
        layout.setPadding(0, 5.dp, 15.dp, 7.dp)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.background = ResourceUtil.getDrawableFromTheme(layout.context, R.attr.itemBg)
        layout.gravity = Gravity.TOP
        // Consumed by exactly four next() calls, in the order name, price, change rate, last
        // column; the list has four entries, so a fifth call would throw NoSuchElementException.
        val styles = longShortColumnStyle.iterator()

        // Tapping a row opens the detail page of its stock
        inflater.onBind { item ->
            val contract = IBContract(item.symbol, item.name)
            contract.parseOptionKey()
            // setOnClickListener replaces the previous listener, so a reused row opens the stock
            // of the item it was bound to most recently.
            layout.setOnClickListener { Navigations.startStockDetail(layout.context, contract) }
        }

        // First column: name above symbol
        val nameColumn = LinearLayout(layout.context, null)
        val nameColumnInflater = DslBindableInflater(nameColumn, inflater.bindEvents)
        // Only the layout params are taken here, not applyStyle, so this column keeps the
        // LinearLayout's default gravity rather than Gravity.LEFT.
        nameColumn.layoutParams = styles.next().lParam
        nameColumn.setPadding(15.dp, 0, 0, 0)
        nameColumn.orientation = LinearLayout.VERTICAL

        val nameView = AppCompatTextView(nameColumn.context, null)
        val nameInflater = DslBindableInflater(nameView, nameColumnInflater.bindEvents)
        nameView.layoutParams = LinearLayout.LayoutParams(nameColumn.MATCH_PARENT, nameColumn.WRAP_CONTENT)
        nameView.setAutoShrinkSize(15)
        nameInflater.onBind { item ->
            nameView.text = StringUtil.cutStringByLen(item.name, 16)
        }
        nameColumn.addView(nameView)
        nameInflater.setLayoutParams.invoke()
        nameColumnInflater.notifyOnFinishInflate(nameView)

        val symbolView = TextView(nameColumn.context, null)
        val symbolInflater = DslBindableInflater(symbolView, nameColumnInflater.bindEvents)
        symbolView.layoutParams = LinearLayout.LayoutParams(nameColumn.MATCH_PARENT, nameColumn.WRAP_CONTENT).apply {
            topMargin = 3.dp
            leftMargin = 0.dp
        }
        symbolView.textSize = 12f
        symbolView.setTextColor(ResourceUtil.getColorFromTheme(symbolView.context, android.R.attr.textColorTertiary))
        // The region is always Region.HK, whatever the item holds.
        symbolInflater.onBind { item ->
            UIUtils.setRegionIconAndContent(
                symbolView,
                Region.HK,
                item.symbol
            )
        }
        nameColumn.addView(symbolView)
        symbolInflater.setLayoutParams.invoke()
        nameColumnInflater.notifyOnFinishInflate(symbolView)

        layout.addView(nameColumn)
        nameColumnInflater.setLayoutParams.invoke()
        inflater.notifyOnFinishInflate(nameColumn)

        val priceView = AppCompatTextView(layout.context, null)
        val priceInflater = DslBindableInflater(priceView, inflater.bindEvents)
        styles.next().applyStyle(priceView)
        priceView.setAutoShrinkSize(15)
        // Price and change-rate views both pass item.changeRate as the second argument, so the
        // same value drives both calls.
        priceInflater.onBind { item ->
            priceView.setTextWithStockColor(item.price, item.changeRate)
        }
        layout.addView(priceView)
        priceInflater.setLayoutParams.invoke()
        inflater.notifyOnFinishInflate(priceView)

        val changeRateView = AppCompatTextView(layout.context, null)
        val changeRateInflater = DslBindableInflater(changeRateView, inflater.bindEvents)
        styles.next().applyStyle(changeRateView)
        changeRateView.setAutoShrinkSize(15)
        changeRateInflater.onBind { item ->
            changeRateView.setTextWithStockColor(item.changeRate_2, item.changeRate)
        }
        layout.addView(changeRateView)
        changeRateInflater.setLayoutParams.invoke()
        inflater.notifyOnFinishInflate(changeRateView)

        // Shows item.lastColumn as plain text, without the stock coloring used by the two columns
        // before it.
        val lastColumnView = AppCompatTextView(layout.context, null)
        val lastColumnInflater = DslBindableInflater(lastColumnView, inflater.bindEvents)
        styles.next().applyStyle(lastColumnView)
        lastColumnView.setAutoShrinkSize(15)
        lastColumnInflater.onBind { item ->
            lastColumnView.text = item.lastColumn
        }
        layout.addView(lastColumnView)
        lastColumnInflater.setLayoutParams.invoke()
        inflater.notifyOnFinishInflate(lastColumnView)

        // The params were already set when the layout was created, so this fallback applies only
        // if they are null here; it casts parent to RecyclerView and needs a non-null layout
        // manager.
        if (layout.layoutParams == null) {
            layout.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
        }
        inflater.setLayoutParams.invoke()
        inflater.notifyOnFinishInflate(layout)
        // The lambda's last expression hands the root inflater back to the adapter.
        inflater
    }
    return adapter
}
