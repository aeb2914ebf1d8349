/*
 * Bridges Flutter to the biometric checks inherited from BiometricAuthBase over one method channel
 * and one event channel. register must run first: it installs this object as the method handler
 * and stores the event sink in the inherited eventSink field while Dart listens. onMethodCall
 * dispatches calls from Dart. authenticate runs the checks, sets the shared in-progress flag and
 * starts BiometricPromptActivity, and stopAuthentication clears that flag again.
 */
package com.example.f_retail.channel

import android.content.Context
import android.content.Intent
import android.util.Log
import com.example.f_retail.biometric.BiometricAuthBase
import com.example.f_retail.biometric.BiometricPromptActivity
import com.example.f_retail.utils.Utils
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 生物识别认证插件（Flutter 调用入口）
 * 
 * ## 功能说明
 * - 提供 Flutter 侧调用接口
 * - 检查设备支持情况
 * - 启动/停止认证
 */
class BiometricAuthPlugin(context: Context) : BiometricAuthBase(context), MethodChannel.MethodCallHandler {

    companion object {
        const val TAG = "BiometricAuthPlugin"
    }

    private var methodChannel: MethodChannel? = null
    /**
     * Kept from the last authenticate call and copied into the intent extras; the cancel text may
     * be null.
     */
    private var authCancelButtonText: String? = null
    private var authLocalizedReason: String? = null
    private var eventChannel: EventChannel? = null


    /**
     * 注册插件到 Flutter Engine
     */
    fun register(flutterEngine: FlutterEngine) {
        // MethodChannel
        methodChannel = MethodChannel(
            flutterEngine.dartExecutor,
            "com.example.f_retail/biometric_auth"
        ).apply {
            setMethodCallHandler(this@BiometricAuthPlugin)
        }

        // EventChannel
        eventChannel = EventChannel(
            flutterEngine.dartExecutor,
            "com.example.f_retail/biometric_auth_event"
        ).apply {
            setStreamHandler(object : EventChannel.StreamHandler {
                override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
                    // Stored in the inherited field so that code outside this handler can push
                    // events while Dart is listening; onCancel clears it again.
                    eventSink = sink
                    Utils.log(TAG, "EventChannel 开始监听")
                }

                override fun onCancel(arguments: Any?) {
                    eventSink = null
                    Utils.log(TAG, "EventChannel 取消监听")
                }
            })
        }

        Utils.log(TAG, "BiometricAuthPlugin registered")
    }


    /**
     * 处理 Flutter 方法调用
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // 检查设备是否支持生物识别
            "isDeviceSupported" -> {
                result.success(isDeviceSupported())
            }
            // 检查是否已注册生物识别
            "hasBiometricsRegistered" -> {
                result.success(hasBiometricsRegistered())
            }

            // 获取已启用的生物识别类型
            "getEnabledBiometrics" -> {
                result.success(getEnabledBiometrics())
            }

            // 启动认证
            "authenticate" -> {
                Utils.log(TAG, "BiometricAuthPlugin authenticate")
                val localizedReason = call.argument<String>("localizedReason")
                val cancelButtonText = call.argument<String>("cancelButtonText")
                // A non-null outcome is an error code that ends the call at once. Null means the
                // prompt activity was launched, so Dart gets "waiting" instead of a final result.
                val outcome = startAuthentication(
                    localizedReason = localizedReason ?: "请验证指纹",
                    cancelButtonText = cancelButtonText
                )
                if (outcome != null) {
                    result.success(outcome)
                } else {
                    result.success("waiting")
                }
            }

            // 停止认证
            "stopAuthentication" -> {
                stopAuthentication()
                result.success(true)
            }

            else -> {
                result.notImplemented()
            }
        }
    }


    /**
     * 开始生物识别认证
     * 
     * @param localizedReason 认证原因（显示给用户）
     */
    private fun startAuthentication(
        localizedReason: String,
        cancelButtonText: String?
    ): String? {
        // 检查是否已在进行中
        if (isAuthInProgress()) {
            // The checks run in this order, so a second call during a prompt reports
            // errorAlreadyInProgress even on an unsupported device.
            Log.w(TAG, "认证已在进行中")
            return "errorAlreadyInProgress"
        }

        // 检查设备支持情况
        if (isDeviceSupported() != "true") {
            // isDeviceSupported is compared with the string "true", so any other value, not only
            // false, is reported as errorNotAvailable.
            Log.w(TAG, "设备不支持生物识别")
            return "errorNotAvailable"
        }

        // 检查是否已注册生物识别
        if (!hasBiometricsRegistered()) {
            Log.w(TAG, "没有已注册的生物识别")
            return "errorNotEnrolled"
        }

        // The flag is set before the launch so that a repeat call is rejected by the first check.
        // If the launch throws, the catch below resets the flag and reports errorNotAvailable.
        setIsAuthInProgress(true)
        this.authLocalizedReason = localizedReason
        this.authCancelButtonText = cancelButtonText
        // 启动 BiometricPromptActivity
        try {
            val intent = Intent(context, BiometricPromptActivity::class.java).apply {
                putExtra("localized_reason", authLocalizedReason)
                // A null cancel text is sent as an empty string.
                putExtra("cancel_button_text", authCancelButtonText ?: "")
            }
            context.startActivity(intent)
            return null
        } catch (e: Exception) {
            Log.e(TAG, "启动 BiometricPrompt 失败: ${e.message}", e)
            setIsAuthInProgress(false)
            return "errorNotAvailable"
        }
    }

    /**
     * 停止生物识别认证
     */
    fun stopAuthentication() {
        try {
            // Only the in-progress flag is cleared; the prompt activity is not touched here, and a
            // failure is logged instead of being passed to Dart.
            setIsAuthInProgress(false)
        } catch (e: Exception) {
            Log.e(TAG, "停止认证失败: ${e.message}")
        }
    }
}
