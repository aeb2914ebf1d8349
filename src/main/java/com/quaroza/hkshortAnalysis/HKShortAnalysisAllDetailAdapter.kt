/*
 * Builds the recycler adapter for the short-analysis detail table, where each row shows a stock's
 * symbol and name and then four numeric short-selling figures. When the adapter asks for a row,
 * the code builds a horizontally scrollable root and then adds five columns in a fixed order. Each
 * column takes the next entry of allDetailColumnStyle, gets its own DslBindableInflater built on
 * the root's bindEvents list, and registers a bind callback that writes the item's value into its
 * view. Clicking a row opens the stock detail for the item it shows.
 */
package com.quaroza.hkshortAnalysis

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.NumberUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.getDp
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stock.utils.setAutoShrinkSize
import com.quaroza.stockdetail.R

/**
 * Entries are consumed in list order by the row builder, so index i styles the i-th column added.
 * Index 0 is the left-aligned symbol column and the rest are right-aligned, with fixed widths of
 * 100, 80, 80, 100 and 100 dp (460 dp in total).
 */
internal val allDetailColumnStyle = listOf(
        ColumnStyle(0, 100.getDp()),
        ColumnStyle(1, 80.getDp()),
        ColumnStyle(2, 80.getDp()),
        ColumnStyle(3, 100.getDp()),
        ColumnStyle(4, 100.getDp()),
)


fun getHKShortAnalysisAllDetailAdapter() = DslAdapter<HKShortAnalysisData.AllDetailItem>().also { adapter ->
    adapter.onInvoked { parent ->
        val root = HorizontalScrollableLayout(parent.context, null)
        val rootInflater = DslBindableInflater(root, ArrayList<(HKShortAnalysisData.AllDetailItem) -> Unit>())
        // Each column calls next() once, and there are five columns for five styles. Adding a
        // column without adding a style here makes next() throw NoSuchElementException.
        val styles = allDetailColumnStyle.iterator()
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        root.setPadding(0, 5.getDp(), 0, 5.getDp())
        rootInflater.onBind { item ->
            root.setOnClickListener {
                Navigations.startStockDetail(root.context, IBContract(item.symbol, item.name))
            }
        }

        val regionParent = asViewGroup(rootInflater.view)
        val symbolRegion = LayoutInflater.from(regionParent.context)
                .inflate(R.layout.layout_column_symbol_region, regionParent, false) as ViewGroup
        // Passing the root's bindEvents list puts this column's bind callback on the same list as
        // the root's own callback.
        val symbolRegionInflater = DslBindableInflater(symbolRegion, rootInflater.bindEvents)
        // The ViewGroup overload only sets layout params, so the symbol region keeps the gravity
        // from its layout file.
        styles.next().applyStyle(symbolRegion)
        val name = symbolRegion.findViewById<AppCompatTextView>(R.id.name)
        val symbol = symbolRegion.findViewById<AppCompatTextView>(R.id.symbol)
        symbolRegionInflater.onBind { item ->
            val iBContract = IBContract(item.symbol, item.name)
            name.text = iBContract.firstLineInfo
            symbol.text = iBContract.secondLineInfo
        }
        (rootInflater.view as ViewGroup).addView(symbolRegion)
        // This runs only after the view has been added to the row, and each column below follows
        // the same add-then-invoke order.
        symbolRegionInflater.setLayoutParams.invoke()

        val shortAmountView = AppCompatTextView(asViewGroup(rootInflater.view).context, null)
        val shortAmountInflater = DslBindableInflater(shortAmountView, rootInflater.bindEvents)
        styles.next().applyStyle(shortAmountView)
        // Only the numeric columns get the auto-shrinking text size. The symbol region does not.
        shortAmountView.otherStyle()
        shortAmountInflater.onBind { item ->
            shortAmountView.text = NumberUtil.doubleBigToStringWithUnit(item.shortAmount, false)
        }
        (rootInflater.view as ViewGroup).addView(shortAmountView)
        shortAmountInflater.setLayoutParams.invoke()
        rootInflater.notifyOnFinishInflate(shortAmountView)

        val shortInterestView = AppCompatTextView(asViewGroup(rootInflater.view).context, null)
        val shortInterestInflater = DslBindableInflater(shortInterestView, rootInflater.bindEvents)
        styles.next().applyStyle(shortInterestView)
        shortInterestView.otherStyle()
        shortInterestInflater.onBind { item ->
            shortInterestView.text = NumberUtil.formatInteger(item.shortInterest.toDouble(), true)
        }
        (rootInflater.view as ViewGroup).addView(shortInterestView)
        shortInterestInflater.setLayoutParams.invoke()
        rootInflater.notifyOnFinishInflate(shortInterestView)

        val percentOfFloatView = AppCompatTextView(asViewGroup(rootInflater.view).context, null)
        val percentOfFloatInflater = DslBindableInflater(percentOfFloatView, rootInflater.bindEvents)
        styles.next().applyStyle(percentOfFloatView)
        percentOfFloatView.otherStyle()
        percentOfFloatInflater.onBind { item ->
            percentOfFloatView.text = "${NumberUtil.formatNumber(item.percentOfFloat, 2)}%"
        }
        (rootInflater.view as ViewGroup).addView(percentOfFloatView)
        percentOfFloatInflater.setLayoutParams.invoke()
        rootInflater.notifyOnFinishInflate(percentOfFloatView)

        val shortAvgPriceView = AppCompatTextView(asViewGroup(rootInflater.view).context, null)
        val shortAvgPriceInflater = DslBindableInflater(shortAvgPriceView, rootInflater.bindEvents)
        styles.next().applyStyle(shortAvgPriceView)
        // The text is right-aligned in a 100 dp column, so this padding makes it end 25 dp before
        // the row's right edge.
        shortAvgPriceView.setPadding(0, 0, 25.getDp(), 0)
        shortAvgPriceView.otherStyle()
        shortAvgPriceInflater.onBind { item ->
            shortAvgPriceView.text = NumberUtil.formatPriceThreeDecimal(item.shortAvgPrice)
        }
        (rootInflater.view as ViewGroup).addView(shortAvgPriceView)
        shortAvgPriceInflater.setLayoutParams.invoke()
        rootInflater.notifyOnFinishInflate(shortAvgPriceView)

        // Fall back to the recycler's default item params when none were set
        if (root.layoutParams == null) {
            root.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
        }
        rootInflater.setLayoutParams.invoke()
        rootInflater.notifyOnFinishInflate(root)
        // The lambda returns the root inflater, which carries every column's bind callback for the
        // new row.
        rootInflater
    }
}

/**
 * This returns the same view typed as a ViewGroup, or throws with the view's class name so a wrong
 * root type shows up at once.
 */
private fun asViewGroup(view: View): ViewGroup {
    if (view !is ViewGroup) {
        throw UnsupportedOperationException("${view.javaClass.simpleName} is not ViewGroup")
    }
    return view
}

private fun AppCompatTextView.otherStyle() {
    setAutoShrinkSize(13)
}
