/*
 * Formats one trade record into a row: contract number, trade date, a buy, sell or cash-repay
 * label with its colour, quantity at price, a coloured amount and fees. Only the price text uses
 * the decimal count taken from the price; amount and fees use two decimals.
 */
package base.stock.trade.ui.contra.outstandingcontract

import android.view.View
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.contra.ContraRecordData
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.trade.ui.R
import base.stock.widget.SimpleViewHolder

class ContractRecordHolder(itemView: View) : SimpleViewHolder(itemView) {
    private val id = itemView.findViewById<TextView>(R.id.txt_id)
    private val date = itemView.findViewById<TextView>(R.id.txt_date)
    private val side = itemView.findViewById<TextView>(R.id.txt_side)
    private val priceAndQuantity = itemView.findViewById<TextView>(R.id.txt_price_and_quantity)
    private val amount = itemView.findViewById<TextView>(R.id.txt_amount)
    private val fees = itemView.findViewById<TextView>(R.id.txt_fees)

    fun bindData(item: ContraRecordData) {
        with(item) {
            id.text = contraNo
            // TimeUtil.toDate is given the America/New_York zone id rather than the device's zone.
            date.text = TimeUtil.toDate(tradeDate, "America/New_York")

            // Prices below 1.0 are shown with four decimals, others with two
            val isGP = (price ?: 0.0) >= 1.0
            // A null price counts as below 1.0; for example, 0.5 takes 4 decimals and 12.5 takes
            // 2.
            val decimalSize = if (isGP) 2 else 4

            // Inside with(item), a bare side, amount or fees names the record's field, so the
            // views are reached through this@ContractRecordHolder. The match ignores case, and any
            // other side is shown as a cash repayment.
            when {
                side.endsWith("buy", true) -> {
                    this@ContractRecordHolder.side.setText(R.string.common_buy_1)
                    this@ContractRecordHolder.side.setTextColor(ColorConfigs.getColor(true))
                    // For example, quantity 100.0 with price 12.5 gives 100@ followed by 12.5 at
                    // two decimals; a null quantity shows "--".
                    this@ContractRecordHolder.priceAndQuantity.text = "${quantity?.toInt() ?: "--"}@${NumberUtil.formatNumber(price ?: Double.NaN, decimalSize, decimalSize)}"
                }
                side.endsWith("sell", true) -> {
                    this@ContractRecordHolder.side.setText(R.string.common_sell_2)
                    this@ContractRecordHolder.side.setTextColor(ColorConfigs.getColor(false))
                    this@ContractRecordHolder.priceAndQuantity.text = "${quantity?.toInt() ?: "--"}@${NumberUtil.formatNumber(price ?: Double.NaN, decimalSize, decimalSize)}"
                }
                else -> {
                    this@ContractRecordHolder.side.setText(R.string.mobile_comm_common_cash_repay)
                    this@ContractRecordHolder.side.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB1))
                    // Cleared because a recycled row may still hold a buy or sell price.
                    this@ContractRecordHolder.priceAndQuantity.text = ""
                }
            }

            this@ContractRecordHolder.amount.text = NumberUtil.formatPrice(amount, 2, 2)
            // The colour comes from the amount's own value, while the side colour comes from buy
            // or sell.
            this@ContractRecordHolder.amount.setTextColor(ColorConfigs.getColor(amount))
            this@ContractRecordHolder.fees.text = NumberUtil.formatPrice(fees ?: Double.NaN, 2, 2)
        }
    }
}
