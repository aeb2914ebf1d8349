package com.quaroza.kernel.data.account

/** The reply to upgrading a paper cash account to margin: the account and whether it worked. */
data class UpgradeVirtual(
    val account_id_str: String? = null,
    val success: Boolean = false
)
