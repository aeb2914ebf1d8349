/*
 * Holds the captcha setup parsed from JSON and decides which captcha flow to use: recaptcha site
 * keys are picked from siteKeys by their type, while gt and challenge serve geetest. save stores
 * the instance in AuthPrefs, where CaptchaSwitch later reads it through usingRecaptcha.
 */
package com.quaroza.auth.data

import android.text.TextUtils
import base.stock.tools.GsonHelper
import base.stock.tools.data.CollectionUtil
import com.quaroza.auth.AuthPrefs
import com.quaroza.kernel.KernelService

class CaptchaInitData {
    var newCaptcha = 0
    var success = 0

    companion object {
        @JvmStatic
        fun fromString(s: String): CaptchaInitData {
            // A null Gson result yields a default instance, so callers get a non-null object whose
            // type is geetest and whose siteKeys list is empty.
            return GsonHelper.fromJson(s, CaptchaInitData::class.java) ?: CaptchaInitData()
        }

        @JvmStatic
        fun toString(data: CaptchaInitData?): String? {
            return GsonHelper.toJson(data)
        }
    }


    // gt is geetest related
    var gt = ""
    var geetestChallengeId: String? = null
    var challenge = ""

    /**
     * recaptcha google
     * geetest
     */
    var type = "geetest"


    /**
     * site key
     */
    var siteKeys: List<SiteKeyItem>? = listOf()

    val recaptchaSiteKey: String?
        get() {
            // Takes the first entry whose type is score, ignoring case; for example keys
            // [checkbox, score] give the second key, and a null list gives null.
            val fil = siteKeys?.filter { "score".equals(it.type, true) }
            return fil?.getOrNull(0)?.siteKey
        }

    val recaptchaWebSiteKey: String?
        get() {
            val fil = siteKeys?.filter { "checkbox".equals(it.type, true) }
            return fil?.getOrNull(0)?.siteKey
        }

    fun usingRecaptcha(): Boolean {
        // recaptcha needs a non-CHN app and at least one site key
        return !KernelService.getAndroidService().isCHNApp
                && "recaptcha".equals(type, ignoreCase = true)
                && (!TextUtils.isEmpty(recaptchaSiteKey) || !TextUtils.isEmpty(recaptchaWebSiteKey))
    }

    fun usingRecaptchaCheckbox(): Boolean {
        // Only the first site key's type is checked, so keys [score, checkbox] return false.
        return if ("recaptcha".equals(type, ignoreCase = true) && CollectionUtil.moreOrEqualThan(siteKeys, 1)) {
            val siteKeyType = siteKeys?.getOrNull(0)?.type
            "checkbox".equals(siteKeyType, ignoreCase = true)
        } else {
            return false
        }
    }

    fun save() {
        AuthPrefs.captchaInitData = this
    }

}
