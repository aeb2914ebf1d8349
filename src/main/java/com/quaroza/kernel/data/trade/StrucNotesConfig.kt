package com.quaroza.kernel.data.trade

/**
 * 结构化配置
 */
data class StrucNotesConfig(
    val FCN: FCNConfig?
)
