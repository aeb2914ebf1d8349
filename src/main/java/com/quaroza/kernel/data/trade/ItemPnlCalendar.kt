/*
 * One calendar entry: pendingSettled defaults to 0, and the other fields default to null.
 */
package com.quaroza.kernel.data.trade

class ItemPnlCalendar {
    var date: String? = null
    var pnl: Double? = null
    var pnlRate: Double? = null
    var pendingSettled: Int = 0
}
