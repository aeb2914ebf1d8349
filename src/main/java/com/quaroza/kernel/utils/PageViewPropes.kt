/*
 * Builds the JSON properties for a page-view event: the component, a fixed actionType of
 * "page_view", the origin, and any extra params.
 */
package com.quaroza.kernel.utils

import android.text.TextUtils

import org.json.JSONObject

class PageViewPropes(private val component: String?, private val arriveFrom: String?) : AppStatsProperties {
    private var params: Map<String, Any?> = HashMap();

    constructor(component: String?, arriveFrom: String?, params: Map<String, Any?>?) : this(component, arriveFrom) {
        if (params != null) {
            this.params = params;
        }
    }

    /**
     * This replaces the whole map rather than merging into it; passing null keeps the current map.
     */
    fun setParams(params: Map<String, Any?>?): PageViewPropes {
        if (params != null) {
            this.params = params;
        }
        return this;
    }

    override fun toJSONProperties(): JSONObject {
        val properties: JSONObject = JSONObject()
        try {
            properties.put("component", component);
            properties.put("actionType", "page_view");
            properties.put("arriveFrom", arriveFrom);
            // Params are written after the fixed keys, so a param can overwrite them. Entries with
            // an empty key are skipped.
            for ((key, value) in params) {
                if (!TextUtils.isEmpty(key)) {
                    properties.put(key, value);
                }
            }
        } catch (ignored: java.lang.Exception) {
        }

        return properties
    }

}
