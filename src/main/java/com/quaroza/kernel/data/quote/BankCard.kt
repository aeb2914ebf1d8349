/*
 * Holds one bank card's details and turns them into display text: a masked account suffix, limits
 * taken from the first non-null BankCardLimit, and status messages, with parts highlighted through
 * StringUtil color spans. The companion picks an add-card type string from trade-service flags and
 * builds a placeholder card marked by isAddBank.
 */
package com.quaroza.kernel.data.quote

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.KernelService
import com.quaroza.tigerkernel.R

class BankCard {
    var status = 0
        private set
    var unlinked = false
        private set
    val shortBankName = ""
    val limits: List<BankCardLimit> = emptyList()
    val bankAccount = ""
    val bankCardId = ""
    val enable = true
    val statusDesc = ""
    /**
     * The only publicly settable field; createAddBankCard sets it to mark a placeholder rather
     * than a real card.
     */
    var isAddBank = false

    // Deserialized lists may contain null entries, so the first non-null limit is used
    val bankCurrency: String?
        get() = limits.firstOrNull { it != null }?.currency

    /**
     * Shows only the last four account characters, e.g. "12345678" gives "Name(5678)"; four or
     * fewer characters give "Name(--)".
     */
    val bankMethodString: String
        get() {
            val accountSpan = if (bankAccount.length > 4) bankAccount.substring(bankAccount.length - 4) else "--"
            return shortBankName + "($accountSpan)"
        }

    /**
     * Falls back to 0.0 when there is no non-null limit.
     */
    val minLimit: Double
        get() = limits.firstOrNull { it != null }?.minAmount ?: 0.0

    /**
     * The second sentence names one currency when tradeCurrency equals the card currency,
     * otherwise both, e.g. "USD & HKD".
     */
    fun getMaxLimitSpannable(tradeCurrency: String?): SpannableString {
        val currency = limits.firstOrNull { it != null }?.currency
        val max = limits.firstOrNull { it != null }?.maxAmount
        // maxAmountText is both part of the message and the highlighted span, so it must appear
        // unchanged in maxLimitText.
        val maxAmountText = NumberUtil.formatNumber(max, true) + " " + currency
        var maxLimitText = ResourceUtil.getString(R.string.mobile_comm_common_maximum_x_per_transaction, maxAmountText)
        maxLimitText += " " + ResourceUtil.getString(
                R.string.mobile_comm_common_insufficient_cash_failed_transactions,
                if (tradeCurrency == currency) currency else "$currency & $tradeCurrency"
        )

        return StringUtil.getColorTextSpannable(
                maxLimitText, R.color.orange_f62, true, maxAmountText
        )
    }

    /**
     * Uses the same four-character rule as bankMethodString but colors only the bracketed suffix
     * with the theme's primary text color.
     */
    fun getBankCardNameSpannable(context: Context): SpannableString {
        val accountSpan = if (bankAccount.length > 4) bankAccount.substring(bankAccount.length - 4) else "--"
        val bracketedAccountSpan = "($accountSpan)"
        val txt = "$shortBankName $bracketedAccountSpan"
        return StringUtil.getColorTextSpannable(txt, ResourceUtil.getColorRes(context, android.R.attr.textColorPrimary), true, bracketedAccountSpan)
    }

    /**
     * Enabled cards show the first limit's max to two decimals in orange. Disabled cards show
     * statusDesc in orange, or common_22 when it is empty.
     */
    fun getBankCardStatusSpannable(): CharSequence {
        if (enable) {
            if (CollectionUtil.isEmpty(limits)) {
                return ResourceUtil.getString(R.string.mobile_comm_common_please_refer_bank_payment_limit)
            }
            val limit = limits.firstOrNull { it != null }
            // A max of 0.0 gets the same refer-to-bank hint as having no limits.
            return if (limit == null || limit.maxAmount == 0.0) {
                ResourceUtil.getString(R.string.mobile_comm_common_please_refer_bank_payment_limit)
            } else {
                val value = "${NumberUtil.formatNumber(limit.maxAmount, 2)} ${limit.currency}"
                val text = ResourceUtil.getString(R.string.mobile_comm_common_maximum_x_per_transaction, value)
                StringUtil.getColorTextSpannable(
                        text, R.color.orange_f62, true, value
                )
            }
        } else return if (TextUtils.isEmpty(statusDesc)) ResourceUtil.getString(R.string.common_22)
                else StringUtil.getColorTextSpannable(statusDesc, R.color.orange_f62)

    }

    companion object {
        /**
         * The flags are checked in order, so "AKAHU" wins over "EDDA", and "DDA" is returned when
         * no flag is set.
         */
        @JvmStatic
        val addBankCardType: String
            get() = if (KernelService.getTradeService().isTFNZ || KernelService.getTradeService().isTBKIWI) {
                "AKAHU"
            } else if (KernelService.getTradeService().isTBNZ || KernelService.getTradeService().isTBHK) {
                "EDDA"
            } else {
                "DDA"
            }

        fun createAddBankCard(): BankCard {
            val addModel = BankCard()
            addModel.isAddBank = true
            return addModel
        }
    }
}
