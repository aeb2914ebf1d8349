/*
 * Lists the fields a fund list can be sorted by, with localized display names and lookups from a
 * stored name string.
 */
package com.quaroza.kernel.data.fund

import android.text.TextUtils
import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

enum class SortField {
    NAME, AMOUNT, UNREALIZED_PNL;

    val displayName: String
        get() = when (this) {
            SortField.NAME -> ResourceUtil.getString(R.string.mobile_comm_common_fund_name)
            SortField.AMOUNT -> ResourceUtil.getString(R.string.mobile_comm_common_amount)
            SortField.UNREALIZED_PNL -> ResourceUtil.getString(
                R.string.mobile_comm_common_unrealized_pl
            )
        }

    companion object {

        /**
         * Matches the exact constant name, case-sensitively; any unknown string falls back to
         * NAME.
         */
        fun fromString(s: String): SortField {
            for (sortField in SortField.values()) {
                if (sortField.name == s) {
                    return sortField
                }
            }
            return NAME
        }

        /**
         * Returns the position in values(): an empty string gives 0 (NAME), "AMOUNT" gives 1, and
         * an unmatched string gives -1, whereas fromString always returns a constant.
         */
        fun getIndex(s: String): Int {
            if (TextUtils.isEmpty(s)) {
                return 0
            }
            val sortFileldValues = SortField.values()
            for (i in sortFileldValues.indices) {
                if (sortFileldValues[i].name == s) {
                    return i
                }
            }
            return -1
        }
    }
}
