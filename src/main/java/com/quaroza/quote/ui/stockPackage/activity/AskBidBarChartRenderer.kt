/*
 * Builds the text lines of the floating marker that appears when a point on a buy/sell bar chart
 * is touched. The lines are the date, the buy ratio, the sell ratio and the total amount. The
 * touched entry's x value is used as one index into bean.data, bidEntries and askEntries, so all
 * three must line up point for point.
 */
package com.quaroza.quote.ui.stockPackage.activity

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.quote.data.DailyMarketConnect

internal class AskBidBarChartRenderer(private val bean: DailyMarketConnect.DailyQuotaBalanceBean,

                                      private val bidEntries: List<Entry>,
                                      private val askEntries: List<Entry>, colors: IntArray, shapes: Array<Shape>) : FloatMarkerHighlightRenderer(colors, shapes) {
    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
        // x is cut to an Int and used as the shared index. bidEntries and askEntries must hold an
        // element at that index or the lookup throws. A missing bean.data row falls back to time 0
        // and a total of 0.0 instead.
        val i = touchPointValue.x.toInt()
        // The time is formatted in the TIME_ZONE_ID_BJT zone whatever the device's own zone is.
        lines.add(TimeUtil.toDate(bean.data?.get(i)?.time ?: 0L, TimeUtil.TIME_ZONE_ID_BJT))
        lines.add("${ResourceUtil.getString(com.quaroza.market.R.string.common_buy_amount_ratio)} ${NumberUtil.doubleToPercentageString(bidEntries[i].y)}")
        lines.add("${ResourceUtil.getString(com.quaroza.market.R.string.common_sold_ratio)} ${NumberUtil.doubleToPercentageString(askEntries[i].y)}")
        lines.add("${ResourceUtil.getString(com.quaroza.market.R.string.common_total_amount_1)} ${NumberUtil.doubleBigToStringWithUnit(bean.data?.get(i)?.tradeTotalValue ?: 0.0, true)}")
    }
}
