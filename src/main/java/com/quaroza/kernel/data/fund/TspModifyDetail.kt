/*
 * Carries the current settings of a plan being modified and derives the text shown on its edit
 * screen. The durations list pairs target rates with month counts. The month lookups search it for
 * a matching rate, and the min and max getters take its bounds, falling back to 0.06 and 0.20 when
 * it is empty. The period text combines period with periodValue, whose meaning depends on which
 * period is set.
 */
package com.quaroza.kernel.data.fund

import android.text.Spannable
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R
import java.math.RoundingMode

/**
 * 止赢计划修改详情页面
 */
data class TspModifyDetail(
        val amount: Double,
        val code: String,
        val currency: String,
        val symbol: String,
        val durations: List<Duration>,
        val id: Long,
        val name: String,
        val nextTradeDate: Long,
        val period: RspPeriod? = null,
        val periodValue: Int, // RSP的定投日, 周X
        val productId: Int, // 产品id
        val rate: Double, // 修改前的目标收益率
        val requirement: RspRequirement? = null, // 投资定投设置
        val status: Int,
        val succCount: Int,
        val totalAmount: Double, // 累计投入
        val type: String
) {
    /**
     * 截取产品名称
     */
    fun getLimitedName(length: Int): String {
        return StringUtil.cutStringByLen(name, length)
    }

    /**
     * The formatted date is passed both inside the full sentence and on its own, and the colour
     * resource switches on isLightMode.
     */
    fun getNextTradeDateSpannable(isLightMode: Boolean): Spannable {
        val nextTradeDateString = TimeUtil.toDateWithDash(nextTradeDate)
        return StringUtil.getSizedColorTextSpannable(
                ResourceUtil.getString(R.string.common_next_payment_date_s_shares, nextTradeDateString),
                ResourceUtil.getColor(if (isLightMode) R.color.orange_f62 else R.color.base), R.dimen.text_size_micro, nextTradeDateString)
    }

    /**
     * 投入
     */
    val amountString: String
        get() = NumberUtil.formatPrice(amount, 2)

    /**
     * 周期
     */
    val periodString: String
        get() {
            // Null is handled before the when, so the branches can read period.periodString
            // directly.
            if (period == null) {
                return ResourceUtil.getString(R.string.common_22)
            }
            // MONTH adds periodValue as a day number and DAY shows the period text alone. Every
            // other period appends RspWeek.getWeekByPeriod(periodValue).
            return when (period) {
                RspPeriod.MONTH -> {
                    period.periodString + " " + ResourceUtil.getString(R.string.common_day_s, periodValue)
                }
                RspPeriod.DAY -> {
                    period.periodString
                }
                else -> {
                    period.periodString + " " + RspWeek.getWeekByPeriod(periodValue)
                }
            }
        }

    /**
     * 修改前的目标
     */
    val targetRateString: String
        get() = NumberUtil.doubleToPercentageString(rate, 2)

    /**
     * 根据历史平均数据估算达到当前目标收益率所需的月数
     */
    fun getTargetAchievedByMonth(): String {
        // The stored rate is matched by exact Double equality, so no match or an empty list yields
        // 0.0. RoundingMode.UP rounds any fraction away from zero.
        val month = durations.firstOrNull { duration -> duration.rate == rate }?.month ?: 0.0
        return ResourceUtil.getString(R.string.common_based_on_historical_averages_expected,
                NumberUtil.formatNumber(month, 0, 0, false, RoundingMode.UP))
    }

    /**
     * 获取对应的月份
     */
    fun getTargetAchievedByMonth(rate: Double): String {
        // Inside the lambda, rate is the parameter, which shadows the property of the same name.
        val month = this.durations.firstOrNull { duration -> duration.rate == rate }?.month ?: 0.0
        return ResourceUtil.getString(R.string.common_based_on_historical_averages_expected,
                NumberUtil.formatNumber(month, 0, 0, false, RoundingMode.UP))
    }

    /**
     * 最小目标
     */
    fun getMinRate(): Double {
        val list = this.durations.map { it.rate }
        // For rates 0.08, 0.1 and 0.15 this returns 0.08.
        return list.minOrNull() ?: 0.06
    }

    /**
     * 最大目标
     */
    fun getMaxRate(): Double {
        val list = this.durations.map { it.rate }
        return list.maxOrNull() ?: 0.20
    }

}
