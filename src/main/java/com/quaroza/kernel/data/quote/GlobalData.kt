package com.quaroza.kernel.data.quote

/**
 * 环球模块 data
 */
data class GlobalData(
        val bond: List<GlobalItem>,
        val forex: List<GlobalItem>
)
