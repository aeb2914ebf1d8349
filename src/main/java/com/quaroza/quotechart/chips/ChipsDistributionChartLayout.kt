/*
 * Shows one contract's chip cost distribution chart, with its profit ratio bar and average cost,
 * support and pressure labels, and fetches any data it lacks. Callers supply a stock price through
 * showData. setChartData then looks up a per-day ChipDataSet and draws only once that set has both
 * a distribution and a positive price; otherwise it asks QuoteModel for data. Answers come back as
 * broadcasts handled in registerEvent, which store them in the same map and redraw. Loads only
 * complete once registerEvent and registerLifeCycle have been hooked up, and switching to another
 * symbol empties the cache.
 */
package com.quaroza.quotechart.chips

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import base.stock.consts.Event
import base.stock.data.Right
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.formatPrice
import base.stock.tools.lazyFind
import base.stock.tools.lazyFindNullable
import base.stock.tools.visibleOrGone
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.component.extractMsg
import base.stock.tools.component.isSuccessWithoutError
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.data.ChipsDistribution
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.R

/**
 * 成本分布
 */
class ChipsDistributionChartLayout constructor(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs), ViewBroadCastHelper.OnRegisterEvent {

    private val barChart: ChipsChart  by lazyFind(R.id.bar_chart)
    private val tvAvgCost: TextView?  by lazyFindNullable(R.id.tv_avg_cost)
    private val tvSupport: TextView?  by lazyFindNullable(R.id.tv_support_price)         // 支撑位
    private val tvPressure: TextView?  by lazyFindNullable(R.id.tv_pressure_price)       // 压力位
    private val tvDate: TextView?  by lazyFindNullable(R.id.tv_date)
    private val textRightErrorTips: TextView?  by lazyFindNullable(R.id.text_right_error_tips)

    private val tvProfitRatioValue: TextView?  by lazyFindNullable(R.id.tv_profit_ratio_value)
    private val tvAvgCostValue: TextView?  by lazyFindNullable(R.id.tv_avg_cost_value)
    private val tvSupportPriceValue: TextView?  by lazyFindNullable(R.id.tv_support_price_value)            // 支撑位
    private val tvPressurePriceValue: TextView?  by lazyFindNullable(R.id.tv_pressure_price_value)          // 压力位
    private val viewDown: View?  by lazyFindNullable(R.id.view_down)
    private val viewUp: View?  by lazyFindNullable(R.id.view_up)
    private val tvChipNotice: View?  by lazyFindNullable(R.id.tv_chip_notice)

    /**
     * Owns the receivers added in registerEvent and ties their registration to the lifecycle
     * passed to registerLifeCycle.
     */
    private val viewBroadCastHelper = ViewBroadCastHelper(this)
    val imageClose: ImageView? by lazyFindNullable(R.id.image_close)

    /**
     * While true, live price updates are stored but not drawn, so the highlighted view is not
     * overwritten.
     */
    var highlightState: Boolean = false // 是否点中位置
    var isLoading: Boolean = false
    /**
     * Marks the live snapshot rather than a real day; getTimeKey maps it to the key "-1".
     */
    private val defaultTimeKey: Long = -1         // 真实当前时间数据
    /**
     * Set once from the first live response's date; requests for times after it go to the live
     * endpoint. While it is still -1, any non-negative time is greater, so every load goes live.
     */
    var newestDataTime: Long = -1         // 历史数据最新时刻
    /**
     * Keyed by getTimeKey, so all timestamps on the same day in the contract's time zone share one
     * entry.
     */
    private var chipDataMap: HashMap<String, ChipDataSet> = HashMap() // 数据

    var contract: IBContract = IBContract.DEFAULT_CONTRACT
        set(value) {
            // Only a symbol change clears the cache; assigning a contract with the same symbol
            // keeps the loaded days.
            if (field.symbol != value.symbol) {
                chipDataMap.clear()
            }
            field = value
        }

    /**
     * A stockPrice of 0.0 means no price is known yet; setChartData treats any value not above
     * zero as missing.
     */
    class ChipDataSet(
        var stockPrice: Double = 0.0,
        var distribution: ChipsDistribution? = null
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        tvChipNotice?.setOnClickListener {
            Navigations.startInnerBrowser(context, WebApi.URL_CHIPS_DISTRIBUTION_EXPLAIN)
        }
    }

    private fun updateRatioViewColor() {
        // The red/green choice is swapped by the user preference, so "up" is not always red.
        if (KernelPrefs.isRedDown()) {
            viewDown?.setBackgroundResource(R.color.red_ff37)
            viewUp?.setBackgroundResource(R.color.green_07)
        } else {
            viewUp?.setBackgroundResource(R.color.red_ff37)
            viewDown?.setBackgroundResource(R.color.green_07)
        }
    }

    override fun registerLifeCycle(lifeCycle: Lifecycle) = viewBroadCastHelper.registerLifeCycle(lifeCycle)


    override fun registerEvent() {
        // 当前成本分布
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_CHIPS_DISTRIBUTION, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent.isSuccessWithoutError()) {
                    val msgJson = intent.extractMsg()
                    val chipsDistribution = ChipsDistribution.fromJson(msgJson)
                    // 通过获取到的chipstribution 接口的日期设置整个东西的基准时间
                    if (newestDataTime == defaultTimeKey) {
                        newestDataTime =  TimeUtil.fromString(chipsDistribution?.date, "yyyy-MM-dd", contract.timeZone)
                    }
                    // Stored under the live key, not the parsed date, so showData(stockPrice)
                    // finds and pairs with it.
                    findDataByTime(defaultTimeKey).distribution = chipsDistribution
                    setChartData(defaultTimeKey)
                } else {
                    // Any failure clears the chart and labels, whichever day was being shown.
                    setEmptyData()
                }
            }
        })

        // 历史成本分布
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_CHIPS_DISTRIBUTION_HISTORY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent.isSuccessWithoutError()) {
                    val msgJson = intent.extractMsg()
                    val chipsDistribution = ChipsDistribution.fromJson(msgJson)
                    // History is keyed by the date inside the response, not by the time that was
                    // requested.
                    val time = TimeUtil.fromString(chipsDistribution?.date, "yyyy-MM-dd", contract.timeZone)

                    findDataByTime(time).distribution = chipsDistribution
                    setChartData(time)
                } else {
                    setEmptyData()
                }
            }
        })
    }

    private fun findDataByTime(time : Long): ChipDataSet {
        val timeStr = getTimeKey(time)
        // A miss creates and inserts an empty set, so every lookup leaves an entry in the map.
        return chipDataMap[timeStr] ?: ChipDataSet().apply{chipDataMap[timeStr] = this}
    }

    fun setYChartRange(yMin: Double, yMax: Double) {
        barChart.setYChartRange(yMin, yMax)
    }

    fun showData(time: Long, stockPrice: Double) {
        findDataByTime(time).stockPrice = stockPrice
        // The price is recorded even when the redraw is skipped, so it is ready once the highlight
        // ends.
        if (time == defaultTimeKey && highlightState) return
        setChartData(time)
    }

    fun showData(stockPrice: Double) {
        showData(defaultTimeKey, stockPrice)
    }

    private fun setEmptyData() {
        barChart.reset()
        barChart.clearData()

        // A missing profit value view marks the compact layout, where each label and its value
        // share one TextView; otherwise the values have their own views.
        if(tvProfitRatioValue == null) {
            tvDate?.text = ResourceUtil.getString(R.string.mobile_comm_common_date) + " --"
            tvAvgCost?.text = ResourceUtil.getString(R.string.common_avg_cost_1) + ":--"
            tvPressure?.text = ResourceUtil.getString(R.string.common_pressure) + ":--"
            tvSupport?.text = ResourceUtil.getString(R.string.common_support_1) + ":--"
        } else {
            // In the empty state the up bar also gets weight 1 and the down bar weight 0.
            tvProfitRatioValue?.text = ""
            tvDate?.text = ResourceUtil.getString(R.string.mobile_comm_common_date)
            tvAvgCost?.text =  ResourceUtil.getString(R.string.common_avg_cost_1)
            tvPressure?.text = ResourceUtil.getString(R.string.common_pressure)
            tvSupport?.text = ResourceUtil.getString(R.string.common_support_1)
            tvAvgCostValue?.text = "--"
            tvPressurePriceValue?.text = "--"
            tvSupportPriceValue?.text = "--"
            (viewUp?.layoutParams as? LinearLayout.LayoutParams)?.weight = 1F
            (viewDown?.layoutParams as? LinearLayout.LayoutParams)?.weight = 0F
        }
    }

    private fun setChartData(time : Long) {
        val timeStr = getTimeKey(time)
        val chipsDistributionSet = chipDataMap[timeStr]
        val chipsDistribution = chipsDistributionSet?.distribution
        // The not-greater-than test also treats a NaN price as missing.
        if (chipsDistributionSet == null || chipsDistribution == null || !(chipsDistributionSet.stockPrice > 0.0)) {
            // 当前时刻已有成本分布但缺少股价时不重复加载
            if (time != defaultTimeKey || chipsDistribution == null) {
                loadChipsDistribution(contract, time)
            }
            return
        }
        // Reaching this point needs a stored distribution and a price above zero.
        barChart.setDistributionAndPrice(contract, chipsDistribution, chipsDistributionSet.stockPrice)

        if(tvDate != null) {
            val date = ResourceUtil.getString(R.string.mobile_comm_common_date) + " " + chipsDistribution.date?.replace("-", "/")
            tvDate?.text = date
        }

        // The ratio splits the bar weights: 0.3 gives up 0.3 and down 0.7.
        val ratioValue = chipsDistribution.getProfitChipRatio(chipsDistributionSet.stockPrice)
        tvProfitRatioValue?.text =  NumberUtil.doubleToPercentageString(ratioValue)
        (viewUp?.layoutParams as? LinearLayout.LayoutParams)?.weight = ratioValue.toFloat()
        (viewDown?.layoutParams as? LinearLayout.LayoutParams)?.weight = 1.toFloat() - ratioValue.toFloat()
        updateRatioViewColor()

        if(tvProfitRatioValue == null) {
            tvAvgCost?.text = ResourceUtil.getString(R.string.common_avg_cost_1) +":"+ formatPrice(chipsDistribution.avgPrice)
            // Pressure shows "--" once the ratio reaches 0.95 (e.g. 0.97), and support shows "--"
            // below 0.05, as in the split layout.
            tvPressure?.text = ResourceUtil.getString(R.string.common_pressure) + ":"+ (if (ratioValue < 0.95) formatPrice(chipsDistribution.pressure) else "--")
            tvSupport?.text = ResourceUtil.getString(R.string.common_support_1) + ":" + (if (ratioValue >= 0.05) formatPrice(chipsDistribution.support) else "--")
            // The compact layout shows values inside the labels, so the separate value views are
            // blanked.
            tvAvgCostValue?.text = ""
            tvPressurePriceValue?.text = ""
            tvSupportPriceValue?.text = ""
        } else {
            tvAvgCost?.text = ResourceUtil.getString(R.string.common_avg_cost_1)
            tvPressure?.text = ResourceUtil.getString(R.string.common_pressure)
            tvSupport?.text = ResourceUtil.getString(R.string.common_support_1)
            tvAvgCostValue?.text = formatPrice(chipsDistribution.avgPrice)
            // Same thresholds as the compact layout: a ratio of 0.97 hides pressure, and a ratio
            // of 0.02 hides support.
            tvPressurePriceValue?.text = if (ratioValue < 0.95) formatPrice(chipsDistribution.pressure) else "--"
            tvSupportPriceValue?.text = if (ratioValue >= 0.05) formatPrice(chipsDistribution.support) else "--"
        }
    }

    private fun loadChipsDistribution(contract: IBContract, time : Long) {
        // Throttle: the flag clears after 200 ms whether or not a response has arrived. Calls
        // inside that window are dropped, not queued, so the next setChartData call has to retry.
        if (isLoading) return
        isLoading = true
        postDelayed({ isLoading = false }, 200)
        // A time later than the newest known day cannot have history yet, so the live snapshot is
        // requested instead.
        val loadTime = if(time > newestDataTime) defaultTimeKey else time
        loadData(contract, loadTime)
    }

    private fun loadData(contract: IBContract, time : Long) {
        // The event chosen here decides which receiver in registerEvent handles the response.
        QuoteModel.loadChipsDistribution(if(time == defaultTimeKey) Event.STOCK_DETAIL_CHIPS_DISTRIBUTION else Event.STOCK_DETAIL_CHIPS_DISTRIBUTION_HISTORY,
							             contract, time)
    }

    fun updateRight(right: Right) {
        // The tip is shown only for Right.AFTER_RIGHT and hidden for every other value.
        textRightErrorTips.visibleOrGone(right == Right.AFTER_RIGHT)
    }

    private fun getTimeKey(time: Long) : String {
        // Other times are formatted as a date in the contract's time zone, so one day maps to one
        // key.
        if(time == defaultTimeKey) return defaultTimeKey.toString()
        return TimeUtil.toDate(time, contract.timeZone)
    }
}
