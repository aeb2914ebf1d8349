/*
 * Feeds an implied-volatility line to a NonCalIndexChart. Each candle's time becomes a date string
 * in the contract's time zone, and that string is looked up in a date-to-IV map that setIvList
 * replaces. addIV holds one latest value that overrides the map for its date. Both calls notify
 * the chart to redraw.
 */
package com.quaroza.stockdetail.ui.widget

import android.util.Pair

import base.stock.data.IContract
import base.stock.tools.TimeUtil

import com.garvidex.interfaces.ICandleEntry
import com.quaroza.quote.data.IVItem

import entrties.ResultEntry

class IVIndexChartPresenter(nonCalIndexChart: NonCalIndexChart, contract: IContract) : NonCalIndexChartPresenter(nonCalIndexChart, contract) {
    /**
     * Keys use the same TimeUtil.toDate format as the lookup in entryToValue.
     */
    private val ivData = hashMapOf<String, Double>()
    private var latestIV: Pair<String, Double>? = null

    /**
     * Returns one series named after the chart's index type, with one value per candle in input
     * order.
     */
    override fun mapData(entries: List<ICandleEntry>): List<ResultEntry> = arrayListOf(
            entries.map {
                entryToValue(it)
            }.let {
                ResultEntry(nonCalIndexChart.indexType.name, it.toFloatArray(), emptyList())
            }
    )

    override fun entryToValue(entry: ICandleEntry): Float {
        val date: String = TimeUtil.toDate(entry.time, contract.timeZone)
        // The live value is checked first, so it wins over a stored value for the same date.
        latestIV?.let {
            if (it.first == date) {
                return it.second.toFloat()
            }
        }
        // Dates with no data give NaN, which leaves a gap instead of a zero.
        return if (ivData.containsKey(date).not()) {
            Float.NaN
        } else {
            ivData[date]!!.toFloat()
        }
    }


    /**
     * Only one latest pair is kept, and setIvList does not clear it.
     */
    fun addIV(date: String, impliedVolatility: Double) {
        latestIV = Pair(date, impliedVolatility)
        nonCalIndexChart.notifyDataSetChanged()
    }

    fun setIvList(ivList: List<IVItem>) {
        ivData.clear()
        // Items without a time or IV are dropped; when two items share a date, toMap keeps the
        // later one.
        ivList.filter {
            it.time != null && it.impliedVol != null
        }.map {
            TimeUtil.toDate(it.time!!, contract.timeZone) to it.impliedVol!!
        }.let {
            ivData.putAll(it.toMap())
        }
        nonCalIndexChart.notifyDataSetChanged()
    }


}
