package com.quaroza.kernel.data.trade

import base.stock.tools.GsonHelper

/**
 * The account's P&L calendar for a month or a year: the period's total P&L and rate, the
 * selected day (epoch milliseconds), and one entry per day.
 */
class PnlCalendarData {
    var pnl: Double? = null
    var pnlRate: Double? = null
    var date: Long = 0L
    var details: List<ItemPnlCalendar> = emptyList()

    companion object {
        @JvmStatic
        fun fromJson(json: String?): PnlCalendarData? = GsonHelper.fromJson(json, PnlCalendarData::class.java)
    }
}
