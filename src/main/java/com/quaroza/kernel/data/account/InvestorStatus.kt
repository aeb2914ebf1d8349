/*
 * Holds one investor-certification entry parsed by Gson, with the known investor types and status
 * values kept as constants. Callers pick an entry by type from an auth response with find, then
 * test its status string with the is-helpers.
 */
package com.quaroza.kernel.data.account

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.data.AuthResponse

/**
 * 投资者认证状态信息
 */
data class InvestorStatus(
    @SerializedName("investor_type")
    val type: String,
    @SerializedName("is_certified")
    val isCertified: Boolean = false,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("allow_application")
    val allowApplication: Boolean = false

) {
    companion object {

        const val INVESTOR = "investor"
        const val WHOLESALE_INVESTOR = "wholesale_investor"
        const val QI_INVESTOR = "qi_investor"
        const val PRO_INVESTOR = "pro_investor"

        const val STATUS_SUCCESS = "SUCCESS"
        const val STATUS_PENDING = "PENDING"
        const val STATUS_REJECTED = "REJECTED"
        const val STATUS_UNSUBMIT = "UNSUBMIT"
        const val STATUS_EXITED = "EXITED"
        const val STATUS_EXPIRED = "EXPIRED"

        /**
         * Returns null when the response, its data list or a matching type is missing. With
         * duplicate types, the first match wins.
         */
        fun find(data: AuthResponse<List<InvestorStatus>>?, type: String): InvestorStatus? {
            return data?.data?.find { it.type == type }
        }
    }

    /**
     * TextUtils.equals accepts a null status, so an entry without a status is neither error,
     * success nor unsubmitted.
     */
    fun isError(): Boolean {
        return TextUtils.equals(this.status, STATUS_REJECTED)
    }

    fun isSuccess(): Boolean {
        return TextUtils.equals(this.status, STATUS_SUCCESS)
    }

    fun isUnSubmit(): Boolean {
        return TextUtils.equals(this.status, STATUS_UNSUBMIT)
    }
}
