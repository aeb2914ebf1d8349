/*
 * Records how often a popup group was shown and when. It reports that count only if the stored
 * timestamp falls on today's date.
 */
package com.quaroza.kernel.data

import base.stock.tools.JsonCompanion
import base.stock.tools.getDayOfMonth
import base.stock.tools.getMonth
import base.stock.tools.getYear

import java.util.Calendar

class StreamPopupGroupRecord(
    var groupType:String = "",
    var showTimes:Int = 0,
    val timeStamp:Long
) {
    fun getTodayShowTimes():Int {
        val record = Calendar.getInstance().apply { timeInMillis = this@StreamPopupGroupRecord.timeStamp }
        val recordYear = record.getYear()
        val recordMonth = record.getMonth()
        val recordDate = record.getDayOfMonth()

        val today = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }
        // Year, month and day are compared in the default time zone, so a record made at 23:59
        // yesterday gives 0 today even if it is only seconds old.
        if (recordYear == today.getYear() && recordMonth == today.getMonth() && recordDate == today.getDayOfMonth()) {
            return showTimes
        }
        return 0
    }

    /**
     * The companion supplies JSON helpers for lists of records.
     */
    companion object : JsonCompanion<List<StreamPopupGroupRecord>>
}
