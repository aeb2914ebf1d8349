/*
 * Gson model pairing the account list with the default_account_str id.
 */
package com.quaroza.kernel.data.account

import com.google.gson.annotations.SerializedName

data class VirtualAccounts(
    val accounts: List<VirtualAccount>,
    @SerializedName("default_account_str") val defaultAccount: String
)
