/*
 * Wraps a callback-based captcha in a CompletableFuture. verify starts a challenge on the current
 * activity and returns a future that the listener callbacks complete later. Success completes it
 * with the captcha code. An error, a cancel before any challenge arrives, or an activity without
 * captcha support completes it with an empty response. Only one future is held at a time, so each
 * verify call replaces the previous one.
 */
package com.quaroza.stock.ui.user.settings

import android.app.Activity

import base.stock.tools.captcha.CaptchaCodeResponse
import base.stock.tools.captcha.ICaptcha
import base.stock.tools.captcha.OnCaptchaListener
import base.stock.tools.captcha.verify
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.KeyboardUtil

import com.quaroza.auth.data.Captcha
import com.quaroza.common.ICaptchaActivity
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity

import java8.util.concurrent.CompletableFuture

class CaptchaFutureImpl : OnCaptchaListener {

    private var future: CompletableFuture<CaptchaCodeResponse>? = null
    /**
     * Set by onReceiveChallenge and reset by each verify call; while it is true, onCaptchaCancel
     * leaves the future pending.
     */
    private var onReceiveChallenge: Boolean = false

    fun verify(action: String): CompletableFuture<CaptchaCodeResponse> {
        // A still pending verification is finished with an empty response before a new one starts
        if (future != null && !future!!.isDone) {
            future!!.complete(CaptchaCodeResponse())
        }
        future = CompletableFuture()
        onReceiveChallenge = false
        val activity: Activity? = AndroidUtil.getCurrentActivity()
        // The captcha runs only on a BaseStockActivity annotated with SupportCaptchaCheck; any
        // other activity, or none at all, returns a future already completed with an empty
        // response.
        if (activity is BaseStockActivity && activity.javaClass
                .isAnnotationPresent(ICaptcha.SupportCaptchaCheck::class.java)) {
            val mCaptcha = Captcha.getInstance(activity as ICaptchaActivity)
            mCaptcha.setOnCaptchaListener(this)
            mCaptcha.verify(action)
            KeyboardUtil.hideSoftKeyboard(activity.window.decorView)
        } else {
            future!!.complete(CaptchaCodeResponse())
        }
        return future!!
    }

    override fun onCaptchaSuccess(captchaCode: ICaptcha.CaptchaCode, comeFrom: Int) {
        if (future != null) {
            // complete does nothing on a future that is already done, so a late callback cannot
            // change a result that was already set.
            future!!.complete(CaptchaCodeResponse(captchaCode))
        }
        TrackUtils.onActionSlide("图形验证码", "图形验证码滑动按钮", mapOf("verify_result" to "是"))
    }

    override fun onCaptchaReady(comeFrom: Int) {
        TrackUtils.onPageView("图形验证码")
    }

    override fun onCaptchaError(comeFrom: Int) {
        if (future != null) {
            future!!.complete(CaptchaCodeResponse())
        }
        TrackUtils.onActionSlide("图形验证码", "图形验证码滑动按钮", mapOf("verify_result" to "否"))
    }

    override fun onCaptchaCancel(comeFrom: Int) {
        // Once a challenge was received, a cancel does not end the pending verification
        if (!onReceiveChallenge && future != null) {
            future!!.complete(CaptchaCodeResponse())
        }
    }

    override fun onReceiveChallenge(comeFrom: Int) {
        onReceiveChallenge = true
    }

}
