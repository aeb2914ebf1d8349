package com.quaroza.stock.ui.dialogs

import base.stock.tools.GsonHelper

class RecaptchaCheckboxParam(
    // recaptcha key
    val sitekey: String?,
    val action: String?,
    // recaptcha theme
    val theme: String,
    // language of the display
    val lang: String
) {

    /**
     * Falls back to an empty JSON object when GsonHelper returns null.
     */
    fun toJson(): String {
        return GsonHelper.toJson(this) ?: "{}"
    }
}
