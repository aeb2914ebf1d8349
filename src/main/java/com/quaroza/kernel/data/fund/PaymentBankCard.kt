/*
 * Describes one bank card payment option and turns its account and first limit entry into display
 * text. Only limits[0] is read, so amounts and rate fall back to 0.0 and the currency text to
 * empty when the list is empty; the overrides mark it as a bank card, which makes save store its
 * id.
 */
package com.quaroza.kernel.data.fund

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils

import base.stock.data.Currency
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.tigerkernel.R

class PaymentBankCard : PaymentMethod() {
    val shortBankName: String = ""
    val bankAccount: String = ""
    val limits: List<BankCardLimit> = emptyList()
    val bankCardId: String = ""
    val enable: Boolean = true
    val statusDesc: String = ""
    var status: Int = 0
        private set
    var unlinked: Boolean = false
        private set

    fun getBankCardNameSpannable(context: Context): SpannableString {
        // Keeps the last four characters, e.g. account 6222001234 gives (1234); four or fewer
        // characters give (--). The suffix is then tinted with the tertiary text color.
        val suffix = "(${if (bankAccount.length > 4) bankAccount.substring(bankAccount.length - 4) else "--"})"
        val content = "$shortBankName $suffix"
        return StringUtil.getColorTextSpannable(
            content,
            ResourceUtil.getColorRes(
                context,
                android.R.attr.textColorTertiary
            ),
            true,
            suffix
        )
    }

    fun getBankCardNameString(): String {
        val suffix = "(${if (bankAccount.length > 4) bankAccount.substring(bankAccount.length - 4) else "--"})"
        return "$shortBankName $suffix"
    }

    /**
     * Four outcomes: enabled without limits and disabled without statusDesc both fall back to
     * common_22; enabled with limits shows the first limit's amount and currency highlighted;
     * disabled with a description shows it in orange.
     */
    fun getBankCardStatusSpannable(context: Context): CharSequence {
        if (enable) {
            if (CollectionUtil.isEmpty(limits)) {
                return ResourceUtil.getString(
                    R.string.common_22
                )
            } else {
                val limit: BankCardLimit = limits[0]
                val value =
                    NumberUtil.formatNumber(limit.amount, true) + " " + limit.currency
                return StringUtil.getColorTextSpannable(
                    ResourceUtil.getString(
                        R.string.mobile_comm_common_maximum_x_per_transaction,
                        value
                    ),
                    ResourceUtil.getColorRes(context, R.attr.colorB30),
                    true,
                    value
                )
            }
        } else {
            if (TextUtils.isEmpty(statusDesc)) {
                return ResourceUtil.getString(
                    R.string.common_22
                )
            } else {
                return StringUtil.getColorTextSpannable(
                    statusDesc,
                    R.color.orange_f62
                )
            }
        }
    }

    fun getMinAmountString(): String {
        // Currency comes before the amount here; with no limits the text starts with a blank
        // before the formatted zero.
        return "${limits.getOrNull(0)?.currency ?: ""} ${NumberUtil.formatNumber(getMinAmountValue(), true)}"
    }

    override fun getMinAmountValue(): Double {
        return limits.getOrNull(0)?.minAmount ?: 0.0
    }

    override fun getMaxAmount(): Double {
        return limits.getOrNull(0)?.maxAmount ?: 0.0
    }

    fun getExchangeRate(): Double {
        // Rate into the trade currency from the first limit, or 0.0 without limits.
        return limits.getOrNull(0)?.toTradeCurrencyRate ?: 0.0
    }

    override fun isBankCard(): Boolean = true

    override fun isPrimeAccount(): Boolean = false

    override fun getCurrency(): Currency {
        return Currency.getCurrencyByName(limits.getOrNull(0)?.currency)
    }
}
