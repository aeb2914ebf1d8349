/*
 * Mutable holder for one chart index parameter's name, value range, current and default values.
 */
package com.quaroza.quote.data

data class ChartIndexParam(
        var name: String = "",
        var min: Int = 0,
        var max: Int = 0,
        var value: Int = 0,
        var default: Int = 0,
        var isTitle: Boolean = false,
        var checked : Int = 1//1可选，0不可选
)
