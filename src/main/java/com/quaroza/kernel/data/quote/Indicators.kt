package com.quaroza.kernel.data.quote

/**
 * 指标
 */
data class Indicators(
    val EPS : IndicatorItem?,
    val Revenue : IndicatorItem?
)
