package com.quaroza.kernel.data.config

/**
 * 兑换设置
 * value : 兑换方向
 * flag  : 此兑换币种是否默认选中,默认不选中
 * segment : 金额分段
 */

data class ConvertConfig(
    val name: String = "",
    val flag: Boolean = false,
    val value: Int = 1,
    val segment: List<String> = listOf()
)
