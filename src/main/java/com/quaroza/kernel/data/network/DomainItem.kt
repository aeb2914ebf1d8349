/*
 * Describes one domain endpoint: a domainName with optional region and license keys, plus a
 * free-form addition JSON string whose entries getAdditionValue reads as a string map.
 */
package com.quaroza.kernel.data.network

import base.stock.tools.GsonHelper

import com.google.gson.reflect.TypeToken

class DomainItem {
    val region: String = ""
    val license: String = ""
    val addition: String = ""
    val domainName: String = ""

    /**
     * Parses addition again on every call. A parse exception, a null map or a missing key all
     * yield null.
     */
    fun getAdditionValue(key: String): String? {
        try {
            val map = GsonHelper.fromJson<Map<String, String>>(addition, object : TypeToken<Map<String, String>>() {}.type)
            map?.let {
                return map[key]
            }
        } catch (e: Exception) {
            // malformed addition json yields no value
        }
        return null
    }
}
