/*
 * Holds one placing IPO record, derives its certification, closing and subscription-open flags
 * from raw fields, and converts to and from JSON through GsonHelper.
 */
package com.quaroza.kernel.data.ipo

import base.stock.tools.GsonHelper
import com.quaroza.kernel.data.quote.BaseQuoteTime

data class PlacingIpoInfo(
    val prospectusUrl: String,
    val closingDate: Long,
    val financingInfos: List<FinancingInfo>,
    val id: Int,
    val ipoName: String,
    val companyNameEn: String,
    val minSubscribeAmount: Double,
    val placingIPOLatestPrice: Double,
    val openingDate: Long,
    val piStatus: String? = null,
    val aiStatus: String? = null,
    val status: String,
    val subscriptionLetterType: String,
    val subscriptionMethods: List<SubscriptionMethod>,
    /**
     * 是否快速认证
     */
    val fastVerifyStatus: Int,

    val type: String
) {

    /**
     * Exact, case-sensitive match on SUCCESS, so a null piStatus yields false.
     */
    val isPiCertification: Boolean
        get() = "SUCCESS" == piStatus

    /**
     * Counts as closed once the closing timestamp is at or before the server clock, so equal times
     * are already closed.
     */
    val isClosed: Boolean
        get() = closingDate <= BaseQuoteTime.serverTime

    val isSubscribeOpened: Boolean
        get() = "OPEN".equals(status, ignoreCase = true)

    fun toJsonString(): String = GsonHelper.toJson(this)

    companion object {
        @JvmStatic
        fun fromJsonString(json: String?): PlacingIpoInfo? = GsonHelper.fromJson(json, PlacingIpoInfo::class.java)
    }
}
