/*
 * Maps integer frequency codes to enum entries and localized titles; Null is the fallback entry
 * and has an empty title.
 */
package com.quaroza.quote.data

import base.stock.tools.ResourceUtil
import com.quaroza.service.quote.R

enum class AlertFrequency(val code: Int) {
    /**
     * Null has the same code as OnlyOnce, but getFrequencyFromCode turns 1 into OnlyOnce.
     */
    Null(1),
    OnlyOnce(1),
    OncePerDay(2),
    Always(3);

    val titleString get() = when(this){
        OnlyOnce -> ResourceUtil.getString(R.string.mobile_comm_common_only_once)
        OncePerDay -> ResourceUtil.getString(R.string.common_once_per_day)
        Always -> ResourceUtil.getString(R.string.mobile_comm_common_continous_alert)
        else -> ""
    }

    companion object {

        /**
         * Any code other than 1, 2 or 3, such as 0, gives Null.
         */
        fun getFrequencyFromCode(code: Int): AlertFrequency {
            return when(code) {
                1 -> OnlyOnce
                2 -> OncePerDay
                3 -> Always
                else -> Null
            }
        }

    }
}
