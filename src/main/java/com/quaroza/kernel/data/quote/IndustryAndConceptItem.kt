/*
 * Wraps nullable entry fields with computed getters that replace null with defaults.
 */
package com.quaroza.kernel.data.quote

import base.stock.data.config.ColorConfigs

data class IndustryAndConceptItem(
    val id: String?,
    val name: String?,
    val bkCode: String?,
    val changeRate: Double?
) {
    val BKCode: String
        get() = bkCode ?: ""

    /**
     * A null changeRate is colored as 0.0.
     */
    val changeColor: Int
        get() = ColorConfigs.getColor(changeRate ?: 0.0)
}
