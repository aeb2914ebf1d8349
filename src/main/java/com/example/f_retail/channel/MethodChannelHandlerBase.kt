/*
 * Gives each subclass a method channel named by its constructor and routes incoming calls to its
 * onMethodCall. The channel property is declared before the init block so that it exists when the
 * handler is set. successResult and errorResult invoke "success" and "error" on the Dart side
 * instead of answering a pending call.
 */
package com.example.f_retail.channel

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

abstract class MethodChannelHandlerBase(
    channelName: String,
    flutterEngine: FlutterEngine
) {
    protected val methodChannel =
        MethodChannel(flutterEngine.dartExecutor, channelName)

    init {
        methodChannel.setMethodCallHandler { call, result ->
            onMethodCall(call, result)
        }
    }

    protected abstract fun onMethodCall(call: MethodCall, result: MethodChannel.Result)

    protected fun successResult(data: Any?) {
        methodChannel.invokeMethod("success", data)
    }

    protected fun errorResult(code: String, message: String, data: Any?) {
        methodChannel.invokeMethod(
            "error",
            mapOf("code" to code, "message" to message, "data" to data)
        )
    }
}
