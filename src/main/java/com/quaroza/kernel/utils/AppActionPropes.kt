/*
 * Builds a JSON object of analytics properties from a model, type and name, plus string parameters
 * and an optional list of symbols. setParam and setSymbols return this so calls can chain before
 * toJSONProperties renders everything; params are kept in insertion order, and a repeated key
 * keeps its last value.
 */
package com.quaroza.kernel.utils

import android.text.TextUtils
import base.stock.consts.AppBehaviorCons
import base.stock.tools.data.CollectionUtil
import org.json.JSONArray
import org.json.JSONObject

class AppActionPropes : AppStatsProperties {

    private val model: String?
    private val type: String?
    private var map: MutableMap<String, String?> = LinkedHashMap()
    private val name: String?
    private var symbols: List<String>? = emptyList()

    constructor(model: String?, type: String?, name: String?) {
        this.model = model
        this.type = type
        this.name = name
    }

    /**
     * Leaves model null, so toJSONProperties derives it from type.
     */
    constructor(type: String?, name: String?) : this(null, type, name)

    fun setParam(param: String, value: String?): AppActionPropes {
        if (!TextUtils.isEmpty(param)) {
            map[param] = value
        }
        return this
    }

    fun setSymbols(symbols: List<String>?): AppActionPropes {
        this.symbols = symbols
        return this
    }

    override fun toJSONProperties(): JSONObject {
        val json = JSONObject()
        try {
            // The model given to the constructor wins; only when it is null is one looked up from
            // type.
            json.put("model", model ?: AppBehaviorCons.Type.findModelAccordingToType(type))
            json.put("type", type)
            json.put("name", name)
            if (!CollectionUtil.isEmpty(map)) {
                for ((key, value) in map) {
                    if (!TextUtils.isEmpty(key)) {
                        json.put(key, value)
                    }
                }
            }
            // An empty or null list adds no symbols key at all, rather than an empty array.
            if (!CollectionUtil.isEmpty(symbols)) {
                json.put("symbols", listToJSONArray(symbols))
            }
        } catch (exception: java.lang.Exception) {
            // nothing to do
        }
        return json
    }

    /**
     * Copies each item into a new JSONArray in iteration order; null input gives null.
     */
    private fun listToJSONArray(list: Collection<*>?): JSONArray? {
        if (list == null) {
            return null
        }
        val array = JSONArray()
        for (item in list) {
            array.put(item)
        }
        return array
    }
}
