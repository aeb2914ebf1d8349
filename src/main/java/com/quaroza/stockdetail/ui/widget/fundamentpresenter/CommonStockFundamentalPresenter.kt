/*
 * Extends the stock-detail presenter for ordinary stocks. fillData lets the parent fill its values
 * first, then writes the float-share figure and calls fill2Text again after that write.
 * getTableContentKey chooses between a long row list when isPro is true and an eight-key list
 * otherwise.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class CommonStockFundamentalPresenter(contract: StockDetail, context: Context) : StockDetailFundamentalPresenter(contract, context) {

    override fun fillData(expand: Boolean, isPro: Boolean) {
        // The parent must run first, because fillDataCommonStock then assigns
        // common_flow_of_equity and replaces any value the parent stored under that key.
        super.fillData(expand, isPro)

        fillDataCommonStock(isPro)
    }

    override fun getTableContentKey(isPro: Boolean) = if (isPro) {
        // Twenty-eight resource keys are followed by two 0 entries, for thirty slots in all; the
        // non-pro list keeps eight of these same keys.
        intArrayOf(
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
            R.string.common_dr_ratio,//G_美化存托凭证比例
            R.string.mobile_comm_common_forward_pe,
            R.string.mobile_comm_common_analysisfpe_forward_eps,
            0,
            0
        )
    } else {
        intArrayOf(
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

    private fun fillDataCommonStock(isPro: Boolean) {
        // When fundamentalData is null, the float-share entry is left as it was, but fill2Text
        // still runs.
        fundamentalData?.let {
            valueMap[R.string.common_flow_of_equity] = it.floatSharesString
        }

        fill2Text(isPro)
    }

}
