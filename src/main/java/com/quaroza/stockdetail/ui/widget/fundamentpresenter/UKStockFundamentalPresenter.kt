/*
 * Supplies the fundamentals table for UK-listed stocks. getTableContentKey gives the ordered label
 * resource ids for the full (pro) or compact layout. fillData runs the shared stock filling first,
 * then writes UK-specific values into valueMap and the market cap currency tag into iconMap, and
 * calls fill2Text last.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context

import base.stock.data.Currency
import base.stock.tools.NumberUtil

import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockFundamentalData
import com.quaroza.stockdetail.R

class UKStockFundamentalPresenter(contract: StockDetail, context: Context) : StockDetailFundamentalPresenter(contract, context) {

    /**
     * The full layout has 27 entries, one of them a 0 instead of a resource id; the compact layout
     * has 8.
     */
    override fun getTableContentKey(isPro: Boolean): IntArray {
        return if (isPro) {
            intArrayOf(R.string.common_high, R.string.common_open, R.string.common_vol,
                    R.string.common_low, R.string.common_prev_close,
                    R.string.common_to, R.string.common_to_rate, R.string.common_pe,
                    R.string.common_mkt_cap, R.string.common_amplitude, R.string.common_pe_6lyr, R.string.common_float_cap,
                    R.string.common_wk_high, R.string.common_pb, R.string.common_total_equity,
                    R.string.common_wk_low, R.string.common_ps, R.string.common_flow_of_equity,
                    R.string.common_roa, R.string.mobile_comm_common_eps, R.string.mobile_comm_common_dividend,
                    R.string.common_roe, R.string.common_trading_system, R.string.common_div_yield, R.string.common_volume, 0, R.string.common_market_size)
        } else {
            intArrayOf(R.string.common_open, R.string.common_vol,
                    R.string.common_high, R.string.common_to,
                    R.string.common_low, R.string.common_pe,
                    R.string.common_mkt_cap, R.string.common_div_yield)
        }
    }

    override fun showIndexExplain(): Boolean {
        return true
    }

    /**
     * super must run first, because the UK puts that follow replace any generic values stored
     * under the same keys, such as market cap and float cap.
     */
    override fun fillData(expand: Boolean, isPro: Boolean) {
        super.fillData(expand, isPro)
        fillDataUK(isPro)
    }

    private fun fillDataUK(isPro: Boolean) {
        // When fundamentalData is null, market size, trading system and float shares are left
        // unset. A null tradeService is shown as "--".
        fundamentalData?.let {
            valueMap.put(R.string.common_market_size, NumberUtil.formatPositiveInteger(it.exchangeMarketSize.toDouble(), false))
            valueMap.put(R.string.common_trading_system, it.tradeService ?: "--")
            valueMap.put(R.string.common_flow_of_equity, it.floatSharesString)
        }
        valueMap.put(R.string.common_mkt_cap, stockDetail.marketValueString)
        valueMap.put(R.string.common_float_cap, stockDetail.floatMarketValueString)

        // A GBP or GBX trade currency tags the market cap cell with that code. Any other currency
        // blanks icon[5][2] instead.
        if (Currency.GBP.isSameName(stockDetail.tradeCurrency)) {
            iconMap.put(R.string.common_mkt_cap, "GBP")
        } else if (Currency.GBX.isSameName(stockDetail.tradeCurrency)) {
            iconMap.put(R.string.common_mkt_cap, "GBX")
        } else {
            icon[5][2] = ""
        }

        // Runs after every put above, so it sees the complete maps.
        fill2Text(isPro)
    }

}
