/*
 * Fills the fundamentals table for an index: the parent stock presenter fills its entries, then
 * fill2Text runs. The only index-specific part is the key list, six keys for high, low, open,
 * previous close and the week-high and week-low entries, in a different order for pro and non-pro.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context

import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class IndexFundamentalPresenter(contract: StockDetail, context: Context) : StockDetailFundamentalPresenter(contract, context) {
    override fun fillData(expand: Boolean, isPro: Boolean) {
        super.fillData(expand, isPro)
        fill2Text(isPro)
    }

    override fun getTableContentKey(isPro: Boolean): IntArray {
        return if (isPro) intArrayOf(
            R.string.common_high, R.string.common_open, R.string.common_wk_high,
            R.string.common_low, R.string.common_prev_close, R.string.common_wk_low
        ) else intArrayOf(
            R.string.common_open, R.string.common_prev_close, R.string.common_high,
            R.string.common_wk_high, R.string.common_low, R.string.common_wk_low
        )
    }
}
