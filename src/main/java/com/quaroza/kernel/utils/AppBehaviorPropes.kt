/*
 * Builds a JSON object of analytics properties from a model, type and name, two optional fields
 * and a free-form params map. Setters return this for chaining, and toJSONProperties writes the
 * fixed keys first and then each non-empty params key, which may overwrite a fixed one.
 */
package com.quaroza.kernel.utils

import android.text.TextUtils
import base.stock.consts.AppBehaviorCons
import org.json.JSONObject

class AppBehaviorPropes : AppStatsProperties {

    private val model: String?
    private val type: String?
    private val name: String?
    private var param1: String? = null
    private var param2: String? = null
    private var params: Map<String, Any?> = HashMap()

    constructor(type: String?, name: String?) : this(null, type, name)

    /**
     * Leaves model, type and name null, so the JSON holds mainly the given params and a model
     * looked up for a null type.
     */
    constructor(params: Map<String, Any?>?) : this(null, null) {
        if (params != null) {
            this.params = params
        }
    }

    constructor(model: String?, type: String?, name: String?) {
        this.model = model
        this.type = type
        this.name = name
    }

    fun setParam1(param1: String?): AppBehaviorPropes {
        this.param1 = param1
        return this
    }

    fun setParam2(param2: String?): AppBehaviorPropes {
        this.param2 = param2
        return this
    }

    fun setParams(params: Map<String, Any?>?): AppBehaviorPropes {
        if (params != null) {
            this.params = params
        }
        return this
    }

    override fun toJSONProperties(): JSONObject {
        val json = JSONObject()
        try {
            // A null model falls back to the one derived from type.
            json.put("model", model ?: AppBehaviorCons.Type.findModelAccordingToType(type))
            json.put("type", type)
            json.put("name", name)
            json.put("param1", param1)
            json.put("param2", param2)
            for ((key, value) in params) {
                if (!TextUtils.isEmpty(key)) {
                    json.put(key, value)
                }
            }
        } catch (exception: Exception) {
            // nothing to do
        }
        return json
    }
}
