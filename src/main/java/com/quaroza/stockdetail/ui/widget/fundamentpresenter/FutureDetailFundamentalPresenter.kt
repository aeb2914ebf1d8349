/*
 * Fills the fundamentals table for a futures quote straight from the contract's string fields,
 * without calling a parent fillData, and then calls fill2Text. Open interest and the daily
 * increment come from futureQuote and fall back to "--" when it is null. getTableContentKey picks
 * the pro and non-pro key sets, and the index-explain entry is turned off.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context

import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class FutureDetailFundamentalPresenter(contract: StockDetail, context: Context) : AbStockFundamentalPresenter<StockDetail>(contract, context) {
    override fun fillData(expand: Boolean, isPro: Boolean) {
        valueMap[R.string.common_high] = contract.highString
        valueMap[R.string.common_low] = contract.lowString
        valueMap[R.string.common_open] = contract.openString
        valueMap[R.string.common_prev_close] = contract.preCloseString
        valueMap[R.string.common_vol] = contract.volumeString
        valueMap[R.string.common_to] = contract.turnoverAmountString
        // A null futureQuote leaves this row as "--".
        valueMap[R.string.common_oi] = contract.futureQuote?.positionString ?: "--"
        valueMap[R.string.common_pre_settlement] = contract.preSettlementString
        // Gets the same volumeString as common_vol.
        valueMap[R.string.common_vol_3] = contract.volumeString
        valueMap[R.string.common_avg_price] = contract.vwapString
        // Falls back to "--" for the same reason as open interest.
        valueMap[R.string.common_daily_added_qty] = contract.futureQuote?.incrementalString ?: "--"
        fill2Text(isPro)
    }

    /**
     * The pro list asks for 9 keys and the non-pro list for 8; both use common_vol_3 for volume.
     */
    override fun getTableContentKey(isPro: Boolean): IntArray {
        return if (isPro) intArrayOf(
            R.string.common_high, R.string.common_open, R.string.common_vol_3,
            R.string.common_low, R.string.common_prev_close,
            R.string.common_avg_price, R.string.common_oi, R.string.common_pre_settlement, R.string.common_daily_added_qty
        ) else intArrayOf(
            R.string.common_open, R.string.common_vol_3,
            R.string.common_prev_close, R.string.common_pre_settlement, R.string.common_high,
            R.string.common_oi, R.string.common_low, R.string.common_avg_price
        )
    }

    /**
     * Always false for futures.
     */
    override fun showIndexExplain(): Boolean {
        return false
    }
}
