/*
 * Draws an IV or open-interest index panel whose values are read from candle entries rather than
 * computed. renderIndex picks a presenter for the index type. That presenter then supplies the
 * per-entry values used for the y-range in calcIndexMinMax, the series drawn in drawCodeIndex, and
 * the single value shown by the highlight renderer. Any other index type returns early and keeps
 * the previous presenter.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Pair

import base.stock.chart.IndexChart

import com.garvidex.IndexType
import com.garvidex.interfaces.ICandleEntry
import com.quaroza.kernel.data.chart.CandleData
import com.quaroza.kernel.data.chart.CandleDataset
import com.quaroza.stock.utils.ChartResourceUtils

class NonCalIndexChart(context: Context, attrs: AttributeSet?) :
    IndexChart<CandleData>(context, attrs) {
    var nonCalIndexChartPresenter: NonCalIndexChartPresenter? = null

    override fun initialize(context: Context) {
        super.initialize(context)
        setHardwareAccelerated(NonCalIndexChart::class.java, false)
        // The lambda reads the presenter at call time, so the highlight uses whichever presenter
        // renderIndex set last, and shows 0 while none is set.
        highlightRenderer =
            OptionHighlightRendererIndexChart(this) {
                nonCalIndexChartPresenter?.entryToValue(it) ?: 0f
            }
        // Of the highlight decorations, only the x-axis label is enabled; the y label, info box
        // and current-point marker are turned off.
        highlightRenderer.setDrawHighlightXLabelEnabled(true)
        highlightRenderer.setDrawHighlightYLabelEnabled(false)
        highlightRenderer.setDrawHighlightInfoEnabled(false)
        highlightRenderer.setDrawHighlightCurrentPointEnabled(false)
        highlightRenderer.setHighlightTouchOrCurrentY(true)
    }

    override fun renderIndex(indexType: IndexType?) {
        super.renderIndex(indexType)
        when (indexType) {
            IndexType.IV -> {
                // A new presenter is created on each matching call, bound to the chart's current
                // contract.
                nonCalIndexChartPresenter = IVIndexChartPresenter(this, contract)
            }
            IndexType.OPEN_INT -> {
                nonCalIndexChartPresenter = OpenIntIndexChartPresenter(this, contract)
            }
            else -> {
                return
            }
        }
    }

    override fun calcIndexMinMax(): Pair<Double, Double> {
        // start and end are inclusive index bounds checked against each value's position below.
        val boundary = indexBoundary
        val start = boundary.first
        val end = boundary.second

        if (data != null && nonCalIndexChartPresenter != null) {
            val d = data as CandleData
            // Only the first dataset's entries are mapped, and this local shadows the chart's data
            // property.
            val data = (d.getDataSetByIndex(0) as CandleDataset).entries
            var max: Double = DEFAULT_MAX
            var min: Double = DEFAULT_MIN
            // Every series is scanned. With start 2, end 4 and values [1, NaN, 3, 5, 7], only 3, 5
            // and 7 are compared against the running bounds, which begin at DEFAULT_MIN and
            // DEFAULT_MAX. NaN is skipped because maxOf and minOf would otherwise return NaN.
            nonCalIndexChartPresenter!!.mapData(data).forEach {
                it.values().forEachIndexed { index, value ->
                    if (index >= start && index <= end && !value.isNaN()) {
                        max = maxOf(value.toDouble(), max)
                        min = minOf(value.toDouble(), min)
                    }
                }
            }
            return Pair(min, max)
        }
        // Without data or a presenter, the default range is returned.
        return Pair(DEFAULT_MIN, DEFAULT_MAX)
    }

    override fun drawCodeIndex(xLeft: Int, xRight: Int, data: List<ICandleEntry>?) {
        if (!data.isNullOrEmpty() && nonCalIndexChartPresenter != null) {
            // The paint set is refetched for the current index type before each draw.
            this.paintArray =
                ChartResourceUtils.getPaintArray(indexType)
            drawLine(xLeft, xRight, data, nonCalIndexChartPresenter!!.mapData(data))
        }
    }
}
