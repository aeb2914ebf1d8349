/*
 * Names the three position-cost algorithms, parses them from their value strings and maps each to
 * a localized label. from() matches only on value, while param carries a separate string that
 * differs from value only for DIMINISH.
 */
package com.quaroza.kernel.data

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

/**
 * 持仓成本算法
 * <p>
 * AVERAGE: 平均成本
 * FIFO: 先进先出
 * DIMINISH: 摊薄成本
 */
enum class PositionCostType(val value: String, val param: String) {
    AVERAGE("AVERAGE", "AVERAGE"),
    FIFO("FIFO", "FIFO"),
    DIMINISH("DIMINISH", "COST_OF_CARRY");

    // Property forms of the checks below, for callers that read them as properties.
    val isFifo: Boolean
        /**
         * JvmName renames the getter, which would otherwise compile to isFifo() and clash on the
         * JVM with the function of the same name below.
         */
        @JvmName("isFifoProperty") get() = isFifo()

    val isDiminish: Boolean
        @JvmName("isDiminishProperty") get() = isDiminish()

    val isAverage: Boolean
        @JvmName("isAverageProperty") get() = isAverage()

    companion object {
        // Falls back to FIFO for null, empty or unmatched input. Matching is exact on value, so
        // from("COST_OF_CARRY") gives FIFO, not DIMINISH.
        fun from(value: String?): PositionCostType = from(value, null) ?: FIFO

        fun from(value: String?, defValue: PositionCostType?): PositionCostType? {
            return if (value.isNullOrEmpty()) defValue else PositionCostType.values().firstOrNull { it.value == value } ?: defValue
        }
    }

    fun isFifo(): Boolean = this == FIFO

    fun isDiminish(): Boolean = this == DIMINISH

    fun isAverage(): Boolean = this == AVERAGE

    /**
     * 是否不支持未实现盈亏
     */
    fun unsupportedUnrealPnl(): Boolean = this == DIMINISH

    fun getString(): String = when (this) {
        AVERAGE -> ResourceUtil.getString(R.string.common_avg_cost)
        FIFO -> ResourceUtil.getString(R.string.common_fifo)
        DIMINISH -> ResourceUtil.getString(R.string.common_diluted_cost)
    }
}
