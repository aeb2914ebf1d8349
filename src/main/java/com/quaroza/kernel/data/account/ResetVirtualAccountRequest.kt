package com.quaroza.kernel.data.account

/**
 * data class
 *
 * 用于设置模拟账号相关设置
 *
 */
data class ResetVirtualAccountRequest(
        val account_id_str: String? = null,  // 账号 ID (account id)
        val share_success: Boolean? = false
)
