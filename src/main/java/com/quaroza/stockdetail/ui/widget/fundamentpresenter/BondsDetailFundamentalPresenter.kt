/*
 * Supplies the bond quote table: getTableContentKey picks the same six row keys in one of two
 * orders depending on isPro, and fillData writes a display string for each key into valueMap
 * before handing off to fill2Text. Open, previous close, bid and ask go through legalValue, while
 * high and low are stored exactly as the contract gives them.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import android.text.TextUtils
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class BondsDetailFundamentalPresenter(contract: StockDetail, context: Context) : AbStockFundamentalPresenter<StockDetail>(contract, context) {

    override fun getTableContentKey(isPro: Boolean) = if (isPro) {
        intArrayOf(
            R.string.common_high,
            R.string.common_open,
            R.string.common_bid_price_1,
            R.string.common_low,
            R.string.common_prev_close,
            R.string.common_ask_price_2
        )
    } else {
        intArrayOf(
            R.string.common_open,
            R.string.common_prev_close,
            R.string.common_high,
            R.string.common_bid_price_1,
            R.string.common_low,
            R.string.common_ask_price_2
        )
    }

    override fun fillData(expand: Boolean, isPro: Boolean) {
        valueMap[R.string.common_high] = contract.highString
        valueMap[R.string.common_low] = contract.lowString
        valueMap[R.string.common_bid_price_1] = legalValue(contract.bidPriceString)
        valueMap[R.string.common_open] = legalValue(contract.openString)
        valueMap[R.string.common_prev_close] = legalValue(contract.preCloseString)
        valueMap[R.string.common_ask_price_2] = legalValue(contract.askPriceString)

        fill2Text(isPro)
    }

    /**
     * Null or empty input becomes "--", so the four fields routed here always produce non-empty
     * text; for example, a null bid price is stored as "--".
     */
    private fun legalValue(value: String?): String {
        if (TextUtils.isEmpty(value)) return "--"
        return value!!
    }

    override fun showIndexExplain() = false
}
