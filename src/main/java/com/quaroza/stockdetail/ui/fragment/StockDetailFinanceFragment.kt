/*
 * Base for finance tabs, where a refresh runs the subclass's loadFinanceTabData() and two chart
 * bar colors are resolved from resources once per instance.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.tools.ResourceUtil
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stockdetail.R

abstract class StockDetailFinanceFragment : BaseStockDetailFragment() {
    val barColorFirst: Int = ResourceUtil.getColor(R.color.chart_color_b12)
    val barColorSecond: Int = ResourceUtil.getColor(R.color.chart_color_b7)

    override fun onRefresh() {
        loadFinanceTabData()
    }

    abstract fun loadFinanceTabData()
}
