/*
 * Describes one filter header of a fund ranking: a type key, a value and the RankType options
 * listed under it. The is...Type flags compare type with the companion keys ignoring case.
 * typeString instead maps an exact key to a localized title through ResourceUtil. SCALE_LIST
 * supplies the labelled numeric bands for the scale filter.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

class RankHeader {

    var type: String = ""
    var value: String = ""
    /**
     * Callers such as RankList copy this with toMutableList before inserting an extra entry, so
     * the header's own list is left as received.
     */
    var items: List<RankType> = mutableListOf()

    val isScaleType: Boolean
        get() = SCALE.equals(type, ignoreCase = true)
    val isRatingType: Boolean
        get() = STAR_RATING.equals(type, ignoreCase = true)
    val isClassifyType: Boolean
        get() = CLASSIFY.equals(type, ignoreCase = true)
    val isSubType: Boolean
        get() = SUB_TYPES.equals(type, ignoreCase = true)
    val isRiskType: Boolean
        get() = RISK_RATING.equals(type, ignoreCase = true)
    val isDividendType: Boolean
        get() = DIVIDEND.equals(type, ignoreCase = true)

    /**
     * Matching here is case-sensitive, unlike the is...Type flags. CLASSIFY has no branch, so a
     * classify header, like any unknown key, yields an empty string.
     */
    val typeString: String
        get() = when (type) {
            SUB_TYPES -> ResourceUtil.getString(R.string.mobile_comm_common_fund_type)
            SECTOR -> ResourceUtil.getString(R.string.common_sectors)
            STAR_RATING -> ResourceUtil.getString(R.string.common_rating_1)
            RISK_RATING -> ResourceUtil.getString(R.string.mobile_comm_common_risk_rating)
            FUND_HOUSE -> ResourceUtil.getString(R.string.common_fund_manager)
            SCALE -> ResourceUtil.getString(R.string.common_management_scale)
            CURRENCY -> ResourceUtil.getString(R.string.common_transaction_currency)
            GEOGRAPHICAL_ALLOCATION -> ResourceUtil.getString(R.string.common_geographical_allocation)
            DIVIDEND -> ResourceUtil.getString(R.string.mobile_comm_common_dividend_paying)
            else -> ""
        }

    companion object {
        const val CLASSIFY = "classify"
        const val SUB_TYPES = "subTypes"
        const val SECTOR = "sector"
        const val STAR_RATING = "mstarRating"
        const val RISK_RATING = "riskRating"
        const val FUND_HOUSE = "fundHouse"
        const val SCALE = "scale"
        const val DIVIDEND = "dividendPaying"
        const val CURRENCY = "currency"
        const val GEOGRAPHICAL_ALLOCATION = "geographicalAllocation"

        /**
         * Each entry pairs a label with a lower and an upper bound. The bands meet at 100,000,000
         * and 1,000,000,000, and the last band has a null upper bound. The labels are read once,
         * when the companion object is initialized.
         */
        val SCALE_LIST = listOf(
            Pair(ResourceUtil.getString(R.string.common_less_than_million), Pair(0.0, 100_000_000.0)),
            Pair(ResourceUtil.getString(R.string.common_billion), Pair(100_000_000.0, 1_000_000_000.0)),
            Pair(ResourceUtil.getString(R.string.common_more_than_b), Pair(1_000_000_000.0, null)))
    }
}
