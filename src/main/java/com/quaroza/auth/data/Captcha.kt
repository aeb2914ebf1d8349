/*
 * Base ICaptcha implementation whose factories always return a CaptchaSwitch. It is built either
 * from a captcha-capable activity or from a fragment and its host activity. The shared state is
 * the listener, the comeFrom code and the captcha type. Here verify only records the last two for
 * subclasses to use.
 */
package com.quaroza.auth.data

import base.stock.app.BaseFragment
import base.stock.tools.captcha.ICaptcha
import base.stock.tools.captcha.OnCaptchaListener

import com.quaroza.common.ICaptchaActivity

open class Captcha : ICaptcha {
    companion object {
        @JvmStatic
        fun getInstance(@ICaptcha.SupportCaptchaCheck activity: ICaptchaActivity): Captcha {
            return CaptchaSwitch(activity, null)
        }

        @JvmStatic
        fun getInstance(fragment: BaseFragment): Captcha {
            // The fragment's activity must be non-null and implement ICaptchaActivity, otherwise
            // the cast throws.
            return CaptchaSwitch(fragment.activity as ICaptchaActivity, fragment)
        }
    }

    protected var listener: OnCaptchaListener? = null

    protected var comeFrom: Int = 0
    /**
     * These defaults hold until verify is first called.
     */
    protected var captchaType: String = "default"

    override fun setOnCaptchaListener(listener: OnCaptchaListener?) {
        this.listener = listener
    }

    override fun verify(action: String, comeFrom: Int, type: String) {
        this.comeFrom = comeFrom
        this.captchaType = type
    }

}
