/*
 * Builds a RecyclerView adapter whose rows show one short-selling detail item in seven text
 * columns inside a horizontally scrollable layout. For each row the factory builds the layout in
 * code, then adds one AppCompatTextView for each entry of shortDetailColumnStyle, in order. Each
 * column is styled, configured, and given a bind callback that writes one formatted field of the
 * item. All columns register their callbacks in the row inflater's shared event list, so binding
 * the row fills every column.
 */
package com.quaroza.hkshortAnalysis

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.NumberUtil
import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.getDp
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stock.utils.setAutoShrinkSize

/**
 * The date string is shown as-is, with no formatting.
 */
private fun HKShortAnalysisData.StockDetailItem.setData(textView: AppCompatTextView) {
    textView.text = this.date
}

private fun HKShortAnalysisData.StockDetailItem.setData2(textView: AppCompatTextView) {
    textView.text = NumberUtil.doubleBigToStringWithUnit(this.shortAmount, false)
}

private fun HKShortAnalysisData.StockDetailItem.setData3(textView: AppCompatTextView) {
    // The interest is widened to Double only because the integer formatter takes a Double.
    textView.text = NumberUtil.formatInteger(this.shortInterest.toDouble(), true)
}

private fun HKShortAnalysisData.StockDetailItem.setData4(textView: AppCompatTextView) {
    // A percent sign is appended after number formatting.
    textView.text = NumberUtil.formatNumber(this.percentOfFloat, 2) + "%"
}

private fun HKShortAnalysisData.StockDetailItem.setData5(textView: AppCompatTextView) {
    textView.text = NumberUtil.formatPriceThreeDecimal(this.shortAvgPrice)
}

private fun HKShortAnalysisData.StockDetailItem.setData6(textView: AppCompatTextView) {
    textView.text = NumberUtil.formatInteger(this.reportableVloume.toDouble(), true)
}

private fun HKShortAnalysisData.StockDetailItem.setData7(textView: AppCompatTextView) {
    textView.text = NumberUtil.doubleBigToStringWithUnit(this.reportableAmount, false)
}

/**
 * Column widths are listed by index and consumed in order by the adapter's iterator. If the
 * adapter asked for more columns than this list has, iterator.next() would throw
 * NoSuchElementException. The row totals 80 × 5 + 120 + 140 = 660 dp.
 */
internal val shortDetailColumnStyle = listOf(
    ColumnStyle(0, 80.getDp()),
    ColumnStyle(1, 80.getDp()),
    ColumnStyle(2, 80.getDp()),
    ColumnStyle(3, 80.getDp()),
    ColumnStyle(4, 80.getDp()),
    ColumnStyle(5, 120.getDp()),
    ColumnStyle(6, 140.getDp()),
)

// Creates a text view column inside this row, styles it and registers its bind event.
private fun DslBindableInflater<HKShortAnalysisData.StockDetailItem>.column(
    style: ColumnStyle,
    configure: (AppCompatTextView) -> Unit,
    bind: HKShortAnalysisData.StockDetailItem.(AppCompatTextView) -> Unit
) {
    // The row view must be a ViewGroup so columns can be added to it. Otherwise this throws,
    // naming the view's class.
    val parent = view as? ViewGroup
        ?: throw UnsupportedOperationException(view.javaClass.simpleName + " is not ViewGroup")
    val child = AppCompatTextView::class.java
        .getConstructor(Context::class.java, AttributeSet::class.java)
        .newInstance(parent.context, null)
    // Passing the row's bindEvents means onBind below registers into the row's shared list, not a
    // separate one.
    val childInflater = DslBindableInflater<HKShortAnalysisData.StockDetailItem>(child, bindEvents)
    style.applyStyle(child)
    configure(child)
    // The bind lambda runs with the bound item as receiver, so it can read that item's fields.
    childInflater.onBind { it.bind(child) }
    parent.addView(child)
    // Layout params are applied after addView, once the child has a parent.
    childInflater.setLayoutParams.invoke()
    notifyOnFinishInflate(this, child)
}

fun getHKShortAnalysisShortDetailAdapter(): DslAdapter<HKShortAnalysisData.StockDetailItem> =
    DslAdapter<HKShortAnalysisData.StockDetailItem>().apply {
        onInvoked { parent ->
            fun otherStyle(view: AppCompatTextView) {
                view.setAutoShrinkSize(13)
            }

            // With resId at -1, the row layout is constructed in code instead of being inflated
            // from XML.
            val resId = -1
            val view: View = if (resId == -1) {
                HorizontalScrollableLayout::class.java
                    .getConstructor(Context::class.java, AttributeSet::class.java)
                    .newInstance(parent.context, null)
            } else {
                LayoutInflater.from(parent.context).inflate(resId, parent, false) as HorizontalScrollableLayout
            }
            // This fresh event list is shared by all seven columns of this row.
            val inflater = DslBindableInflater<HKShortAnalysisData.StockDetailItem>(view, ArrayList())
            val iterator = shortDetailColumnStyle.iterator()
            (view as HorizontalScrollableLayout).apply {
                // WRAP_CONTENT lets the row grow to the summed column widths, so it can scroll
                // horizontally.
                layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                setPadding(0, 5.getDp(), 0, 5.getDp())
            }
            // Column order here must match the order of shortDetailColumnStyle entries.
            inflater.column(iterator.next(), { otherStyle(it) }) { setData(it) }
            inflater.column(iterator.next(), { otherStyle(it) }) { setData2(it) }
            inflater.column(iterator.next(), { otherStyle(it) }) { setData3(it) }
            inflater.column(iterator.next(), { otherStyle(it) }) { setData4(it) }
            inflater.column(iterator.next(), { otherStyle(it) }) { setData5(it) }
            // The last two columns skip auto-shrink and use a fixed 13 text size instead.
            inflater.column(iterator.next(), {
                it.textSize = 13f
            }) { setData6(it) }
            inflater.column(iterator.next(), {
                it.textSize = 13f
                // Right padding keeps the final value off the scrolling edge.
                it.setPadding(0, 0, 25.getDp(), 0)
            }) { setData7(it) }
            if (view.layoutParams == null) {
                // This fallback requires the parent to be a RecyclerView with a layout manager.
                // Otherwise the cast or the !! throws.
                view.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
            }
            inflater.setLayoutParams.invoke()
            if (resId == -1) {
                // The finish-inflate notification is sent only for a layout built in code.
                notifyOnFinishInflate(inflater, view)
            }
            // The row inflater is the factory's result, and it carries the bind events for every
            // column.
            inflater
        }
    }
