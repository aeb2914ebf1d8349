/*
 * Builds the floating tooltip text for the custom-comparison chart: the touched entry's x value
 * indexes mDateList, and each comparison series is searched for an item on that date string. All
 * value lines come first, then, when mShowMarketCap is set, a second block of market-cap lines
 * follows in the same series order.
 */
package com.quaroza.analysis.ui.fragment

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.analysis.data.ValuationDetail
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.stockdetail.R

/**
 * 自定义比较的highlight
 */
class CustomComparisonRenderer(private val mDateList: List<String>, private val mCustomCompares: List<ValuationDetail.CustomCompare>,
                               private val mShowMarketCap: Boolean, private val mColors: List<Int>,
                               private val mFragment: StockValuationDetailFragment,
                               colors: IntArray, shape: Array<Shape>) : FloatMarkerHighlightRenderer(colors, shape) {
    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
        // x is truncated to an index, so it must fall inside mDateList or this lookup throws.
        val date = mDateList[touchPointValue.x.toInt()]
        lines.add(date)
        mCustomCompares.forEachIndexed { index, customCompare ->
            if (index < mColors.size) {
                val first = customCompare.items?.firstOrNull { it.date == date }
                // A series with null items or no item on that date shows --.
                lines.add("${customCompare.name}: ${if (first != null) mFragment.numberToString(first.value) else "--"}")
            }
        }
        if (mShowMarketCap) {
            mCustomCompares.forEachIndexed { index, customCompare ->
                if (index < mColors.size) {
                    val first = customCompare.items?.firstOrNull { it.date == date }
                    lines.add("${customCompare.name}(${ResourceUtil.getString(R.string.common_mkt_cap)}): ${if (first != null) NumberUtil.doubleBigToStringWithUnit(first.marketCap, 2, 0) else "--"}")
                }
            }
        }
    }
}
