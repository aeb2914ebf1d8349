/*
 * Holds a Gson-parsed customer notification and exposes the account-opening URL from its extra
 * block, but only for the invite notification type.
 */
package com.quaroza.kernel.data

import com.google.gson.annotations.SerializedName

data class CustomerNotificationData(
    @SerializedName("user_id")
    val user_id: Long = 0,
    @SerializedName("customer_id")
    var customer_id: Long = 0,
    val type: String,
    val extra: CustomerNotificationDataExtra?
) {
    fun getFAAccountUrl(): String? {
        // Any other type, or a missing extra block, yields null.
        val url = if ("fa_invite_first_account" == type) {
            extra?.openUrl
        } else {
            null
        }
        return url
    }
}
