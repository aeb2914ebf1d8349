/*
 * Describes one history record and turns its raw time, amount, status code and attribute tags into
 * display text using string resources and formatting helpers.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.orFalse
import com.quaroza.tigerkernel.R

data class RspDetailHistoryItem(
    val time: Long = 0,
    val amount: Double = 0.0,
    val currency: String? = "",
    val status: Int = 0,
    val message: String? = "",
    val flowId: Long = 0,
    val omOrderId: Long = 0,
    val reInvest: Boolean = false,
    val needInvest: Boolean = false,
    val attrs: List<String>? = null
){
    val dateString: String get() = TimeUtil.toDateWithDash(time)
    val amountString: String get() = NumberUtil.formatPrice(amount, 2)
    val statusString get():String {
        // Several codes share one label, e.g. 7, 8 and 9 all show as confirming; any unlisted code
        // falls back to a generic string.
        val status = when(this.status){
            0 -> ResourceUtil.getString(R.string.common_canceled)
            1,6 -> ResourceUtil.getString(R.string.common_rsp_submitted)
            7,8,9 -> ResourceUtil.getString(R.string.common_rsp_confirming)
            10 -> ResourceUtil.getString(R.string.common_rsp_comfirmed)
            11 -> ResourceUtil.getString(R.string.common_rsp_completed)
            else -> ResourceUtil.getString(R.string.common_22)
        }
        // Reinvested records get a reinvest prefix before the status; otherwise an empty resource
        // is prepended, so the text is the status alone.
        return ResourceUtil.getString(if (reInvest) R.string.common_reinvest else R.string.empty) + status
    }
    /**
     * A null attrs list counts as not a coupon.
     */
    val isCoupon get() = orFalse(attrs?.contains("COUPON"))
}
