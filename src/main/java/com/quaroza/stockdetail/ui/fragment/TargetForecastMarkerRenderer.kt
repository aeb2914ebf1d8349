/*
 * Fills the floating marker shown when a point on the target-price chart is touched. The touched x
 * picks a node from the forecast history. The renderer then adds that node's date, actual price,
 * average target and colored upside, plus high and low targets where they are nonzero. Every price
 * is formatted through the fragment's contract.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil

import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.quote.data.TargetPriceForecast
import com.quaroza.stockdetail.R

import kotlin.math.min

class TargetForecastMarkerRenderer(
    private val dayKLine: List<Entry>,
    private val priceForecast: TargetPriceForecast,
    private val colon: String,
    private val fragment: StockDetailAnalysisFragment) : FloatMarkerHighlightRenderer() {

    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
        // Clamps x to the last day-line index, so x 250 with 200 entries reads node 199. The
        // history may be shorter, hence getOrNull, and an empty day line gives -1, which adds no
        // lines.
        val x = min(touchPointValue.x.toInt(), dayKLine.size - 1)
        val history = priceForecast.history.historicalNodes.getOrNull(x)
        if (history != null) {
            val time = TimeUtil.toDate(history.time)
            lines.add(time)
            lines.add("${ResourceUtil.getString(R.string.mobile_comm_common_prevcloseprice)}$colon${fragment.contract.formatPrice(history.actual)}")
            // A zero mean is treated as no forecast: average and upside show dashes and high and
            // low are skipped.
            if (history.mean == 0.0) {
                lines.add("${ResourceUtil.getString(R.string.common_average_target_price)}$colon${"--"}")
                lines.add(
                    "${ResourceUtil.getString(R.string.mobile_comm_common_upside)}$colon${"--"}"
                )
            } else {
                lines.add(
                    "${ResourceUtil.getString(R.string.common_average_target_price)}$colon${fragment.contract.formatPrice(history.mean)}"
                )
                // The color comes from ColorConfigs for the upside value, and the percentage text
                // is passed as the part to color.
                val upside = NumberUtil.doubleToPercentageString(history.upside)
                lines.add(
                    StringUtil.getColorTextSpannable(
                        "${ResourceUtil.getString(R.string.mobile_comm_common_upside)}$colon${upside}",
                        ColorConfigs.getColor(history.upside),
                        false,
                        upside
                    )
                )
                // High and low lines appear only when nonzero, so a zero bound is left out instead
                // of shown.
                if (history.high != 0.0) {
                    lines.add(
                        "${ResourceUtil.getString(R.string.mobile_comm_common_highesttargetprice)}$colon${fragment.contract.formatPrice(history.high)}"
                    )
                }
                if (history.low != 0.0) {
                    lines.add(
                        "${ResourceUtil.getString(R.string.mobile_comm_common_lowesttargetprice)}$colon${fragment.contract.formatPrice(history.low)}"
                    )
                }
            }
        }
    }

}
