package com.quaroza.kernel.data.account

import com.quaroza.kernel.data.ResetHistory

/**
 * data class
 *
 * 对应历史接口数据模型
 *
 */

data class ResetVirtualAccountHistory(
        val histories: List<ResetHistory>
)
