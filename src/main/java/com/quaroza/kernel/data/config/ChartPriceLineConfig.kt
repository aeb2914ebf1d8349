/*
 * Chart price-line setting whose flag defaults to true, so it shows by default.
 */
package com.quaroza.kernel.data.config

data class ChartPriceLineConfig(
    val edition: String = "",
    val flag: Boolean = true  // 是否展示此配置，默认展示
)
