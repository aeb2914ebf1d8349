/*
 * Builds the JSON properties of an exposure event from a page, a component and optional extra
 * params, with actionType fixed to "exposure".
 */
package com.quaroza.kernel.utils

import android.text.TextUtils
import org.json.JSONObject

class ImpressionExposure : AppStatsProperties {

    private val page: String?
    private val component: String?
    private var params: Map<String, Any?> = HashMap()

    constructor(page: String?, component: String?) {
        this.page = page
        this.component = component
    }

    constructor(page: String?, component: String?, params: Map<String, Any?>?) : this(page, component) {
        params?.run {
            this@ImpressionExposure.params = this
        }
    }

    /**
     * A null argument keeps the current map, which starts empty.
     */
    fun setParams(params: Map<String, Any?>?) {
        params?.run {
            this@ImpressionExposure.params = this
        }
    }

    override fun toJSONProperties(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("page", page)
            jsonObject.put("component", component)
            jsonObject.put("actionType", "exposure")
            // Params are written after the fixed keys, so a param named page, component or
            // actionType overrides them. Empty keys are skipped, and any exception returns the
            // object filled so far.
            params.forEach {
                if (!TextUtils.isEmpty(it.key)) {
                    jsonObject.put(it.key, it.value)
                }
            }
        } catch (ignored: Exception) {
        }
        return jsonObject
    }

}
