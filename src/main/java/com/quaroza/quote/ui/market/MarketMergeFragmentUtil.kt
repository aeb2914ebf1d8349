/*
 * Sends a TAB_MARKET_REFRESH broadcast carrying the show flag and the tab position as a string,
 * for receivers toggling a tab's progress.
 */
package com.quaroza.quote.ui.market

import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

class MarketMergeFragmentUtil {
    companion object {
        fun updateProgressBar(position: Int, show: Boolean) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_MARKET_REFRESH,show,position.toString()))
        }
    }
}
