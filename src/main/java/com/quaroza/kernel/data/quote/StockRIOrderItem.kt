/*
 * Holds one order record and turns its raw status string into display flags, an icon and a label.
 * The status checks compare against RIOrderStatus enum names. getStatusDrawableResId and
 * getFillStatus convert the status with valueOf, so they need status to be exactly one of those
 * names; any other value, including the empty default, makes valueOf throw.
 */
package com.quaroza.kernel.data.quote

import android.content.Context

import base.stock.data.Region
import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

import com.quaroza.tigerkernel.R

data class StockRIOrderItem(

        var amount: Double = 0.0,
        var message: String = "",
        var omOrderId: Long = 0L,
        var status: String = "",
        var time: Long = 0L,
        var statusDesc: String = "",
        var attrs: List<String>? = null

) {
    companion object {
        /**
         * Marker string that isCoupon looks for in attrs.
         */
        const val ATTR_COUPON = "COUPON"
    }

    /**
     * The local-time path passes no zone. Otherwise an HK region gets Asia/Hong_Kong and every
     * other region gets America/New_York.
     */
    fun getDateString(isShowLocalTime: Boolean, region : Region): String{
        if (isShowLocalTime) {
            return TimeUtil.toDateWithDash(time)
        }
        return TimeUtil.toDateWithDash(time,if(region.isHk())"Asia/Hong_Kong" else "America/New_York")
    }

    /**
     * This is a plain case-sensitive name comparison, so unlike the valueOf-based methods it
     * returns false for an unknown status instead of throwing.
     */
    fun isFilled(): Boolean {
        return status == RIOrderStatus.Filled.name
    }

    fun isInvesting(): Boolean {
        return status == RIOrderStatus.Investing.name
    }

    /**
     * Icons come from theme attributes resolved through context. PendingNew, New and Investing
     * share the ongoing icon, Filled gets the complete icon, and Canceled, Rejected and Expired
     * share the failed icon.
     */
    fun getStatusDrawableResId(context:Context): Int {
        val status = RIOrderStatus.valueOf(this.status)
        return when (status) {
            RIOrderStatus.PendingNew -> ResourceUtil.getDrawableResId(context, R.attr.icRIOrderOngoing)
            RIOrderStatus.New -> ResourceUtil.getDrawableResId(context, R.attr.icRIOrderOngoing)
            RIOrderStatus.Investing -> ResourceUtil.getDrawableResId(context, R.attr.icRIOrderOngoing)
            RIOrderStatus.Filled -> ResourceUtil.getDrawableResId(context, R.attr.icRIOrderComplete)
            RIOrderStatus.Canceled -> ResourceUtil.getDrawableResId(context, R.attr.icRIOrderFailed)
            RIOrderStatus.Rejected -> ResourceUtil.getDrawableResId(context, R.attr.icRIOrderFailed)
            RIOrderStatus.Expired -> ResourceUtil.getDrawableResId(context, R.attr.icRIOrderFailed)
        }
    }

    /**
     * Rejected shows the same canceled label as Canceled, and Expired shows the invalid label.
     */
    fun getFillStatus(): String {
        val status = RIOrderStatus.valueOf(this.status)

        return when (status) {
            RIOrderStatus.PendingNew ->
                ResourceUtil.getString(R.string.common_pending_submission)

            RIOrderStatus.New ->
                ResourceUtil.getString(R.string.common_submitted)

            RIOrderStatus.Investing ->
                ResourceUtil.getString(R.string.mobile_comm_common_investing)

            RIOrderStatus.Filled ->
                ResourceUtil.getString(R.string.common_filled)

            RIOrderStatus.Canceled ->
                ResourceUtil.getString(R.string.common_canceled)

            RIOrderStatus.Rejected -> ResourceUtil.getString(R.string.common_canceled)

            RIOrderStatus.Expired -> ResourceUtil.getString(R.string.common_invalid)
        }
    }

    fun isCoupon(): Boolean {
        // When attrs is null, the safe call yields null, which orFalse maps to false.
        return attrs?.contains(ATTR_COUPON).orFalse()
    }
}
