/*
 * Tags one data point index with a type string; a null type counts as neither buy nor "T".
 */
package com.quaroza.chart.renderer.additionRenderer

/**
 * 买点, 卖点
 */
data class BuySellMarker(val index: Int, val type: String?, val byUser: Boolean = false) {
    val isBuy: Boolean
        get() = "B" == type
    val isT: Boolean
        get() = "T" == type
}
