/*
 * Shows a US stock's extended-hours quote (pre/post-market, or overnight when that mode is set) on
 * the place-order screen, with a time chart that can be expanded. setIBContract stores the
 * contract and mode, fills the labels from the cached detail or asks for it to be loaded, then
 * shows or hides the view. Broadcast receivers set up in registerEvent bring in price updates and
 * chart data. A price update starts a handler loop that asks for chart data again every 6 seconds
 * while the host activity is not finishing. clear and onDetachedFromWindow cancel that loop.
 */
package base.stock.trade.ui.placeorder.po

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle

import base.stock.chart.BaseStockChart
import base.stock.chart.TimeIndexChart
import base.stock.chart.data.ChartMode
import base.stock.chart.widget.StockChartInfoBarPortrait
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.PlaceOrderProHelper

import com.quaroza.common.ChartDataContainer
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.chart.HourTradingTimeData
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.quotechart.ChartPrefs

import java.util.LinkedHashMap

class POOutsideRthKLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, ViewBroadCastHelper.OnRegisterEvent {

    private companion object {
        // Handler message that triggers a periodic chart refresh
        const val MSG_WHAT_REFRESH = 1
    }

    /**
     * Set from the detail's trading tag in updatePriceInfo and reset to null when there is no
     * detail. onClick matches it against two tag values to pick which action to report.
     */
    private var hourTradingTimeDataDetailTag : String? = null

    /**
     * Created on first use. The no-argument Handler constructor binds to the looper of the thread
     * that builds it.
     */
    private val mainHandler :POHandler by quickLazy { POHandler() }

    private val stockMarketStatusTV by lazyFind<TextView>(this, R.id.place_order_stock_market_status)

    private val stockPriceTV by lazyFind<TextView>(this, R.id.place_order_stock_latest_price)

    private val stockPriceDetailTV by lazyFind<TextView>(this, R.id.place_order_stock_price_change_ratio)

    private val closeTimeTV by lazyFind<AppCompatTextView>(this, R.id.market_close_time)

    private val timeCandleTrigger by lazyFind<ImageView>(this, R.id.place_order_time_candle_trigger)

    val timeIndexChartLayout by lazyFind<FrameLayout>(this, R.id.place_order_time_index_chart_layout)

    internal val popupInfoLayout by lazyFind<StockChartInfoBarPortrait>(this, R.id.btn_chart_popup_info)

    /**
     * When a chart point is highlighted, the popup info bar is shown and filled. The chart's
     * parent is told not to intercept touches, so a scrolling parent does not take the drag away
     * while the user scrubs the chart.
     */
    private val timeIndexChart by quickLazy {
        findViewById<TimeIndexChart>(R.id.place_order_time_index_chart).apply {
            priceChart.setShowHighlightListener(object : BaseStockChart.ShowHighlightListener() {
                override fun onShowHighlightInfo(highlightInfoTexts: LinkedHashMap<String, Pair<String, Int>>) {
                    visible(popupInfoLayout)
                    popupInfoLayout.setInfo(highlightInfoTexts)
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                override fun onDismissHighlightInfo() {
                    gone(popupInfoLayout)
                }
            })
        }
    }

    private val broadcastHelper: ViewBroadCastHelper by quickLazy {
        ViewBroadCastHelper(this)
    }

    init {
        // Inflation has to come before any lazyFind property is read, because those properties
        // look up views inside this inflated layout.
        View.inflate(context, R.layout.widget_po_outsie_rth_k_line_view, this)
        //事件监听
        timeCandleTrigger.setOnClickListener(this)

        //分时图 画法初始化
        popupInfoLayout.setShowPnlPosCost(ChartPrefs.isShowCostPrice());
        popupInfoLayout.setHaveHolding(false);
        popupInfoLayout.updateChartPeriod(ChartPeriod.hourMinute)

        timeIndexChart.setChartMode(ChartMode.PortraitMode)
        timeIndexChart.supportIndexSwitch = false
    }

    /**
     * Puts the labels back to placeholders and stops the refresh loop. The stored contract, mode
     * and visibility stay as they are.
     */
    fun clear() {
        updatePriceInfo(null)
        mainHandler.removeMessages(MSG_WHAT_REFRESH)
    }

    /**
     * Stops the 6-second loop from running against a detached view. The loop starts again only
     * when a new price update arrives.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mainHandler.removeMessages(MSG_WHAT_REFRESH)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.place_order_time_candle_trigger -> {
                toggleChartVisibility()
                // The action is reported only when the tag matches one of the two values. Any
                // other tag, or null, only toggles the chart.
                when(hourTradingTimeDataDetailTag){
                    "盘前" -> PlaceOrderProHelper.onActionClick(contract,"查看盘前行情")
                    "盘后" -> PlaceOrderProHelper.onActionClick(contract,"查看盘后行情")
                }
            }
        }
    }

    /**
     * Opening the chart forces one fetch whatever the visibility rule says. Closing it does not
     * stop the loop, but later non-forced fetches are skipped while the chart is hidden.
     */
    private fun toggleChartVisibility() {
        if (isChartVisible()) {
            timeIndexChartLayout.visibility = View.GONE
        } else {
            timeIndexChartLayout.visibility = View.VISIBLE
            tryToFetchChartData(true)
        }
    }

    private fun isChartVisible() = timeIndexChartLayout.visibility == View.VISIBLE

    override fun registerEvent() {
        broadcastHelper.registerEvent(Event.STOCK_DETAIL_UPDATE_TIME_DATA_OUTSIDE_RTH,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // This path reads only the hour-trading container, so it ignores overnight
                    // mode and broadcasts for other symbols.
                    if (contract == null || contract?.symbol != IntentUtil.getExtraString(intent) || isOvernight) {
                        return
                    }
                    val timeData = ChartDataContainer.getHourTradingInstance().getTimeData(contract, ChartPeriod.hourMinute)
                    val detail = KernelService.getQuoteService().getStockDetail(contract!!.key)
                    // The second argument is true unless the stock is an index or KCB.
                    timeIndexChart.setData(
                        timeData, !StockDetail.isIndex(detail, contract) && detail?.isKCB() != true)
                }
            })
        //盘前盘后曲线图数据更新监听
        broadcastHelper.registerEvent(Event.QUOTE_OUTSIDE_RTH_PO, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadOutsideRthDataComplete(intent)
            }
        })
        broadcastHelper.registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (contract == null || contract!!.symbol != IntentUtil.getExtraString(intent)) {
                    return
                }
                // At most one successful detail broadcast is handled per 800 ms. For example,
                // broadcasts at 1000 and 1500 ms: the second is dropped (500 < 800), and one at
                // 1900 ms is accepted.
                if (IntentUtil.isSuccessWithoutError(intent) && SystemClock.elapsedRealtime() - onLoadPriceDataCompleteTime >= 800) {
                    onLoadPriceDataCompleteTime = SystemClock.elapsedRealtime()
                    onLoadPriceDataComplete(intent)
                }
            }
        })
    }

    /**
     * Elapsed-realtime timestamp of the last accepted detail update. It starts at 0, so the first
     * update passes the throttle.
     */
    private var onLoadPriceDataCompleteTime = 0L
    private fun onLoadPriceDataComplete(intent: Intent?) {
        if (shouldOutsideRthBeVisible()) {
            visible(this)
            updatePriceInfo()
            // The hasMessages check stops repeated updates from starting more than one refresh
            // loop at the same time.
            if (!mainHandler.hasMessages(MSG_WHAT_REFRESH)) {
                mainHandler.sendEmptyMessage(MSG_WHAT_REFRESH)
            }
        } else {
            gone(this)
        }
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        broadcastHelper.registerLifeCycle(lifecycle)
    }

    /**
     * 盘前盘后曲线图数据更新监听
     */
    private fun onLoadOutsideRthDataComplete(intent: Intent?) {
        // Rejects data whose is_overnight flag does not match this view's mode. For example, a
        // view in regular mode drops an is_overnight=true broadcast. Also rejects broadcasts that
        // isSuccessNotRepeat does not accept.
        if (contract == null || intent == null
                || !isOvernight && intent.getBooleanExtra("is_overnight", false)
                || isOvernight && !intent.getBooleanExtra("is_overnight", false)
                || !IntentUtil.isSuccessNotRepeat(intent)) {
            return
        }
        // The parsed payload must belong to the current contract's symbol and carry a valid
        // detail.
        val hourTradingTimeData = HourTradingTimeData.fromJson(IntentUtil.extractMsg(intent))
        if (hourTradingTimeData == null || contract!!.symbol != hourTradingTimeData.symbol) {
            return
        }
        val detail = hourTradingTimeData.detail
        if (detail == null || detail.isInvalid()) {
            return
        }
        val currentDetail = KernelService.getQuoteService().getStockDetail(contract?.key)
        // The series drawn is read from the overnight or hour-trading container, depending on
        // mode. Only drawMode is taken from the broadcast payload and copied onto it before
        // setData.
        val overnightTimeData = (if (isOvernight) ChartDataContainer.getOvernightInstance() else ChartDataContainer.getHourTradingInstance()).getTimeData(contract, ChartPeriod.hourMinute)
        if (overnightTimeData != null) {
            overnightTimeData.drawMode = hourTradingTimeData.drawMode
        }
        timeIndexChart.setData(overnightTimeData, !StockDetail.isIndex(currentDetail, contract) && currentDetail?.isKCB() != true)
    }

    /**
     * 当前股票的实时详情里而言，盘前盘后是否应该展示
     */
    private fun shouldOutsideRthBeVisible(): Boolean {
        // Only US stocks can show. With a cached detail, the view is hidden after a symbol change.
        // Otherwise regular mode needs isHourTrading and overnight mode needs isOvernightTrading.
        if (contract?.isUs() == true && contract?.isStock() == true) {
            val detail = KernelService.getQuoteService().getStockDetail(contract!!.key)
            if (detail != null) {
                return !detail.isSymbolChanged() &&
                        (!isOvernight && detail.isHourTrading() || isOvernight && detail.isOvernightTrading())
            } else {
                // With no detail yet, regular mode shows while the US market is not in session,
                // and overnight mode stays hidden.
                return !isOvernight && QuoteTime.isDuringMarket(Region.US).not()
            }
        }
        return false
    }

    private var contract: IBContract? = null

    private var isOvernight = false

    /**
     * A null, non-US or non-stock contract clears the stored contract and resets the mode to
     * regular. Because of this, the visibility check at the end then hides the view.
     */
    fun setIBContract(contract: IBContract?, overnight: Boolean = false) {
        if (contract != null && contract.isUs() && contract.isStock()) {
            this.contract = contract
            this.isOvernight = overnight
        } else {
            this.contract = null
            this.isOvernight = false
        }
        if (contract != null) {
            val detail = KernelService.getQuoteService().getStockDetail(contract.key)
            if (detail != null) {
                updatePriceInfo(detail)
            } else {
                updatePriceInfo(null)
                // Detail is loaded only in regular mode. Its result comes back through the
                // STOCK_DETAIL_DATA receiver, which then refreshes the labels and starts the loop.
                if (!isOvernight) {
                    KernelService.getQuoteService().loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
                }
            }
        }
        visibleOrGone(this, shouldOutsideRthBeVisible())
    }

    /**
     * The default argument reads the cached detail for the current contract at the moment of the
     * call, so updatePriceInfo() always shows the latest cached values.
     */
    private fun updatePriceInfo(detail: StockDetail? = KernelService.getQuoteService().getStockDetail(contract?.key)) {
        if (detail == null) {
            hourTradingTimeDataDetailTag = null

            stockMarketStatusTV.text = "--"
            stockPriceTV.text = "--"
            stockPriceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            stockPriceDetailTV.text = "--  --"
            // getColor(0.0) gives the colour for a zero change, used for the placeholder state.
            stockPriceTV.setTextColor(ColorConfigs.getColor(0.0))
            stockPriceDetailTV.setTextColor(ColorConfigs.getColor(0.0))
            closeTimeTV.text = null
            return
        }

        // Overnight mode fills every label from the overnight fields. Regular mode uses the
        // hour-trading fields and picks the pre- or post-market status text with isPreMarket.
        if (isOvernight){
            hourTradingTimeDataDetailTag = detail.overnightTradingTag

            stockMarketStatusTV.text = ResourceUtil.getString(R.string.mobile_comm_common_overnight)
            stockPriceTV.text = detail.overnightTradingPriceString
            stockPriceTV.setCompoundDrawablesWithIntrinsicBounds(null, null, PODuringMarketKLineView.getChangeArrowRes(detail.overnightTradingChange), null)
            stockPriceDetailTV.text = "${detail.overnightTradingChangeString}  ${detail.overnightTradingChangeRatio}"
            stockPriceTV.setTextColor(detail.overnightTradingChangeColor)
            stockPriceDetailTV.setTextColor(detail.overnightTradingChangeColor)

            closeTimeTV.text = detail.overnightTradingTime
        }else{
            hourTradingTimeDataDetailTag = detail.hourTradingTag

            stockMarketStatusTV.text =
                ResourceUtil.getString(
                    if (detail.isPreMarket()) R.string.common_pre else R.string.common_post_1
                )
            stockPriceTV.text = detail.hourTradingPriceString
            stockPriceTV.setCompoundDrawablesWithIntrinsicBounds(null, null, PODuringMarketKLineView.getChangeArrowRes(detail.hourTradingChange), null)
            stockPriceDetailTV.text = "${detail.hourTradingChangeString}  ${detail.hourTradingChangeRatioString}"
            stockPriceTV.setTextColor(detail.hourTradingChangeColor)
            stockPriceDetailTV.setTextColor(detail.hourTradingChangeColor)

            closeTimeTV.text = detail.hourTradingTime
        }
    }

    private fun tryToFetchChartData(force: Boolean = false) {
        // A forced call skips the checks. A non-forced call asks for data only when the view
        // should be visible and the chart is open. Results arrive as QUOTE_OUTSIDE_RTH_PO.
        if (force || shouldOutsideRthBeVisible() && isChartVisible()) {
            contract?.run {
                KernelService.getQuoteService().requestOutsideRthData(Event.QUOTE_OUTSIDE_RTH_PO, this, isOvernight)
            }
        }
    }

    /**
     * On each refresh message it finds the hosting Activity, fetches chart data, and schedules
     * itself again 6000 ms later.
     */
    private inner class POHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_WHAT_REFRESH -> {
                    val testCtx = unwrapTigerContext(context)
                    var aty: Activity? = null
                    var candidateCtx: Context? = testCtx
                    // Walks the ContextWrapper chain, unwrapping each base context, until an
                    // Activity is found or the chain ends with null.
                    while (candidateCtx != null) {
                        if (Activity::class.java.isAssignableFrom(candidateCtx.javaClass)) {
                            aty = candidateCtx as Activity
                            break
                        }
                        // Keep unwrapping the context.
                        candidateCtx = if (candidateCtx is ContextWrapper) {
                            candidateCtx.baseContext?.let { unwrapTigerContext(it) }
                        } else {
                            null
                        }
                    }
                    // The safe-call comparison is false both for a finishing activity and when no
                    // activity was found. Either case ends the loop without rescheduling.
                    if (aty?.isFinishing == false) {
                        tryToFetchChartData()
                        mainHandler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH, 6000L)
                    }
                }
            }
        }
    }
}
