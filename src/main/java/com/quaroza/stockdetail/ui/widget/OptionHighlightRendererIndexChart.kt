/*
 * Draws the highlight label for option index panels, formatting the value from the supplied
 * entryToValue function according to the index type.
 */
package com.quaroza.stockdetail.ui.widget

import android.graphics.Canvas

import base.stock.chart.render.HighlightRendererIndexChart
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.github.mikephil.charting.mod.R
import com.garvidex.IndexType
import com.quaroza.kernel.data.chart.CandleEntry

class OptionHighlightRendererIndexChart(
    val dp: HighlightRendererIndexChart.DP,
    private val entryToValue: (CandleEntry) -> Float
) : HighlightRendererIndexChart(dp) {

    override fun showIndex(mDrawCanvas: Canvas, xIndex: Int, indexType: IndexType) {
        (dp.getEntry(xIndex) as? CandleEntry)?.apply {
            val pts = floatArrayOf(xIndex + 0.5f, 0f)
            dp.transformPointArray(pts)
            // IV uses the enum's name, OPEN_INT a localized string and other types a blank, and a
            // trailing space always separates the title from the value.
            val title = when (indexType) {
                IndexType.IV -> indexType.name
                IndexType.OPEN_INT -> ResourceUtil.getString(R.string.common_open_int)
                else -> " "
            } + " "
            // IV is shown as a percentage, open interest as a scaled number with a unit followed
            // by the lots suffix, and anything else with two decimals.
            val value = when (indexType) {
                IndexType.IV -> NumberUtil.doubleToPercentageString(entryToValue(this).toDouble())
                IndexType.OPEN_INT -> NumberUtil.doubleBigToStringWithUnit(
                    entryToValue(this).toDouble(),
                    true
                ) + ResourceUtil.getString(R.string.common_lots)
                else -> NumberUtil.formatNumber(entryToValue(this).toDouble(), 2)
            }
            val titleValue = title + value
            drawIndexLabelText(mDrawCanvas, arrayListOf(titleValue), "")
        }
    }
}
