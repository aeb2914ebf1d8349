/*
 * Shows the androidx BiometricPrompt from a FragmentActivity started by BiometricAuthUtils,
 * reports the outcome through BiometricAuthBase.sendAuthResult and then finishes. onCreate reads
 * the title and cancel text from the intent, builds a prompt limited to BIOMETRIC_WEAK and calls
 * authenticate. Success, a mapped error, the second failed match and the back button each send a
 * result code and close the activity.
 */
package com.example.f_retail.biometric

import android.os.Bundle
import android.view.WindowManager
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.example.f_retail.utils.Utils
import java.util.concurrent.Executor

/**
 * 生物识别认证专用 Activity
 * 通过透明 Activity 启动系统认证对话框
 */
class BiometricPromptActivity : FragmentActivity() {

    companion object {
        const val TAG = "BiometricPromptActivity"

        // 当前 BiometricPrompt 实例
        private var currentPrompt: BiometricPrompt? = null
    }

    // 系统生物识别认证对话框
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var executor: Executor
    /**
     * Counts the failed matches allowed before giving up. The first failure takes it from 2 to 1
     * and leaves the prompt open. The second takes it to 0, cancels the prompt and reports
     * errorUserAuthCancelled.
     */
    private var errorCount = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 窗口布局不受屏幕边界限制，并绘制系统栏背景
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        // Lets the window draw under the status bar, which is made transparent next.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // 设置状态栏为透明
        window.statusBarColor = android.graphics.Color.TRANSPARENT

        // Missing extras fall back to a default title and an empty cancel text.
        val localizedReason = intent.getStringExtra("localized_reason") ?: "请验证指纹"
        val cancelButtonText = intent.getStringExtra("cancel_button_text") ?: ""

        // A main-thread executor, so every callback below, and the sendAuthResult calls they make,
        // run on the UI thread.
        executor = ContextCompat.getMainExecutor(this)

        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                BiometricAuthBase.sendAuthResult(BiometricAuthBase.RESULT_SUCCESS)
                finishAfterTransition()
            }

            override fun onAuthenticationFailed() {
                // 继续验证，不关闭 BiometricPrompt
                // 原生 API 不支持剩余试错次数
                Utils.log("BiometricPromptActivity", "onAuthenticationFailed - 指纹匹配失败，等待重试")
                if (--errorCount == 0) {
                    // 失败次数用尽，取消认证并按用户取消处理
                    biometricPrompt.cancelAuthentication()
                    BiometricAuthBase.sendAuthResult(BiometricAuthBase.RESULT_ERROR_USER_AUTH_CANCELLED)
                    finishAfterTransition()
                }
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                Utils.log("BiometricPromptActivity", "onAuthenticationError: code=$errorCode, string=$errString")
                // 使用统一的错误码映射方法
                val resultCode = BiometricAuthBase.mapBiometricErrorCode(errorCode)
                // Errors include cancellations by the system or the user; mapBiometricErrorCode
                // turns the platform code into one of the string results.
                BiometricAuthBase.sendAuthResult(resultCode)
                finishAfterTransition()
            }
        }

        biometricPrompt = BiometricPrompt(this, executor, callback)

        val promptInfoBuilder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(localizedReason)
            // 只允许生物识别认证（弱生物识别，包含强生物识别）
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_WEAK
            )

        // The negative button is set only when a non-empty text was passed in.
        if (!cancelButtonText.isNullOrEmpty()) {
            promptInfoBuilder.setNegativeButtonText(cancelButtonText)
        }

        val promptInfo = promptInfoBuilder.build()

        // 保存当前实例
        currentPrompt = biometricPrompt

        // 启动系统认证对话框
        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Back dismisses the prompt and reports it as a user cancellation, closing with finish rather
     * than the transition used by the callbacks.
     */
    override fun onBackPressed() {
        // 支持取消认证
        biometricPrompt.cancelAuthentication()
        BiometricAuthBase.sendAuthResult(BiometricAuthBase.RESULT_ERROR_USER_AUTH_CANCELLED)
        finish()
    }

    override fun onDestroy() {
        // Clears the companion reference set in onCreate so that it does not outlive this
        // activity.
        super.onDestroy()
        // 清理静态引用
        currentPrompt = null
    }
}
