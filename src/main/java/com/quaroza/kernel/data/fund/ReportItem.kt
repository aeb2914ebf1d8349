/*
 * Open report entry with a timestamp, document, type and link; the date is formatted by TimeUtil.
 */
package com.quaroza.kernel.data.fund

import android.text.TextUtils

import base.stock.tools.TimeUtil

open class ReportItem {
    var date: Long = 0
    var document: String = ""
    var type: String = ""
    var url: String = ""

    fun getDateString(): String = TimeUtil.toDate(date)

    /**
     * Only a non-empty url ending in .pdf, in any letter case, counts as PDF.
     */
    fun isPdf() = !TextUtils.isEmpty(url) && url.endsWith(".pdf", true)
}
