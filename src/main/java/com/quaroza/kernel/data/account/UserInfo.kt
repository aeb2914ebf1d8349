/*
 * Describes a user's identity and credential flags, maps snake_case JSON keys to the fields
 * through Gson names, and parses the whole object from a JSON string.
 */
package com.quaroza.kernel.data.account

import base.stock.tools.GsonHelper
import com.google.gson.annotations.SerializedName

data class UserInfo(
    val uuid: String,
    @SerializedName("uuid_hash") val uuidHash: String?,
    @SerializedName("tel_code") val telCode: String?,
    val phone: String?,
    val email: String?,
    @SerializedName("email_active") val emailActive: Boolean,
    @SerializedName("trade_password") val tradePassword: Boolean,
    @SerializedName("login_password") var loginPassword: Boolean?,
    @SerializedName("invite_code") val inviteCode: String,
) {
    companion object {
        @JvmStatic
        fun fromJson(json: String?): UserInfo? {
            // Parsing is handed to GsonHelper with UserInfo as the target class, and callers must
            // handle a null result.
            return GsonHelper.fromJson(json, UserInfo::class.java)
        }

        /**
         * 注销申请中
         */
        const val CANCELLATION_STATUS_APPLY = "apply"

        /**
         * 注销撤销中
         */
        const val CANCELLATION_STATUS_REVOKING = "revoking"
    }
}
