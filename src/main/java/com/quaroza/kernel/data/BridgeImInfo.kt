/*
 * Builds a snapshot of the signed-in user and the device, shaped for Gson with the JSON keys given
 * by @SerializedName. newInstance fills every field once, at call time, from the account model,
 * the community service, Build and AndroidUtil, so the result is not updated if that state changes
 * later.
 */
package com.quaroza.kernel.data

import android.os.Build

import base.stock.tools.component.AndroidUtil

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.oauth.AccountKernelModel

import kotlin.jvm.JvmStatic

class BridgeImInfo {
    var loginId: String? = null
    var avatar: String? = null
    var user_property: UserProperty? = null
    var conversation_property: ConversationProperty? = null

    class UserProperty {
        /**
         * The backslash stops Kotlin from treating the dollar sign as a string template, so the
         * JSON key is literally "$name".
         */
        @SerializedName("\$name")	var name: String? = null
        @SerializedName("\$phone_number")	var phoneNumber: String? = null
        @SerializedName("\$email")	var email: String? = null
        /**
         * Unlike the other keys, email_verify has no "$" prefix.
         */
        @SerializedName("email_verify")	var emailVerify: Boolean? = null
    }

    class ConversationProperty {
        @SerializedName("\$os_version")	var osVersion: String? = null
        @SerializedName("\$manufacturer")	var manufacturer: String? = null
        @SerializedName("\$model")	var model: String? = null
        @SerializedName("\$app_version")	var appVersion: String? = null
        @SerializedName("\$network_type")	var networkType: String? = null
    }

    companion object {
        @JvmStatic
        fun newInstance(): BridgeImInfo {
            val info = BridgeImInfo()
            // loginId, phone and email come from AccountKernelModel, while avatar and name come
            // from the community service.
            info.loginId = AccountKernelModel.getUuid()
            info.avatar = KernelService.communityService.avatar
            info.user_property = UserProperty().also {u ->
                u.name = KernelService.communityService.name
                u.phoneNumber = AccountKernelModel.getPhone()
                u.email = AccountKernelModel.getEmail()
                u.emailVerify = AccountKernelModel.getInstance().emailActive
            }
            info.conversation_property = ConversationProperty().also {
                it.osVersion = Build.VERSION.RELEASE
                it.manufacturer = Build.MANUFACTURER
                it.model = Build.MODEL
                // appVersion and networkType come from AndroidUtil helpers, while OS version,
                // manufacturer and model are read straight from Build.
                it.appVersion = AndroidUtil.getVersionNameShort()
                it.networkType = AndroidUtil.getNetworkTypeName()
            }
            return info
        }
    }
}
