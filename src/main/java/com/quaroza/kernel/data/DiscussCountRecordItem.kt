/*
 * Stores a discussion count with the time it was recorded, and reports it as stale once ten
 * minutes have passed.
 */
package com.quaroza.kernel.data

const val OUT_DATE_DURATION = 10 * 60 * 1000L

class DiscussCountRecordItem(
    var time: Long = 0,
    var count: Int = -1
) {

    val isOutDate: Boolean
        get() {
            val now = System.currentTimeMillis()
            val duration = now - time
            // A timestamp in the future or exactly now also counts as outdated, so the default
            // time of 0 is always outdated.
            return !(duration < OUT_DATE_DURATION && duration > 0)
        }
}
