/*
 * Holds one report's date metadata and derives display strings from it. The symbol list becomes
 * either a highlighted tip or a pipe-joined string, and date is sliced into month and day.
 * publishTime is formatted as hour-minute text or tested against a time window in the local
 * region. Each helper reads only the constructor values, so they can be called in any order.
 */
package com.quaroza.kernel.data.community.message

import android.text.SpannableString
import android.text.TextUtils
import base.stock.R
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil

data class MerDateResp(

        val date: String = "",

        val emptySymbols: List<String>,

        val gmtCreate: Long,

        val guideContent: String? = "",

        val id: Int,

        val publishStatus: Int,

        val publishTime: Long,

        val reportType: Int,

        val top3Symbols: List<String>,

        val newsNumber: Int,
        val tweetNumber: Int
) {


    fun getRelativeNewsTips(): SpannableString? {
        // An empty list yields null rather than an empty span.
        if (CollectionUtil.isEmpty(emptySymbols)) {
            return null
        }
        // Symbols A and B give " A  B ", with two-space gaps and padding at both ends; that same
        // string is the part coloured in the span.
        val symbols = emptySymbols.joinToString(separator = "  ", prefix = " ", postfix = " ")
        return StringUtil.getColorTextSpannable(ResourceUtil.getString(R.string.common_the_s_you_are_paying, symbols), R.color.text_link2, true, symbols)
    }

    fun getEmptySymbols_2(): String {
        return emptySymbols.joinToString(separator = "|")
    }

    fun getGuideContent(withDefault: Boolean = false): String {
        // TextUtils.isEmpty is true for both null and empty text, so the !! only runs on non-empty
        // text.
        if (!TextUtils.isEmpty(guideContent)) {
            return guideContent!!
        }
        if (withDefault) {
            return ResourceUtil.getString(R.string.common_focus_on_the_most_important)
        }
        return ""
    }

    // date is expected as yyyyMMdd
    fun getMonth(): String {
        // An 8-character value is split 4+2+2: characters 4–5 here and 6–7 in getDay; any other
        // length gives an empty string.
        if (date.length == 8) {
            return date.substring(4, 6)
        }
        return ""
    }

    fun getDay(): String {
        if (date.length == 8) {
            return date.substring(6, 8)
        }
        return ""
    }

    fun getPublishTimeString(): String {
        return ResourceUtil.getString(R.string.common_updated_today_at_s, TimeUtil.toHourMinute(publishTime))
    }

    fun getUpdateTimeString(): String {
        return TimeUtil.toHourMinute(publishTime)
    }

    fun isMorningReport(): Boolean {
        // True when TimeUtil.isDuringTime places publishTime within the 4 and 16 bounds for the
        // local region.
        return TimeUtil.isDuringTime(publishTime, Region.getLocalRegion(), 4, 16)
    }

}
