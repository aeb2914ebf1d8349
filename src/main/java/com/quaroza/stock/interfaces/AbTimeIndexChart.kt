/*
 * Abstract time-chart view whose setChartData takes cached chart data for a contract from
 * ChartDataContainer and passes it to the subclass's setData. Nothing happens unless an intent is
 * given and the quote service says it matches the contract and period. Afterwards loadAll is true
 * when the delivered data is not valid.
 */
package com.quaroza.stock.interfaces

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import base.stock.data.ChartPeriod
import base.stock.tools.component.IntentUtil
import com.quaroza.common.ChartDataContainer
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.chart.CustomTradingTimeData
import com.quaroza.kernel.data.chart.TimeData
import com.quaroza.kernel.data.quote.StockDetail
import java.util.HashMap

abstract class AbTimeIndexChart(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    var loadAll = true

    abstract fun setData(timeData: TimeData?, isNoCache: Boolean)
    abstract fun clearCache()
    abstract fun setTradeRecords(tradeRecords: HashMap<String?, String?>?)
    abstract fun resetData()

    abstract fun setNoData(currentPeriod: ChartPeriod?)

    fun setChartData(
        intent: Intent?,
        periodInfo: ChartPeriod?,
        contract: IBContract,
        currentPeriod: ChartPeriod?
    ) {
        if (intent != null && KernelService.getQuoteService().isChartDataMatch(intent, contract, currentPeriod)) {
            val container = ChartDataContainer.getInstance()
            // A "full_chart_data" extra clears the subclass cache before the new data is read.
            if ("full_chart_data" == IntentUtil.getExtraString(intent)) {
                clearCache()
            }
            var chartData: TimeData? = container.getTimeData(contract, periodInfo)

            val stockDetail: StockDetail? = KernelService.getQuoteService().getStockDetail(contract.key)
            if(contract.isFuture) {
                // For futures, the future-data lookup replaces the time data. Its result is cast
                // to CustomTradingTimeData, and the baseline is set to the previous close only
                // when that close is non-zero.
                chartData = container.getFutureData(contract, periodInfo) as TimeData?
                if (chartData != null && contract.preClose != 0.toDouble()) {
                    (chartData as CustomTradingTimeData).setBaseY(contract.preClose)
                }
            }
            // For stocks that are neither CN nor futures, a zero high or low is replaced by a
            // bound set 10% from the previous close. For example, a preClose of 50 gives a max of
            // about 55 and a min of about 45.
            if (chartData != null && stockDetail != null && !stockDetail.isCn && !stockDetail.isFuture) {
                val h = stockDetail.high.toFloat()
                val l = stockDetail.low.toFloat()
                val pc = stockDetail.preClose.toFloat()
                if (h == 0f) {
                    chartData?.setCustomMax(pc * 1.1f)
                }
                if (l == 0f) {
                    chartData?.setCustomMin(pc * 0.9f)
                }
            }
            // isNoCache is true for any contract that StockDetail.isIndex does not treat as an
            // index.
            setData(chartData, !StockDetail.isIndex(KernelService.getQuoteService().getStockDetail(contract.key),contract))
            this.loadAll = !ChartDataContainer.isValid(chartData)
        }
    }
}
