/*
 * Computes the current-day profit-and-loss line for an option combo, unless the market schedule
 * shows it is no longer needed. It builds parameters for one day before the shared chart time,
 * using the shared sampled underlying prices. The fragment runs the calculation, and the result is
 * written into pnlLineResult. The parameters, even a null, are then stored on the fragment as
 * pnlLineInitParam.
 */
package com.quaroza.option.ui

import base.stock.data.Region
import base.stock.tools.L
import base.stock.tools.TimeUtil
import com.quaroza.kernel.data.quote.OptionDetail
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

private const val TAG = "option_calculation_jni"

internal class PnlLineCalculation(
    private val firstOptionDetail: Ref.ObjectRef<OptionDetail>,
    private val fragment: OptionComboAnalysisFragment,
    private val pnlChartDateTime: Ref.LongRef,
    private val pnlUnderLyingList: Ref.ObjectRef<List<Double>>,
    private val pnlLineResult: Ref.ObjectRef<CalcOptionComboStrategyResult?>
) {
    suspend fun run() {
        //先判断是否需要计算当日线
        val now = System.currentTimeMillis()
        val openAndCloseTimeList = firstOptionDetail.element.openAndCloseTimeList
        // With an empty schedule the skip test is bypassed and the line is always attempted.
        if (openAndCloseTimeList.isNotEmpty()) {
            // The last inner list must be non-empty, or last() throws NoSuchElementException.
            val openAndCloseTime1D = openAndCloseTimeList.last().last() //当日收盘时间
            // && binds tighter than ||, so the test reads: (close is on the chart's last day in
            // the first leg's time zone and now is past it) or a positive day count. The early
            // return leaves both pnlLineResult and pnlLineInitParam untouched.
            if (TimeUtil.isInSameDay(
                    openAndCloseTime1D, fragment.pnlChartLastDateTime, fragment.firstLegTimeZone
                ) && now > openAndCloseTime1D ||
                TimeUtil.daysBetween(now, fragment.pnlChartLastDateTime, TimeZone.getTimeZone(fragment.firstLegTimeZone)) > 0
            ) {
                //当日收盘后，或日期已经在该采样日之后，不计算当日线
                return
            }
        }

        // One day is 86,400,000 ms, so a chart time at midnight of day D yields parameters for
        // midnight of day D-1.
        val paramNext = fragment.buildOptionComboStrategyParamOfExpPnlLine(
            pnlChartDateTime.element - TimeUnit.DAYS.toMillis(1),
            pnlUnderLyingList.element
        )
        if (paramNext != null) {
            L.d(TAG, "-\n-\n-\n-\n--------- 计算非末日线 ---------")
            L.d(
                TAG, "采样点范围: ${
                    pnlUnderLyingList.element.firstOrNull()
                } ~ ${pnlUnderLyingList.element.lastOrNull()}  ${pnlUnderLyingList.element.size}个点"
            )
            val openAndCloseTimeListNext = firstOptionDetail.element.openAndCloseTimeList
            // Requires at least one leg; the region follows the first leg's symbol.
            val region = Region.getRegionBySymbol(fragment.legs[0].symbol)
            pnlLineResult.element =
                fragment.doCalcOptionComboStrategy(openAndCloseTimeListNext, region, paramNext)
        }
        //即便 paramNext为null, 也要赋值 pnlLineInitParam
        fragment.pnlLineInitParam = paramNext
    }
}
