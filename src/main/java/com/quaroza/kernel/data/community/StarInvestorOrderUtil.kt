/*
 * Stateless helpers that turn order fields into localized labels, colours and spans, and pull a
 * symbol or a URL out of an HTML anchor string. Multi-leg orders are labelled by a DEBIT/CREDIT
 * side string, while single-leg ones use the name, colour and span of OrderOrientation.
 * StarInvestorHistoryOrderBean derives the side from the sign of its fill price and calls in here;
 * go2SymbolLink feeds getSymbolLink into Navigations.
 */
package com.quaroza.kernel.data.community

import android.content.Context
import android.text.Spannable

import base.stock.data.config.ColorConfigs
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil

import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.tigerkernel.R

import java.util.regex.Pattern

import kotlin.math.abs

object StarInvestorOrderUtil {

    const val KEY_CREDIT = "CREDIT"
    const val KEY_DEBIT = "DEBIT"
    const val KEY_BUY = "BUY"
    const val KEY_SELL = "SELL"


    @JvmStatic
    fun getSymbolFromLink(symbolHtmlTag: CharSequence?): String {
        val pattern = Pattern.compile("<a\\s*href=.*>\\\$?(.*)</a\\s*>\\s*")
        val matcher = pattern.matcher(symbolHtmlTag ?: "")
        if (matcher.matches()) {
            val symbol = matcher.group(1) ?: ""
            val closeTagIn = symbol.indexOf("$")
            // A "$" at index 0 is not cut; only text before a later "$" is trimmed.
            if (closeTagIn > 0) {
                return symbol.substring(0, closeTagIn)
            }
            return symbol
        }
        return ""
    }

    @JvmStatic
    fun go2SymbolLink(context: Context?, symbolHtmlTag: String?) {
        // Does nothing when either argument is null; an anchor without a link passes "" on to the
        // navigator.
        if (symbolHtmlTag != null && context != null) {
            val url = getSymbolLink(symbolHtmlTag)
            Navigations.handleInnerUrlLoading(
                url,
                context,
                Navigations.InnerUrlLoadingExtra.openInBrowser()
            )
        }
    }

    @JvmStatic
    fun getSymbolLink(symbolHtmlTag: String?): String {
        val desc = symbolHtmlTag ?: ""
        val  http = desc.indexOf("https")
        val  cn =desc.indexOf("\">$")
        if (http in 0..cn) {
            return desc.subSequence(http,cn).toString()
        }
        return ""
    }

    fun getOrientation(action: String?): OrderOrientation {
        // Case-insensitive; every non-BUY value, null included, maps to SELL.
        return if (KEY_BUY.equals(action, true)) OrderOrientation.BUY else  OrderOrientation.SELL
    }

    /**
     * For multi-leg orders the sign only carries debit versus credit, so the magnitude alone is
     * returned, e.g. -2.5 becomes 2.5.
     */
    fun getAvgFillPrice(isMLEG: Boolean, avgFillPrice: Double): Double {
        if (isMLEG) {
            return abs(avgFillPrice)
        } else {
            return avgFillPrice
        }
    }

    fun getActionTagStr(isMLEG: Boolean, side: String?, orientation: OrderOrientation): String {
        var actionStr: String = if (isMLEG) {
            side ?: ""
        } else {
            orientation.displayName
        }
        // For multi-leg orders the side replaces the initial value: DEBIT and CREDIT become
        // localized words, anything else is shown raw, and null becomes "".
        if (isMLEG) {
            actionStr = when (side) {
                KEY_DEBIT -> ResourceUtil.getString(R.string.mobile_comm_common_debit)
                KEY_CREDIT -> ResourceUtil.getString(R.string.mobile_comm_common_credit)
                else -> side ?: ""
            }
        }
        return actionStr
    }

    fun getActionTagColor(isMLEG: Boolean, side: String?, orientation: OrderOrientation): Int {
        if (isMLEG) {
            // Only DEBIT passes true; CREDIT and any other side share the false colour.
            return ColorConfigs.getColor(side == KEY_DEBIT)
        } else {
            return orientation.displayColor
        }
    }

    fun getTradeActionSpanStr(isMLEG: Boolean, side: String?, orientation: OrderOrientation): Spannable {
        if (isMLEG) {
            val color = ColorConfigs.getColor(side == KEY_DEBIT)
            val typeMessage = when (side) {
                KEY_DEBIT -> ResourceUtil.getString(R.string.mobile_comm_common_debit)
                KEY_CREDIT -> ResourceUtil.getString(R.string.mobile_comm_common_credit)
                else -> side
            }
            // An unknown side is shown as-is and a null side as an empty span.
            return StringUtil.getColorIntTextSpannable(typeMessage ?: "", color)
        }
        return orientation.displayString
    }

    fun getOpenFlagTagStr(openFlag: Boolean?):String {
        // Anything but true, null included, is labelled as a close.
        return if (openFlag == true) ResourceUtil.getString(R.string.mobile_comm_common_open_position) else ResourceUtil.getString(R.string.common_close)
    }

    fun getOpenFlagTagStr(openFlag: Boolean?, isVirtualInvestor: Boolean, changeType: Int?):String? {
        // Virtual investors are labelled by changeType codes 1 to 4, and any other code gives
        // null, so callers must handle a missing tag; everyone else ignores changeType and uses
        // openFlag as the single-argument overload does.
        if (isVirtualInvestor) {
            return when (changeType) {
                1 -> ResourceUtil.getString(R.string.mobile_comm_common_track_increase)
                2 -> ResourceUtil.getString(R.string.mobile_comm_common_track_decrease)
                3 -> ResourceUtil.getString(R.string.mobile_comm_common_open_position)
                4 -> ResourceUtil.getString(R.string.mobile_comm_common_track_clear)
                else -> null
            }
        } else {
            return if (openFlag == true) ResourceUtil.getString(R.string.mobile_comm_common_open_position) else ResourceUtil.getString(R.string.common_close)
        }
    }

    fun getActionTagSpan(order: StarInvestorHistoryOrderBean): Spannable {
        // Same rule as StarInvestorHistoryOrderBean.getActionTagSpan: a non-negative price is
        // DEBIT, a negative or NaN price is CREDIT.
        var tagType = if (order.isMLEG) {
            if (order.avgFillPrice >= 0) KEY_DEBIT else KEY_CREDIT
        } else ""
        return getTradeActionSpanStr(order.isMLEG, tagType, order.orientation)
    }

    fun getNonChineseBlankSpace(): String {
        // Lets callers join words with a space in non-Chinese languages and without one in
        // Chinese.
        return if (LanguageUtil.isNonChinese()) " " else ""
    }

    @JvmStatic
    fun getActionStrInArticle(openFlag: Boolean?, action: OrderOrientation?): String {
        // openFlag takes priority; action is used only when openFlag is null, and "" comes back
        // when neither gives a label.
        if (openFlag == true) {
            return ResourceUtil.getString(R.string.mobile_comm_common_opened_position_of)
        } else if (openFlag == false) {
            return ResourceUtil.getString(R.string.mobile_comm_common_closed_position_of)
        } else if (OrderOrientation.BUY == action) {
            return ResourceUtil.getString(R.string.mobile_comm_common_bought)
        } else if (OrderOrientation.SELL == action) {
            return ResourceUtil.getString(R.string.mobile_comm_common_sold)
        } else {
            return ""
        }
    }



}
