/*
 * Maps condition type strings to enum constants, with a string resource for display.
 */
package com.quaroza.kernel.data.trade

import com.quaroza.tigerkernel.R

enum class ConditionType(val value: String) {
    PRICE("PRICE"),//价格
    VOLUME("VOLUME"),//成交量
    TIME("TIME"),//时间
    MARGIN("MARGIN"),//保证金比率
    EXECUTION("EXECUTION"),//成交
    PERCENT_CHANGE("PERCENT_CHANGE");//涨跌幅


    companion object {
        fun from(value: String): ConditionType {
            // Matching is exact, and any other string, such as "volume", falls back to PRICE.
            return values().firstOrNull { it.value == value } ?: PRICE
        }
    }


    fun text(): Int {
        return when (this) {
            PRICE -> R.string.common_trigger_price_1
            else -> R.string.common_trigger_price_1
        }
    }
}
