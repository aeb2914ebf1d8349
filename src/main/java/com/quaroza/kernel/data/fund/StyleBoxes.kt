/*
 * Holds style-box entries plus an update timestamp, which is formatted into the common_updated_s_1
 * string.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R

class StyleBoxes {
    /**
     * Readable from outside but writable only inside this class; it stays 0 until set.
     */
    var updateTime: Long = 0
        private set
    val items: List<Box> = emptyList()

    fun getDateString(): String {
        return ResourceUtil.getString(R.string.common_updated_s_1, TimeUtil.toDate(updateTime))
    }
}
