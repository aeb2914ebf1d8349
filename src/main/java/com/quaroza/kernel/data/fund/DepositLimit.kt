/*
 * Holds deposit limit values and turns them into display text: amounts prefixed with the currency,
 * the fee rate as a percentage or as an applied fee, and dates formatted from valueDate. The
 * styled variants pass the same text through StringUtil.getColorTextSpannable with a theme colour
 * resolved from the given Context. getFeeString asks KernelService's trade service for isTBKIWI on
 * every call to choose a prompt string, so that service must be reachable when it runs.
 */
package com.quaroza.kernel.data.fund

import android.content.Context
import android.text.SpannableString
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import com.quaroza.kernel.KernelService
import com.quaroza.tigerkernel.R

class DepositLimit {
    companion object {
        private const val ACCOUNT_TYPE_MARGIN = "MARGIN"
    }

    var amount: Double = 0.0
    var minAmount: Double = 0.0
    var availableAmount: Double = 0.0
    var purchaseFeeRate: Double = 0.0
    var currency: String = ""
    var valueDate: Long = 0L
    var feeDescription: String = ""
    var message: String = ""
    var portfolioDetails: List<PortfolioDetail> = emptyList()
    var protocol: Protocol? = null
    var accountType: String = ""
    var buyOnCashAmountByCurrency: Double = 0.0
    var financingCashAmount: Double = 0.0
    var paymentMethod: Payment? = null
    var payment: CurrentPayment? = null

    /**
     * The match ignores case, so "margin" or "Margin" also count; an empty accountType gives
     * false.
     */
    fun isMarginAccount(): Boolean {
        return ACCOUNT_TYPE_MARGIN.equals(accountType, ignoreCase = true)
    }

    fun getFeeRate(): Double{
        return purchaseFeeRate
    }

    /**
     * The text is the currency, a space, then the number, so an empty currency leaves it starting
     * with a space.
     */
    fun getAvailableAmountString(): String {
        return "$currency ${NumberUtil.formatNumber(availableAmount, true)}"
    }

    /**
     * The amount is formatted once and reused both inside the sentence and as the last argument of
     * the colour call, so the two strings are identical.
     */
    fun getAvailableAmountSpannable(context: Context): SpannableString {
        val amount = NumberUtil.formatNumber(availableAmount, true)
        return StringUtil.getColorTextSpannable("${ResourceUtil.getString(R.string.mobile_comm_common_usable_amount)} $currency $amount",
                ResourceUtil.getColorRes(context, R.attr.colorB30), true, amount)
    }

    fun getRspReinvestAmountString(): String {
        return NumberUtil.formatNumber(this.amount, true)
    }

    fun getReinvestTradeDateString(): String {
        return ResourceUtil.getString(R.string.common_may_confirm_units_on_s_2, TimeUtil.toDateCNShort(valueDate),
                NumberUtil.doubleToPercentageString(purchaseFeeRate))
    }

    /**
     * Builds the same text as getReinvestTradeDateString and passes the formatted date as the last
     * argument of the colour call.
     */
    fun getReinvestTradeDateSpannable(context: Context): SpannableString {
        val date = TimeUtil.toDateCNShort(valueDate)
        return StringUtil.getColorTextSpannable(
                ResourceUtil.getString(R.string.common_may_confirm_units_on_s_2, date, NumberUtil.doubleToPercentageString(purchaseFeeRate)),
                ResourceUtil.getColorRes(context, R.attr.colorB30), true, date)
    }

    fun getMinAmountString(): String {
        return "$currency ${NumberUtil.formatNumber(minAmount, true)}"
    }

    fun getFeeString(context: Context, price: Double): SpannableString {
        val date = TimeUtil.toDateCNShort(valueDate)
        // A positive price gives a concrete fee: a price of 1000 at rate 0.015 formats the product
        // 15.0 as the fee value. A zero or negative price falls back to showing the rate.
        if (price > 0) {
            val feeRate = NumberUtil.formatNumber(price * getFeeRate(), true)
            return StringUtil.getColorTextSpannable(
                    if (KernelService.getTradeService().isTBKIWI()) ResourceUtil.getString(R.string.mobile_comm_common_fund_buy_prompt_kiwi, date, feeRate)
                    else ResourceUtil.getString(R.string.common_may_confirm_units_on_s, date, feeRate)
                    , ResourceUtil.getColorRes(context, android.R.attr.textColorPrimary), true, date)
        } else {
            // Without a price, the generic prompt shows the rate as a percentage, while the KIWI
            // prompt shows a formatted zero instead.
            val feeRate = NumberUtil.doubleToPercentageString(getFeeRate())
            return StringUtil.getColorTextSpannable(
                    if (KernelService.getTradeService().isTBKIWI()) ResourceUtil.getString(R.string.mobile_comm_common_fund_buy_prompt_kiwi, date, NumberUtil.formatNumber(0.0, true))
                    else ResourceUtil.getString(R.string.common_may_confirm_units_on_s_1, date, feeRate)
                    , ResourceUtil.getColorRes(context, android.R.attr.textColorPrimary), true, date)
        }
    }
}
