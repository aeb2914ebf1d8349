/*
 * Builds a JSON object of analytics properties from a page, a component, an optional action type
 * and a map of extra values. Callers fill the fields through a constructor or the setters, then
 * call toJSONProperties, which writes the three named fields first and each non-empty params key
 * after them, so a params entry named page, component or actionType replaces that field.
 */
package com.quaroza.kernel.utils

import android.text.TextUtils
import org.json.JSONObject

class ActionPropes : AppStatsProperties {
    private val page: String?
    private val component: String?
    private var params: Map<String, Any?> = HashMap()
    private var actionType: String? = null

    constructor(page: String?, component: String?, params: Map<String, Any?>?) : this(page, component) {
        if (params != null) {
            this.params = params
        }
    }

    constructor(page: String?, component: String?, actionType: String?, params: Map<String, Any?>?) : this(page, component) {
        if (params != null) {
            this.params = params
        }
        this.actionType = actionType
    }

    constructor(page: String?, component: String?) {
        this.page = page
        this.component = component
    }

    fun setParams(params: Map<String, Any?>?): ActionPropes {
        if (params != null) {
            this.params = params
        }
        return this
    }

    fun setActionType(type: String?) {
        actionType = type
    }

    override fun toJSONProperties(): JSONObject {
        val json = JSONObject()
        // A failing put is swallowed, so the returned object keeps only the keys written before
        // the failure; a null value leaves its key out.
        try {
            json.put("page", page)
            json.put("component", component)
            json.put("actionType", actionType)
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
