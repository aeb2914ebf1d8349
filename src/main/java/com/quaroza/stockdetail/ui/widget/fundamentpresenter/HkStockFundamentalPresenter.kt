/*
 * Builds the Hong Kong stock fundamentals table on top of the regular stock presenter. The parent
 * fills its entries first, then fillDataHkStock adds float shares, lot size, market cap and float
 * cap, the latter two computed from share counts times the latest price. For non-index securities
 * it also adds HKD labels and a market-cap click that opens the currency dialog.
 * getTableContentKey has three cases: a shorter list for indexes, and separate pro and non-pro
 * lists for stocks.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import android.view.View

import base.stock.tools.NumberUtil

import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class HkStockFundamentalPresenter(contract: StockDetail, context: Context) : StockDetailFundamentalPresenter(contract, context) {
    override fun fillData(expand: Boolean, isPro: Boolean) {
        // The parent fills first so that the Hong Kong values written afterwards replace its
        // entries for the same keys.
        super.fillData(expand, isPro)
        fillDataHkStock(isPro)
    }

    /**
     * An index gets 6 keys in either mode; a stock gets 30 pro entries, the last two being 0, or 8
     * non-pro keys.
     */
    override fun getTableContentKey(isPro: Boolean): IntArray {
        if (stockDetail.isIndex) {
            return if (isPro) intArrayOf(
                R.string.common_high,
                R.string.common_open,
                R.string.common_to,
                R.string.common_low,
                R.string.common_prev_close,
                R.string.common_amplitude
            ) else intArrayOf(
                R.string.common_open,
                R.string.common_prev_close,
                R.string.common_high,
                R.string.common_to,
                R.string.common_low,
                R.string.common_amplitude
            )
        }
        return if (isPro) intArrayOf(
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
            R.string.common_wk_high,
            R.string.common_pb,
            R.string.common_total_equity,
            R.string.common_wk_low,
            R.string.common_ps,
            R.string.common_flow_of_equity,
            R.string.common_roa,
            R.string.mobile_comm_common_eps,
            R.string.mobile_comm_common_dividend,
            R.string.common_roe,
            R.string.common_eps_6lyr,
            R.string.common_div_yield,
            R.string.common_volume,
            R.string.common_lot_size,
            R.string.mobile_comm_common_forward_pe,
            R.string.mobile_comm_common_analysisfpe_forward_eps,
            0,
            0
        ) else intArrayOf(
            R.string.common_open,
            R.string.common_vol,
            R.string.common_high,
            R.string.common_to,
            R.string.common_low,
            R.string.common_pe,
            R.string.common_mkt_cap,
            R.string.common_div_yield
        )
    }

    /**
     * Market cap is shares times latestPrice, e.g. 1,000,000 shares at 50.0 give 50,000,000 before
     * unit formatting; float cap uses floatShares times latestPrice in the same way.
     */
    private fun fillDataHkStock(isPro: Boolean) {
        valueMap[R.string.common_flow_of_equity] = stockDetail.floatSharesString
        valueMap[R.string.common_lot_size] = stockDetail.shareNumPerLotString

        //市值
        valueMap[R.string.common_mkt_cap] = NumberUtil.positiveDoubleToStringWithUnit(stockDetail.shares * stockDetail.latestPrice)
        //流通市值
        valueMap[R.string.common_float_cap
        ] = NumberUtil.doubleBigToStringWithUnit(stockDetail.floatShares * stockDetail.latestPrice, false)
        // Set for indexes and stocks alike.
        iconMap[R.string.common_ps] = "P/S"

        // Both branches call fill2Text; for non-index stocks the HKD labels and the click handler
        // are added to the maps only after that call.
        if (stockDetail.isIndex) {
            fill2Text(isPro)
        } else {
            fill2Text(isPro)

            iconMap[R.string.common_mkt_cap] = "HKD"
            iconMap[R.string.common_float_cap] = "HKD"
            // The click does nothing while fundamentalData is null; otherwise it opens the
            // currency dialog.
            onClickMap[R.string.common_mkt_cap] = View.OnClickListener {
                fundamentalData?.let {
                    it.marketValue
                    showCurrencyDialog()
                }
            }
        }
    }
}
