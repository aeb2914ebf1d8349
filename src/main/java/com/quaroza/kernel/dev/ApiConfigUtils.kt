/*
 * Maintains a debug override of the server addresses. The current ServerUri is exposed as
 * key/value pairs, and callers can overwrite entries or import a whole JSON config. The result and
 * an on/off flag are stored in PrefUtil under keys built with the "setting__" prefix. Saving
 * applies the change through Api.updateApi, and resetUrlIfNeeded later reapplies the stored config
 * through Api.updateBaseUrl.
 */
package com.quaroza.kernel.dev

import android.util.Pair

import base.stock.tools.GsonHelper
import base.stock.tools.io.PrefUtil
import base.stock.tools.toJson
import base.stock.tools.view.Toasts

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.network.ServerUri

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object ApiConfigUtils {

    private const val CUSTOM_URL_FOR_DEBUG = "custom_url_for_debug"
    private const val IS_USE_DEBUG_URL = "is_use_debug_url"

    /**
     * A null constructor argument leaves its field as an empty string, so key and visibleUrl are
     * never null.
     */
    class RouteItem(key: String? = "", visibleUrl: String? = "") {
        var key = ""
        var visibleUrl = ""

        init {
            if (key != null) {
                this.key = key
            }

            if (visibleUrl != null) {
                this.visibleUrl = visibleUrl
            }
        }

        fun saveVisibleUrl(url: String) {
            visibleUrl = url
        }
    }

    /**
     * Serializes the live ServerUri to JSON and returns each top-level entry whose string value is
     * non-empty; nested values come back as their JSON text.
     */
    fun getRootUrl(): List<Pair<String, String>> {
        val data = mutableListOf<Pair<String, String>>()
        val jsonObj = JSONObject(Api.getServerUri().toJson())
        val iterator = jsonObj.keys()
        while (iterator.hasNext()) {
            val key = iterator.next() as String
            val value = jsonObj.getString(key)
            if (value.isNotEmpty()) {
                data.add(Pair(key, value))
            }
        }
        return data
    }

    /**
     * 设置是否使用自定义的 debug 域名配置
     *
     */
    @JvmStatic
    fun setIsUseDebugUrl(isUseDebugUrl: Boolean) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", IS_USE_DEBUG_URL), isUseDebugUrl)
    }

    /**
     * 是否使用自定义的 debug 域名配置
     *
     */
    @JvmStatic
    fun isUseDebugUrl(): Boolean {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", IS_USE_DEBUG_URL), false)
    }

    /**
     * 保存自定义的 debug 域名配置
     *
     */
    fun saveAndUpdateUrl(data: List<RouteItem>) {
        // Starting from the live config keeps entries that are absent from data; for duplicate
        // keys in data, the last item wins.
        val jsonObj = JSONObject(Api.getServerUri().toJson())
        for (item in data) {
            jsonObj.put(item.key, item.visibleUrl)
        }
        // Removing every backslash and the quotes around braces and brackets turns values that
        // were stored as quoted JSON text back into nested objects and arrays.
        val json = jsonObj.toString()
            .replace("\\", "")
            .replace("\"{", "{")
            .replace("}\"", "}")
            .replace("\"[", "[")
            .replace("]\"", "]")

        PrefUtil.putString(PrefUtil.genKey("setting__", CUSTOM_URL_FOR_DEBUG), json)
        Api.updateApi(false, false)
    }

    fun saveAndUpdateUrl(data: String) {
        // The parse only validates the text; the original string, not the parsed object, is what
        // gets stored.
        val ex = GsonHelper.fromJson(data, ServerUri::class.java)
        if (ex == null) {
            Toasts.show("配置格式有问题，请检查")
            return
        }

        PrefUtil.putString(PrefUtil.genKey("setting__", CUSTOM_URL_FOR_DEBUG), data)
        Api.updateApi(false, false)
        Toasts.show("导入完成。已生效")
    }

    /**
     * 按需重置 Url。此时仅从 [PrefUtil] 中取值
     *
     */
    @JvmStatic
    fun resetUrlIfNeeded() {
        if (isUseDebugUrl()) {
            val json = PrefUtil.getString(PrefUtil.genKey("setting__", CUSTOM_URL_FOR_DEBUG), "")
            val uri = GsonHelper.fromJson(json, ServerUri::class.java)
            val oldCache = uri?.toJson()
            val newCache = Api.getServerUri().toJson()
            // Comparing serialized forms skips rebuilding the base URL when the stored config
            // already matches the live one.
            if (oldCache != newCache) {
                Api.updateBaseUrl(uri)
            }
        }
    }
}
