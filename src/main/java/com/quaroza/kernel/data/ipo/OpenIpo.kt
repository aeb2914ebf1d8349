/*
 * Models one IPO offering as parsed by Gson and turns its raw numbers and millisecond timestamps
 * into display text and state checks for the UI. Most time checks compare fields against
 * BaseQuoteTime.serverTime, so their answers change as that clock moves while the object stays the
 * same. A placing offer is recognised through placingIpoInfo, which then supplies the latest price
 * and the close times. Close-date text for any timestamp comes from the companion helper
 * getCloseDateString with getRemainDay and getRemainHour, and the companion also converts
 * instances to and from JSON.
 */
package com.quaroza.kernel.data.ipo

import android.text.SpannableString

import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.format
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.tigerkernel.R

import kotlin.math.abs
import kotlin.math.floor

/**
 * Timestamps are epoch milliseconds compared directly with BaseQuoteTime.serverTime. The var
 * fields (hint texts, prospectusUrl, subscriptionId, supportCoupons, turboMarginRate, piStatus)
 * can be changed after parsing, so their derived strings change too.
 */
data class OpenIpo(
    val allocationPrice: Double?,
    val allotmentDate: Long,
    val business: String,
    val closingDate: Long,
    val companyName: String,
    val currency: String,
    val delayAllocate: Boolean,
    val executingBrokerClosingDate: Long,
    val expectedOfferingSize: Long,
    val financingInfos: List<FinancingInfo>?,
    val financingNotifyEnabled: Boolean,
    val financingNotifySubscribed: Boolean,
    val finra5130: Int,
    val finra5131: Int,
    val forecastMarketValue: Double,
    val forecastRatio: Double,
    val greyMarketTradeDate: Long,
    val greyOpeningTime: Long,
    val greyClosingTime: Long,
    val greyPrice: Double,
    val greyPriceDiff: Double,
    val greyRatio: Double,
    var hintInfo: String?,
    var hintInfoUrl: String?,
    val id: Long,
    val interestEndDate: Long,
    val interestRate: Double,
    val interestStartDate: Long,
    val commonClosingDate: Long,
    val ipoName: String,
    val isHint: Boolean,
    val isSubscribed: Boolean,
    val isSupportFreeInterest: Boolean,
    val isSupportGreyMarket: Boolean,
    val latestPrice: Double,
    val listDate: Long,
    val lotSize: Int,
    val marginRate: Double,
    val marginable: Boolean,
    val market: String,
    val maxForecastMarketValue: Double?,
    val maxPrice: Double,
    val minForecastMarketValue: Double?,
    val minPrice: Double,
    val minQty: Int,
    val openingDate: Long,
    val fastVerifyStatus: Int,
    val placingIpoInfo: PlacingIpoInfo?,
    val prospectusUpdatedAt: Long,
    var prospectusUrl: String?,
    val quoteInfoUpdatedAt: Long,
    val raiseMoney: Double,
    val raiseMoneyBefore: Double,
    val recommend: Boolean,
    val signed: Boolean,
    val tradable: Boolean = true,
    val status: String,
    val subscribed: Boolean,
    var subscriptionId: String?,
    val subscribedRatio: Double?,
    val subscribedFinanceRatio: Double?,
    val subscriptionMethods: List<SubscriptionMethod>?,
    var supportCoupons: List<String>?,
    val symbol: String,
    val transactionRate: Double,
    val gstFeeRate: Double,
    val totalMargin: Double,
    val type: String,
    val winningRate: Double,
    val underwriter: String,
    var turboMarginRate: Double = 0.0,
    var piStatus: String? = null,
    val allowedQuantities: List<Long>? = null,
) {
    // Exact, case-sensitive match, unlike isSubscribeOpened, which ignores case; "open" satisfies
    // only the latter.
    val isOpenStatus: Boolean
        get() = "OPEN" == status

    // Price used for the minimum subscription fee, so placing offers are costed at their own
    // price.
    fun getLatestPriceValue(): Double {
        if (isIpoI18nOffer()) {
            // Falls back to the main latestPrice when there is no placing info or its price is
            // missing.
            return placingIpoInfo?.placingIPOLatestPrice ?: latestPrice
        }
        return latestPrice
    }

    fun transactionRateString(): String {
        // Scales the fraction to a percent before formatting, so a rate of 0.0003 is formatted
        // from 0.03 and followed by "%".
        return (transactionRate * 100).format(5) + "%"
    }

    fun hasSubscribed(): Boolean {
        // True if either of the two subscription flags from the server is set.
        return isSubscribed || subscribed
    }

    fun getPureSymbol(): String {
        return Contract.getPureSymbol(symbol)
    }

    fun toContract(): IBContract {
        return IBContract(symbol, companyName, market, SecType.STK.name)
    }

    fun getTitle(): String {
        // Joins name, market and symbol without exchange prefix, e.g. "Acme·US·ACME".
        return companyName + "·" + market + "·" + getPureSymbol()
    }

    fun getRegion(): Region {
        return Region.fromString(market)
    }

    fun getPriceRangeString(): String {
        // Zero on either bound means that bound is unknown. Both zero gives the placeholder, one
        // non-zero gives a single value (prefixed "<=" when only the maximum is known), equal
        // bounds give one value, and otherwise "min-max currency".
        return if (minPrice == 0.0 && maxPrice == 0.0) {
            ResourceUtil.getString(R.string.common_22)
        } else if (minPrice != 0.0 && maxPrice == 0.0
            || minPrice == 0.0 && maxPrice != 0.0
        ) {
            if (minPrice != 0.0) {
                NumberUtil.formatNumber(minPrice, true) + " " + currency
            } else {
                "<=" + NumberUtil.formatNumber(maxPrice, true) + " " + currency
            }
        } else if (minPrice == maxPrice) {
            NumberUtil.formatNumber(minPrice, true) + " " + currency
        } else {
            NumberUtil.formatNumber(minPrice, true) + "-" + NumberUtil.formatNumber(maxPrice, true) + " " + currency
        }
    }

    fun getUsEstMarketCap(): String {
        // Copied to locals so smart casts and null checks stay valid across the branches below.
        val min = minForecastMarketValue
        val max = maxForecastMarketValue
        return if (min == null && max == null) {
            ResourceUtil.getString(R.string.common_22)
        } else if (min != null && max == null || min == null && max != null) {
            if (min != null) {
                NumberUtil.doubleBigToStringWithUnit(min, false) + " " + currency
            } else {
                "<=" + NumberUtil.doubleBigToStringWithUnit(max!!, false) + " " + currency
            }
        } else if (min == max) {
            // Both bounds are non-null here because the null cases returned earlier; equal values
            // print once.
            NumberUtil.doubleBigToStringWithUnit(min!!, false) + " " + currency
        } else {
            NumberUtil.doubleBigToStringWithUnit(min!!, false) + "-" + NumberUtil.doubleBigToStringWithUnit(
                max!!,
                false
            ) + " " + currency
        }
    }

    fun getMinimumAmount(): String? {
        // Uses the raw latestPrice, not getLatestPriceValue, so placing offers are not priced from
        // placingIpoInfo here.
        return NumberUtil.formatNumber(latestPrice * minQty, true) + " " + currency
    }

    fun getListingPrice(): String? {
        // A null allocation price means none is announced yet and shows "--".
        return if (allocationPrice == null) "--" else NumberUtil.formatNumber(
            allocationPrice.toDouble(),
            true
        ) + " " + currency
    }

    fun getEstFundRaising(): String? {
        // Price bound times expectedOfferingSize; with no minimum only the maximum is shown, as
        // "<=" plus the maximum raise.
        return if (minPrice == 0.0) {
            "<=" + NumberUtil.doubleBigToStringWithUnit(maxPrice * expectedOfferingSize, false) + " " + currency
        } else {
            NumberUtil.doubleBigToStringWithUnit(minPrice * expectedOfferingSize, false) + "-" + NumberUtil.doubleBigToStringWithUnit(
                maxPrice * expectedOfferingSize,
                false
            ) + " " + currency
        }
    }

    fun getMinSubscriptionFeeString(): String? {
        // Price times minimum quantity plus the transaction fee on top: rate 0.01, minQty 100,
        // price 10 gives 1.01 × 100 × 10 = 1010.
        return NumberUtil.formatNumber(
            (1 + transactionRate) * minQty * getLatestPriceValue(),
            true
        ) + " " + currency
    }

    fun getTotalMarginSpannable(): SpannableString {
        // No subscription ratio yet means the whole figure is shown as to be announced.
        if (subscribedRatio == null) {
            return SpannableString(ResourceUtil.getString(R.string.mobile_comm_common_to_be_announced))
        }
        val marginStr: String = NumberUtil.doubleBigToStringWithUnit(totalMargin, false)
        val ratioStr: String = NumberUtil.formatNumber(subscribedRatio, true) + ResourceUtil.getString(
            R.string.common_x
        )
        // Ratios of 5 and above pass ratioStr to be colored red inside "margin(ratio)"; 4.9 stays
        // plain.
        if (subscribedRatio >= 5.0) {
            return StringUtil.getColorTextSpannable(
                "$marginStr($ratioStr)",
                R.color.red,
                true,
                ratioStr
            )
        }
        return SpannableString("$marginStr($ratioStr)")
    }

    // Same layout as getTotalMarginSpannable but driven by the financing ratio; totalMargin is
    // shared by both.
    fun getTotalMarginApplyingSpannable(): SpannableString {
        if (subscribedFinanceRatio == null) {
            return SpannableString(ResourceUtil.getString(R.string.mobile_comm_common_to_be_announced))
        }
        val marginStr: String = NumberUtil.doubleBigToStringWithUnit(totalMargin, false)
        val ratioStr: String =
            NumberUtil.formatNumber(subscribedFinanceRatio, true) + ResourceUtil.getString(
                R.string.common_x
            )
        if (subscribedFinanceRatio >= 5.0) {
            return StringUtil.getColorTextSpannable(
                "$marginStr($ratioStr)",
                R.color.red,
                true,
                ratioStr
            )
        }
        return SpannableString("$marginStr($ratioStr)")
    }

    fun getSubscribedRatioString(): CharSequence {
        // The ratio stays hidden as to be announced until a non-zero winningRate exists, even when
        // the ratio itself is known.
        if (subscribedRatio == null || winningRate == 0.0) {
            return SpannableString(ResourceUtil.getString(R.string.mobile_comm_common_to_be_announced))
        }
        val ratioStr: String = NumberUtil.formatNumber(subscribedRatio, true) + ResourceUtil.getString(
            R.string.common_x
        )
        // Returns a plain String below 5 and a colored spannable at 5 or more, so callers get a
        // CharSequence either way.
        return if (subscribedRatio >= 5.0) {
            StringUtil.getColorTextSpannable(ratioStr, R.color.red)
        } else ratioStr
    }

    fun getForecastRatioString(): CharSequence {
        val ratioStr: String = NumberUtil.formatNumber(forecastRatio, true) + ResourceUtil.getString(
            R.string.common_x
        )
        // Red from 5 upward, as with the subscribed ratios; the forecast ratio has no null case.
        return if (forecastRatio >= 5.0) {
            StringUtil.getColorTextSpannable(ratioStr, R.color.red)
        } else ratioStr
    }

    fun getMarginSubscribeCloseDateSpannable(): CharSequence {
        // First method whose name matches FINANCING ignoring case; a missing method or a null
        // close date both give the not-supported text.
        val methodBean = subscriptionMethods?.find { it.method.equals("FINANCING", true) }
        if (methodBean != null) {
            return methodBean.closeDateString
                ?: return SpannableString(ResourceUtil.getString(R.string.common_not_supported))
        }
        return SpannableString(ResourceUtil.getString(R.string.common_not_supported))
    }

    fun getCashSubscribeCloseDateSpannable(): CharSequence {
        // Same lookup as the margin version but for CASH subscriptions.
        val methodBean = subscriptionMethods?.find { it.method.equals("CASH", true) }
        if (methodBean != null) {
            return methodBean.closeDateString
                ?: return SpannableString(ResourceUtil.getString(R.string.common_not_supported))
        }
        return SpannableString(ResourceUtil.getString(R.string.common_not_supported))
    }

    fun isClosed(): Boolean {
        // Inclusive: a closing date equal to the server time already counts as closed; same result
        // as hasPurchaseEnd.
        return closingDate <= BaseQuoteTime.serverTime
    }

    fun getI18nSubscribeCloseDateSpannable(): CharSequence? {
        val methods = placingIpoInfo?.subscriptionMethods
        if (!methods.isNullOrEmpty()) {
            // With several placing methods the one with the latest close time is shown; the list
            // is non-empty here, so the result is never null.
            val method = methods.maxByOrNull { it.closeTime }
            // Placeholder close time used while the closing date is not yet confirmed
            if (method?.closeTime == 4102416000000L) {
                // Returns a plain String here, while the no-methods path returns a
                // SpannableString.
                return ResourceUtil.getString(R.string.common_to_be_confirmed)
            }
            return method!!.closeDateString
        }
        return SpannableString(ResourceUtil.getString(R.string.common_not_supported))
    }

    fun isIpoI18nOffer(): Boolean {
        // Case-insensitive; null placing info gives false, which makes the offer a normal IPO
        // everywhere this is checked.
        return "PLACING".equals(placingIpoInfo?.type, true)
    }

    fun isSubscribeOpenedI18n(): Boolean {
        return "OPEN".equals(placingIpoInfo?.status, true)
    }

    fun isSubscribeOpened(): Boolean {
        return "OPEN".equals(status, true)
    }

    fun isSubscribePrepared(): Boolean {
        return "PREPARE".equals(status, true)
    }

    fun getMarginGearString(): String {
        if (marginRate == 0.0) {
            return ResourceUtil.getString(R.string.common_support_financing)
        }
        return ResourceUtil.getString(
            R.string.common_maximum_s_leverage, IpoData.marginRateToLeverate(marginRate).toInt().toString()
        )
    }

    fun getTurboMarginString(): String {
        // Empty text when there is no turbo rate, so callers can skip the label.
        return if (turboMarginRate == 0.0) ""
        else ResourceUtil.getString(R.string.common_turbo_maximum_s_leverage, "${getTurboRate()}")
    }

    // Built from interestRate, not marginRate, as a percent with 3 passed as the precision.
    val marginRateString: String
        get() = ResourceUtil.getString(
            R.string.common_int_rate_s,
            NumberUtil.formatNumber(interestRate * 100, 3) + "%"
        )

    fun getAllocationAmountString(): String {
        return NumberUtil.formatVolume(expectedOfferingSize)
    }

    fun getAllotmentDateString(): String {
        // Zero allotment date means not yet set and shows the placeholder.
        return if (allotmentDate == 0L) {
            ResourceUtil.getString(R.string.common_22)
        } else {
            TimeUtil.toString(allotmentDate, "yyyy/MM/dd")
        }
    }

    fun getListDateString(): String {
        // The year 2100 marks a listing date that has not been set yet
        return if (TimeUtil.getYear(listDate) == 2100) {
            // Only US markets show "to be confirmed"; every other region uses the common_22
            // placeholder.
            ResourceUtil.getString(if (getRegion().isUs) R.string.common_to_be_confirmed else R.string.common_22)
        } else TimeUtil.toString(listDate, "yyyy/MM/dd")
    }

    val isListed: Boolean
        get() = TimeUtil.daysBetween(listDate, BaseQuoteTime.serverTime) < 0

    fun getIpoStatusString(): String {
        // The day difference selects the label: below 0 empty, below 1 the listed-today text,
        // below 2 listing tomorrow, otherwise "MM/dd" plus the upcoming text.
        val diff = TimeUtil.daysBetween(listDate, BaseQuoteTime.serverTime)
        return if (diff < 0) {
            ""
        } else if (diff < 1) {
            ResourceUtil.getString(R.string.common_listed_today)
        } else if (diff < 2) {
            ResourceUtil.getString(R.string.common_listing_tomorrow)
        } else {
            TimeUtil.toString(listDate, "MM/dd") + ResourceUtil.getString(R.string.mobile_comm_common_upcoming)
        }
    }

    fun getGreyTradeTimeString(): String {
        return TimeUtil.toString(greyMarketTradeDate, "yyyy/MM/dd HH:mm")
    }

    fun getWinningRateString(): String {
        return if (winningRate > 0) {
            winningRate.toString() + "%"
        } else {
            ResourceUtil.getString(R.string.common_unannounced)
        }
    }

    fun getGreyQuoteString(): String? {
        return NumberUtil.doubleToSignPercentageString(greyRatio) + "  " + NumberUtil.formatPrice(greyPriceDiff)
    }

    fun getGreyMarketStatusString(): String {
        val diff = TimeUtil.daysBetween(greyMarketTradeDate, BaseQuoteTime.serverTime)
        // A trade date strictly before the server time shows the plain grey-market label first;
        // only future dates reach the day-difference checks.
        return if (greyMarketTradeDate < BaseQuoteTime.serverTime) {
            ResourceUtil.getString(R.string.common_grey_mkt)
        } else if (diff < 1) {
            ResourceUtil.getString(R.string.common_grey_market_today)
        } else if (diff < 2) {
            ResourceUtil.getString(R.string.common_grey_market_tomorrow)
        } else {
            TimeUtil.toString(greyMarketTradeDate, "MM/dd") + " " + ResourceUtil.getString(R.string.common_grey_mkt)
        }
    }

    fun isDuringGreyMarket(): Boolean {
        // Strict comparison, whereas hasGreyOpened uses >=, so at exactly the trade time only
        // hasGreyOpened is true; this one also ignores isSupportGreyMarket.
        return BaseQuoteTime.serverTime > greyMarketTradeDate
    }

    fun getClosingDateString(isUs: Boolean): CharSequence? {
        // Delegates to the companion helper with this offer's closingDate; isUs only picks the
        // placeholder for dates in 2100.
        return getCloseDateString(closingDate, isUs)
    }

    fun isOpened(): Boolean {
        // Inclusive like timeJudge; same result as hasPurchaseBegan.
        return openingDate <= BaseQuoteTime.serverTime
    }

    val openingDateString: String
        get() = TimeUtil.toString(openingDate, "yyyy/MM/dd HH:mm")

    fun simpleGreyMarketDateString(splitDateAndTime: Boolean = true): String {
        // Without grey-market support the result is empty. With both session times known it shows
        // the date, then a line break or a space, then the opening and closing times, e.g.
        // "06/12\n16:15-18:30"; otherwise only the trade date.
        return if (isSupportGreyMarket) {
            if (greyOpeningTime != 0L && greyClosingTime != 0L) {
                TimeUtil.toString(greyOpeningTime, "MM/dd") + (if (splitDateAndTime) "\n" else " ") +
                        TimeUtil.toHourMinute(greyOpeningTime) + "-" + TimeUtil.toHourMinute(greyClosingTime)
            } else {
                TimeUtil.toString(greyMarketTradeDate, "MM/dd")
            }
        } else {
            ""
        }
    }

    fun hasPurchaseBegan(): Boolean {
        return timeJudge(openingDate)
    }

    fun hasPurchaseEnd(): Boolean {
        return timeJudge(closingDate)
    }

    fun hasAllotmented(): Boolean {
        return timeJudge(allotmentDate)
    }

    fun hasGreyOpened(): Boolean {
        // Without grey-market support this stays false even after greyMarketTradeDate has passed.
        return if (isSupportGreyMarket) {
            timeJudge(greyMarketTradeDate)
        } else {
            false
        }
    }

    fun hasListed(): Boolean {
        return timeJudge(listDate)
    }

    // Shared by the has* checks: an event counts as reached once the server time equals or passes
    // its timestamp.
    private fun timeJudge(time: Long): Boolean {
        return BaseQuoteTime.serverTime >= time
    }

    val expectedOfferingSizeString: String
        get() = NumberUtil.formatInteger(expectedOfferingSize.toDouble(), true)

    val minQtyString: String
        get() = minQty.toString()

    val prospectusUpdatedAtString: String
        get() = TimeUtil.toString(prospectusUpdatedAt, "yyyy/MM/dd HH:mm")

    val quoteInfoUpdatedAtString: String
        get() = TimeUtil.toString(quoteInfoUpdatedAt, "yyyy/MM/dd HH:mm")

    val forecastMarketValueString: String
        get() = NumberUtil.doubleBigToStringWithUnit(forecastMarketValue, false)

    val lotSizeString: String
        get() = lotSize.toString()

    val raiseMoneyString: String
        get() = NumberUtil.doubleBigToStringWithUnit(raiseMoney, false)

    fun isCouponSupported(type: String): Boolean {
        // Null coupon list means no coupon type is supported; matching is exact and
        // case-sensitive.
        return supportCoupons?.contains(type) ?: false
    }

    fun getTurboRate(): Int {
        // Whole-number leverage from the turbo rate, rounded down: a rate of 30 gives floor(100 /
        // 30) = 3, and zero or negative rates give 0.
        return if (turboMarginRate > 0) {
            floor(100 / turboMarginRate).toInt()
        } else 0
    }

    fun isSupportTurbo(): Boolean {
        // Needs a non-zero turbo rate and at least one financing entry with type 5 that is
        // available; returns on the first match.
        return if (turboMarginRate != 0.0 && financingInfos != null) {
            for (info in financingInfos) {
                if (info.type == 5 && info.isAvailable) {
                    return true
                }
            }
            false
        } else false
    }

    val isPiCertification: Boolean
        get() = "SUCCESS" == piStatus

    companion object {
        /**
         * Check order matters: the placeholder timestamp returns a plain String, any other 2100
         * date a placeholder spannable, a past or current time the date with a closed suffix, and
         * only future times reach the countdown.
         */
        fun getCloseDateString(closeTime: Long, isUs: Boolean = false): CharSequence? {
            // Placeholder close time used while the closing date is not yet confirmed
            if (closeTime == 4102416000000L) {
                return ResourceUtil.getString(R.string.common_to_be_confirmed)
            }
            if (TimeUtil.getYear(closeTime) == 2100) {
                return SpannableString(
                    ResourceUtil.getString(
                        if (isUs) R.string.common_to_be_confirmed else R.string.common_22
                    )
                )
            }
            val dateString: String = TimeUtil.toString(closeTime, "yyyy/MM/dd HH:mm")
            if (closeTime <= BaseQuoteTime.serverTime) {
                return SpannableString(dateString + "(" + ResourceUtil.getString(R.string.common_closed_2) + ")")
            }
            // Both values are truncated from the same millisecond gap: 1.5 days left gives 1 day
            // and 36 hours, so the hours branch shows 36.
            val remainingDay = getRemainDay(closeTime)
            val remainingHour = getRemainHour(closeTime)
            // Two or more whole days show "N days left" with N colored red; 3.5 days left shows 3.
            return if (remainingDay >= 2) {
                var string: String = ResourceUtil.getString(
                    R.string.common_s_days_left, remainingDay.toString()
                )
                string = dateString + "(" + string + ")"
                StringUtil.getColorTextSpannable(
                    string, R.color.red,
                    true, remainingDay.toString(), true
                )
            } else if (remainingHour < 1) {
                val string: String = ResourceUtil.getString(R.string.common_less_than_hour_1)
                StringUtil.getColorTextSpannable(
                    dateString + "(" + string + ")", R.color.red,
                    true, "1", true
                )
            } else {
                var string: String = ResourceUtil.getString(
                    R.string.common_s_hours_left, remainingHour.toString()
                )
                string = "$dateString($string)"
                StringUtil.getColorTextSpannable(
                    string, R.color.red,
                    true, remainingHour.toString(), true
                )
            }
        }

        fun getRemainDay(closeTime: Long): Int {
            // Absolute millisecond gap divided by 86,400,000 and truncated: 129,600,000 ms (1.5
            // days) gives 1. Past times give positive values too because of abs.
            return (abs(closeTime - BaseQuoteTime.serverTime) * 1f / (1000 * 60 * 60 * 24).toLong()).toInt()
        }

        fun getRemainHour(closeTime: Long): Int {
            // Same gap divided by 3,600,000: 129,600,000 ms gives 36 hours.
            return (abs(closeTime - BaseQuoteTime.serverTime) * 1f / (1000 * 60 * 60).toLong()).toInt()
        }


        /**
         * Exposed as a static method to Java callers; parsing goes through GsonHelper, so field
         * names must match the JSON keys.
         */
        @JvmStatic
        fun fromJsonArray(jsonArray: String): List<OpenIpo>? {
            return GsonHelper.listFromJson(jsonArray, OpenIpo::class.java)
        }


        fun fromJson(json: String): OpenIpo? {
            return GsonHelper.fromJson(json, OpenIpo::class.java)
        }

        /**
         * Serialises an instance to JSON with GsonHelper; it takes an argument, so it does not
         * override the data class toString.
         */
        fun toString(openIpo: OpenIpo): String? {
             return GsonHelper.toJson(openIpo)
        }
    }
}
