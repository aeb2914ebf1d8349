/*
 * Defines what a per-index presenter gives NonCalIndexChart: mapData turns candle entries into
 * drawable series, and entryToValue yields the one highlighted value.
 */
package com.quaroza.stockdetail.ui.widget

import base.stock.data.IContract

import com.garvidex.interfaces.ICandleEntry

import entrties.ResultEntry

abstract class NonCalIndexChartPresenter(
    protected val nonCalIndexChart: NonCalIndexChart,
    protected val contract: IContract
) {
    abstract fun mapData(data: List<ICandleEntry>): List<ResultEntry>
    abstract fun entryToValue(candleEntry: ICandleEntry): Float
}
