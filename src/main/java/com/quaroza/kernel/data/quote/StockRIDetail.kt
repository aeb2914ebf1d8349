/*
 * Holds one regular-investment plan's state and formats it for display. Times are epoch
 * milliseconds, compared against QuoteTime.serverTime. The region, derived from market, picks Hong
 * Kong or New York time and the HKT or ET label. The period text methods map the period name onto
 * RspPeriod, falling back to weekly for unrecognised names, and append periodValue as a weekday or
 * a day of the month. Status, payment method and lastOrder decide which labels and spannables a
 * screen builds.
 */
package com.quaroza.kernel.data.quote

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.fund.RspPeriod
import com.quaroza.kernel.data.fund.RspWeek
import com.quaroza.tigerkernel.R
import kotlin.math.abs
import kotlin.math.floor

class StockRIDetail {
    var lastOrder: StockRIOrderItem? = null
    var payment: RIPayment? = null
    var id: Long = 0
    /**
     * Epoch milliseconds; 0 means no upcoming trade, so isHalfHourBeforeNextTrade returns false.
     */
    var oncomingFirstTradeDate: Long = 0
    var oncomingSecondTradeDate: Long = 0
    /**
     * 1 is read as ongoing and 0 as paused; other values satisfy neither check.
     */
    var status: Int = 0
    /**
     * Compared with RspPeriod names; any other value is rendered as weekly.
     */
    var period: String = ""
    var periodValue: Int = 0
    var succCount: Int = 0
    var shares: Double = 0.0
    var avgCost: Double = 0.0
    var totalAmount: Double = 0.0
    var amount: Double = 0.0
    var pnl: Double = 0.0
    var pnlPercent: Double = 0.0
    var price: Double = 0.0
    var symbol: String = ""
    var currency: String = ""
    var market: String = ""
    var tradeCurrency: String = ""
    var financingSwitch: Boolean = false

    // True when the first trade is still ahead but less than 30 minutes away
    fun isHalfHourBeforeNextTrade(): Boolean {
        // 1800000 ms is 30 minutes; for example, a trade 600000 ms ahead gives true, while one
        // already past gives a negative difference and false.
        return oncomingFirstTradeDate > 0 &&
                oncomingFirstTradeDate - QuoteTime.serverTime > 0 &&
                oncomingFirstTradeDate - QuoteTime.serverTime < 1800000
    }

    fun isOngoing(): Boolean {
        return status == 1
    }

    fun isPaused(): Boolean {
        return status == 0
    }

    fun isBankCardPayment(): Boolean {
        // A null payment or method compares as not equal, so this returns false.
        return payment?.method.equals("BANKCARD", true)
    }

    fun getBankMethodSpannable(context: Context): SpannableString {
        if (isBankCardPayment()) {
            // When the settlement currency differs from tradeCurrency, the auto-convert notice is
            // prefixed and the tertiary text color is used; matching currencies show only the bank
            // string in the primary color.
            val postFixPre = if (currency.equals(tradeCurrency, true)) "" else ResourceUtil.getString(R.string.mobile_comm_common_auto_convert_allowed)
            val bankString = payment?.bankCard?.bankMethodString
            return if (currency.equals(tradeCurrency, true)) {
                StringUtil.getColorTextSpannable(bankString,
                        ResourceUtil.getColorRes(context, android.R.attr.textColorPrimary))
            } else {
                StringUtil.getColorTextSpannable("$postFixPre $bankString",
                        ResourceUtil.getColorRes(context, android.R.attr.textColorTertiary), true, postFixPre)
            }

        } else {
            return StringUtil.getColorTextSpannable(ResourceUtil.getString(R.string.mobile_comm_common_prime_account),
                    ResourceUtil.getColorRes(context, android.R.attr.textColorPrimary))
        }
    }

    fun getFirstTradeDateString(isShowLocalTime: Boolean): String {
        return if (isShowLocalTime) {
            TimeUtil.toDateWithDash(oncomingFirstTradeDate)
        } else {
            // Without local time, the date is formatted in the market's zone: Hong Kong for HK,
            // New York for every other region.
            TimeUtil.toDateWithDash(oncomingFirstTradeDate, if (region.isHk) "Asia/Hong_Kong" else "America/New_York")
        }
    }

    fun getSecondTradeDateString(isShowLocalTime: Boolean): String {
        return if (isShowLocalTime) {
            TimeUtil.toDateWithDash(oncomingSecondTradeDate)
        } else {
            TimeUtil.toDateWithDash(oncomingSecondTradeDate, if (region.isHk) "Asia/Hong_Kong" else "America/New_York")
        }
    }

    fun getAmountWithCurrency(): String {
        return "${NumberUtil.formatNumber(amount, 2)} $currency"
    }

    /**
     * For example, MONTH with periodValue 15 in English gives MONTH.periodString, " on 15", then
     * the region's time zone name.
     */
    fun getPeriodString(): String {
        var period = ""
        val connector = if (LanguageUtil.isEnglish()) {
            " on ";
        } else {
            " ";
        }
        if (RspPeriod.WEEK.name == this.period) {
            period = RspPeriod.WEEK.periodString + connector + RspWeek.getWeekByPeriod(periodValue)
        } else if (RspPeriod.MONTH.name == this.period) {
            period = RspPeriod.MONTH.periodString + connector + "$periodValue"
        } else if (RspPeriod.DAY.name == this.period) {
            period = RspPeriod.DAY.periodString
        } else if (RspPeriod.WEEK2.name == this.period) {
            period = RspPeriod.WEEK2.periodString + connector + RspWeek.getWeekByPeriod(periodValue)
        } else {
            period = RspPeriod.WEEK.periodString + connector + RspWeek.getWeekByPeriod(periodValue)
        }
        return "$period ${TimeUtil.getTimeZoneNameByRegion(region)}"
    }

    /**
     * Same period mapping as getPeriodWithoutEveryString, but with no weekday, day or time zone
     * appended.
     */
    fun getPeriodStringRes2(): String {
        var period = ""
        if (RspPeriod.WEEK.name == this.period) {
            period = RspPeriod.WEEK.periodWithoutEveryString
        } else if (RspPeriod.MONTH.name == this.period) {
            period = RspPeriod.MONTH.periodWithoutEveryString
        } else if (RspPeriod.DAY.name == this.period) {
            period = RspPeriod.DAY.periodWithoutEveryString
        } else if (RspPeriod.WEEK2.name == this.period) {
            period = RspPeriod.WEEK2.periodWithoutEveryString
        } else {
            period = RspPeriod.WEEK.periodWithoutEveryString
        }
        return period
    }

    fun getPeriodWithoutEveryString(): String {
        var period = ""
        val connector = if (LanguageUtil.isEnglish()) {
            " on ";
        } else {
            " ";
        }
        if (RspPeriod.WEEK.name == this.period) {
            period = RspPeriod.WEEK.periodWithoutEveryString + connector + RspWeek.getWeekByPeriod(periodValue)
        } else if (RspPeriod.MONTH.name == this.period) {
            period = RspPeriod.MONTH.periodWithoutEveryString + connector + "$periodValue"
        } else if (RspPeriod.DAY.name == this.period) {
            period = RspPeriod.DAY.periodWithoutEveryString
        } else if (RspPeriod.WEEK2.name == this.period) {
            period = RspPeriod.WEEK2.periodWithoutEveryString + connector + RspWeek.getWeekByPeriod(periodValue)
        } else {
            period = RspPeriod.WEEK.periodWithoutEveryString + connector + RspWeek.getWeekByPeriod(periodValue)
        }
        return "$period ${TimeUtil.getTimeZoneNameByRegion(region)}"
    }

    /**
     * Based on lastOrder alone; isBeforeFirstOrderShare uses succCount instead, so the two can
     * disagree.
     */
    fun isBeforeFirstOrder(): Boolean {
        return lastOrder == null
    }

    fun isBeforeFirstOrderShare(): Boolean {
        return succCount == 0
    }

    fun hasOmnibusOrder(): Boolean {
        // A null order and an omOrderId of 0 both count as having no omnibus order.
        return (lastOrder?.omOrderId ?: 0L) != 0L
    }

    fun isLastHKOrderInvesting(): Boolean {
        return region.isHk && lastOrder != null && lastOrder?.isInvesting() == true
    }

    fun getTotalAmountWithCurrency(): String {
        return "$tradeCurrency ${NumberUtil.formatNumber(totalAmount, true)}"
    }

    fun getInstallmentsString(): String {
        return "$succCount"
    }

    fun getHoldingString(): String {
        return "${NumberUtil.formatNumber(shares, 0, 5, true)} ${ResourceUtil.getString(R.string.common_shares)} @ ${NumberUtil.formatNumber(avgCost, true)}"
    }

    fun getChangeString(): String {
        return "${NumberUtil.formatPriceWithSign(pnl)}(${NumberUtil.doubleToSignPercentageString(pnlPercent)})"
    }

    fun getFirstOrderTipsSpannable(context: Context): Spannable {
        val isEnglish = LanguageUtil.isEnglish()
        // abs makes a first trade date already in the past still produce a positive day count.
        val diff = abs(oncomingFirstTradeDate - QuoteTime.serverTime)
        // Whole days, rounded down: 129600000 ms is 1.5 days, which becomes 1.
        val days = floor(diff.toDouble() / (1000 * 60 * 60 * 24)).toInt()
        val date = TimeUtil.toString(oncomingFirstTradeDate, if (isEnglish) "MMM dd, yyyy" else "yyyy-MM-dd", if (region.isHk) "Asia/Hong_Kong" else "America/New_York")
        // date uses the market's zone and showDate the device's default zone; both are handed to
        // the spannable builder as well as to the format arguments.
        val showDate = TimeUtil.toString(oncomingFirstTradeDate, if (isEnglish) "MMM dd, yyyy" else "yyyy-MM-dd")
        val isHk = if (region.isHk) "HKT" else "ET"
        return StringUtil.getSizedColorTextSpannable(ResourceUtil.getString(R.string.mobile_comm_common_first_order_in_5days_para,
                days.toString(), date, isHk, showDate),
                ResourceUtil.getColorFromTheme(context, R.attr.colorB30),
                R.dimen.sp_13, date, showDate)
    }

    /**
     * Recomputed on each access, so changing market changes the zone and label used everywhere
     * above.
     */
    val region: Region
        get() = Region.fromString(market)

    fun getIBContract(): IBContract {
        // The stock contract is built with an empty second field and the STK security type.
        return IBContract(symbol, "", market, SecType.STK.name)
    }
}
