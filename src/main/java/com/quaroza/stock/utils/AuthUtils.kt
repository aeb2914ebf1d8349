/*
 * Static helpers that hand reCAPTCHA decisions to KernelService: whether reCAPTCHA is enabled
 * comes from the Android service, and activity creation and destruction are forwarded to the
 * reCAPTCHA service.
 */
package com.quaroza.stock.utils

import com.quaroza.kernel.KernelService
import com.quaroza.stock.ui.BaseStockActivity

class AuthUtils {

    companion object {

        const val TAG = "AuthUtils"

        @JvmStatic
        fun shouldUseReCaptcha(): Boolean {
            return KernelService.getAndroidService().enableRecaptcha()
        }

        @JvmStatic
        fun onActivityCreated(activity: BaseStockActivity) {
            KernelService.getRecaptchaService().onCreateRecaptcha(activity)
        }

        @JvmStatic
        fun onActivityDestroyed(activity: BaseStockActivity) {
            KernelService.getRecaptchaService().onDestroyRecaptcha(activity)
        }
    }
}
