/*
 * Holds a bearer token set and decides when it needs refreshing, based on server time. The same
 * instance switches its access and refresh tokens between plain and DesUtils-encrypted form, and
 * isTokensEncrypted records which form it is in. getAuthHeaderString uses accessToken as stored,
 * so decryptAccessToken must run first or the header carries the encrypted text.
 */
package com.quaroza.kernel.data

import android.text.TextUtils

import base.stock.tools.DesUtils

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.data.quote.BaseQuoteTime

open class AuthAccessToken {

    /**
     * True while both tokens hold DesUtils output; encryptAccessToken and decryptAccessToken check
     * and flip it, so neither transformation is applied twice.
     */
    var isTokensEncrypted = false

    @SerializedName("refresh_token")
    var refreshToken: String? = null

    @SerializedName("token_type")
    var tokenType: String? = null

    @SerializedName("access_token")
    var accessToken: String? = ""

    @SerializedName("expires_in")
    var expiresIn: Long? = Long.MAX_VALUE

    @SerializedName("expires_at")
    var expiresAt: Long? = Long.MAX_VALUE

    @SerializedName("refresh_expires_at")
    var refreshExpiresAt: Long? = Long.MAX_VALUE

    fun needRefreshToken(): Boolean {
        // expiresAt 以秒为单位，未设置时视为永不过期
        val expiresAtValue = expiresAt ?: Long.MAX_VALUE
        // Converts seconds to milliseconds but keeps the MAX_VALUE sentinel unchanged, since
        // multiplying it would overflow. For example, expiresAt 1700 gives 1,700,000 ms, so a
        // refresh is due once serverTime passes 1,400,000.
        val expiresAtMillis = if (expiresAtValue != Long.MAX_VALUE) {
            expiresAtValue * 1000
        } else {
            expiresAtValue
        }
        // 提前5分钟去刷新token
        return BaseQuoteTime.serverTime + 5 * 60 * 1000 > expiresAtMillis
    }

    open fun getAuthHeaderString(): String {
        if (!TextUtils.isEmpty(accessToken)) {
            // The trimmed value is written back to the field, so the stored token changes too.
            accessToken = accessToken!!.trim { it <= ' ' } // 清除AuthToken首尾的空白字符
        }
        return "Bearer $accessToken"
    }

    fun updateAuthAccessToken(authAccessToken: AuthAccessToken){
        // Copies every field including the encryption flag, so this instance ends up in the same
        // plain or encrypted state as the source.
        with(authAccessToken){
            this@AuthAccessToken.tokenType = tokenType
            this@AuthAccessToken.accessToken = accessToken
            this@AuthAccessToken.refreshToken = refreshToken
            this@AuthAccessToken.expiresIn = expiresIn
            this@AuthAccessToken.expiresAt = expiresAt
            this@AuthAccessToken.refreshExpiresAt = refreshExpiresAt
            this@AuthAccessToken.isTokensEncrypted = isTokensEncrypted
        }
    }

    fun decryptAccessToken(){
        if (isTokensEncrypted) {
            if (!TextUtils.isEmpty(accessToken)) {
                accessToken = DesUtils.decrypt(accessToken)
            }
            if (!TextUtils.isEmpty(refreshToken)) {
                refreshToken = DesUtils.decrypt(refreshToken)
            }
            isTokensEncrypted = false
        }
    }

    fun encryptAccessToken(){
        if (!isTokensEncrypted) {
            if (!TextUtils.isEmpty(accessToken)) {
                accessToken = DesUtils.encrypt(accessToken)
            }
            if (!TextUtils.isEmpty(refreshToken)) {
                refreshToken = DesUtils.encrypt(refreshToken)
            }
            isTokensEncrypted = true
        }
    }
}
