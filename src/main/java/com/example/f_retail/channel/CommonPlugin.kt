/*
 * Answers Dart calls on the "f_retail/common" channel: it reads cached values by key, and it sets
 * up, tags and test-crashes through CrashlyticsHelper. The base class registers the handler when
 * the object is built, so registerWith only has to construct it, and the channel's handler then
 * keeps it reachable. Most branches turn exceptions into an "ERROR" reply.
 */
package com.example.f_retail.channel

import android.content.Context
import android.util.Log
import com.example.f_retail.utils.CacheUtils
import com.example.f_retail.utils.CrashlyticsHelper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CommonPlugin(
    val context: Context,
    flutterEngine: FlutterEngine,
) : MethodChannelHandlerBase("f_retail/common", flutterEngine) {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d("CommonPlugin", "CommonPlugin被调用" + call.method)
        when (call.method) {
            "getData" -> {
                try {
                    val key = call.argument<String>("key")
                    // 空安全检查：如果 key null 或 空字符串
                    val value = if (key.isNullOrEmpty()) {
                        ""
                    } else {
                        // 从缓存获取
                        CacheUtils.get(key)
                    }
                    result.success(value)
                } catch (e: Exception) {
                    result.error("ERROR", "Failed to get Sparta info", e.message)
                }
            }

            "initCrashlytics" -> {
                try {
                    val success = CrashlyticsHelper.init(context)
                    result.success(success)
                } catch (e: Exception) {
                    result.error("ERROR", "initCrashlytics failed", e.message)
                }
            }

            "setCrashlyticsUserId" -> {
                try {
                    val userId = call.argument<String>("userId")
                    // The userId argument is passed on as read, null included.
                    CrashlyticsHelper.setUserId(userId)
                    result.success(true)
                } catch (e: Exception) {
                    result.error("ERROR", "setCrashlyticsUserId failed", e.message)
                }
            }

            "testNativeCrash" -> {
                // This branch has no try/catch, unlike the others, so a throw from testCrash
                // propagates instead of producing an error reply; the type defaults to
                // "exception".
                val crashType = call.argument<String>("type") ?: "exception"
                CrashlyticsHelper.testCrash(crashType)
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }

    companion object {
        @JvmStatic
        fun registerWith(context: Context, flutterEngine: FlutterEngine) {
            CommonPlugin(context, flutterEngine)
        }
    }
}
