/*
 * Combines social binding flags with phone and email flags and reports whether the last login's
 * type is bound.
 */
package com.quaroza.auth.data

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.data.account.LoginType

class SnsBindStatusData {
    /**
     * Defaults to the shared empty status, so a missing key reads as unbound.
     */
    @SerializedName("sns_status")
    val snsStatus: SnsBindStatus = SnsBindStatus.EMPTY

    var phone: Boolean = false

    var email: Boolean = false

    //当前刚登录过的第三方是否绑定的状态
    fun hasBindCurrentThirdParty() =
        when (LoginType.lastLoginType()) {
            // Unlisted login types fall to else and return false.
            LoginType.WECHAT -> snsStatus.wechatBinding
            LoginType.WEIBO -> snsStatus.weiboBinding
            LoginType.XIAOMI -> snsStatus.xiaomiBinding
            LoginType.FACEBOOK -> snsStatus.facebookBinding
            LoginType.TWITTER -> snsStatus.twitterBinding
            LoginType.GOOGLE -> snsStatus.googleBinding
            else -> false
        }
}
