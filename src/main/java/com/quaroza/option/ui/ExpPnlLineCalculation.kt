/*
 * Computes the expiry-day profit-and-loss line for an option combo. It builds calculation
 * parameters from the fragment's last chart time and the shared list of sampled underlying prices,
 * then asks the fragment to run the calculation. The result goes into the shared expPnlLineResult
 * reference. The parameters, including a null, are then stored back on the fragment as
 * expPnlLineInitParam.
 */
package com.quaroza.option.ui

import base.stock.data.Region
import base.stock.tools.L
import com.quaroza.kernel.data.quote.OptionDetail
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult
import kotlin.jvm.internal.Ref

private const val TAG = "option_calculation_jni"

internal class ExpPnlLineCalculation(
    private val fragment: OptionComboAnalysisFragment,
    private val expPnlUnderLyingList: Ref.ObjectRef<List<Double>>,
    private val expPnlLineResult: Ref.ObjectRef<CalcOptionComboStrategyResult?>,
    private val firstOptionDetail: Ref.ObjectRef<OptionDetail>
) {
    suspend fun run() {
        //计算到期
        val paramExp = fragment.buildOptionComboStrategyParamOfExpPnlLine(
            fragment.pnlChartLastDateTime,
            expPnlUnderLyingList.element
        )
        // When no parameters can be built, whatever expPnlLineResult already held is left
        // unchanged.
        if (paramExp != null) {
            paramExp.needSetBreakEvens = true
            L.d(TAG, "-\n-\n-\n-\n--------- 计算末日线 ---------")
            L.d(
                TAG, "采样点范围: ${
                    expPnlUnderLyingList.element.firstOrNull()
                } ~ ${expPnlUnderLyingList.element.lastOrNull()}  ${expPnlUnderLyingList.element.size}个点"
            )

            val openAndCloseTimeList = firstOptionDetail.element.openAndCloseTimeList

            // The region is taken from the first leg's symbol, so legs must hold at least one
            // entry.
            val region = Region.getRegionBySymbol(fragment.legs[0].symbol)
            expPnlLineResult.element =
                fragment.doCalcOptionComboStrategy(openAndCloseTimeList, region, paramExp)
        }
        fragment.expPnlLineInitParam = paramExp
    }
}
