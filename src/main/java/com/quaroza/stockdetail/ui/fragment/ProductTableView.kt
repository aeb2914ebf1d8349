package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.data.quote.fundamental.DataTable
import com.quaroza.kernel.data.quote.fundamental.DataTableItem

/**
 * Finance sheet table of a finance-tab card: one row per product (the table's titles after the
 * first), one column per period (the items' dates). The names stay fixed while the value columns
 * scroll sideways; tables that share one [Snapping] scroll together. A tap selects a product row,
 * a long press asks to switch the number unit.
 */
open class ProductTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** The selected product row: its index among the products and its name. */
    data class ProductItem(val itemIndex: Int, val name: String)

    /** Keeps the value columns of several tables at the same horizontal offset. */
    class Snapping {
        private val scrollViews = mutableListOf<HorizontalScrollView>()

        fun attach(scrollView: HorizontalScrollView) {
            if (scrollView in scrollViews) return
            scrollViews.add(scrollView)
            scrollView.setOnScrollChangeListener { v, x, _, _, _ ->
                scrollViews.forEach { if (it !== v && it.scrollX != x) it.scrollTo(x, 0) }
            }
        }
    }

    var onLongClickGuide: (() -> Unit)? = null
    var onProductSelectChangeListener: ((ProductItem) -> Unit)? = null
    var onCellClick: (() -> Unit)? = null
    var snappingView: Snapping? = null
        set(value) {
            field = value
            value?.attach(scrollView)
        }

    var selectedIndex = -1
        private set

    private val namesColumn = LinearLayout(context).apply { orientation = VERTICAL }
    private val valuesColumn = LinearLayout(context).apply { orientation = VERTICAL }
    private val scrollView = HorizontalScrollView(context).apply {
        isHorizontalScrollBarEnabled = false
        addView(valuesColumn)
    }
    private var table: DataTable? = null

    init {
        orientation = HORIZONTAL
        addView(namesColumn, LayoutParams(DensityUtil.dp2px(110f), LayoutParams.WRAP_CONTENT))
        addView(scrollView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setData(dataTable: DataTable?) {
        table = dataTable
        namesColumn.removeAllViews()
        valuesColumn.removeAllViews()
        val items = dataTable?.data.orEmpty()
        val products = dataTable?.titles.orEmpty().drop(1)
        namesColumn.addView(cell(dataTable?.titles?.getOrNull(0).orEmpty(), true))
        valuesColumn.addView(row(items.map { cell(it.date ?: "--", true) }))
        products.forEachIndexed { index, name ->
            val nameView = cell(name, false).apply { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
            namesColumn.addView(nameView)
            val rowView = row(items.map { cell(formatCell(it, index), false).also { v -> colorCell(v, it, index) } })
            valuesColumn.addView(rowView)
            listOf(nameView, rowView).forEach { view ->
                view.setOnClickListener { selectProduct(index) }
                view.setOnLongClickListener {
                    onLongClickGuide?.invoke()
                    true
                }
            }
        }
        if (selectedIndex >= products.size) selectedIndex = -1
        updateSelection()
    }

    fun selectProduct(index: Int) {
        val name = table?.titles?.getOrNull(index + 1) ?: return
        selectedIndex = index
        updateSelection()
        onCellClick?.invoke()
        onProductSelectChangeListener?.invoke(ProductItem(index, name))
    }

    /**
     * Product i shows the item's value i while the item has one, and its rate string after the
     * values, as the quarter table does; a missing number shows "--".
     */
    protected open fun formatCell(item: DataTableItem, productIndex: Int): String {
        val valueCount = item.values?.size ?: 0
        if (productIndex < valueCount) {
            val value = item.values?.getOrNull(productIndex) ?: return "--"
            return if (value.isNaN()) "--" else NumberUtil.doubleBigToStringWithUnit(value, plainNumber)
        }
        return item.rates?.getOrNull(productIndex - valueCount) ?: "--"
    }

    protected open fun colorCell(view: TextView, item: DataTableItem, productIndex: Int) {}

    private fun updateSelection() {
        for (i in 1 until namesColumn.childCount) {
            val selected = i - 1 == selectedIndex
            namesColumn.getChildAt(i).isSelected = selected
            valuesColumn.getChildAt(i).isSelected = selected
            namesColumn.getChildAt(i).setBackgroundColor(if (selected) selectedColor() else 0)
            valuesColumn.getChildAt(i).setBackgroundColor(if (selected) selectedColor() else 0)
        }
    }

    private fun selectedColor() = ResourceUtil.getColorFromTheme(context, android.R.attr.colorControlHighlight)

    private fun row(cells: List<View>) = LinearLayout(context).apply {
        orientation = HORIZONTAL
        cells.forEach { addView(it, LayoutParams(DensityUtil.dp2px(80f), DensityUtil.dp2px(32f))) }
    }

    private fun cell(text: String, header: Boolean) = TextView(context).apply {
        this.text = text
        textSize = if (header) 11f else 12f
        maxLines = 2
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(32f))
        setTextColor(ResourceUtil.getColorFromTheme(context,
            if (header) android.R.attr.textColorTertiary else android.R.attr.textColorPrimary))
    }

    companion object {
        /** true shows whole numbers, false the short form with a unit (1.2B). */
        @JvmStatic
        var plainNumber = false
    }
}

/**
 * The finance-analysis table: its products are ratios and per-share figures, shown with two
 * decimals, and rates are coloured by their sign.
 */
class ProfitProductTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProductTableView(context, attrs) {

    override fun formatCell(item: DataTableItem, productIndex: Int): String {
        val valueCount = item.values?.size ?: 0
        if (productIndex < valueCount) {
            val value = item.values?.getOrNull(productIndex) ?: return "--"
            return if (value.isNaN()) "--" else NumberUtil.formatNumber(value, 2)
        }
        return super.formatCell(item, productIndex)
    }

    override fun colorCell(view: TextView, item: DataTableItem, productIndex: Int) {
        if (productIndex < (item.values?.size ?: 0)) return
        val rate = NumberUtil.parsePercent2Double(view.text.toString())
        if (!rate.isNaN() && rate != 0.0) view.setTextColor(base.stock.data.config.ColorConfigs.getColor(rate))
    }
}
