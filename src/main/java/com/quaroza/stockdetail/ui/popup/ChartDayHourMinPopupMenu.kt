/*
 * Shows a bottom-anchored dialog with one trading day's intraday minute chart for a contract, and
 * lets the user step through a list of day timestamps with previous and next buttons. show()
 * stores the contract, the list of days and the starting index, then calls loadTimeChartData().
 * That method fetches the chosen day's minute data asynchronously, turns its items into TimeEntry
 * objects and passes them to the TimeIndexChart on the UI thread. The buttons and the chart's
 * highlight listener all read the shared contract, dates and xIndex, so show() must run before any
 * of them fire.
 */
package com.quaroza.stockdetail.ui.popup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.stock.Contexts
import base.stock.chart.BaseStockChart
import base.stock.chart.TimeIndexChart
import base.stock.data.ChartPeriod
import base.stock.data.IContract
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.formatPrice
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.chart.CustomTradingTimeData
import com.quaroza.kernel.data.chart.TimeEntry
import com.quaroza.kernel.data.quote.HourMinOpenCloseStatus
import com.quaroza.quote.data.DayHourMin
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quotechart.TimeCandleChartCombo
import com.quaroza.stockdetail.R

class ChartDayHourMinPopupMenu(context: Context) : Dialog(context) {
    /**
     * Inflated once, at construction; every lazy view below is looked up inside this container the
     * first time it is read, and init already reads the buttons and the chart.
     */
    private val vContainer: ViewGroup = ViewUtil.newInstance(context, R.layout.popup_day_min_hour_chart) as ViewGroup

    private val mLayoutMinHourInfo: View by lazy {
        vContainer.findViewById<View>(R.id.layout_day_min_hour_info)
    }

    private val mMinHourTime: TextView by lazy {
        vContainer.findViewById<TextView>(R.id.text_min_hour_time)
    }

    private val mMinHourPrice: TextView by lazy {
        vContainer.findViewById<TextView>(R.id.text_min_hour_price)
    }

    private val mMinHourAvgPrice: TextView by lazy {
        vContainer.findViewById<TextView>(R.id.text_min_hour_avg_price)
    }

    private val mMinHourChangeRatio: TextView by lazy {
        vContainer.findViewById<TextView>(R.id.text_min_hour_change_ratio)
    }

    private val mMinHourVolume: TextView by lazy {
        vContainer.findViewById<TextView>(R.id.text_min_hour_volume)
    }

    private val mTextdayVolume: TextView by lazy {
        vContainer.findViewById<TextView>(R.id.text_day_volume)
    }

    private val mTextdayLow: TextView by lazy {
        vContainer.findViewById<TextView>(R.id.text_day_low)
    }

    private val mTextdayHigh: TextView by lazy {
        vContainer.findViewById<TextView>(R.id.text_day_high)
    }

    private val mTimeIndexChart: TimeIndexChart by lazy {
        vContainer.findViewById<TimeIndexChart>(R.id.time_index_chart)
    }

    private val mBtnNextDay: ImageView by lazy {
        vContainer.findViewById<ImageView>(R.id.btn_next_day)
    }

    private val mTvCurrentDate: TextView by lazy {
        vContainer.findViewById<TextView>(R.id.tv_current_date)
    }

    private val mBtnPreDay: ImageView by lazy {
        vContainer.findViewById<ImageView>(R.id.btn_pre_day)
    }

    private val mEmptyView: TextView by lazy {
        vContainer.findViewById<TextView>(R.id.empty_view)
    }

    /**
     * contract and dates are lateinit and set only in show(); reading them earlier throws. xIndex
     * is the position in dates of the day on screen.
     */
    private lateinit var contract: IBContract
    private var xIndex: Int = 0
    private lateinit var dates: List<Long>

    init {
        setContentView(vContainer, ViewGroup.LayoutParams(-1, -2))
        setCancelable(true)
        // Next moves forward only while xIndex is below the last index; with 5 dates (indices 0 to
        // 4), pressing it at 4 does nothing.
        mBtnNextDay.setOnClickListener {
            if (xIndex >= 0) {
                if (xIndex < dates.size - 1) {
                    xIndex += 1
                    loadTimeChartData()
                }
            }
        }
        // Previous stops at index 0, so xIndex stays inside dates.
        mBtnPreDay.setOnClickListener {
            if (xIndex > 0) {
                if (xIndex <= dates.size - 1) {
                    xIndex -= 1
                    loadTimeChartData()
                }
            }
        }
        mTimeIndexChart.supportIndexSwitch = false

        // Fills the info row from the highlight's keyed texts; the date prefix is the current day
        // formatted as MM/dd in the contract's time zone, followed by the highlighted time.
        mTimeIndexChart.priceChart.setShowHighlightListener(object : BaseStockChart.ShowHighlightListener() {
            @SuppressLint("SetTextI18n")
            override fun onShowHighlightInfo(highlightInfoTexts: LinkedHashMap<String, Pair<String, Int>>) {
                mLayoutMinHourInfo.visibleOrGone(true)
                mMinHourTime.text = TimeUtil.toString(dates[xIndex], "MM/dd", contract.timeZone) + " " + highlightInfoTexts["time"]?.first
                mMinHourPrice.text = highlightInfoTexts["price"]?.first
                mMinHourChangeRatio.text = highlightInfoTexts["changRatio"]?.first
                mMinHourAvgPrice.text = highlightInfoTexts["avg_price"]?.first
                mMinHourVolume.text = highlightInfoTexts["volume"]?.first
                // The colour of the price entry is applied to price, change ratio and average
                // price alike.
                mMinHourPrice.setTextColor(highlightInfoTexts["price"]?.second!!)
                mMinHourChangeRatio.setTextColor(highlightInfoTexts["price"]?.second!!)
                mMinHourAvgPrice.setTextColor(highlightInfoTexts["price"]?.second!!)
            }

            // The info row is hidden again once the highlight goes away.
            override fun onDismissHighlightInfo() {
                mLayoutMinHourInfo.visibleOrGone(false)
            }
        })
    }


    /**
     * Precondition: xIndex must be a valid index into dates, because dates[xIndex] is read at
     * once. The window fills the width (-1), wraps its height (-2) and sits at the bottom.
     */
    fun show(contract: IBContract, xIndex: Int, dates: List<Long>) {
        this.contract = contract
        this.xIndex = xIndex
        this.dates = dates
        window!!.setBackgroundDrawableResource(ResourceUtil.getResIdByAttr(context,R.attr.topBorderBottomDialog))
        mTvCurrentDate.text = TimeUtil.toDate(dates[xIndex], contract.timeZone)
        val lp = window!!.attributes
        window!!.setLayout(-1, -2)
        lp.gravity = Gravity.BOTTOM
        window!!.attributes = lp
        window!!.attributes.windowAnimations = R.style.SlideBottomAnim
        // Loading starts before super.show(), so the request is already on its way when the dialog
        // appears.
        loadTimeChartData()
        super.show()
    }


    /**
     * The date label changes at once, before the response arrives. requestIndex records which day
     * was requested, so a late response for a day the user has already left is dropped in both
     * UI-thread blocks.
     */
    private fun loadTimeChartData() {
        mTvCurrentDate.text = TimeUtil.toDate(dates[xIndex], contract.timeZone)
        val requestIndex = xIndex
        UniversalQuoteModel.getDayHourMin(
            contract.region,
            contract.symbol,
            TimeUtil.toString(dates[xIndex], "yyyyMMdd", contract.timeZone),
            TimeCandleChartCombo.right.toString()
        )
            .whenComplete { min, throwable ->
                var lastPrice = min?.data?.preClose ?: 0.0
                // Each entry's rising flag compares its price with the one before it, and an equal
                // price counts as rising; with preClose 10.0 and prices 10.2, 10.1, 10.1, the
                // flags are true, false, true.
                val list = min?.data?.let { hourMin ->
                    hourMin.items?.mapIndexed { index, item ->
                        TimeEntry(
                            index,
                            item.time,
                            item.volume,
                            item.price,
                            item.avgPrice,
                            item.price >= lastPrice
                        ).apply { lastPrice = item.price }
                    }
                }
                // With no items, or when the request fails, the chart and totals are cleared and
                // the empty view is shown under the new date label.
                if (list.isNullOrEmpty()) {
                    // The UI is changed only on the UI thread, because whenComplete may call back
                    // on another thread.
                    Contexts.runOnUiThread {
                        if (requestIndex != xIndex) return@runOnUiThread
                        mEmptyView.visibleOrGone(true)
                        mTimeIndexChart.visibility = View.INVISIBLE
                        mTextdayLow.text = ""
                        mTextdayHigh.text = ""
                        mTextdayVolume.text = ""
                    }
                    return@whenComplete
                }
                // Trading-time data for the hourMinute period, which receives the session times
                // and then the entries.
                val data = CustomTradingTimeData.newInstance(contract as IContract, ChartPeriod.hourMinute)

                val statue = HourMinOpenCloseStatus()
                // Without open/close times from the server, span the first to the last entry
                statue.duringMarket = min?.data?.openAndCloseTimeList ?:
                    arrayListOf(
                        arrayListOf<Long>().apply {
                            // list is non-empty here, so the first and last entries both exist.
                            add(list[0].time)
                            add(list.last().time)
                        }
                    )
                
                data.setTradingTime(
                    statue,
                    contract.timeZone,
                    ChartPeriod.hourMinute
                )
                // Past the empty check, min.data is non-null because list was built from it, so
                // the empty view is always hidden on this path.
                Contexts.runOnUiThread {
                    if (requestIndex != xIndex) return@runOnUiThread
                    mEmptyView.visibleOrGone(min?.data == null)
                    min?.data?.apply {
                        mTimeIndexChart.visibility = View.VISIBLE
                        mTextdayLow.text = formatPrice(low)
                        mTextdayHigh.text = formatPrice(high)
                        // Total volume and entries are put into data before setData hands it to
                        // the chart.
                        data.setTotalVolume(volume.toDouble())
                        mTextdayVolume.text = NumberUtil.formatVolume(volume)
                        mTvCurrentDate.text = TimeUtil.toDate(dates[xIndex], contract.timeZone)
                        data.setEntries(list, preClose)
                        mTimeIndexChart.setData(data, true)
                        // hideEmpty is called after the new data is set on the chart.
                        mTimeIndexChart.hideEmpty()
                    }
                }

            }
    }
}
