/*
 * Parses the "items" array of a Gson data object into StockMarket beans, once, and caches the
 * list. The crypto view stamps each cached bean with the CC security type and region before
 * returning that same list. A missing data object or a non-array "items" gives an empty list.
 */
package com.quaroza.kernel.data.quote

import base.stock.data.Region
import base.stock.data.contract.SecType
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.quaroza.kernel.retrofit.ResponseUtils
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList

/**
 * Crypto related network data beans.
 */
class CryptoBriefResponse : ResponseUtils() {

    var data: JsonObject? = null

    // Parsed lazily from the "items" array of data, then cached
    private var itemBeans: List<StockMarket>? = null

    @Throws(JSONException::class)
    fun getItemBeans(): List<StockMarket> {
        if (itemBeans == null) {
            val beans = ArrayList<StockMarket>()
            // The cache is set before parsing, so a later call returns this same list object.
            itemBeans = beans
            val jsonArray: JsonElement? = data?.get("items")
            if (jsonArray is JsonArray) {
                // Round-trips through a string into org.json so each element can be passed to
                // StockMarket.fromJson; null results are dropped.
                val array = JSONArray(jsonArray.toString())
                if (array.length() > 0) {
                    for (i in 0 until array.length()) {
                        val market = StockMarket.fromJson(i, array.getJSONObject(i), true)
                        if (market != null) {
                            beans.add(market)
                        }
                    }
                }
            }
        }
        return itemBeans!!
    }

    val cryptoBeans: List<StockMarket>
        @Throws(JSONException::class)
        get() {
            // Each access mutates the cached beans in place.
            return getItemBeans().also { beans ->
                beans.forEach { bean ->
                    bean.secType = SecType.CC
                    bean.region = Region.CC
                }
            }
        }
}
