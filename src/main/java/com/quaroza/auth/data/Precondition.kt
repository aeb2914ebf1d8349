/*
 * Precondition entry with title, biz_id, action and check. The constants name two known biz_id
 * values.
 */
package com.quaroza.auth.data

import com.google.gson.annotations.SerializedName

data class Precondition(
    val title: String?,
    private val passed: Boolean?,
    @SerializedName("biz_id") val bizId: String?,
    val action: Action?,
    val check: Check?
) {
    companion object {
        const val BIZ_ID_TRADE_PERMISSION = "trade_permission" //权限申请
        const val BIZ_ID_RISK_ASSESSMENT = "risk_assessment" //风测申请
    }
    /**
     * A missing flag counts as passed: null or true gives true, and only false gives false.
     */
    fun isPassed(): Boolean {
        return passed == null || passed
    }

}
