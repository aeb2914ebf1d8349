/*
 * Converts between the quarterly and annual string resource IDs and the plain keys "quarterly" and
 * "annual", in both directions.
 */
package com.quaroza.kernel.data.quote

import com.quaroza.tigerkernel.R

/**
 * 报告期类型，季度(quarterly)和年度(annual)，对应i18n文件中相应字段
 */
class EarningEstimatePeriod {
    companion object {

        val quarterly = R.string.mobile_comm_common_quarterly_report
        val annual = R.string.mobile_comm_common_period_annual

        /**
         * Any ID other than these two resource IDs falls back to "quarterly", so the result is
         * never an empty key.
         */
        fun getKeyByID(id: Int): String {
            if (id == quarterly) {
                return "quarterly"
            } else if (id == annual) {
                return "annual"
            }
            return "quarterly"
        }

        /**
         * Matching is exact and case-sensitive, so a key such as "Annual" or "" returns the
         * quarterly resource ID.
         */
        fun getIdByKey(key: String): Int {
            if (key == "quarterly") {
                return quarterly
            } else if (key == "annual") {
                return annual
            }
            return quarterly

        }

        /**
         * An unknown ID gives "quarterly" here too.
         */
        fun getKeyById(id: Int): String {
            if (id == quarterly) {
                return "quarterly"
            } else if (id == annual) {
                return "annual"
            }
            return "quarterly"
        }
    }
}
