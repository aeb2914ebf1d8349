/*
 * Builds the tooltip for the net income chart, where each x position stands for one fiscal-year
 * group of dated values.
 */
package com.quaroza.analysis.ui.fragment

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.kernel.data.quote.fundamental.PEPBHistoryDetail
import com.quaroza.stockdetail.R

/**
 * 净利润的highlight
 */
class NetIncomeRenderer(private val netIncomeGroup: List<ArrayList<PEPBHistoryDetail.PbPeRatioBean.NetIncomeAssetsBean>>, private val data: PEPBHistoryDetail.PbPeRatioBean) : FloatMarkerHighlightRenderer() {

    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
        val index = touchPointValue.x.toInt()
        // The header uses the year of the group's first entry, so every group must be non-empty or
        // first() throws.
        lines.add(TimeUtil.toYear(netIncomeGroup[index].first().date) + ResourceUtil.getString(R.string.common_fiscal_year))
        for (bean in netIncomeGroup[index]) {
            // Unit and currency come from the one shared bean, so every line uses the same ones.
            lines.add(TimeUtil.toDate(bean.date) + ":" + bean.doubleValue + data.getNetIncomeAssetUnit() + data.getNetIncomeAssetCurrency())
        }
    }
}
