/*
 * Provides a single process-wide instance that runs the pre-checks and launches
 * BiometricPromptActivity to show the system prompt. startAuthentication first rejects a second
 * request while the shared flag is set, then checks device support and then enrollment. Only after
 * that does it set the flag and register the optional listener before starting the activity.
 * Failures before launch are reported twice, through the callback and as the return value. After a
 * successful launch it returns null, and the outcome arrives later through
 * BiometricAuthBase.sendAuthResult.
 */
package com.example.f_retail.biometric

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.example.f_retail.sdk.CallBack
import com.example.f_retail.utils.Utils

/**
 * 生物识别认证工具类
 * 提供独立的认证功能，支持单例模式
 */
class BiometricAuthUtils(
    context: Context
) : BiometricAuthBase(context) {

    companion object {
        const val TAG = "BiometricAuthUtils"

        @Volatile
        private var instance: BiometricAuthUtils? = null

        fun getInstance(context: Context): BiometricAuthUtils {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads from both constructing
                // an instance; only the application context is kept, so the singleton does not
                // retain the Activity passed in.
                instance ?: BiometricAuthUtils(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * 开始生物识别认证
     * @param activity 当前 Activity
     * @param localizedReason 认证提示标题
     * @param cancelButtonText 取消按钮文字（可选）
     * @param callback 认证结果回调（可选）
     * @return 启动失败时返回错误结果码，成功启动返回 null
     */
    fun startAuthentication(
        activity: Activity,
        localizedReason: String,
        cancelButtonText: String = "",
        callback: CallBack? = null
    ):String? {
        // 检查是否已在验证中
        if (isAuthInProgress()) {
            Utils.log(TAG, "认证已在进行中")
            // The existing listener and flag are left as they are, so the running prompt still
            // reports to its own caller.
            callback?.success(RESULT_ERROR_ALREADY_IN_PROGRESS)
            return RESULT_ERROR_ALREADY_IN_PROGRESS
        }

        // 检查设备支持
        val isSupported = isDeviceSupported()
        // Compares against the string form returned by isDeviceSupported.
        if (isSupported != "true") {
            Utils.log(TAG, "设备不支持生物识别")
            callback?.success(RESULT_ERROR_NOT_AVAILABLE)
            return RESULT_ERROR_NOT_AVAILABLE
        }

        // 检查是否已注册生物识别
        if (!hasBiometricsRegistered()) {
            Utils.log(TAG, "没有已注册的生物识别")
            callback?.success(RESULT_ERROR_NOT_ENROLLED)
            return RESULT_ERROR_NOT_ENROLLED
        }

        // 设置认证状态
        setIsAuthInProgress(true)

        callback?.let {
            // Without a callback, the result reaches only the EventChannel sink.
            setResultListener(it)
        }

        try {
            // 使用透明Activity
            val intent = Intent(activity, BiometricPromptActivity::class.java)
            // These extra keys must match the ones BiometricPromptActivity reads in onCreate.
            intent.putExtra("localized_reason", localizedReason)
            intent.putExtra("cancel_button_text", cancelButtonText)
            activity.startActivity(intent)
        } catch (e: Exception) {
            Utils.log(TAG, "启动 BiometricPrompt 失败: ${e.message}")
            // Undoes the state set above so that a later call is not rejected as already in
            // progress.
            setIsAuthInProgress(false)
            clearResultListener()
            callback?.success(RESULT_ERROR_NOT_AVAILABLE)
            return RESULT_ERROR_NOT_AVAILABLE
        }
        // null means the prompt activity was started; the result is delivered asynchronously.
        return null
    }

    /**
     * 停止生物识别认证进程
     */
    fun stopAuthentication() {
        try {
            // 清除认证状态
            setIsAuthInProgress(false)
            // Only the shared flag is reset; the prompt activity and any registered listener are
            // not touched here.
            Utils.log(TAG, "认证已停止")
        } catch (e: Exception) {
            Utils.log(TAG, "停止认证失败: ${e.message}")
        }
    }

    /**
     * 检查设备是否支持生物识别（公开方法）
     */
    override fun isDeviceSupported(): String = super.isDeviceSupported()

    /**
     * 检查是否已注册生物识别（公开方法）
     */
    override fun hasBiometricsRegistered(): Boolean = super.hasBiometricsRegistered()

    /**
     * 获取已启用的生物识别类型列表（公开方法）
     */
    override fun getEnabledBiometrics(isStrong: Boolean): List<String> = super.getEnabledBiometrics(isStrong)

}
