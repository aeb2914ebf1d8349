/*
 * After the parent StockDetail fill, replaces the turnover-rate, PE, PB and cap values with the
 * stockDetail BK figures and adds gainer, unchanged and loser counts. It also clears the
 * decoration on two keys before laying out the grid. The key lists for this presenter place those
 * counts in the table.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class BKStockFundamentalPresenter(contract: StockDetail, context: Context) :
        StockDetailFundamentalPresenter(contract, context) {

    override fun fillData(expand: Boolean, isPro: Boolean) {
        super.fillData(expand, isPro)
        fillDataBKStock(isPro)
    }

    private fun fillDataBKStock(isPro: Boolean) {
        // Putting null leaves no flag, click handler or icon for common_to_rate and
        // common_mkt_cap. fill2Text therefore falls back to 0, null and "", which drops whatever
        // the parent set for those keys.
        flagMap.put(R.string.common_to_rate, null)
        flagMap.put(R.string.common_mkt_cap, null)
        onClickMap.put(R.string.common_to_rate, null)
        onClickMap.put(R.string.common_mkt_cap, null)
        iconMap.put(R.string.common_mkt_cap, null)

        valueMap.put(R.string.common_to_rate, NumberUtil.doubleToPercentageString(stockDetail.turnoverRate))
        valueMap.put(R.string.common_pe, stockDetail.bkPeRate)
        valueMap.put(R.string.common_pb, NumberUtil.priceToString(stockDetail.bkPbRate))
        valueMap.put(R.string.common_mkt_cap, NumberUtil.positiveDoubleToStringWithUnit(stockDetail.marketCap))
        valueMap.put(R.string.common_float_cap, NumberUtil.positiveDoubleToStringWithUnit(stockDetail.floatMarketCap))
        // Int.MIN_VALUE marks a missing count, and the cell then shows the common_22 string
        // instead of a number.
        valueMap.put(R.string.common_number_of_gainers, if (stockDetail.up == Int.MIN_VALUE) ResourceUtil.getString(R.string.common_22) else stockDetail.up.toString())
        valueMap.put(R.string.common_unchanged, if (stockDetail.flat == Int.MIN_VALUE) ResourceUtil.getString(R.string.common_22) else stockDetail.flat.toString())
        valueMap.put(R.string.common_losers, if (stockDetail.down == Int.MIN_VALUE) ResourceUtil.getString(R.string.common_22) else stockDetail.down.toString())
        fill2Text(isPro)
    }

    override fun getTableContentKey(isPro: Boolean): IntArray {
        // The pro list has 15 keys, so with every value present the table has (15 + 2) / 3 + 1 = 6
        // rows. The non-pro list has 8.
        return if (isPro) {
            intArrayOf(
                    R.string.common_high, R.string.common_open,
                    R.string.common_vol, R.string.common_low,
                    R.string.common_prev_close, R.string.common_to,
                    R.string.common_to_rate, R.string.common_pe,
                    R.string.common_mkt_cap, R.string.common_amplitude,
                    R.string.common_pb, R.string.common_float_cap,
                    R.string.common_number_of_gainers, R.string.common_unchanged,
                    R.string.common_losers
            )
        } else {
            intArrayOf(
                    R.string.common_open, R.string.common_to,
                    R.string.common_prev_close, R.string.common_number_of_gainers,
                    R.string.common_high, R.string.common_unchanged,
                    R.string.common_low, R.string.common_losers
            )
        }

    }
}
