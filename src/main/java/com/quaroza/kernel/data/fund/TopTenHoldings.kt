/*
 * Holds holding items with their update time, and turns that time into a localized "updated"
 * label.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R

class TopTenHoldings(
    val updateTime: Long = 0L,
    val items: List<HoldingItem> = listOf()
) {

    val dateString: String
        get() = ResourceUtil.getString(R.string.common_updated_s_1, TimeUtil.toDate(updateTime))

}
