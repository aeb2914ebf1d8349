/*
 * Holds grey-market and listing schedule data parsed from JSON through GsonHelper, and derives
 * display strings and has-started checks from it. Opening and closing times are millisecond
 * values, while prospectus and listing dates are yyyy-MM-dd strings. toTimestamp and timeJudge
 * turn either kind into a timestamp or into a comparison against BaseQuoteTime.serverTime. Display
 * getters format these values through TimeUtil and show a localized to-be-confirmed text when a
 * date is missing.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R
import kotlin.jvm.JvmStatic

class GreyDetail {
    var greyOpeningTime: Long = 0
    var greyClosingTime: Long = 0
    var openProspectusDate: String? = null
    var greyDate: String? = null
    var listingDate: String? = null
    var showGreyQuote: Boolean = false
    var greyClose: Double = Double.NaN

    val greyMarketTips: String
        get() = ResourceUtil.getString(R.string.common_the_dark_market_limit_order, TimeUtil.toHourMinute(greyOpeningTime), TimeUtil.toHourMinute(greyClosingTime))

    /**
     * Puts the full date first, then the opening-to-closing hour:minute range, separated by a
     * newline by default or by a space.
     */
    fun greyMarketDateString(splitDateAndTime: Boolean = true): String {
        return "${TimeUtil.toString(greyOpeningTime, "yyyy/MM/dd")}${if (splitDateAndTime) "\n" else " "}${TimeUtil.toHourMinute(greyOpeningTime)}-${TimeUtil.toHourMinute(greyClosingTime)}"
    }

    fun simpleGreyMarketDateString(splitDateAndTime: Boolean = true): String {
        return "${TimeUtil.toString(greyOpeningTime, "MM/dd")}${if (splitDateAndTime) "\n" else " "}${TimeUtil.toHourMinute(greyOpeningTime)}-${TimeUtil.toHourMinute(greyClosingTime)}"
    }

    val simpleOpenProspectusDateString: String
        get() = toBeDeteminedString(simpleDateString(openProspectusDate))

    val simpleListingDateString: String
        get() = toBeDeteminedString(simpleDateString(listingDate))

    /**
     * True once server time reaches the start of the prospectus date; a null or empty date gives
     * false.
     */
    fun hasProspectusOpened(): Boolean = timeJudge(null, openProspectusDate)

    /**
     * With the default opening time of 0, this is true whenever server time is not negative.
     */
    fun hasGreyOpened(): Boolean = timeJudge(greyOpeningTime, null)

    fun hasListed(): Boolean = timeJudge(null, listingDate)

    /**
     * A null or empty date gives 0 rather than a parsed value.
     */
    val openProspectusTimestamp: Long
        get() = toTimestamp(null, openProspectusDate)

    val greyOpenTimestamp: Long
        get() = toTimestamp(greyOpeningTime, null)

    val greyCloseTimestamp: Long
        get() = toTimestamp(greyClosingTime, null)

    val listedTimestamp: Long
        get() = toTimestamp(null, listingDate)

    // A millisecond time wins over a yyyy-MM-dd date string
    private fun toTimestamp(time1: Long?, time2: String?): Long {
        when {
            time1 != null -> return time1
            time2?.isNotEmpty() == true -> return TimeUtil.fromString(time2, "yyyy-MM-dd")
        }
        return 0L
    }

    private fun timeJudge(time1: Long?, time2: String?): Boolean {
        val now: Long = BaseQuoteTime.serverTime
        return when {
            time1 != null -> {
                now >= time1
            }
            time2?.isNotEmpty() == true -> {
                now >= TimeUtil.fromString(time2, "yyyy-MM-dd")
            }
            else -> false
        }
    }

    // Turns yyyy-MM-dd into MM/dd
    private fun simpleDateString(date: String?): String? = date
            ?.replace("-", "/", false)
            ?.let {
                // A ten-character yyyy/MM/dd keeps its last five characters as MM/dd; strings of
                // six or fewer characters are returned unchanged.
                if (it.length > 6)
                    it.substring(5)
                else
                    it
            }

    /**
     * Only null becomes the placeholder, so an empty date stays an empty string.
     */
    private fun toBeDeteminedString(field: String? = null): String = field ?: ResourceUtil.getString(R.string.common_to_be_confirmed)

    val greyCloseString: String
        get() = NumberUtil.doubleToString(greyClose)

    companion object {
        @JvmStatic
        fun fromJson(json: String?): GreyDetail? {
            // A null string yields null without calling Gson; the inner return exits fromJson
            // directly.
            return json?.let {
                return GsonHelper.fromJson(json, GreyDetail::class.java)
            }
        }

        @JvmStatic
        fun toJson(greyDetail: GreyDetail?): String? {
            return greyDetail?.let {
                return GsonHelper.toJson(greyDetail)
            }
        }
    }

    fun isDuringTradingTime(): Boolean {
        return isDuringTradingTime(0L)
    }

    /**
     * The tolerance widens the window on both ends: with open 1000, close 2000 and tolerance 100,
     * any now from 900 to 2100 inclusive gives true.
     */
    fun isDuringTradingTime(toleranceInMs: Long): Boolean {
        val now: Long = BaseQuoteTime.serverTime
        return now <= greyClosingTime + toleranceInMs && greyOpeningTime - toleranceInMs <= now
    }

    fun shouldShowTradeButton(): Boolean {
        return showGreyQuote || hasGreyOpened()
    }
}
