/*
 * Describes one fund document with its type, link and timestamp; getDateString formats the
 * timestamp through TimeUtil.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.TimeUtil

data class Document (
    val id: Int,
    val document: String="",
    val type: String="",
    val url: String="",
    val date: Long=0
) {
    fun getDateString() : String {
        return TimeUtil.toDate(date)
    }
}
