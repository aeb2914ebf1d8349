/*
 * Holds a user's third-party account bindings as Boolean flags plus optional nicknames, parsed
 * from a Gson JsonElement by fromString. A shared EMPTY instance serves as the starting value when
 * no status has been parsed. getWechatNickName decodes the stored WeChat nickname from Base64
 * before returning it.
 */
package com.quaroza.kernel.data.account

import android.text.TextUtils
import android.util.Base64

import base.stock.tools.GsonHelper

import com.google.gson.JsonElement

class SnsStatus {
    var facebookBinding : Boolean = false
    var googleBinding : Boolean = false
    var twitterBinding : Boolean = false
    var wechatBinding : Boolean = false
    var wechatOaBinding : Boolean = false
    var weiboBinding : Boolean = false
    var xiaomiBinding : Boolean = false
    var wechatNickname : String? = null
    var facebookNickname : String? = null
    var weiboNickname : String? = null
    var twitterNickname : String? = null
    var singpassBinding : Boolean = false
    var xiaomiNickname: String? = null

    /**
     * 微信昵称以 Base64 存储，这里解码后返回
     */
    fun getWechatNickName(): String {
        // A null or "" nickname returns "" without decoding, so callers never receive null.
        if (!TextUtils.isEmpty(wechatNickname)) {
            // NO_WRAP is used for decoding, and the decoded bytes become a String in the platform
            // default charset.
            return String(Base64.decode(wechatNickname?.toByteArray(), Base64.NO_WRAP))
        } else {
            return ""
        }
    }

    companion object {
        /**
         * A single instance is created once in the companion object, and every read returns that
         * same object.
         */
        @JvmStatic
        val EMPTY = SnsStatus()

        @JvmStatic
        fun fromString(data: JsonElement, underScore: Boolean): SnsStatus {
            // When underScore is true, parsing goes through GsonHelper.fromJsonUnderScore;
            // otherwise it uses GsonHelper.fromJson. Both target SnsStatus.
            return if (underScore) {
                GsonHelper.fromJsonUnderScore(data, SnsStatus::class.java)
            } else {
                GsonHelper.fromJson(data, SnsStatus::class.java)
            }
        }
    }

}
