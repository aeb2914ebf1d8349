/*
 * Builds the tooltip for the industry-comparison chart: the touched x value picks a date, and the
 * stock's and the industry's quantile series are each searched for a point on that date.
 */
package com.quaroza.analysis.ui.fragment

import base.stock.tools.NumberUtil

import com.quaroza.analysis.data.ValuationDetail
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer

/**
 * 行业对比的highlight
 */
class IndustryComparisonRenderer(private val mDateList: List<String>, private val mQuantilePoints: List<ValuationDetail.QuantilePoint>?,
                                 private val mIndustryQuantilePoints: List<ValuationDetail.QuantilePoint>?, private val mFragment: StockValuationDetailFragment,
                                 colors: IntArray, shape: Array<Shape>) : FloatMarkerHighlightRenderer(colors, shape) {
    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
            var point: ValuationDetail.QuantilePoint? = null
            var date: String? = null
            var indusPoint: ValuationDetail.QuantilePoint? = null

            touchPointValue.let { position ->
                val index = position.x.toInt()
                // getOrNull keeps an out-of-range x from throwing; the date line then shows --.
                date = mDateList.getOrNull(index)
                point = mQuantilePoints?.firstOrNull { it.date == date }
                indusPoint = mIndustryQuantilePoints?.firstOrNull { it.date == date }
            }

            lines.add(date ?: "--")
            // Values go through NumberUtil.doubleToString rather than the fragment's
            // numberToString; a null series or a missing point shows --.
            lines.add("${mFragment.name ?: ""}:${if (point != null) NumberUtil.doubleToString(point!!.current) else "--"}")
            // The industry label is read from the fragment's current data each time the tooltip
            // refreshes, not passed in through the constructor.
            val industryName = mFragment.data?.industryCompare?.name ?: "--"
            lines.add("$industryName:${if (indusPoint != null) NumberUtil.doubleToString(indusPoint!!.current) else "--"}")
    }
}
