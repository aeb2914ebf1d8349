/*
 * Translates a bond tenor code into a localized label through ResourceUtil.
 */
package com.quaroza.kernel.data.quote

import base.stock.R
import base.stock.tools.ResourceUtil

/**
 * Only exact codes from "1M" to "10Y" match; null, a different case such as "1m", or unlisted
 * tenors like "1Y" fall back to common_22.
 */
fun getTenorString(tenor: String?): String {
    return when (tenor) {
        "1M" -> ResourceUtil.getString(R.string.mobile_comm_common_1m_bond)
        "3M" -> ResourceUtil.getString(R.string.mobile_comm_common_3m_bond)
        "6M" -> ResourceUtil.getString(R.string.mobile_comm_common_6m_bond)
        "9M" -> ResourceUtil.getString(R.string.mobile_comm_common_9m_bond)
        "12M" -> ResourceUtil.getString(R.string.mobile_comm_common_12m_bond)
        "2Y" -> ResourceUtil.getString(R.string.mobile_comm_common_2y_bond)
        "5Y" -> ResourceUtil.getString(R.string.mobile_comm_common_5y_bond)
        "10Y" -> ResourceUtil.getString(R.string.mobile_comm_common_10y_bond)
        else -> ResourceUtil.getString(R.string.common_22)
    }
}
