/*
 * Models an analyst recommendation response: the status fields plus a breakdown across five
 * ratings, a mean label and percent, the analyst count and the update time.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

data class RecommendationResponse(val ret: Int,
                                  val serverTime: Long,
                                  val msg: String,
                                  val data: RecommendationData) {

    data class RecommendationData(
            val strongBuy: Double,
            val buy: Double,
            val hold: Double,
            val sell: Double,
            val strongSell: Double,
            val meanLabel: String?,
            val meanPercent: Double,
            val analysts: Int,
            val updateTime: Long){

        /**
         * Matches meanLabel exactly against five upper-case strings and returns the matching
         * localized resource, so "HOLD" gives the hold text, while "Hold", any other value or null
         * gives "".
         */
        val label : String
            get() = meanLabel?.run {
                when(meanLabel) {
                "STRONG SELL" -> ResourceUtil.getString(R.string.mobile_comm_common_strongsell)
                "STRONG BUY" -> ResourceUtil.getString(R.string.mobile_comm_common_strongbuy)
                "BUY" -> ResourceUtil.getString(R.string.mobile_comm_common_buy2)
                "HOLD" -> ResourceUtil.getString(R.string.mobile_comm_common_hold)
                "SELL" -> ResourceUtil.getString(R.string.mobile_comm_common_sell2)
                else -> ""
            }
            }?: ""
    }

}
