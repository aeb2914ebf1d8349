/*
 * Cash balance of a debit card: an optional total plus a list of per-currency balances.
 */
package base.stock.tiger.trade.data.debitcard

/**
 * amount:             金额
 * currency:           币种代码
 */
class DebitCardCashBalance {
    var total: Balance? = null
    var balances: MutableList<Balance>? = null

    class Balance {
        /**
         * NaN marks an amount that was never set.
         */
        var amount: Double = Double.NaN
        var currency: String? = null
    }
}
