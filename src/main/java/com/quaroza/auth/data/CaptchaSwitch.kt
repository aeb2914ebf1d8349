/*
 * Runs the base verify and then, when the saved init data selects recaptcha and both a handle and
 * a client exist, hands the action to the recaptcha client made at construction.
 */
package com.quaroza.auth.data

import android.app.Activity
import android.text.TextUtils
import base.stock.app.BaseFragment
import base.stock.tools.captcha.IGoogleRecaptcha
import base.stock.tools.captcha.OnCaptchaListener
import com.quaroza.auth.AuthPrefs
import com.quaroza.common.ICaptchaActivity
import com.quaroza.kernel.KernelService

/**
 * 判断是否使用 recaptcha 进行验证码判断
 */
class CaptchaSwitch(var activity: ICaptchaActivity, var fragment: BaseFragment?) : Captcha() {

    private var googleRecaptcha: IGoogleRecaptcha? = null

    override fun verify(action: String, comeFrom: Int, type: String) {
        super.verify(action, comeFrom, type)
        if (AuthPrefs.captchaInitData?.usingRecaptcha() == true && activity.recaptchaHandle != null && googleRecaptcha != null) {
            // The choice follows the kernel service's site key, not the init data's: an empty key
            // opens the checkbox dialog, otherwise score verification runs.
            if (TextUtils.isEmpty(KernelService.getAndroidService().recaptchaSiteKey)) {
                googleRecaptcha!!.showCheckboxDialog(action)  //调用对应Checkbox弹窗
            } else {
                googleRecaptcha!!.verify(action, comeFrom, type)  //调用对应Score方法
            }
        }
    }

    init {
        // The activity must really be an Activity or this cast throws; this runs after the null
        // initializer above, so the client stays set.
        googleRecaptcha = KernelService.getRecaptchaService().createGoogleRecaptcha(activity as Activity)
    }

    override fun setOnCaptchaListener(listener: OnCaptchaListener?) {
        googleRecaptcha?.setOnCaptchaListener(listener)
    }

}
