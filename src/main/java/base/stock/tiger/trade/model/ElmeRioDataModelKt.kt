/*
 * Works out how much of a buy order must be borrowed beyond the cash available, returned as an
 * amount with its currency. The companion function takes the cost from the order's total price and
 * subtracts cash, which comes from the supplied trade quantity data or, when that has none, from
 * the order's account; the top-level extension only forwards to it.
 */
package base.stock.tiger.trade.model

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.data.AmountCurrency
import base.stock.tiger.trade.data.omnibus.TradeQuantityData

import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation

class ElmeRioDataModelKt {

    companion object {
        fun getOrderLoan(order: Order, tradeQuantityData: TradeQuantityData? = null, interest: Double = 0.0): AmountCurrency? {
            // WI orders get no result at all, unlike sells, which get a zero amount.
            if (order.isWI) return null
            val orientation = order.orientation ?: OrderOrientation.BUY
            val currency = Currency.getCurrencyByName(order.currency)
            val account = ElmeRioDataModel.getAssets(order)

            var loan = 0.0
            if (orientation == OrderOrientation.BUY && (currency != Currency.NULL)) {
                // A non-margin account borrows nothing unless contra is in use and auto repay is
                // off for the order's segment; in every other case the zero amount returns at
                // once.
                if (!account.isMarginAccount && (!TigerAccountModel.isUsingContra() || AutoRepayHelper.isAutoRepayEnabled(SegType.fromContract(order)))) {
                    return AmountCurrency(loan, currency)
                }
                var totalAmount = order.getTotalPrice().let { if (order.isBond && !order.isComplete) it + interest else it }
                var balances = tradeQuantityData?.buyOnCashAmountByCurrency
                var finalCurrency = currency
                if (balances == null) {
                    // A UK order priced in GBX is compared with the GBP balance, so the cost is
                    // divided by 100: 1500 GBX becomes 15 GBP, and with 10 GBP cash the loan is 5
                    // GBP.
                    if (order.isUk && Currency.GBX.isSameName(finalCurrency)) {
                        balances = account.getCashBalanceByCurrency(Currency.GBP, false)
                        totalAmount /= 100.0
                        finalCurrency = Currency.GBP
                    } else {
                        balances = account.getCashBalanceByCurrency(currency, false)
                    }
                }
                // Negative cash counts as zero, and the result is not floored, so cash above the
                // cost gives a negative amount.
                loan = totalAmount - if (balances < 0) 0.0 else balances
                return AmountCurrency(loan, finalCurrency)
            } else {
                return AmountCurrency(loan, currency)
            }
        }
    }
}

/** The amount this order borrows, as ElmeRioDataModelKt.getOrderLoan works it out. */
fun Order.getOrderLoan(tradeQuantityData: TradeQuantityData? = null, interest: Double = 0.0): AmountCurrency? =
    ElmeRioDataModelKt.getOrderLoan(this, tradeQuantityData, interest)
