/*
 * Tracks a material's show count and last timestamp. The companion is a JsonCompanion typed for a
 * list of these records.
 */
package com.quaroza.kernel.data

import base.stock.tools.JsonCompanion
import base.stock.tools.getDayOfMonth
import base.stock.tools.getMonth
import base.stock.tools.getYear
import java.util.Calendar

class StreamPopupMaterialRecord(var materialId: String = "", var showTimes: Int = 0, var timeStamp: Long) {

    /**
     * Compares the calendar year, month and day of timeStamp with now, in the device's default
     * time zone. A record stamped 23:59 yesterday therefore returns false.
     */
    fun isTodayShown(): Boolean {
        val record = Calendar.getInstance()
        record.timeInMillis = timeStamp
        val recordYear = record.getYear()
        val recordMonth = record.getMonth()
        val recordDay = record.getDayOfMonth()

        val today = Calendar.getInstance()
        today.timeInMillis = System.currentTimeMillis()
        val todayYear = today.getYear()
        val todayMonth = today.getMonth()
        val todayDay = today.getDayOfMonth()

        return recordYear == todayYear && recordMonth == todayMonth && recordDay == todayDay
    }

    companion object : JsonCompanion<List<StreamPopupMaterialRecord>>
}
