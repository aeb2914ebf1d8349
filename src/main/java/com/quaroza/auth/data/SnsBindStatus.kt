/*
 * Gson-mapped flags for which social accounts are bound; absent keys keep the false default.
 */
package com.quaroza.auth.data

import com.google.gson.annotations.SerializedName

class SnsBindStatus {
    companion object {
        /**
         * Shared fallback; its fields are mutable, so changes reach every holder.
         */
        val EMPTY = SnsBindStatus() //兜底的空对象
    }

    @SerializedName("wechat_binding")
    var wechatBinding = false //true-bound, false-not bound

    @SerializedName("weibo_binding")
    var weiboBinding = false

    @SerializedName("xiaomi_binding")
    var xiaomiBinding = false

    @SerializedName("facebook_binding")
    var facebookBinding = false

    @SerializedName("twitter_binding")
    var twitterBinding = false

    @SerializedName("google_binding")
    var googleBinding = false
}
