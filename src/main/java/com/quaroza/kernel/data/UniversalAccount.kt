/*
 * Groups the response wrappers for account status, permission status and permission expiry times,
 * each pairing a success flag with its data.
 */
package com.quaroza.kernel.data

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.data.account.PermissionStatus

class UniversalAccount {
    data class AccountStatusResponse(
        val is_succ: Boolean,
        val data: AccountStatus?
    )

    data class PermissionResponse(
        val is_succ: Boolean,
        val data: PermissionStatus
    )

    data class PermissionExpireTimeResponse(
        val is_succ: Boolean,
        val data: List<PermissionExpireTime>?
    ) {
        /**
         * Finds the first entry whose quote code is usStockQuoteLv2Totalview and returns its
         * expiry; it yields 0 rather than null when data is null or nothing matches.
         */
        fun getTotalViewPermissionExpireTime(): Long? {
            return data?.find { it.quoteCode == "usStockQuoteLv2Totalview" }?.expireAt ?: 0L
        }
    }

    data class PermissionExpireTime(
        @SerializedName("quote_code") val quoteCode: String,
        @SerializedName("expire_at") val expireAt: Long
    )
}
