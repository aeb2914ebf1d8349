/*
 * Turns a price into display text using a contract step. The increase or reduce side picks both
 * the snap unit and the decimal count. NaN, or output NumberUtil does not accept as a number,
 * yields an empty string.
 */
package com.quaroza.stock.ui.keyboard

import base.stock.data.contract.Contract
import base.stock.tools.NumberUtil
import kotlin.math.roundToInt

object PriceShortcutCalculator {
    fun format(num: Double, round: Boolean, isIncreaseUnit: Boolean, decimalByStep: Boolean, step: Contract.Step): String {
        if (num.isNaN()) return ""
        val sourceNum = num
        val decimal = if (isIncreaseUnit) step.increaseStep else step.reduceStep
        // Snaps to the nearest multiple of the unit. For example, 10.37 with unit 0.05 gives
        // 207.4, which rounds to 207 and becomes about 10.35.
        val targetNum = if (round) {
            val roundUnit = if (isIncreaseUnit) step.increaseUnit else step.reduceUnit
            (sourceNum / roundUnit).roundToInt() * roundUnit
        } else {
            sourceNum
        }
        val result = if (decimalByStep) NumberUtil.formatNumber(targetNum, decimal, decimal) else NumberUtil.formatNumber(targetNum, decimal)
        return if (NumberUtil.isNumber(result)) result else ""
    }
}
