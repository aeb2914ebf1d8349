/*
 * Checks whether biometric authentication can be used on the device and turns prompt outcomes into
 * string result codes for native and Dart listeners. The instance checks all go through
 * canAuthenticateBiometric. It asks BiometricManager first and, below Android 10, falls back to
 * FingerprintManager. The companion object holds process-wide state shared by every caller: the
 * in-progress flag, a one-shot CallBack listener and the EventChannel sink. A caller sets the flag
 * and listener before showing a prompt. sendAuthResult later fires the listener once, pushes the
 * code to the sink and clears the flag.
 */
package com.example.f_retail.biometric

import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import com.example.f_retail.sdk.CallBack
import io.flutter.plugin.common.EventChannel

/**
 * 生物识别认证基础功能类
 * 封装生物识别相关的核心逻辑和工具方法
 */
open class BiometricAuthBase protected constructor(protected val context: Context) {

    /**
     * 获取 BiometricManager
     * 统一的 BiometricManager 获取逻辑
     * @return BiometricManager
     */
    private fun getBiometricManager(): BiometricManager? {
        return BiometricManager.from(context)
    }

    companion object {
        const val TAG = "BiometricAuthBase"

        // 事件通道名称（用于推送认证结果）
        const val CHANNEL_EVENT_NAME = "com.example.f_retail/biometric_auth_event"

        // 方法通道名称（与 Dart 层保持一致）
        const val CHANNEL_METHOD_NAME = "com.example.f_retail/biometric_auth"

        /**
         * Marked volatile so that a sink assigned on one thread is seen by the main-thread
         * runnable in sendAuthResult, which emits every result to it when it is non-null.
         */
        @Volatile
        var eventSink: EventChannel.EventSink? = null

        // 认证状态标志
        private var _isAuthInProgress = false

        // 临时结果回调
        private var callback: CallBack? = null

        fun isAuthInProgress(): Boolean {
            return _isAuthInProgress
        }

        fun setIsAuthInProgress(inProgress: Boolean) {
            _isAuthInProgress = inProgress
        }

        /**
         * Holds one listener at a time: a second call replaces the first, and sendAuthResult
         * clears it after a single delivery.
         */
        fun setResultListener(callback: CallBack) {
            this.callback = callback
        }

        fun clearResultListener() {
            callback = null
        }

        /**
         * The listener runs synchronously on the calling thread, while the sink event and the
         * reset of the in-progress flag are posted to the main looper, so isAuthInProgress still
         * reports true until that runnable has run.
         */
        fun sendAuthResult(resultStr: String) {
            // it is the listener captured before the field is nulled, so it receives this result
            // exactly once and a later call finds no listener.
            callback.let {
                callback = null
                it?.success(resultStr)
            }
            // 确保在主线程发送事件
            Handler(Looper.getMainLooper()).post {
                eventSink?.success(resultStr)
                _isAuthInProgress = false
            }
        }

        // 认证结果码
        const val RESULT_SUCCESS = "success"                                    // 认证成功
        const val RESULT_FAILURE = "failure"                                    // 认证失败（不停止认证）
        const val RESULT_ERROR_NOT_AVAILABLE = "errorNotAvailable"              // 生物识别不可用
        const val RESULT_ERROR_NOT_ENROLLED = "errorNotEnrolled"                // 未注册生物识别
        const val RESULT_ERROR_USER_AUTH_CANCELLED = "errorUserAuthCancelled"  // 用户取消认证
        const val RESULT_ERROR_LOCKED_OUT_TEMPORARILY = "errorLockedOutTemporarily"    // 临时锁定
        const val RESULT_ERROR_LOCKED_OUT_PERMANENTLY = "errorLockedOutPermanently"    // 永久锁定
        const val RESULT_ERROR_ALREADY_IN_PROGRESS = "errorAlreadyInProgress"            // 认证已在进行中
        const val RESULT_ERROR_HW_UNAVAILABLE = "errorHwUnavailable"                    // 硬件不可用

        /**
         * 将原生 BiometricPrompt 错误码映射为标准结果代码
         * @param errorCode BiometricPrompt 错误码
         * @return 标准结果代码字符串
         */
        fun mapBiometricErrorCode(errorCode: Int): String {
            // Several platform codes collapse into one result, and any code not listed falls to
            // the else branch; for example ERROR_NEGATIVE_BUTTON and ERROR_TIMEOUT both become
            // errorUserAuthCancelled.
            return when (errorCode) {
                // 硬件不可用错误
                BiometricPrompt.ERROR_HW_UNAVAILABLE -> // 1 - 生物识别硬件不可用
                    RESULT_ERROR_HW_UNAVAILABLE    // 硬件不可用

                // 传感器无法处理
                BiometricPrompt.ERROR_UNABLE_TO_PROCESS -> // 2 - 生物识别传感器无法处理当前请求
                    RESULT_ERROR_ALREADY_IN_PROGRESS    // 认证已在进行中

                // 未注册错误
                BiometricPrompt.ERROR_NO_SPACE,                 // 4 - 操作无法完成，因为没有足够的存储空间
                BiometricPrompt.ERROR_NO_BIOMETRICS -> // 11 - 用户未注册任何生物识别
                    RESULT_ERROR_NOT_ENROLLED    // 未注册生物识别

                // 临时锁定错误
                BiometricPrompt.ERROR_LOCKOUT -> // 7 - 由于尝试次数过多而锁定
                    RESULT_ERROR_LOCKED_OUT_TEMPORARILY   // 临时锁定

                // 永久锁定错误
                BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> // 9 - 由于尝试次数过多而永久锁定
                    RESULT_ERROR_LOCKED_OUT_PERMANENTLY   // 永久锁定

                // 用户取消错误
                BiometricPrompt.ERROR_TIMEOUT,                  // 3 - 认证超时
                BiometricPrompt.ERROR_CANCELED,                 // 5 - 认证已被取消
                BiometricPrompt.ERROR_VENDOR,                   // 8 - 供应商错误
                BiometricPrompt.ERROR_USER_CANCELED,            // 10 - 用户取消了认证
                BiometricPrompt.ERROR_NEGATIVE_BUTTON -> // 13 - 用户选择了负按钮，例如 "USE APP PASSWORD"
                    RESULT_ERROR_USER_AUTH_CANCELLED // 用户取消认证

                // 系统错误（映射为不可用）
                BiometricPrompt.ERROR_HW_NOT_PRESENT,           // 12 - 设备没有生物识别硬件
                BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL,     // 14 - 设备未安全设置，不支持凭据身份验证
                BiometricPrompt.ERROR_SECURITY_UPDATE_REQUIRED -> // 15 - 操作失败，因为此传感器需要安全更新
                    RESULT_ERROR_NOT_AVAILABLE // 生物识别不可用

                else -> {
                    // Unrecognized codes are logged and reported as a user cancellation, so
                    // listeners always receive one of the string codes above rather than a raw
                    // integer.
                    android.util.Log.w(TAG, "未知生物识别错误码: $errorCode")
                    // 未知错误默认返回用户取消认证
                    RESULT_ERROR_USER_AUTH_CANCELLED
                }
            }
        }
    }

    /**
     * 检查设备是否支持生物识别
     * 1. 检查是否可以使用生物识别
     * 2. 检查设备是否安全（有锁屏密码）
     * @return "true" 表示支持，"false" 表示不支持
     */
    open fun isDeviceSupported(): String {
        // Returns the result as a string rather than a Boolean; any exception yields "false".
        return try {
            // 使用统一的 BiometricManager 获取逻辑
            val authStatus = canAuthenticateBiometric(BiometricManager.Authenticators.BIOMETRIC_WEAK)

            // 检查设备是否安全（有锁屏密码）
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            val isDeviceSecure = keyguardManager?.isDeviceSecure ?: false

            // 只要可以使用生物识别或设备安全，就认为设备支持
            // 注意：这里只检查 BIOMETRIC_WEAK（生物识别），不检查 DEVICE_CREDENTIAL（设备凭据）
            val isSupported = authStatus || isDeviceSecure

            // A device with a screen-lock PIN but no enrolled fingerprint gives false || true, so
            // this returns "true"; hasBiometricsRegistered returns false for the same device,
            // which is how startAuthentication reaches errorNotEnrolled.
            isSupported.toString()
        } catch (e: Exception) {
            Log.e(TAG, "检查设备支持失败: ${e.message}")
            "false"
        }
    }

    /**
     * 检查是否已注册生物识别
     * @return true 表示已注册，false 表示未注册或不支持
     */
    open fun hasBiometricsRegistered(): Boolean {
        // Same test as the first half of isDeviceSupported but without the keyguard alternative,
        // so it is the stricter of the two checks.
        return try {
            // 使用统一的 BiometricManager 获取逻辑
            // 直接使用 BiometricManager 检查是否可以使用生物识别
            canAuthenticateBiometric(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        } catch (e: Exception) {
            Log.e(TAG, "检查生物识别注册失败: ${e.message}")
            false
        }
    }

    /**
     * 获取已启用的生物识别类型列表
     * @param isStrong 是否启用强安全模式
     * @return 生物识别类型列表
     */
    open fun getEnabledBiometrics(isStrong: Boolean = false): List<String> {
        // The list has at most one entry, "fingerprint", and is empty when no check passes or a
        // check throws.
        val enabledBiometrics = mutableListOf<String>()

        try {
            // 检查是否支持生物识别
            if (canAuthenticateBiometric(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
                // 强安全模式下还需支持强生物识别
                if (isStrong) {
                    // With isStrong, both the weak and the strong check must succeed; a device
                    // whose sensor meets only BIOMETRIC_WEAK passes the first check, fails this
                    // one and gets an empty list.
                    if (canAuthenticateBiometric(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                        enabledBiometrics.add("fingerprint")
                    }
                } else {
                    enabledBiometrics.add("fingerprint")
                }
            }

            // Android 平台目前主要支持指纹等其他生物识别类型暂不支持
            // 如果将来需要支持其他类型，可以在这里添加检测逻辑

        } catch (e: Exception) {
            Log.e(TAG, "获取已启用生物识别失败: ${e.message}")
        }

        return enabledBiometrics
    }

    /**
     * 统一的生物识别支持检查
     * 使用 BiometricManager.canAuthenticate() 进行检查（适用于 API 23+）
     * 对于 API < 29 的兼容性处理，使用 FingerprintManager（已弃用但为了向后兼容）
     * @param authenticator 认证器标志（BIOMETRIC_WEAK = 0x00ff, BIOMETRIC_STRONG = 0x000f 等）
     * @return 是否支持指定的认证器
     */
    private fun canAuthenticateBiometric(authenticator: Int): Boolean {
        val biometricManager = getBiometricManager()
        // 尝试使用 BiometricManager（优先使用，适用于所有支持的设备）
        biometricManager?.let {
            try {
                // Only BIOMETRIC_SUCCESS counts; any other status, such as nothing enrolled, falls
                // through to the legacy check instead of returning false straight away.
                val canAuth = it.canAuthenticate(authenticator) == BiometricManager.BIOMETRIC_SUCCESS
                if (canAuth) return true
            } catch (e: Exception) {
                Log.e(TAG, "BiometricManager.canAuthenticate 失败: ${e.message}")
            }
        }
        // 向后兼容：对于 API < 29，尝试使用 FingerprintManager（已弃用但为了兼容性）
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The fallback ignores the authenticator argument, so below Android 10 a
            // BIOMETRIC_STRONG query succeeds whenever fingerprint hardware is present and a
            // fingerprint is enrolled.
            fingerprintCompatCheck()
        } else {
            // From Android 10 on, the BiometricManager answer is final.
            false
        }
    }

    /**
     * 使用 FingerprintManager 的兼容性检查
     * 仅用于 API 29 以下的向后兼容
     * @return 是否支持生物识别认证
     */
    private fun fingerprintCompatCheck(): Boolean {
        return try {
            val systemService = context.getSystemService(Context.FINGERPRINT_SERVICE)
            // If the service is absent, casting null to the non-null type throws, and the catch
            // below turns that into false.
            val compat: FingerprintManager = systemService as FingerprintManager
            // Requires both detected hardware and at least one enrolled fingerprint.
            compat.isHardwareDetected && compat.hasEnrolledFingerprints()
        } catch (e: Exception) {
            Log.e(TAG, "FingerprintManagerCompat 检测失败: ${e.message}")
            false
        }
    }

}
