/*
 * Holds account setting flags decoded from JSON. Each field is bound to the snake_case key named
 * in its SerializedName annotation. needModifyPassword is nullable, so unlike the other flags it
 * can carry no value at all.
 */
package com.quaroza.kernel.oauth

import base.stock.tools.GsonHelper
import com.google.gson.annotations.SerializedName

data class SettingInfo(
        @SerializedName("otp_enable")
        val otpEnable: Boolean = false,
        @SerializedName("set_security_question")
        val setSecurityQuestion: Boolean = false,
        @SerializedName("ib_signature_enable")
        val ibSignatureEnable: Boolean = false,
        @SerializedName("need_modify_password")
        val needModifyPassword: Boolean? = null,
        @SerializedName("trade_password")
        val tradePassword: Boolean = false
) {
    companion object {
        /**
         * Returns whatever GsonHelper yields for the string, so the result for a null or
         * unparsable input depends on that helper.
         */
        fun fromJson(json: String?): SettingInfo? {
            return GsonHelper.fromJson(json, SettingInfo::class.java)
        }
    }
}
