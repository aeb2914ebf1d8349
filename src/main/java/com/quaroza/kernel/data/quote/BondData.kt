package com.quaroza.kernel.data.quote

/**
 * 债券信息
 */
data class BondData(
    val items: List<BondItem>
)
