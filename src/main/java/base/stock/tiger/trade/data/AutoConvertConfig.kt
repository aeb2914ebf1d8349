/*
 * Holds one automatic currency-conversion setting as raw strings; srcCurrency and dstCurrency
 * resolve those names through Currency.getCurrencyByName on every read, falling back to
 * Currency.NULL.
 */
package base.stock.tiger.trade.data

import base.stock.data.Currency

class AutoConvertConfig {
    var businessType: String? = null // 业务类型 DEPOSIT:入金自动转换, REPAY:融资自动归还
    var sourceCurrency: String? = null
    var targetCurrency: String? = null
    /**
     * NaN until set, so check isNaN before using it.
     */
    var ratio: Double = Double.NaN
    var enabled: Boolean = false
    var status: String? = null // 状态 UNSETTED:未设置 ENABLED：已启用 DISABLED：未启用
    val srcCurrency: Currency
        get() = Currency.getCurrencyByName(sourceCurrency, Currency.NULL)
    val dstCurrency: Currency
        get() = Currency.getCurrencyByName(targetCurrency, Currency.NULL)

    /**
     * Expected string values for businessType and status.
     */
    companion object {
        const val BUSINESS_TYPE_DEPOSIT = "DEPOSIT"
        const val BUSINESS_TYPE_REPAY = "REPAY"

        const val STATUS_UNSETTED = "UNSETTED"
        const val STATUS_ENABLED = "ENABLED"
        const val STATUS_DISABLED = "DISABLED"
    }
}
