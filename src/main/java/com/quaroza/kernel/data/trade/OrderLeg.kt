/*
 * A trade leg extended with order quantities, fill price and currency, plus display helpers and a
 * converter from ContractLeg. The text getters read the current fields on every access, so they
 * follow later changes.
 */
package com.quaroza.kernel.data.trade

import base.stock.data.Currency
import base.stock.data.contract.ContractLeg
import base.stock.tools.NumberUtil
import com.quaroza.kernel.data.TradeLeg

class OrderLeg : TradeLeg() {
    // 总数量
    var totalQuantity: Double = 0.0

    // 成交数量
    var filledQuantity: Double = 0.0

    // 成交均价
    var avgFilledPrice = Double.NaN

    // 带货币符号的行权价
    val strikeWithCurrencySymbol: String?
        get() {
            // With both strike and currency set, the currency's symbol is put in front of the
            // strike; otherwise the bare strike, possibly null, is returned.
            if (strike != null && currency != null) {
                return Currency.getCurrencyByName(currency ?: "")
                        .symbol +
                        strike
            }
            return strike
        }

    var currency: String? = null

    val totalQuantityString: String
        get() = NumberUtil.formatNumber(totalQuantity, 0, 2, true)

    val filledQuantityString: String
        get() = NumberUtil.formatNumber(filledQuantity, 0, 2, true)

    fun toComplexSymbol(): String {
        val rightFirst = right?.get(0)
        val actionFirst = action?.get(0)
        // Joins symbol, expiry, strike, the first characters of right and action, and ratio with
        // spaces; a null field is written as "null".
        return "$symbol $expiry $strike $rightFirst $actionFirst $ratio"
    }

    companion object {
        // compatible with ContractLeg
        fun fromContractLeg(it: ContractLeg): OrderLeg {
            // Only leg fields are copied, with direction becoming action and size becoming ratio;
            // quantities, fill price and currency keep their defaults.
            val leg = OrderLeg()
            leg.action = it.direction
            leg.symbol = it.symbol
            leg.expiry = it.expiry
            leg.strike = it.strike
            leg.right = it.rightString
            leg.secType = it.secTypeString
            leg.ratio = it.size
            return leg
        }
    }
}
