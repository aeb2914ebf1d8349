/*
 * Turns a quote response into StockMarket beans and builds the matching request from a symbol
 * list. The payload can arrive under "items" or "data". Beans are parsed on the first getItemBeans
 * call and cached, so the isDigiccy flag of that first call decides how the list is parsed for
 * every later call. getDigiccyBeans reads the same cache and then retags each bean in place.
 */
package com.quaroza.kernel.data.quote

import base.stock.data.Region
import base.stock.data.contract.FutureQuote
import base.stock.data.contract.SecType
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.retrofit.ResponseUtils
import org.json.JSONArray
import org.json.JSONObject

class StockBriefResponse : ResponseUtils() {

    /**
     * Gson fills this from either key and keeps it as a raw tree, so parsing waits until beans are
     * requested.
     */
    @SerializedName(value = "items", alternate = ["data"])
    var items: JsonElement? = null

    private var itemBeans: List<StockMarket>? = null

    var indices: List<StockMarketIndex> = listOf()

    class Request {
        var items: MutableList<Item>? = null

        class Item(var symbol: String?) {
            constructor(): this(symbol = null) {
            }
        }

        companion object {
            @JvmStatic
            fun generateRequest(symbols: List<String>?): Request {
                val request = Request()
                // A null or empty symbol list leaves items null rather than an empty list.
                if (symbols != null && symbols.isNotEmpty()) {
                    val items: MutableList<Item> = mutableListOf()
                    for (symbol in symbols) {
                        val item = Item()
                        item.symbol = symbol
                        items.add(item)
                    }
                    request.items = items
                }
                return request
            }
        }
    }

    fun getItemBeans(isDigiccy: Boolean = false): List<StockMarket> {
        // The cache is filled only once, so later calls ignore a different isDigiccy value.
        if (itemBeans == null) {
            itemBeans = arrayListOf()

            // Any payload that is not an array, including null, leaves the cached list empty.
            if (items is JsonArray) {
                // Re-serializes the Gson tree so org.json can walk it; an element that is not an
                // object makes getJSONObject throw.
                val array = JSONArray(items.toString())
                val length = array.length()
                if (length > 0) {
                    for (i in 0 until length) {
                        val objects: JSONObject = array.getJSONObject(i)
                        val bean = StockMarket.fromJson(i, objects, isDigiccy)
                        // Null beans are skipped, so a bean's list position can differ from the
                        // index i given to fromJson.
                        if (bean != null) {
                            if (bean.isFuture) {
                                bean.futureQuote = FutureQuote.fromPortfolioJson(objects)
                            }
                            (itemBeans as ArrayList<StockMarket>).add(bean)
                        }
                    }
                }
            }
        }
        return itemBeans!!
    }

    fun getDigiccyBeans(): List<StockMarket> {
        val list = getItemBeans(true)
        for (stockMarket in list) {
            // This changes the cached beans, so later getItemBeans calls also return them with CC
            // type and region.
            stockMarket.secType = SecType.CC
            stockMarket.region = Region.CC
        }
        return list
    }
}
