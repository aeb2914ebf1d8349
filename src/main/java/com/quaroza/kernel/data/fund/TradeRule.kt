/*
 * Joins optional buy and sell rule parts with a cutoff time and a currency, and turns them into
 * display strings. Each date or amount accessor reads from the buy or the sell part. A missing
 * part falls back to 0 for dates and NaN for amounts, and that value is passed on to TimeUtil or
 * NumberUtil as it is.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R

class TradeRule {
    var sell: TradeRuleSell? = null
    var buy: TradeRuleBuy? = null
    var settlementHour: Int = 0
    var cutoffTime: Long = 0L
    var currency: String = ""

    val tradeRuleTips: String
        get() {
            // The same hour-minute string fills both placeholders of the trading rules text.
            val time = TimeUtil.toHourMinute(cutoffTime)
            return ResourceUtil.getString(
                    R.string.mobile_comm_common_fund_trading_rules_text,
                    time,
                    time)
        }

    /**
     * When isBuy is true this reads buy, and when it is false it reads sell; a null part yields
     * time 0 before formatting.
     */
    fun getTradeDateString(isBuy: Boolean): String {
        val time = if (isBuy) {
            buy?.tradeDate
        } else {
            sell?.tradeDate
        }
        return TimeUtil.toDateV2Short(time ?: 0L)
    }

    fun getValueDateString(isBuy: Boolean): String {
        val time = if (isBuy) {
            buy?.valueDate
        } else {
            sell?.valueDate
        }
        return TimeUtil.toDateV2Short(time ?: 0L)
    }

    /**
     * Only the buy part carries an interest date.
     */
    val interestDateString: String
        get() {
            val time = buy?.interestDate
            return TimeUtil.toDateV2Short(time ?: 0L)
        }

    val redemptionDateString: String
        get() {
            val time = sell?.redemptionDate
            return TimeUtil.toDateV2Short(time ?: 0L)
        }

    val firstMinAmountString: String
        get() {
            // The currency is appended straight after the formatted number, with no space between
            // them.
            val amount = buy?.firstMinAmount ?: Double.NaN
            return NumberUtil.formatInteger(amount, true) + currency
        }

    val secondMinAmountString: String
        get() {
            val amount = buy?.secondMinAmount ?: Double.NaN
            return NumberUtil.formatInteger(amount, true) + currency
        }

    val minRedemptionAmountString: String
        get() {
            val amount = sell?.minRedemptionAmount ?: Double.NaN
            return NumberUtil.formatInteger(amount, true) + currency
        }

    val minHoldingAmountString: String
        get() {
            val amount = sell?.minHoldingAmount ?: Double.NaN
            return NumberUtil.formatInteger(amount, true) + currency
        }
}
