/*
 * Parses market notices from a JSON array and picks out the closure notices for display.
 */
package com.quaroza.kernel.data.quote

import androidx.annotation.Keep
import base.stock.tools.GsonHelper
import base.stock.tools.data.CollectionUtil
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

@Keep
class MarketNoticeItem {
    companion object {
        /**
         * Gson list type, so that each element is built as a MarketNoticeItem.
         */
        val TYPE_TOKEN_LIST: Type = object : TypeToken<ArrayList<MarketNoticeItem?>?>() {}.type
        fun fromJsonArray(jsonArray: String): List<MarketNoticeItem> {
            return GsonHelper.fromJson(jsonArray, TYPE_TOKEN_LIST)
        }

        /**
         * Keeps only items whose type is exactly "closed" and returns them in reverse of input
         * order; an empty input or no match gives an empty list.
         */
        fun getMarketClose(list: List<MarketNoticeItem>): List<MarketNoticeItem> {
            return if (!CollectionUtil.isEmpty(list)) {
                val outList: MutableList<MarketNoticeItem> = ArrayList()
                for (item in list) {
                    if (item.type == "closed") outList.add(item)
                }
                if (outList.size == 0) emptyList() else outList.reversed()
            } else {
                emptyList()
            }
        }
    }
    var id: String = ""
    var type: String = ""
    var outsideTitle: String = ""
    var title: String = ""
    var content: String = ""
}
