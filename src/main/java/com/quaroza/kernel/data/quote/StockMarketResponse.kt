/*
 * Builds a StockMarketResponse from one JSON string. The quote items are read through
 * StockMarket.parsePortfolioFromJson, and the string is then parsed again so that its "indices"
 * array can be mapped by Gson into StockMarketIndex objects.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class StockMarketResponse {

    var items: List<StockMarket> = emptyList()

    var indices: List<StockMarketIndex> = emptyList()

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(json: String): StockMarketResponse {
            val response = StockMarketResponse()

            // Parse items
            val items = StockMarket.parsePortfolioFromJson(json)
            response.items = items

            // Parse indices
            val root = JSONObject(json)
            // getJSONArray throws JSONException when "indices" is absent or is not an array, and
            // fromJson passes that exception to its caller.
            val indicesArr = root.getJSONArray("indices")
            val indices = GsonHelper.fromJson<List<StockMarketIndex>>(
                indicesArr.toString(),
                object : TypeToken<List<StockMarketIndex>>() {}.type
            )
            // A null result from GsonHelper becomes an empty list, so indices is never null.
            response.indices = indices ?: emptyList()

            return response
        }
    }
}
