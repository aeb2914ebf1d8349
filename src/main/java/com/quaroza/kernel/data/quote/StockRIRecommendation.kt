/*
 * Holds one recommendation's 1-, 2-, 3- and 5-year return figures plus a dividend rate, display
 * field and tags. The companion's getRiReturnName and the instance's getRiReturn map the same four
 * key strings, so one key yields a matching label and value.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.ResourceUtil

import com.quaroza.tigerkernel.R

data class StockRIRecommendation(

        var contractInfo: StockRIRecommendationContractInfo?,
        var riReturn1Yr: Double?,
        var riReturn2Yr: Double?,
        var riReturn3Yr: Double?,
        var riReturn5Yr: Double?,
        var divideRate: Double?,
        var displayField: String?,
        var tags: List<String>? = null

) {
    companion object {

        /**
         * An unrecognised key falls back to the 5-year label; for example, "riReturn10Yr" returns
         * the 5-year name.
         */
        fun getRiReturnName(key: String): String {
            return when (key) {
                "riReturn1Yr"-> ResourceUtil.getString(R.string.mobile_comm_common_1yr_ri_return)
                "riReturn2Yr"-> ResourceUtil.getString(R.string.mobile_comm_common_2yr_ri_return)
                "riReturn3Yr"-> ResourceUtil.getString(R.string.mobile_comm_common_3yr_ri_return)
                "riReturn5Yr"-> ResourceUtil.getString(R.string.mobile_comm_common_5yr_ri_return)
                else -> ResourceUtil.getString(R.string.mobile_comm_common_5yr_ri_return)
            }
        }

    }

    /**
     * Uses the same fallback to riReturn5Yr, and returns null whenever the chosen field is null.
     */
    fun getRiReturn(key:String): Double?{
        return when (key) {
            "riReturn1Yr"-> riReturn1Yr
            "riReturn2Yr"-> riReturn2Yr
            "riReturn3Yr"-> riReturn3Yr
            "riReturn5Yr"-> riReturn5Yr
            else -> riReturn5Yr
        }
    }
}
