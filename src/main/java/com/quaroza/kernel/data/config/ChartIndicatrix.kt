package com.quaroza.kernel.data.config

/**
 * 图表更多指标
 */
data class ChartIndicatrix(
    val name: String = "",
    val check: Boolean = false,
    val visible: Boolean = false,
    val subName: String = "",
    val enableSelected: Boolean = false,
    val selected: Boolean = false,
    val value: Int = 0,
)
