package com.quaroza.kernel.data

import base.stock.tools.JsonCompanion
import base.stock.tools.getDayOfMonth
import base.stock.tools.getMonth
import base.stock.tools.getYear
import java.util.Calendar

class StreamPopupMaterialRecord(var materialId: String = "", var showTimes: Int = 0, var timeStamp: Long) {

    /**
     * True when timeStamp falls on the current calendar day in the device's default time zone.
     * showTimes plays no part.
     */
    fun isTodayShown(): Boolean {
        val record = Calendar.getInstance()
        record.timeInMillis = timeStamp
        val recordYear = getYear(record)
        val recordMonth = getMonth(record)
        val recordDay = getDayOfMonth(record)

        val today = Calendar.getInstance()
        today.timeInMillis = System.currentTimeMillis()
        val todayYear = getYear(today)
        val todayMonth = getMonth(today)
        val todayDay = getDayOfMonth(today)

        return recordYear == todayYear && recordMonth == todayMonth && recordDay == todayDay
    }

    /**
     * The companion is typed on a list of records, not a single one.
     */
    companion object : JsonCompanion<List<StreamPopupMaterialRecord>>
}
