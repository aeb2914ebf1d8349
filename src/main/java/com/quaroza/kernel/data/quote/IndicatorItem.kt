/*
 * Actual versus estimated figure, with year-over-year growth kept alongside. gap and getGapText
 * compare actual against estimate; a missing side gives a gap of 0.0 and null text.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

data class IndicatorItem(
        val actual: Double?,
        val estimate: Double?,
        val yoyGrowth: Double?
) {
    fun gap(): Double {
        return when {
            actual == null || estimate == null -> {
                0.0
            }
            else -> actual - estimate
        }
    }

    fun getGapText(): String? {
        return when {
            actual == null || estimate == null -> {
                null
            }
            else -> {
                // Text is beat when actual exceeds the estimate, missed when it falls short, and
                // met when they are equal; e.g. actual 1.2 against estimate 1.0 gives beat.
                when {
                    actual - estimate > 0.0 -> ResourceUtil.getString(R.string.mobile_comm_common_analysistab_latest_beat)
                    actual - estimate < 0.0 -> ResourceUtil.getString(R.string.mobile_comm_common_analysistab_latest_missed)
                    else -> ResourceUtil.getString(R.string.mobile_comm_common_met)
                }
            }
        }
    }
}
