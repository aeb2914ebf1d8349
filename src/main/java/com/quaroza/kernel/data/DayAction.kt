/*
 * Models one date's corporate actions (earnings, dividends, splits) parsed from a JSON array
 * through Gson. Each ActionBean builds a localized one-line description from its type and fields,
 * looking up the market label through pureSymbol.
 */
package com.quaroza.kernel.data

import android.text.TextUtils
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.tigerkernel.R

class DayAction {
    var date: String? = null
    var corporates: List<ActionBean>? = null

    class ActionBean {
        var name: String? = null
        var symbol: String? = null
        var market: String? = null


        var type: String? = null

        var date: Long = 0
        var time: String? = null// earning type时的时间

        var amount: Double = 0.0//分红
        var currency: String? = null//币种
        var payableDate: String? = null//分红支付时间
        var executeDate: String? = null//除权日

        var defaultRemindTime: Long = 0
        var forFactor: Int = 0
        var toFactor: Int = 0

        /**
         * A new builder is made on each access, so callers may change the result freely. A null or
         * unrecognized type returns an empty builder.
         */
        val actionString: StringBuilder
            get() {
                val builder = StringBuilder()
                when (type) {
                    TYPE_EARNINGS_CALENDAR -> {
                        // The trailing space separates the market label from the optional time and
                        // the report text that follow.
                        StringUtil.safeAppend(builder, Region.getRegionBySymbol(pureSymbol).marketString + " ")
                        if (time != null) StringUtil.safeAppend(builder, time + ": ")
                        StringUtil.safeAppend(builder, ResourceUtil.getString(R.string.common_financial_report_released))
                    }
                    // The ex-dividend wording is used when executeDate is non-empty, and the
                    // payable-date wording otherwise. Both receive amount and currency as format
                    // arguments.
                    TYPE_DIVIDEND -> if (!TextUtils.isEmpty(executeDate)) {
                        StringUtil.safeAppend(builder, ResourceUtil.getString(R.string.common_exdividend_date_dividend_per_share, amount, currency))
                    } else {
                        StringUtil.safeAppend(builder, ResourceUtil.getString(R.string.common_payable_date_dividend_per_share, amount, currency))
                    }
                    // The string resource is chosen by comparing the factors: forFactor 1 with
                    // toFactor 4 picks common_sfors_1, while 4 with 1, or equal factors, picks
                    // common_sfors.
                    TYPE_SPLIT -> builder.append(if (forFactor < toFactor) ResourceUtil.getString(R.string.common_sfors_1, forFactor, toFactor) else ResourceUtil.getString(R.string.common_sfors, forFactor, toFactor))
                    else -> {
                    }
                }
                return builder
            }

        /**
         * Recomputed from symbol on every access rather than stored.
         */
        val pureSymbol: String
            get() = IBContract.getPureSymbol(symbol)
    }

    companion object {
        const val TYPE_EARNINGS_CALENDAR = "earningsCalendar"
        const val TYPE_DIVIDEND = "dividend"
        const val TYPE_SPLIT = "split"

        /**
         * Built once so that Gson receives the full generic List<DayAction> type, which erasure
         * would otherwise lose.
         */
        private val type = object : TypeToken<List<DayAction>>() {}.type

        fun fromJson(json: String): List<DayAction> {
            return GsonHelper.fromJson(json, type)
        }
    }
}
