/*
 * Describes the prime wallet payment option: its currency and its minimum and available amounts,
 * with display strings. Its maximum is the available amount, and since it keeps the base
 * isPrimeAccount of true, save records it as the prime choice.
 */
package com.quaroza.kernel.data.fund

import android.content.Context
import android.text.SpannableString

import base.stock.data.Currency
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil

import com.quaroza.tigerkernel.R

class PaymentPrime : PaymentMethod() {
    val currency: String = ""
    var minAmount: Double = 0.0
        private set
    //可用金额
    var availableAmount = 0.0
        private set
    var buyOnCashAmountByCurrency = 0.0
        private set
    var financingCashAmount = 0.0
        private set
    var defaultAmount = 0.0
        private set
    var supportFinancing = false
        private set

    fun getMinAmountString(): String {
        return "$currency ${NumberUtil.formatNumber(minAmount, true)}"
    }

    /**
     * Only the formatted amount, not the label or currency, gets the colorB30 highlight.
     */
    fun getAvailableAmountSpannable(context: Context): SpannableString {
        val value = NumberUtil.formatNumber(availableAmount, true)
        return StringUtil.getColorTextSpannable(
            "${ResourceUtil.getString(R.string.mobile_comm_common_usable_amount)} $currency $value",
            ResourceUtil.getColorRes(context, R.attr.colorB30),
            true, value
        )
    }

    override fun getCurrency(): Currency {
        return Currency.getCurrencyByName(currency)
    }

    override fun getMinAmountValue(): Double {
        return minAmount
    }

    /**
     * Caps a payment at the wallet's available amount.
     */
    override fun getMaxAmount(): Double {
        return availableAmount
    }
}
