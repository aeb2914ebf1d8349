/*
 * Configures five Hong Kong short-selling charts by passing a builder block to initChart on either
 * a LineOrBarChart or a LineAndBarChart. Each block chooses the axes it uses, gives each axis a
 * label formatter, and supplies getters that read one value from a data item; the x-axis label is
 * a field of the item itself. LineOrBarChart series are added with addChartData, giving a legend
 * string, a colour and a Double getter, and one axis can carry several series. LineAndBarChart
 * axes instead take one Float value getter and a legendText.
 */
package com.quaroza.stockdetail.ui.widget

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.stockdetail.R

/**
 * Sets up the series, legends and labels of the Hong Kong short-selling charts; each chart is
 * drawn later by its update.
 */
object HKShortAnalysisChart {

    /** HSI constituents' short ratio (left line) against the HSI close (right line). */
    @JvmStatic
    fun initHSIShortPercentChart(chart: LineOrBarChart<HKShortAnalysisData.AllInterestHSIShortPercent>) {
        chart.initChart {
            lineLeft {
                label = { NumberUtil.doubleToPercentageString(it) }
                addChartData(ResourceUtil.getString(R.string.common_hsi_constituent_stocks_short_rati),
                        ResourceUtil.getColor(R.color.agency_detail_ratio)) { it.percentOfFloat }
            }
            lineRight {
                label = { NumberUtil.formatPrice(it) }
                addChartData(ResourceUtil.getString(R.string.common_hsi_closing_price),
                        ResourceUtil.getColor(R.color.agency_detail_close)) { it.close }
            }
            axisX { label = { item, _ -> item.settlementDate } }
        }
    }

    /** How many stocks fall in each short-ratio section. */
    @JvmStatic
    fun initHSIShortDistributionChart(chart: LineOrBarChart<HKShortAnalysisData.AllInterestDataRange>) {
        chart.initChart {
            barLeft {
                // Counts are whole numbers, so labels use zero decimals; the series getter below
                // converts the count to the Double that addChartData takes.
                label = { NumberUtil.formatNumber(it, 0) }
                addChartData(ResourceUtil.getString(R.string.common_quantity),
                        ResourceUtil.getColor(R.color.agency_detail_buy)) { it.count.toDouble() }
            }
            axisX {
                label = { item, _ -> item.section }
                count = 0
            }
        }
    }

    /** Short interest (bars) with its share of the float (left line) and the close (right line). */
    @JvmStatic
    fun initShortRatioChart(chart: LineAndBarChart<HKShortAnalysisData.ShortInterestItem>) {
        chart.initChart {
            lineLeft {
                // LineAndBarChart works in Float, so percentOfFloat is narrowed with toFloat here
                // and the label converts back to Double for NumberUtil. The other chart passes the
                // same field as a Double.
                value = { it.percentOfFloat.toFloat() }
                label = { NumberUtil.doubleToPercentageString(it.toDouble()) }
                legendText = ResourceUtil.getString(R.string.common_short_ratereference)
            }
            lineRight {
                value = { it.close.toFloat() }
                label = { NumberUtil.formatPrice(it.toDouble()) }
                legendText = ResourceUtil.getString(R.string.common_closing_price)
            }
            barLeft {
                // Share counts go on the bars and are labelled with volume formatting, not price
                // formatting.
                value = { it.shortInterest.toFloat() }
                label = { NumberUtil.formatVolume(it.toDouble()) }
                legendText = ResourceUtil.getString(R.string.common_short_interest_shares)
            }
            axisX { label = { item, _ -> item.settlementDate } }
        }
    }

    /** Average short cost against the average price. */
    @JvmStatic
    fun initShortCostChart(chart: LineOrBarChart<HKShortAnalysisData.ShortInterestItem>) {
        chart.initChart {
            lineLeft {
                label = { NumberUtil.formatPrice(it) }
                // Both series below share the left axis and therefore this one formatter, so short
                // cost and average price are read against the same price scale.
                addChartData(ResourceUtil.getString(R.string.common_avg_short_cost),
                        ResourceUtil.getColor(R.color.agency_detail_ratio)) { it.shortAvgPrice }
                addChartData(ResourceUtil.getString(R.string.common_avg_price),
                        ResourceUtil.getColor(R.color.agency_detail_close)) { it.avgPrice }
            }
            axisX { label = { item, _ -> item.settlementDate } }
        }
    }

    /** Declared short volume (bars) with the average price (line). */
    @JvmStatic
    fun initPositionReportChart(chart: LineAndBarChart<HKShortAnalysisData.ReportablePositionItem>) {
        chart.initChart {
            lineLeft {
                value = { it.avgPrice.toFloat() }
                label = { NumberUtil.formatPrice(it.toDouble()) }
                legendText = ResourceUtil.getString(R.string.common_avg_price)
            }
            barLeft {
                value = { it.volume.toFloat() }
                label = { NumberUtil.formatVolume(it.toDouble()) }
                legendText = ResourceUtil.getString(R.string.common_declared_short_vol)
            }
            // Report items carry their own date field, so the x axis reads date rather than
            // settlementDate.
            axisX { label = { item, _ -> item.date } }
        }
    }
}
