/*
 * Describes one watch-list column as a key string, a sort index and whether the column is shown.
 * The companion holds the known keys and builds the default column set. The key maps to a string
 * resource for the localized header, and unknown keys map to an empty string resource.
 */
package com.quaroza.portfolio.ui

import androidx.annotation.StringRes
import base.stock.tools.ResourceUtil
import com.quaroza.portfolio.R

/**
 * isChecked is the only mutable field. sortIndex is a fixed number carried by each key and does
 * not depend on the column's position in a list.
 */
class PortfolioTitle(val titleText: String, val sortIndex: Int, var isChecked: Boolean = true) {

    companion object {

        const val Price = "price"
        const val ChangeRatio = "changeRatio"
        const val Volume = "volume"
        const val Turnover = "turnover"
        const val Change = "change"
        const val Pe = "pe"
        const val Pb = "pb"
        const val Amplitude = "amplitude"
        const val TurnoverAmount = "turnoverAmount"
        const val FloatMarketValue = "floatMarketValue"
        const val TotalMarketValue = "totalMarketValue"
        const val ytd = "ytd"
        const val change5 = "change5" // 5日涨跌
        const val change20 = "change20" // 20日涨跌
        const val volumeRatio = "volumeRatio"
        const val dividend = "dividend"
        const val epsLyr = "epsLyr"
        const val Iv = "iv"
        const val IvPercentile = "ivPercentile"
        const val NameCode = "nameCode"

        /**
         * Builds a new list on every read, so callers can reorder or toggle entries without
         * affecting later defaults. Only the first six entries are checked. List order differs
         * from sortIndex: for example, Price comes first with index 3, while ChangeRatio has 2.
         * NameCode and epsLyr have no default entry.
         */
        val defaultTitles: ArrayList<PortfolioTitle>
            get() {
                return arrayListOf(
                        PortfolioTitle(Price, 3, true),
                        PortfolioTitle(ChangeRatio, 2, true),
                        PortfolioTitle(Volume, 9, true),
                        PortfolioTitle(Turnover, 5, true),
                        PortfolioTitle(Change, 4, true),
                        PortfolioTitle(IvPercentile, 23, true),
                        PortfolioTitle(Iv, 22, false),
                        PortfolioTitle(TotalMarketValue, 12, false),
                        PortfolioTitle(ytd, 16, false),
                        PortfolioTitle(change5, 17, false),
                        PortfolioTitle(change20, 18, false),
                        PortfolioTitle(volumeRatio, 14, false),

                        PortfolioTitle(Amplitude, 8, false),
                        PortfolioTitle(TurnoverAmount, 10, false),
                        PortfolioTitle(FloatMarketValue, 11, false),
                        PortfolioTitle(dividend, 15, false),

                        PortfolioTitle(Pe, 6, false),
                        PortfolioTitle(Pb, 7, false)
                )
            }
    }

    @StringRes
    fun getLocalizedTitleTextResId(): Int {
        // Matches the key by exact string comparison. NameCode, and any key not listed, yields
        // R.string.empty.
        return when (titleText) {
            Price -> R.string.common_price_4
            ChangeRatio -> R.string.common_chg
            Volume -> R.string.common_vol
            Turnover -> R.string.common_to_rate
            Change -> R.string.common_change_amount_1
            Pe -> R.string.common_pe_ttm
            Pb -> R.string.common_pb
            Amplitude -> R.string.common_amplitude
            TurnoverAmount -> R.string.common_to
            FloatMarketValue -> R.string.common_float_cap
            TotalMarketValue -> R.string.common_mkt_cap
            ytd -> R.string.common_ytd
            change5 -> R.string.common_d_chg_2
            change20 -> R.string.common_d_chg_1
            volumeRatio -> R.string.common_volume
            dividend -> R.string.common_div_yield
            epsLyr -> R.string.mobile_comm_common_eps
            Iv -> R.string.mobile_comm_common_watchlistiv_data_iv
            IvPercentile -> R.string.mobile_comm_common_watchlistiv_data_iv_percentile
            else -> R.string.empty
        }
    }

    /**
     * The string is looked up again on every read and is not cached here.
     */
    val localizedTitleText: String
        get() = ResourceUtil.getString(getLocalizedTitleTextResId())

    /**
     * Compares the raw key, not the localized text.
     */
    fun isPriceTitle() = Price == titleText

    /**
     * Prints the localized header rather than the raw key.
     */
    override fun toString(): String {
        return "PortfolioTitle('${localizedTitleText}')"
    }
}
