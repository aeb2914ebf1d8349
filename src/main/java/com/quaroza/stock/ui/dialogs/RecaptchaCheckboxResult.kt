/*
 * Holds a reCAPTCHA checkbox result's success flag, message and token, built from JSON by
 * GsonHelper.fromJson.
 */
package com.quaroza.stock.ui.dialogs

import base.stock.tools.GsonHelper

class RecaptchaCheckboxResult {
    // success flag
    var success = false
        private set

    val msg: String? = ""

    // token
    val token: String? = ""

    companion object {
        fun fromJson(json: String?): RecaptchaCheckboxResult? {
            return GsonHelper.fromJson(json, RecaptchaCheckboxResult::class.java)
        }
    }
}
