/*
 * Defines the string keys for option combo strategies and maps each key to a localized display
 * name through ResourceUtil.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

object OptionComboStrategyKeys {

    /**
     * OptionComboStrategy compares its key against these values, so changing a value changes which
     * of its predicates match.
     */
    const val SINGLE_OPTION = "singleOption"
    const val BEAR_VERTICAL = "bearVertical"
    const val BULL_VERTICAL = "bullVertical"
    const val STRADDLE = "straddle"
    const val STRANGLE = "strangle"
    const val CUSTOM = "custom"
    const val CALENDAR_SPREAD = "calendarSpread"
    const val DIAGONAL_SPREAD = "diagonalSpread"

    /**
     * Bull and bear vertical share one label, and any unknown key yields an empty string instead
     * of throwing.
     */
    fun getCurrentName(key: String): String = when (key) {
        SINGLE_OPTION -> ResourceUtil.getString(R.string.mobile_comm_common_single_option)
        BULL_VERTICAL, BEAR_VERTICAL -> ResourceUtil.getString(R.string.mobile_comm_common_vertical)
        STRANGLE -> ResourceUtil.getString(R.string.mobile_comm_common_strangle)
        STRADDLE -> ResourceUtil.getString(R.string.mobile_comm_common_straddle)
        CUSTOM -> ResourceUtil.getString(R.string.mobile_comm_common_custom)
        CALENDAR_SPREAD -> ResourceUtil.getString(R.string.mobile_comm_common_calendar_spread)
        DIAGONAL_SPREAD -> ResourceUtil.getString(R.string.mobile_comm_common_diagonal_spread)
        else -> ""
    }

}
