package base.stock.tiger.trade.data

import base.stock.tools.toJson

/**
 * One currency of the account as the forex endpoint reports it: whether it is on loan (a negative
 * balance to repay) and which repayment methods the account offers for it.
 */
class ForexCurrency {
    var currency: String? = null
    var isLoan: Boolean = false
    /** Any of [REPAY_VAULT], [REPAY_CONVERSION], [REPAY_DEPOSIT]. */
    var repayMethods: List<String>? = null

    fun showVaultRepayMethod(): Boolean = repayMethods?.contains(REPAY_VAULT) == true

    fun showConversionRepayMethod(): Boolean = repayMethods?.contains(REPAY_CONVERSION) == true

    fun showDepositRepayMethod(): Boolean = repayMethods?.contains(REPAY_DEPOSIT) == true

    fun toJsonString(): String = toJson()

    companion object {
        const val REPAY_VAULT = "VAULT"
        const val REPAY_CONVERSION = "CONVERSION"
        const val REPAY_DEPOSIT = "DEPOSIT"

        /** The currencies on loan; null gives an empty list. */
        @JvmStatic
        fun filterLoan(list: List<ForexCurrency>?): List<ForexCurrency> = list?.filter { it.isLoan } ?: emptyList()
    }
}
