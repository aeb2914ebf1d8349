/*
 * Condition operators for conditional orders, each with a wire symbol and a description. The
 * string-resource getters reduce the six operators to rise or fall wording, and from() maps a
 * symbol back to its constant.
 */
package com.quaroza.kernel.data.trade

import androidx.annotation.StringRes
import com.quaroza.tigerkernel.R

// 条件单条件操作符
enum class Operator(val symbol: String, val desc: String) {
    EQ("EQ", "equal"), // 相等
    NE("NE", "not equal"), // 不相等
    GT("GT", "great than"), // 大于
    LT("LT", "less than"), // 小于
    GE("GE", "greater than or equal"), // 大于等于
    LE("LE", "less than or equal"); // 小于等于

    @StringRes
    fun text(): Int {
        // Only GE gets the rise text; every other operator, including EQ and GT, gets the fall
        // text.
        return when (this) {
            GE -> R.string.common_rise_1
            LE -> R.string.common_fall_1
            else -> R.string.common_fall_1
        }
    }

    @StringRes
    fun symbolFormatter(): Int {
        return when (this) {
            GE -> R.string.common_s_2
            LE -> R.string.common_s_3
            else -> R.string.common_s_3
        }
    }

    @StringRes
    fun formatter(): Int {
        // GE and the fallback cases (EQ, NE, GT) use the rise-to wording, while LE and LT use the
        // fall-to wording.
        return when (this) {
            GE -> R.string.common_price_rise_to_s
            LE -> R.string.common_price_fall_to_s
            LT -> R.string.common_price_fall_to_s
            else -> R.string.common_price_rise_to_s
        }
    }

    companion object {
        fun from(symbol: String): Operator {
            for (o in Operator.values()) {
                if (o.symbol == symbol) {
                    return o
                }
            }
            // A symbol that matches no constant falls back to EQ instead of failing.
            return EQ
        }
    }
}
