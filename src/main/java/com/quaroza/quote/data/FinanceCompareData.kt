/*
 * Derives comparison lists from one fundamentals payload in onUpdate. It takes the report year
 * from the last company history date and merges company and industry histories by date into chart
 * points. It then builds a synthetic average entry, scales progress for the companies and the
 * average against the largest value, and keeps only the latest TOTAL_YEAR points. Nothing is
 * derived while the company history is empty.
 */
package com.quaroza.quote.data

import base.stock.tools.TimeUtil
import base.stock.tools.year
import com.quaroza.kernel.retrofit.ResponseUtils
import java.util.Calendar
import java.util.TimeZone

class FinanceCompareData : ResponseUtils() {

    /**
     * Starts as the shared DEFAULT with empty histories, so onUpdate derives nothing until another
     * object is assigned.
     */
    var data = FinanceCompareDataImpl.DEFAULT
    var reportYear: Int = 0
    var chartList: ArrayList<FinanceCompareChartData> = ArrayList()
    var industryTopList: ArrayList<FinanceCompareStockInfo> = ArrayList()
    var industryList: List<FinanceCompareStockInfo> = emptyList()

    override fun onUpdate() {
        super.onUpdate()
        if (data.currentHistory.isNotEmpty()) {
            // Must run before getChartData, which returns an empty list while reportYear is 0; the
            // last entry is assumed to be the newest.
            reportYear = getYear(data.currentHistory.last().date)
            chartList = getChartData()
            if (chartList.isNotEmpty()) {

                val latestCompanyItemTmp = data.latestCompanyItem

                val averageStockInfo = FinanceCompareStockInfo()
                averageStockInfo.symbol = AVERAGE_SYMBOL
                // Falls back to the newest chart point's avgValue when the industry history is
                // empty.
                averageStockInfo.value = data.industryHistory.lastOrNull()?.value ?: chartList.last().avgValue
                industryTopList.add(averageStockInfo)

                // A copy because latestCompanyItem is read-only; it shares the item objects, so
                // progress set below reaches them.
                val latestCompanyItemTmp2 = ArrayList(latestCompanyItemTmp)
                latestCompanyItemTmp2.add(averageStockInfo)
                updateProgress(latestCompanyItemTmp2)

                // Items A, B, C give industryTopList [average, A] and industryList [B, C].
                data.latestCompanyItem.firstOrNull()?.let { industryTopList.add(it) }
                industryList = data.latestCompanyItem.drop(1)

                // keep only the most recent TOTAL_YEAR entries
                if (chartList.size>TOTAL_YEAR){
                    // With 14 points, entries 4 to 13 are kept; the average was already read from
                    // the industry history.
                    chartList = ArrayList(chartList.subList(chartList.size-TOTAL_YEAR,chartList.size))
                }
            }

        }
    }

    private fun updateProgress(infoList: List<FinanceCompareStockInfo>) {
        if (infoList.isNotEmpty()) {
            val maxMargin = infoList.map { it.value }.maxOrNull()!!
            val minMargin = infoList.map { it.value }.minOrNull()!!
            val difference = maxMargin - minMargin

            infoList.forEach {
                // A non-positive value or a non-positive maximum gives 0; equal positive values,
                // such as 5 and 5, give 1.0 each.
                it.progress = when {
                    !(it.value > 0 && maxMargin > 0) -> 0.0
                    // Scaled by the max: values 10, 4, 2 give 1.0, 0.4 and 0.2.
                    difference > 0 -> it.value / maxMargin
                    else -> 1.0
                }
            }
        }
    }

    private fun getChartData(): ArrayList<FinanceCompareChartData> {

        if (reportYear == 0) {
            return ArrayList()
        }

        // merge both date-sorted histories into one chart series
        val chartDataList = ArrayList<FinanceCompareChartData>()
        var i = 0
        var j = 0
        // Equal dates make one point with both values; otherwise the earlier date becomes a point
        // with only its own side set.
        while (i < data.currentHistory.size && j < data.industryHistory.size) {
            when {
                data.currentHistory[i].date < data.industryHistory[j].date -> {
                    chartDataList.add(FinanceCompareChartData(data.currentHistory[i].value, date = data.currentHistory[i].date))
                    i++
                }
                data.currentHistory[i].date > data.industryHistory[j].date -> {
                    chartDataList.add(FinanceCompareChartData(avgValue = data.industryHistory[j].value, date = data.industryHistory[j].date))
                    j++
                }
                else -> {
                    chartDataList.add(FinanceCompareChartData(data.currentHistory[i].value, data.industryHistory[j].value, data.industryHistory[j].date))
                    i++
                    j++
                }
            }
        }
        // At most one of these tail loops appends anything, since the loop above ends when either
        // history runs out.
        while (i < data.currentHistory.size) {
            chartDataList.add(FinanceCompareChartData(data.currentHistory[i].value, date = data.currentHistory[i].date))
            i++
        }
        while (j < data.industryHistory.size) {
            chartDataList.add(FinanceCompareChartData(avgValue = data.industryHistory[j].value, date = data.industryHistory[j].date))
            j++
        }

        return chartDataList
    }

    companion object {

        /**
         * Cap on chart points kept after merging.
         */
        const val TOTAL_YEAR = 10

        const val AVERAGE_SYMBOL = "##{AVERAGE}"

        private fun getYear(timeMs: Long): Int {
            // Hong Kong time, matching getDateString.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"))
            calendar.timeInMillis = timeMs
            return calendar.year
        }

        fun getDateString(timeMs: Long): String {
            return TimeUtil.toString(timeMs, "yyyy/MM/dd", "Asia/Hong_Kong")
        }
    }

}
