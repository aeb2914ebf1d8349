/*
 * Carries a notification's extra block, mapping JSON key fa_account_open_url onto openUrl.
 */
package com.quaroza.kernel.data

import com.google.gson.annotations.SerializedName

data class CustomerNotificationDataExtra(
    @SerializedName("fa_account_open_url")
    val openUrl: String
)
