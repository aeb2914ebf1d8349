/*
 * Describes an order that sells one currency to repay a margin loan held in another, and builds
 * display text from it. Four fields also accept alternate JSON names through their annotations.
 * The amount to repay depends on the account: with isOmnibus it is actualLoanAmount plus accrued
 * interest, otherwise it is debt.
 */
package base.stock.tiger.trade.data

import base.stock.data.Currency
import base.stock.tiger.trade.R
import base.stock.tools.GsonHelper
import base.stock.tools.JsonCompanion
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.formatPrice
import base.stock.tools.toJson

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

import java.math.RoundingMode

// 融资融券偿还时下的单
data class Repayment (
    // 券的币种
    @SerializedName(value = "debtCurrency", alternate = ["loanCurrency"])
    val debtCurrency: String,
    // 融资融券偿还的金额
    @SerializedName(value = "debt", alternate = ["loanAmount"])
    val debt: Double,
    // 用来偿还的币种
    @SerializedName(value = "soldCurrency", alternate = ["paymentCurrency"])
    val soldCurrency: String,
    // 卖出数额
    @SerializedName(value = "sold", alternate = ["paymentAmount"])
    val sold: Double,
    // 预计手续费
    @SerializedName("commission")
    val commission: Double,
    // 获取偿还融资总量
    val actualLoanAmount: Double,
    // 获取融资利息
    val accruedInterest: Double = Double.NaN
) {
    // sold是否足够偿还
    var hasEnoughPaymentAmount: Boolean = true

    // 基于通用账户时的佣金费用
    var commissionByMargin = -1.0

    /**
     * The stored currency string is looked up as given, and that currency's detail name is used
     * for display.
     */
    private fun getDebtCurrencyNameCN(): String = Currency.getCurrencyByName(debtCurrency).getDetailName()

    private fun getSoldCurrencyNameCN(): String = Currency.getCurrencyByName(soldCurrency).getDetailName()

    fun getRepaymentOrderBrief(): String =
        ResourceUtil.getString(
            R.string.common_sell_s_s_and_buy,
            formatPrice(sold), getSoldCurrencyNameCN(),
            formatPrice(debt), getDebtCurrencyNameCN()
        )

    // 获取实际偿还融资实际量, 在 IsOmnibus 活动后, 则需要增加利息
    fun getRepaymentAmount(isOmnibus: Boolean): Double =
        if (isOmnibus) actualLoanAmount + (if (accruedInterest.isNaN()) 0.0 else accruedInterest) else debt

    /**
     * For example, with isOmnibus, actualLoanAmount 100 and accruedInterest NaN give 100, since
     * NaN counts as 0. Without isOmnibus, debt is shown instead. The number is formatted with
     * RoundingMode.DOWN and followed by the debt currency's name.
     */
    fun getRepaymentAmountString(isOmnibus: Boolean) =
        "${NumberUtil.formatNumber(getRepaymentAmount(isOmnibus), true, RoundingMode.DOWN)} ${getDebtCurrencyNameCN()}"

    // 获取负债总量, 需要按实际金额返回
    fun getAmountOwedString(): String = NumberUtil.formatNumber(
        actualLoanAmount, true, RoundingMode.DOWN
    )

    // 获取预计利息
    fun getAccruedInterestString(): String = NumberUtil.formatNumber(
        accruedInterest, true, RoundingMode.DOWN
    )

    fun toJsonString(): String = toJson(this)

    // 有泛型参数时按 TypeToken 解析, 否则按类解析
    fun fromJsonString(json: String): Repayment? =
        if (Repayment::class.java.typeParameters.isNotEmpty())
            /**
             * Repayment declares no type parameters, so the class-based branch below is the one
             * taken.
             */
            GsonHelper.fromJson(json, object : TypeToken<Repayment>() {}.type)
        else
            GsonHelper.fromJson(json, Repayment::class.java)

    /**
     * The companion object implements JsonCompanion typed to Repayment.
     */
    companion object : JsonCompanion<Repayment>
}
