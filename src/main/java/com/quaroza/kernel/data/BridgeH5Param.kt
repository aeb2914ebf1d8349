/*
 * Carries navigation parameters as JSON; fromJson returns null for empty input, and isValid needs
 * a URL accepted by UriConfigs.isSafeUrl or a non-empty nextPage.
 */
package com.quaroza.kernel.data

import android.text.TextUtils

import base.stock.data.config.UriConfigs
import base.stock.tools.GsonHelper

import kotlin.jvm.JvmStatic

class BridgeH5Param  {
    var invite = ""
    var adcode = ""
    var nextUrl = ""
    var nextPage = ""

    fun toJson(): String = GsonHelper.toJson(this)
    fun isValid() = UriConfigs.isSafeUrl(nextUrl) || !TextUtils.isEmpty(nextPage)

    companion object {
        @JvmStatic
        fun fromJson(json: String?) = if (TextUtils.isEmpty(json)) null else GsonHelper.fromJson(json, BridgeH5Param::class.java)
    }
}
