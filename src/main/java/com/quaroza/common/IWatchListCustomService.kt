/*
 * Checks whether a symbol is in the watchlist and requests additions to it.
 */
package com.quaroza.common

import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

interface IWatchListCustomService {

    /**
     * 判断是否是自选股
     */
    fun isInWatchList(symbol: String?): Boolean

    /**
     * By default this ignores symbol, market and secType and only broadcasts a
     * PORTFOLIO_SINGLE_TOGGLE intent.
     */
    fun requestAddWatchlist(symbol: String, market: String, secType: String) {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE))
    }
}
