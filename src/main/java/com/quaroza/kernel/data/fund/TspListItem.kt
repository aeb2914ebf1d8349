/*
 * Holds one plan entry for a list and turns its raw fields into display text. The three status
 * flags all read the status code, and durationString uses them to pick a string resource, so a
 * status outside 0, 1 and 2 leaves every flag false and shows only the date range. Each formatted
 * value is rebuilt on every property read, since nothing is cached.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R

/**
 * 目标止赢-列表中的item数据
 */
data class TspListItem(
        val beginTime: Long,
        val code: String,
        val currency: String,
        val days: Int,
        val endTime: Long,
        val id: Long,
        val interest: Double,
        val name: String,
        val rate: Double,
        val status: Int, // 止盈计划状态, 0-取消 1-生效 2-止盈
        val succCount: Int,
        val targetRate: Double,
        val totalAmount: Double
) {
    /**
     * status == 1 生效中
     */
    val isActive: Boolean
        get() = status == 1

    /**
     * status == 0 已取消
     */
    val isCanceled: Boolean
        get() = status == 0

    /**
     * status == 2 止盈结束
     */
    val isAchieved: Boolean
        get() = status == 2

    val targetRateString: String
        get() = NumberUtil.doubleToPercentageString(targetRate)

    val rateString: String
        get() = NumberUtil.doubleToSignPercentageString(rate)

    val totalAmountString: String
        get() = NumberUtil.formatNumber(totalAmount, 2)

    val interestString: String
        get() = NumberUtil.formatPriceWithSign(interest, 2)

    /**
     * 起止日期描述: 生效中附带天数, 止盈结束附带成功次数和天数, 其他状态仅起止日期
     */
    val durationString: String
        get() {
            val beginTimeString = TimeUtil.toDateWithDash(beginTime)
            val endTimeString = TimeUtil.toDateWithDash(endTime)
            // Active is tested before achieved. For example, status 1 with days 30 fills the
            // template with both dates and 30, while status 2 also passes succCount ahead of days.
            return when {
                isActive -> {
                    ResourceUtil.getString(R.string.common_s_to_s_persisted_for, beginTimeString, endTimeString, days)
                }
                isAchieved -> {
                    ResourceUtil.getString(R.string.common_s_to_s_persisted_for_1, beginTimeString, endTimeString, succCount, days)
                }
                else -> {
                    ResourceUtil.getString(R.string.common_s_to_s, beginTimeString, endTimeString)
                }
            }
        }
}
