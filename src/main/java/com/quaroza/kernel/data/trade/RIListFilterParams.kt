package com.quaroza.kernel.data.trade

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

/**
 * Filter values of the regular investment product list.
 */
object RIListFilterParams {
    /** The "all types" choice: its label and code. */
    val riHotTagAllType: Pair<String, String>
        get() = Pair(ResourceUtil.getString(R.string.mobile_comm_common_all), "")
}
