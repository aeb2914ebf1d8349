/*
 * Fills the fundamentals table on the stock detail screen for A-share indexes, A-share funds and
 * ordinary A-shares. getTableContentKey picks the ordered string-resource keys for the table from
 * the kind of security, the pro flag and, for indexes, the symbol. fillData runs the base filling
 * first, then puts the kind-specific values into valueMap under those same keys, and calls
 * fill2Text last. Index is checked before fund in both methods, so the keys and the values always
 * follow the same branch.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context

import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class AStockFundamentalPresenter(contract: StockDetail, context: Context) : StockDetailFundamentalPresenter(contract, context) {
    /**
     * Symbols are matched with a substring search on this space-separated string. So "399006"
     * selects the longer index layout with gainers, unchanged and losers.
     */
    val THREE_INDEX = "000001.SH 399001 399006"

    override fun fillData(expand: Boolean, isPro: Boolean) {
        // The base class fills its values before the kind-specific entries below are added.
        // fill2Text inside each helper then runs with all values in place.
        super.fillData(expand, isPro)
        when {
            stockDetail.isIndex -> fillDataAStockIndex(isPro)
            stockDetail.isAStockFund -> fillDataAStockFund(isPro)
            else -> fillDataAStock(isPro)
        }
    }

    override fun showIndexExplain(): Boolean {
        // The explanation is offered only for ordinary A-shares, not for funds or indexes.
        return !stockDetail.isAStockFund && !stockDetail.isIndex
    }

    override fun getTableContentKey(isPro: Boolean): IntArray {
        return when {
            stockDetail.isIndex -> {
                if (!THREE_INDEX.contains(contract.symbol)) {
                    // For other indexes, both layouts hold the same six keys, in a different
                    // order.
                    if (isPro) intArrayOf(
                            R.string.common_high,
                            R.string.common_open,
                            R.string.common_to,
                            R.string.common_low,
                            R.string.common_prev_close,
                            R.string.common_change
                    ) else intArrayOf(
                            R.string.common_open,
                            R.string.common_prev_close,
                            R.string.common_high,
                            R.string.common_to,
                            R.string.common_low,
                            R.string.common_change
                    )
                } else {
                    // For the listed indexes, the pro layout has nine keys including amplitude.
                    // The standard layout drops amplitude and has eight.
                    if (isPro) intArrayOf(
                            R.string.common_high,
                            R.string.common_open,
                            R.string.common_to,
                            R.string.common_low,
                            R.string.common_prev_close,
                            R.string.common_amplitude,
                            R.string.common_number_of_gainers,
                            R.string.common_unchanged,
                            R.string.common_losers
                    ) else intArrayOf(
                            R.string.common_open,
                            R.string.common_to,
                            R.string.common_prev_close,
                            R.string.common_number_of_gainers,
                            R.string.common_high,
                            R.string.common_unchanged,
                            R.string.common_low,
                            R.string.common_losers
                    )
                }
            }
            stockDetail.isAStockFund -> {
                // For funds, the pro layout has nine keys. The standard layout omits the discount
                // ratio and has eight.
                if (isPro) intArrayOf(
                        R.string.common_high,
                        R.string.common_open,
                        R.string.common_vol,
                        R.string.common_low,
                        R.string.common_prev_close,
                        R.string.common_to,
                        R.string.common_nav_4,
                        R.string.common_change,
                        R.string.common_discount_ratio
                ) else intArrayOf(
                        R.string.common_open,
                        R.string.common_vol,
                        R.string.common_prev_close,
                        R.string.common_to,
                        R.string.common_high,
                        R.string.common_nav_4,
                        R.string.common_low,
                        R.string.common_change
                )
            }
            else -> {
                // For ordinary A-shares, the pro layout lists 21 entries, the last two being 0.
                // The standard layout has eight keys.
                if (isPro) intArrayOf(
                        R.string.common_high,
                        R.string.common_open,
                        R.string.common_vol,
                        R.string.common_low,
                        R.string.common_prev_close,
                        R.string.common_to,
                        R.string.common_to_rate,
                        R.string.common_pe,
                        R.string.common_mkt_cap,
                        R.string.common_amplitude,
                        R.string.common_pe_6lyr,
                        R.string.common_float_cap,
                        R.string.common_pb,
                        R.string.mobile_comm_common_eps,
                        R.string.common_total_equity,
                        R.string.common_roa,
                        R.string.common_eps_6lyr,
                        R.string.common_flow_of_equity,
                        R.string.common_roe,
                        0,
                        0
                ) else intArrayOf(
                        R.string.common_open,
                        R.string.common_vol,
                        R.string.common_high,
                        R.string.common_to,
                        R.string.common_low,
                        R.string.common_to_rate,
                        R.string.common_mkt_cap,
                        R.string.common_pe)
            }
        }
    }

    private fun fillDataAStock(isPro: Boolean) {
        // When aStockDetail or its value is null, the text becomes "--%". A roa of 5.2 gives
        // "5.2%".
        valueMap.put(R.string.common_roa, "${stockDetail.aStockDetail?.roa ?: "--"}%")
        valueMap.put(R.string.common_roe, "${stockDetail.aStockDetail?.roe ?: "--"}%")
        valueMap.put(R.string.common_pe, stockDetail.priceEarningTtmString)
        valueMap.put(R.string.common_pe_6lyr, stockDetail.priceEarningLyrString)
        valueMap.put(R.string.mobile_comm_common_eps, stockDetail.epsTtmString)
        valueMap.put(R.string.common_eps_6lyr, stockDetail.epsLyrString)
        valueMap.put(R.string.common_float_cap, stockDetail.floatMarketValueString)

        valueMap.put(R.string.common_pb, stockDetail.pbRate)
        // The float share falls back to "--" when the A-share detail is missing.
        valueMap.put(R.string.common_flow_of_equity, stockDetail.aStockDetail?.floatAShare ?: "--")
        valueMap.put(R.string.common_mkt_cap, stockDetail.marketValueString)
        fill2Text(isPro)
    }

    private fun fillDataAStockFund(isPro: Boolean) {
        valueMap.put(R.string.common_discount_ratio, stockDetail.discountRate)
        valueMap.put(R.string.common_nav_4, stockDetail.netWorth)
        // For funds, the change row shows amplitudeString.
        valueMap.put(R.string.common_change, stockDetail.amplitudeString)
        fill2Text(isPro)
    }

    private fun fillDataAStockIndex(isPro: Boolean) {
        // Gainers, unchanged and losers fill the rows that only the listed indexes' layouts
        // contain. The change row again shows amplitudeString.
        valueMap.put(R.string.common_number_of_gainers, stockDetail.increaseAmountString)
        valueMap.put(R.string.common_unchanged, stockDetail.flatAmountString)
        valueMap.put(R.string.common_losers, stockDetail.decrementAmountString)
        valueMap.put(R.string.common_change, stockDetail.amplitudeString)
        fill2Text(isPro)
    }
}
