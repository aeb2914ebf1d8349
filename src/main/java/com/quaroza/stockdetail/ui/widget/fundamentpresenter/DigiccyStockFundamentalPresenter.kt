/*
 * Shows four 24-hour figures for a crypto quote. fillData runs the parent fill, then
 * fillDataDigiccy stores high, low, volume and amount in valueMap and writes labels and values
 * straight into the text grid. The key list is the same whether or not isPro is set. The table is
 * declared four rows tall, and it hides both the index explanation and the float bar.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R

class DigiccyStockFundamentalPresenter(contract: StockDetail, context: Context) : StockDetailFundamentalPresenter(contract, context) {

    override fun fillData(expand: Boolean, isPro: Boolean) {
        super.fillData(expand, isPro)

        fillDataDigiccy(isPro)
    }

    override fun getTableContentKey(isPro: Boolean) = intArrayOf(
        R.string.mobile_comm_common_24_high,
        R.string.mobile_comm_common_24_low,
        R.string.mobile_comm_common_24_volume,
        R.string.mobile_comm_common_24_amount
    )

    private fun fillDataDigiccy(isPro: Boolean) {
        valueMap[R.string.mobile_comm_common_24_high] = contract.highString
        valueMap[R.string.mobile_comm_common_24_low] = contract.lowString
        valueMap[R.string.mobile_comm_common_24_volume] = contract.volumeString
        valueMap[R.string.mobile_comm_common_24_amount] = contract.turnoverAmountString

        val keys = getTableContentKey(false)
        keys.forEachIndexed { index, key ->
            val rawIndex = index * 2 + 1
            val colIndex = rawIndex % 4
            val rowIndex = rawIndex / 4 + 1
            when (key) {
                R.string.mobile_comm_common_24_volume -> {//过去24H成交量
                    // The label gets the crypto symbol in parentheses; the amount row below uses
                    // cryptoCurrency instead.
                    text[colIndex][rowIndex] = toText(key) + "(" + (contract as StockDetail).cryptoSymbol + ")"
                    text[colIndex + 1][rowIndex] = contract.volumeString
                }
                R.string.mobile_comm_common_24_amount -> {//过去24H成交额
                    text[colIndex][rowIndex] = toText(key) + "(" + (contract as StockDetail).cryptoCurrency + ")"
                    text[colIndex + 1][rowIndex] = contract.turnoverAmountString
                }
                R.string.common_22 -> {
                }
                else -> {
                    val value = valueMap[key]
                    text[colIndex + 1][rowIndex] = value as String?
                    text[colIndex][rowIndex] = toText(key)
                }
            }
        }
    }

    override fun getQuoteRowCount() = 4

    override fun showIndexExplain() = false

    override fun showFloatBar() = false
}
