/*
 * Carries two trade dates and an id, with no defaults, and formats each date through
 * TimeUtil.toDateCNShort.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.TimeUtil

data class TspApplyResult (val firstTradeDate: Long, val secondTradeDate: Long, val id: Long) {
    fun getFirstTradeDateString(): String {
        return TimeUtil.toDateCNShort(this.firstTradeDate)
    }

    fun getSecondTradeDateString(): String {
        return TimeUtil.toDateCNShort(this.secondTradeDate)
    }
}
