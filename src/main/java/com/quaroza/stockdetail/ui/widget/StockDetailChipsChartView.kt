/*
 * Shows a chip-distribution summary for one contract: a layout is inflated into this frame, its
 * label views are looked up lazily, and a ChipsChart draws the distribution against the latest
 * price. The host sets visibility with updateChipsDistributionLayoutVisibility. It then either
 * fills the labels and chart with updateChipsData or resets them with setDefaultData. setActivity
 * should be called before the history button is tapped, because the button's click handler passes
 * the stored activity to the landscape page navigation.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.data.ChartPeriod
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.formatPrice
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.quote.data.ChipsDistribution
import com.quaroza.quotechart.chips.ChipsChart
import com.quaroza.stockdetail.R

class StockDetailChipsChartView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Used only by the history button's navigation, and stays null until setActivity is called.
     */
    private var activity: Activity? = null
    private val chipAvgCost by lazyFind<TextView>(R.id.tv_avg_cost_value_page)
    private val chipSupport by lazyFind<TextView>(R.id.tv_support_value_page)
    private val chipPressure by lazyFind<TextView>(R.id.tv_pressure_value_page)
    private val chipProfitRatio by lazyFind<TextView>(R.id.tv_profit_ratio_value_page)
    private val chipDate by lazyFind<TextView>(R.id.tv_date_page)
    private val chipHistory by lazyFind<TextView>(R.id.btn_chip_distribution_history)
    val chipsDistributionChart by lazyFind<ChipsChart>(R.id.chart_chips_distribution)
    /**
     * Placeholder that setDefaultData writes to every label; it is read once, when the view is
     * constructed.
     */
    private val defaultText: String = ResourceUtil.getString(R.string.common_22)

    init {
        View.inflate(context, R.layout.layout_stock_detail_chips_chart, this)
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * 更新筹码分布整体Layout可见性
     */
    fun updateChipsDistributionLayoutVisibility(
        contract: IBContract,
        stockDetail: StockDetail?,
        isEnable: Boolean,
    ) {
        // The view is shown only when enabled and the contract is either a digital currency or an
        // HK/US stock that is not OTC, has no BK detail and is not NZ; a null detail counts as not
        // OTC, and in every other case the whole view is gone.
        this.visibleOrGone(
            isEnable && (contract.isDigiccy || (contract.isHKUSStock && (stockDetail == null || !stockDetail.isOTC) && !contract.hasBKDetail() && !contract.isNz))
        )
    }

    /***
     * @param distribution 数据
     * @param isEnable 是否加载数据,能否输出数据
     */
    fun updateChipsData(
        distribution: ChipsDistribution?,
        contract: IBContract,
        isEnable: Boolean,
    ) {
        // The listener is set before the early return below, so the history button still opens the
        // day-K landscape page when loading is disabled or the distribution is null.
        chipHistory.setOnClickListener {
            val chartPeriod = ChartPeriod.dayK
            Navigations.startStockDetailLandscapePageFromPortrait(
                activity,
                contract,
                chartPeriod,
                null,
                true
            )
            ContractTrackUtils.onActionClick("标的详情页", "筹码分布-查看更多", contract)
        }
        if (!isEnable || distribution == null) return
        val profitChipRatio = distribution.getProfitChipRatio(contract.latestPrice)
        chipAvgCost.text = formatPrice(distribution.avgPrice)
        chipPressure.text =
            if (profitChipRatio < 0.95) formatPrice(distribution.pressure) else "--"
        chipSupport.text =
            if (profitChipRatio >= 0.05) formatPrice(distribution.support) else "--"
        // The date string is parsed as yyyy-MM-dd, reformatted by TimeUtil.toDate and prefixed
        // with the localized date label.
        chipDate.text =
            "${ResourceUtil.getString(R.string.mobile_comm_common_date)} ${
                TimeUtil.toDate(
                    TimeUtil.fromString(
                        distribution.date,
                        "yyyy-MM-dd"
                    )
                )
            }"
        chipProfitRatio.text =
            NumberUtil.doubleToPercentageString(distribution.getProfitChipRatio(contract.latestPrice))

        chipsDistributionChart.setDistributionAndPrice(
            contract,
            distribution,
            contract.latestPrice
        )
    }

    fun setDefaultData() {
        chipDate.text = defaultText
        chipAvgCost.text = defaultText
        chipSupport.text = defaultText
        chipPressure.text = defaultText
        chipProfitRatio.text = defaultText
        chipsDistributionChart.clearData()
        chipsDistributionChart.reset()
    }
}
