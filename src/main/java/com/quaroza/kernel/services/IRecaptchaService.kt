/*
 * Declares reCAPTCHA create and destroy hooks tied to an Activity, plus a factory whose result may
 * be null.
 */
package com.quaroza.kernel.services

import android.app.Activity
import base.stock.tools.captcha.IGoogleRecaptcha

interface IRecaptchaService {
    fun onCreateRecaptcha(activity: Activity)

    fun onDestroyRecaptcha(activity: Activity)

    fun createGoogleRecaptcha(activity: Activity): IGoogleRecaptcha?
}
