/*
 * Serves one Dart call, getSpartaInfo on the "f_retail/sparta" channel, by returning what
 * SpartaHelper.getSpartaInfo gives for the stored context. Building the object registers it
 * through the base class, and that is all registerWith does.
 */
package com.example.f_retail.channel

import android.content.Context
import com.example.f_retail.sdk.SpartaHelper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class SpartaPlugin(
    val context: Context,
    flutterEngine: FlutterEngine
) : MethodChannelHandlerBase("f_retail/sparta", flutterEngine) {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getSpartaInfo" -> {
                try {
                    val info = SpartaHelper.getSpartaInfo(context)
                    result.success(info)
                } catch (e: Exception) {
                    // Any exception becomes an "ERROR" reply that carries its message; other
                    // method names get notImplemented.
                    result.error("ERROR", "Failed to get Sparta info", e.message)
                }
            }
            else -> result.notImplemented()
        }
    }

    companion object {
        @JvmStatic
        fun registerWith(context: Context, flutterEngine: FlutterEngine) {
            SpartaPlugin(context, flutterEngine)
        }
    }
}
