/*
 * Holds one market-closure notice parsed from JSON and turns lists of them into a banner line,
 * dialog text and a list key. getMarketCloseBannerContent picks one summary by checking whether
 * all items share dates and status. getMarketCloseDialogContent groups items by status and date
 * range and writes one paragraph per group. The dates are derived on each read from the
 * millisecond times and the market's region, so both fields must be set before formatting.
 */
package com.quaroza.kernel.data.quote

import android.text.TextUtils
import androidx.annotation.Keep
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.tigerkernel.R

@Keep
class MarketCloseItem : Comparable<MarketCloseItem> {
    companion object {
        /**
         * Gson list type that fromJsonArray passes so that each element is built as a
         * MarketCloseItem.
         */
        val TYPE_TOKEN_LIST = object : TypeToken<ArrayList<MarketCloseItem?>?>() {}.type
        fun fromJsonArray(jsonArray: String): List<MarketCloseItem> {
            return GsonHelper.fromJson(jsonArray, TYPE_TOKEN_LIST)
        }

        fun formatListString(list: List<MarketCloseItem>): String {
            // Joins each item's toString with a blank line between them; an empty list gives an
            // empty string.
            return if (CollectionUtil.isEmpty(list)) "" else TextUtils.join("\n\n", list)
        }

        /**
         * Sorts the caller's own list in place by beginTime before joining the ids, each followed
         * by "|", so ids a and b give "a|b|"; an empty list gives "".
         */
        fun generateListId(list: MutableList<MarketCloseItem>): String {
            if (!CollectionUtil.isEmpty(list)) {
                list.sort()
                val key = StringBuilder()
                for (item in list) {
                    key.append(item.id).append("|")
                }
                return key.toString()
            }
            return ""
        }

        /**
         * True only when every item has the first item's formatted begin and end dates; an empty
         * list gives false, as does the status check below.
         */
        private fun isCloseDateAllSame(list: List<MarketCloseItem>): Boolean {
            if (CollectionUtil.isEmpty(list)) {
                return false
            }
            val beginDate = list[0].beginDate
            val endDate = list[0].endDate
            for (item in list) {
                if (item.beginDate != beginDate || item.endDate != endDate) {
                    return false
                }
            }
            return true
        }

        private fun isCloseStatusAllSame(list: List<MarketCloseItem>): Boolean {
            if (CollectionUtil.isEmpty(list)) {
                return false
            }
            val closedStatus = list[0].closedStatus
            for (item in list) {
                if (item.closedStatus != closedStatus) {
                    return false
                }
            }
            return true
        }

        /**
         * Empty list gives the default text; one item, or all items sharing dates and status,
         * gives the first status; shared dates with mixed status list every market plus the
         * closing notice; mixed dates and status list only markets closed right now; shared status
         * with mixed dates falls to the default.
         */
        fun getMarketCloseBannerContent(list: List<MarketCloseItem>): String {
            val closeDateAllSame = isCloseDateAllSame(list)
            val closeStatusAllSame = isCloseStatusAllSame(list)
            if (CollectionUtil.isEmpty(list)) {
                return BannerType.MARKET_CLOSE.getText()
            } else if (CollectionUtil.isEqual(list, 1)) {
                return list[0].closedStatus
            } else if (closeDateAllSame && closeStatusAllSame) {
                return list[0].closedStatus
            } else if (closeDateAllSame && !closeStatusAllSame) {
                val marketNames: MutableList<String?> = ArrayList(list.size)
                for (item in list) {
                    marketNames.add(Region.fromString(item.market).marketString)
                }
                return TextUtils.join("、", marketNames) + ResourceUtil.getString(R.string.common_closing_notice)
            } else if (!closeStatusAllSame && !closeDateAllSame) {
                val showCloseMarketList: MutableList<MarketCloseItem> = ArrayList()
                for (item in list) {
                    // closing stays visible until one day (in ms) after its end time
                    val date = item.endTime + 86400000L
                    // Bounds are strict, so begin 1000 and end 5000 keep the item for server times
                    // 1001 through 86404999.
                    if (BaseQuoteTime.serverTime > item.beginTime && BaseQuoteTime.serverTime < date) {
                        showCloseMarketList.add(item)
                    }
                }
                if (!CollectionUtil.isEmpty(showCloseMarketList)) {
                    val marketNames: MutableList<String?> = ArrayList(showCloseMarketList.size)
                    for (item in showCloseMarketList) {
                        marketNames.add(Region.fromString(item.market).marketString)
                    }
                    return TextUtils.join("、", marketNames) + ResourceUtil.getString(R.string.common_closing_notice)
                }
                return BannerType.MARKET_CLOSE.getText()
            } else {
                return BannerType.MARKET_CLOSE.getText()
            }
        }

        fun getMarketCloseDialogContent(list: List<MarketCloseItem>): String {
            // LinkedHashMap keeps the groups in the order their first item appears.
            val map = LinkedHashMap<String, MutableList<MarketCloseItem>>()
            var contentText = ""
            if (!CollectionUtil.isEmpty(list)) {
                for (item in list) {
                    // Items with equal status and equal formatted dates share one group, whatever
                    // their market.
                    val key = item.closedStatus + item.beginDate + item.endDate
                    if (map.containsKey(key)) {
                        map[key]?.add(item)
                    } else {
                        map[key] = mutableListOf(item)
                    }
                }
                val values = map.values
                values.forEachIndexed { index, itemList ->
                    val marketNames: MutableList<String?> = ArrayList(itemList.size)
                    for (item in itemList) {
                        marketNames.add(Region.fromString(item.market).marketString)
                    }
                    val marketName = TextUtils.join("、", marketNames)
                    // Equal begin and end times show one date, otherwise "begin~end", both taken
                    // from the group's first item.
                    val time = (if (itemList[0].beginTime == itemList[0].endTime)
                        itemList[0].beginDate
                    else
                        itemList[0].beginDate + "~" + itemList[0].endDate)
                    val status = itemList[0].closedStatus
                    // A blank line separates groups, with none after the last.
                    val gap = if (index < values.size - 1) "\n\n" else ""
                    contentText += (marketName + "，" + time + " " + status + " " + gap)
                }
            }
            return contentText
        }
    }

    var id: String = ""
    var market: String = ""
    var closedStatus: String = ""
    var beginTime: Long = 0
    var endTime: Long = 0

    /**
     * Recomputed on every read, so changing market changes the date text.
     */
    val beginDate: String
        get() = TimeUtil.toDateCNShort(beginTime, Region.fromString(market))
    val endDate: String
        get() = TimeUtil.toDateCNShort(endTime, Region.fromString(market))

    override fun toString(): String {
        return (Region.getMarketString(Region.fromString(market)) + "：" + closedStatus + "，" + beginDate + " " +
                ResourceUtil.getString(R.string.common_market_closed))
    }

    override fun compareTo(other: MarketCloseItem): Int {
        // Orders ascending by beginTime.
        return if (beginTime - other.beginTime > 0) 1 else -1
    }
}
