/*
 * Builds the fundamentals table for this stock type on top of the regular stock presenter. The
 * parent fills its entries first, then fillDataSi writes lot size and float shares and calls
 * fill2Text, so those two values replace any the parent set for the same keys. getTableContentKey
 * returns 27 pro entries, one of which is 0 and placed just before the lot-size key, or the same 8
 * non-pro keys the Hong Kong presenter uses. No currency labels or click handlers are added here.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context

import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class SiStockFundamentalPresenter(contract: StockDetail, context: Context) : StockDetailFundamentalPresenter(contract, context) {
    override fun fillData(expand: Boolean, isPro: Boolean) {
        super.fillData(expand, isPro)
        fillDataSi(isPro)
    }

    /**
     * Both values come straight from the detail's preformatted strings, and fill2Text runs only
     * after they are written.
     */
    private fun fillDataSi(isPro: Boolean) {
        valueMap[R.string.common_lot_size] = stockDetail.shareNumPerLotString
        valueMap[R.string.common_flow_of_equity] = stockDetail.floatSharesString
        fill2Text(isPro)
    }

    /**
     * The pro list matches the Hong Kong pro list up to common_volume, then ends with 0 and
     * common_lot_size.
     */
    override fun getTableContentKey(isPro: Boolean): IntArray {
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
            0,
            R.string.common_lot_size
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
}
