/*
 * Models IPO counts for one market, or a combined radar built from per-market radars. A list comes
 * from fromJsonArray, and passing it to setCompoundMarket adds each counter into this radar and
 * ORs hasNew. An empty market marks the combined radar: its label falls back to a shared resource
 * string, and each region getter takes the first sub-market whose matching counter is positive.
 */
package base.stock.discovery.data

import base.stock.data.Region
import base.stock.discovery.R
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import com.google.gson.reflect.TypeToken

/**
 * Ipo data
 */
class IpoRadar {
    var market: String = ""
    var hasNew: Boolean = false
    var hitResult: Int = 0
    var toList: Int = 0
    var listToday: Int = 0
    var open: Int = 0
    var activeIPOs: MutableList<ActiveIpo>? = null
    var greyMarketSymbols: MutableList<ActiveIpo>? = null

    /**
     * Per-market radars behind a combined radar, stored by setCompoundMarket.
     */
    var compoundMarketList: List<IpoRadar>? = null

    // Stores the per-market list and adds its counters to this radar
    fun setCompoundMarket(list: List<IpoRadar>?) {
        compoundMarketList = list
        // Sums go onto current values without a reset: on a fresh radar, sub-radars with hitResult
        // 1 and 2 leave hitResult at 3, and a second call adds again.
        if (list != null) {
            for (radar in list) {
                hasNew = hasNew || radar.hasNew
                hitResult += radar.hitResult
                listToday += radar.listToday
                toList += radar.toList
                open += radar.open
            }
        }
    }

    fun getMarketString(): String {
        return if (market.isNotEmpty()) Region.getMarketString(Region.fromString(market)) else ResourceUtil.getString(R.string.common_hkus)
    }

    fun isActive(): Boolean {
        // Any positive counter makes the radar active.
        return toList > 0 || hitResult > 0 || listToday > 0 || open > 0
    }

    /**
     * With no list, or no sub-market whose toList is above zero, fromString receives null.
     */
    fun getToListRegion(): Region = if (market.isNotEmpty()) Region.fromString(market)
                            else Region.fromString(compoundMarketList?.find { it.toList > 0 }?.market)

    fun getHitRegion(): Region = if (market.isNotEmpty()) Region.fromString(market)
                            else Region.fromString(compoundMarketList?.find { it.hitResult > 0 }?.market)

    fun getListTodayRegion(): Region = if (market.isNotEmpty()) Region.fromString(market)
                                else Region.fromString(compoundMarketList?.find { it.listToday > 0 }?.market)

    fun getOpenRegion(): Region = if (market.isNotEmpty()) Region.fromString(market)
                            else Region.fromString(compoundMarketList?.find { it.open > 0 }?.market)

    companion object {

        @JvmStatic
        fun fromJsonArray(array: String): List<IpoRadar> {
            // TypeToken keeps the generic List<IpoRadar> type so Gson can build each element as
            // IpoRadar.
            val type = object : TypeToken<List<IpoRadar>>() {}.type
            return GsonHelper.fromJson(array, type)
        }
    }

}
