/*
 * Holds requirement, payment and limit data for this screen and answers amount and currency
 * queries from it. The bank-card getters find a card by id in payment's bank cards and read its
 * first non-null limit. When the card, its limits or that limit is missing, they return 0.0, or
 * tradeCurrency for the currency. The prime getters read payment's prime block in the same
 * null-tolerant way. The hint and spannable methods turn these amounts into display text.
 */
package com.quaroza.kernel.data.quote

import android.content.Context
import android.text.SpannableString

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil

import com.quaroza.kernel.data.fund.Protocol
import com.quaroza.tigerkernel.R

import java.math.RoundingMode

class StockRIRequirement {
    var message: String? = null
    var guideRspTradePermission: RspTradePermission? = null
    var minAmount: Double = 0.0
    var succCount: Int? = null
    var tradeCurrency = ""
    var displayReturn: DisplayReturn? = null
        private set
    var protocol: Protocol? = null
    var payment: Payment? = null
    var market = ""
    var accountType: String? = ""
    var supportFinancing = true
    var rspSupport = true
    val freqInfo: List<Frequency> = emptyList()

    fun hasSelectedPaymentMethod(): Boolean {
        // A null payment or count gives false, and a count of exactly 1 also gives false.
        return this.payment?.paymentMethodNum?.let {
            it > 1
        } ?: false
    }

    fun getBankCard(bankCardId: String): BankCard? {
        return this.payment?.bankCards?.firstOrNull { it.bankCardId == bankCardId }
    }

    fun getPrimeMinAmount(): Double {
        return this.payment?.prime?.minAmount ?: 0.0
    }

    fun getPrimeAvailableCashAmount(): Double {
        return this.payment?.prime?.availableAmount ?: 0.0
    }

    fun getPrimeAvailableFinancingAmount(): Double {
        return this.payment?.prime?.financingCashAmount ?: 0.0
    }

    fun hasBankCard(bankCardId: String): Boolean {
        val card = getBankCard(bankCardId)
        // True only when the card exists and has at least one non-null limit, so an unknown id or
        // an all-null limits list gives false.
        val limit = card?.limits?.firstOrNull {
            it != null
        }
        return limit != null
    }

    fun getBankCardMinAmount(bankCardId: String): Double {
        val card = getBankCard(bankCardId)
        val limit = card?.limits?.firstOrNull {
            it != null
        }
        return limit?.minAmount ?: 0.0
    }

    fun getBankCardMaxAmount(bankCardId: String): Double {
        val card = getBankCard(bankCardId)
        val limit = card?.limits?.firstOrNull {
            it != null
        }
        return limit?.maxAmount ?: 0.0
    }

    fun getBankCardDefaultAmount(bankCardId: String): Double {
        val card = getBankCard(bankCardId)
        val limit = card?.limits?.firstOrNull {
            it != null
        }
        return limit?.defaultAmount ?: 0.0
    }

    /**
     * Unlike the amount getters, this falls back to tradeCurrency rather than an empty value when
     * no limit is found.
     */
    fun getBankCardCurrency(bankCardId: String): String {
        val card = getBankCard(bankCardId)
        val limit = card?.limits?.firstOrNull {
            it != null
        }
        return limit?.currency ?: tradeCurrency
    }

    fun getMinAmountHintString(): String {
        // Whole amounts go through the formatter with both digit arguments set to 0 and ceiling
        // rounding, while other amounts use its two-argument form. In both cases tradeCurrency is
        // appended with no space.
        return if (NumberUtil.isInteger(minAmount)) {
            NumberUtil.formatNumber(minAmount, 0, 0, true, RoundingMode.CEILING) + tradeCurrency
        } else {
            NumberUtil.formatNumber(minAmount, true) + tradeCurrency
        }
    }

    fun getPrimeAvailableCashAmountSpannable(context: Context): SpannableString {
        // Prime's own currency is preferred over tradeCurrency. The formatted amount string is
        // passed as the text to color with colorB30.
        val currency = payment?.prime?.currency ?: tradeCurrency
        val availableAmount = NumberUtil.formatNumber(getPrimeAvailableCashAmount(), true)
        var fullString = "$currency ${ResourceUtil.getString(R.string.common_available)} $availableAmount"
        return StringUtil.getColorTextSpannable(fullString, ResourceUtil.getColorRes(context, R.attr.colorB30), true, availableAmount)
    }

    fun getPrimeAvailableFinancingAmountSpannable(context: Context): SpannableString {
        val availableAmount = NumberUtil.formatNumber(getPrimeAvailableFinancingAmount(), true)
        // The amount is inserted, with a leading space, into the buying-power format string
        // resource before the same coloring is applied.
        var fullString = ResourceUtil.getString(R.string.mobile_comm_common_buying_power_dollar_amount, " $availableAmount")
        return StringUtil.getColorTextSpannable(fullString, ResourceUtil.getColorRes(context, R.attr.colorB30), true, availableAmount)
    }
}
