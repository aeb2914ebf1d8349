/*
 * A named route with optional params and a theme serialized under "colorMode"; isNightMode
 * defaults to the negated light-theme check on the current activity, or on the app context when no
 * activity is current.
 */
package com.quaroza.stock.data.flutter

import base.stock.Contexts
import base.stock.tools.component.AndroidUtil
import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.KernelService

open class FlutterRoute(
    val name: String,
    val params: Map<String, Any>? = null,
    @SerializedName("colorMode") val theme: Int = 1,
    var isNightMode: Boolean = !KernelService.getAndroidService().isLightThemeMode((AndroidUtil.getCurrentActivity() ?: Contexts.getContext()))
)
