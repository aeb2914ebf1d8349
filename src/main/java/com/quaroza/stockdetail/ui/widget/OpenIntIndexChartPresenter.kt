/*
 * Supplies open interest from option candle entries, both as a single series for NonCalIndexChart
 * and as the highlighted value.
 */
package com.quaroza.stockdetail.ui.widget

import base.stock.data.IContract

import com.garvidex.interfaces.ICandleEntry
import com.quaroza.kernel.data.chart.CandleOptionEntry

import entrties.ResultEntry

class OpenIntIndexChartPresenter(
    nonCalIndexChart: NonCalIndexChart,
    contract: IContract
) : NonCalIndexChartPresenter(nonCalIndexChart, contract) {
    override fun mapData(data: List<ICandleEntry>): List<ResultEntry> {
        // Only the first entry's type is checked. If it is a CandleOptionEntry, one series named
        // after the chart's index type is built with one value per entry, and any later non-option
        // entry becomes 0. Empty input, or a first entry of another type, yields no series.
        return if (data.getOrNull(0) is CandleOptionEntry) {
            arrayListOf(
                ResultEntry(
                    nonCalIndexChart.indexType.getName(),
                    data.map { (it as? CandleOptionEntry)?.openInt ?: 0f }.toFloatArray(),
                    emptyList()
                )
            )
        } else {
            emptyList()
        }
    }

    override fun entryToValue(candleEntry: ICandleEntry): Float {
        return (candleEntry as? CandleOptionEntry)?.openInt ?: 0f
    }

}
