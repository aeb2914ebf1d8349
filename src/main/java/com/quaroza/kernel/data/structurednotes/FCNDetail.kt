/*
 * Holds one structured-note quote's fields and turns its nullable numbers into display text. The
 * percentage getters format their value with a percent sign, and the month getters all go through
 * formatMonthOrNon. Every string getter returns the common_22 string resource when its value is
 * null. Tenor also chooses the scenario illustration theme attribute.
 */
package com.quaroza.kernel.data.structurednotes

import base.stock.data.Currency
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.tigerkernel.R

data class FCNDetail(
        val couponPercentage: Double?,
        val currency: String,
        val effectiveDateOffset: Int,
        val issuer: String,
        val issuerId: Int,
        val issuerName: String,
        val issuerShortName: String,
        val issueDocument: String,
        val knockInPercentage: Double,
        val knockInType: String,
        val knockOutPercentage: Double?,
        val knockOutType: String,
        val knockOutTypeDesc: String,
        val name: String,
        val formatName: String?,
        val notePricePercentage: Double,
        val observationFrequency: Int?,
        val productType: String,
        val quoteDetailId: String,
        val riskRating: String,
        val secType: String,
        val solveFor: String,
        val strikePercentage: Double?,
        val paymentFrequency: Int?,
        val symbol: String,
        val tenor: Int?,
        val underlyings: List<Underlying>,
        val startingThreshold: Double?,
        val issueDate: Long?,
        val maturityDate: Long?
) {
    fun getTenorMonth() = formatMonthOrNon(tenor)

    /**
     * A null coupon gives the fallback text; otherwise NumberUtil.formatNumber is called with 2
     * and a percent sign is appended.
     */
    fun getCouponPercentageString(): String = couponPercentage?.let { NumberUtil.formatNumber(it, 2) + "%" } ?: ResourceUtil.getString(R.string.common_22)

    /**
     * The symbol comes from looking up the currency field by name in Currency, and is placed
     * before the amount rendered with a unit by NumberUtil.
     */
    fun getMinTradingAmountString(): String = startingThreshold?.let { Currency.getCurrencyByName(currency).symbol + NumberUtil.doubleBigToStringWithUnit(it, true) } ?: ResourceUtil.getString(R.string.common_22)

    fun getStrikePriceString(): String = strikePercentage?.let { NumberUtil.formatNumber(it, 2) + "%" } ?: ResourceUtil.getString(R.string.common_22)

    fun getPaymentFrequencyString() = formatMonthOrNon(paymentFrequency)

    /**
     * Shared by the tenor, payment and observation getters, so changing the suffix changes all
     * three.
     */
    fun formatMonthOrNon(frequency: Int?): String {
        // For example, 3 gives "3" followed by the mobile_comm_common_m_1 string, and null gives
        // common_22.
        return frequency?.let { "$it${ResourceUtil.getString(R.string.mobile_comm_common_m_1)}" } ?: ResourceUtil.getString(R.string.common_22)
    }

    // Returns a theme attribute that resolves to the illustration drawable for the tenor
    fun getScenarioesIllustrationDrawableId(): Int {
        // A null tenor, zero, or any value other than 1 or 2 falls to the multi-month attribute.
        return when (tenor) {
            1 -> R.attr.icFcnScenarioesIllustrationOneMonth
            2 -> R.attr.icFcnScenarioesIllustrationTwoMonths
            else -> R.attr.icFcnScenarioesIllustrationMultiMonths
        }
    }

    fun getObservationFrequencyString() = formatMonthOrNon(observationFrequency)

    fun getKnockOutPercentageString(): String = knockOutPercentage?.let { NumberUtil.formatNumber(it, 2) + "%" } ?: ResourceUtil.getString(R.string.common_22)
}
