/*
 * Adds extra values and its own key lists on top of the StockDetailFundamentalPresenter fill.
 * Index contracts get six price keys, and other contracts get a long pro list or an eight-key
 * non-pro list. fillData runs the parent fill first and then fillDataAu, which writes its values
 * and lays the grid out again with fill2Text.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class AuNZStockFundamentalPresenter(contract: StockDetail,
                                    context: Context) :
        StockDetailFundamentalPresenter(contract, context) {

    override fun fillData(expand: Boolean, isPro: Boolean) {
        // fillDataAu runs after the parent fill and ends with fill2Text, so the grid reflects the
        // values added there.
        super.fillData(expand, isPro)
        fillDataAu(isPro)
    }

    override fun getTableContentKey(isPro: Boolean): IntArray {
        // Index contracts use the same six price keys in either layout, only in a different order,
        // with no cap or ratio entries.
        return if (stockDetail.isIndex) {
            if (isPro) {
                intArrayOf(
                        R.string.common_high, R.string.common_open,
                        R.string.common_wk_high, R.string.common_low,
                        R.string.common_prev_close, R.string.common_wk_low
                )
            } else {
                intArrayOf(
                        R.string.common_open, R.string.common_prev_close,
                        R.string.common_high, R.string.common_wk_high,
                        R.string.common_low, R.string.common_wk_low
                )
            }

        } else {
            when (isPro) {
                true -> intArrayOf(
                        R.string.common_high, R.string.common_open,
                        R.string.common_vol, R.string.common_low,
                        R.string.common_prev_close, R.string.common_to,
                        R.string.common_to_rate, R.string.common_pe,
                        R.string.common_mkt_cap, R.string.common_amplitude,
                        R.string.common_pe_6lyr, R.string.common_float_cap,
                        R.string.common_wk_high, R.string.common_pb,
                        R.string.common_total_equity, R.string.common_wk_low,
                        R.string.mobile_comm_common_eps, R.string.common_flow_of_equity,
                        R.string.common_roa, R.string.common_eps_6lyr,
                        R.string.mobile_comm_common_dividend, R.string.common_roe,
                        R.string.common_volume, R.string.common_div_yield,
                        R.string.common_dr_ratio, 0, 0
                )
                false -> intArrayOf(
                        R.string.common_open, R.string.common_vol,
                        R.string.common_high, R.string.common_to,
                        R.string.common_low, R.string.common_pe,
                        R.string.common_mkt_cap, R.string.common_div_yield
                )
            }.run {
                // Without an adrRateString, the last three pro keys (common_dr_ratio and two 0
                // placeholders) are cut, so 27 keys become 24. The non-pro list has none of them
                // and is returned unchanged.
                if (stockDetail.adrRateString.isEmpty() && isPro) {
                    copyOfRange(0, this.size - 3)
                } else {
                    this
                }
            }
        }
    }

    private fun fillDataAu(isPro: Boolean) {
        valueMap.put(R.string.common_flow_of_equity, fundamentalData?.floatSharesString)
        valueMap.put(R.string.common_float_cap, stockDetail.floatMarketValueString)
        valueMap.put(R.string.common_mkt_cap, stockDetail.marketValueString)
        // common_dr_ratio gets a value only when adrRateString has text, which matches the trim of
        // the pro key list.
        if (stockDetail.adrRateString.isNotEmpty()) {
            valueMap.put(R.string.common_dr_ratio, stockDetail.adrRateString)
        }
        // The trade currency is stored as the market-cap cell's icon, and fill2Text copies it into
        // the icon grid.
        iconMap.put(R.string.common_mkt_cap, stockDetail.tradeCurrency)
        fill2Text(isPro)
    }
}
