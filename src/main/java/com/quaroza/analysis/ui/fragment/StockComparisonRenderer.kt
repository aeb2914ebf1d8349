/*
 * Builds the tooltip for the stock-comparison chart by mapping the touched chart entry back to its
 * comparison item.
 */
package com.quaroza.analysis.ui.fragment

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.analysis.data.ValuationDetail
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.stockdetail.R

/**
 * 股票对比highlight
 */
class StockComparisonRenderer(private val mEntryToItem: Map<IEntry, ValuationDetail.IndustryCompare.Item>, private val mFactor: String?, private val mFragment: StockValuationDetailFragment) : FloatMarkerHighlightRenderer() {

    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
        // Lookup is by map key, so the touched entry must be a key in mEntryToItem; an unmatched
        // entry adds no lines at all.
        val item = mEntryToItem[touchPointValue];
        if (item != null) {
            lines.add(item.name ?: "")
            lines.add("${mFactor ?: ""}: ${mFragment.numberToString(item.value)}")
            // Market cap here uses the two-argument doubleBigToStringWithUnit, unlike the
            // custom-comparison tooltip.
            lines.add("${ResourceUtil.getString(R.string.common_mkt_cap)}: ${NumberUtil.doubleBigToStringWithUnit(item.marketCap, false)}")
        }
    }
}
