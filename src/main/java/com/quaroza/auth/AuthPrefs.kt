/*
 * Stores captcha init data in preferences as a string. The setter writes CaptchaInitData.toString,
 * and the getter parses it back with fromString. Both use the same key built from the account
 * prefix and the captcha key.
 */
package com.quaroza.auth

import base.stock.tools.io.PrefUtil

import com.quaroza.auth.data.CaptchaInitData

class AuthPrefs {
    companion object {
        private const val PREF_KEY_AUTH_CAPTCHA = "auth_captcha"

        var captchaInitData: CaptchaInitData?
            get() = CaptchaInitData.fromString(PrefUtil.getString(PrefUtil.genKey("account__",
                PREF_KEY_AUTH_CAPTCHA), ""))
            set(data) = PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_AUTH_CAPTCHA),
                CaptchaInitData.toString(data))
    }
}
