/*
 * Passes URLs opened from outside the app to Flutter over a method channel. openSchemeFromNative
 * forwards to the instance made by register, so nothing is sent until register has run. openScheme
 * stores the URL in the shared openUrl and pushes it to Flutter. The value stays pending until
 * Flutter acknowledges with "1", fetches it with getSchemeData, or clears it.
 */
package com.example.f_retail.channel

import android.content.Context
import android.net.Uri
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UrlSchemePlugin(private val context: Context, flutterEngine: FlutterEngine) : MethodChannelHandlerBase("UrlSchemePlugin", flutterEngine) {

    companion object {
        private var instance: UrlSchemePlugin? = null
        /**
         * Shared across instances and holds at most one pending URL, so a newer openScheme
         * overwrites one that has not been consumed.
         */
        var openUrl: String? = null

        @JvmStatic
        fun register(context: Context, flutterEngine: FlutterEngine) {
            instance = UrlSchemePlugin(context, flutterEngine)
        }

        @JvmStatic
        fun openSchemeFromNative(uri: Uri) {
            instance?.openScheme(uri)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getSchemeData" -> {
                // Reading consumes the value, so a second call returns an empty string until
                // another URL arrives.
                val params = openUrl ?: ""
                openUrl = null
                result.success(params)
            }
            "clearSchemeData" -> {
                openUrl = null
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    fun openScheme(uri: Uri) {
        val url = uri.toString()
        openUrl = url
        val params = mapOf("url" to url, "time" to System.currentTimeMillis().toDouble())
        val resultCall = object : MethodChannel.Result {
            override fun success(param: Any?) {
                // Flutter answers "1" once it has consumed the pending URL
                if ("1" == param as? String) {
                    openUrl = null
                }
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            }

            override fun notImplemented() {
            }
        }
        methodChannel.invokeMethod("openScheme", params, resultCall)
    }
}
