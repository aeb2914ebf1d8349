/*
 * Hosts a portrait quote widget that inflates a layout holding a time/candle chart combo and a
 * market trade group, then forwards contract, period, lifecycle and load calls to both. A period
 * switch bar built in code is moved between a top and a bottom container. onResume links the data
 * provider to the switch bar and chart, registers the lifecycle and installs a click listener that
 * opens a quick limit order, while onPause detaches the chart's listeners. updateContract looks up
 * the user's holding and passes its cost price, latest price and short flag to the chart.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import base.stock.community.ui.ITimeCandleChartComboPortrait
import base.stock.data.ChartPeriod
import base.stock.data.contract.Contract
import base.stock.tools.isShowToUser
import base.stock.tools.lazyFind
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.quotechart.EditPeriodHelper
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.quotechart.tradedata.MarketTradeGroupLayout
import com.quaroza.stock.interfaces.MarketTradeItemClickListener3
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.StockDetailUIUtil
import com.quaroza.stockdetail.utils.isProVersion

class StockDetailQuoteChart(context: Context, attrs: AttributeSet?) : ITimeCandleChartComboPortrait(context, attrs, 0),
    ViewBroadCastHelper.OnRegisterEvent {

    override fun registerEvent() {

    }

    val timeCandleChartCombo: TimeCandleChartComboPortrait by lazyFind(R.id.layout_time_candle_chart_combo)
    private val timeCandleChartComboParent: ViewGroup by lazyFind(R.id.chart_combo_portrait_parent)
    private val timeCandleChartComboParentTop: ViewGroup by lazyFind(R.id.chart_combo_portrait_parent_top)
    private val timeCandleChartComboParentBottom: ViewGroup by lazyFind(R.id.chart_combo_portrait_parent_bottom)

    /**
     * The switch bar is not part of the inflated layout; it is created here with null attributes,
     * and only initViews attaches it to a container.
     */
    private val timeCandleChartComboSwitchBar: ChartPeriodSwitchBar by lazy {
        ChartPeriodSwitchBar(context, null)
    }
    val chartMarketGroup: MarketTradeGroupLayout by lazyFind(R.id.widget_market_trade_group_combo)

    init {
        // Inflation must come before initViews, which reads the top and bottom containers from
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_stock_quote_chart, this)
        initViews()
    }

    // Pro version shows the period switch bar above the chart, otherwise below it
    fun initViews(detail: IBContract? = null) {
        // The bar is removed from both containers first, so the call can be repeated: removeView
        // does nothing for a view that is not a child, and addView would throw if the bar still
        // had a parent.
        timeCandleChartComboParentTop.removeView(timeCandleChartComboSwitchBar)
        timeCandleChartComboParentBottom.removeView(timeCandleChartComboSwitchBar)

        if (detail.isProVersion()) {
            timeCandleChartComboParentTop.addView(timeCandleChartComboSwitchBar)
        } else {
            timeCandleChartComboParentBottom.addView(timeCandleChartComboSwitchBar)
        }
    }

    override fun updateContract(contract: IBContract?) {
        val detail = contract!!
        chartMarketGroup.updateContract(detail)
        val tradeKey = detail.tradeKey
        if (detail.isMLEG) {
            val holding = KernelService.getTradeService().getHolding(tradeKey)
            if (holding == null) {
                val optionDetail = detail as OptionDetail
                optionDetail.flipDirections()
                @Suppress("UNUSED_VARIABLE")
                val opposite = optionDetail.tradeKey
                optionDetail.flipDirections()
            }
        }
        // For a StockDetail, the holding's latest price is overwritten from the detail: futures
        // use rawLatestPrice and other contracts use realLatestPrice.
        var holding = KernelService.getTradeService().getHolding(detail as Contract)
        if (holding != null && detail is StockDetail) {
            holding.latestPrice = if (detail.isFuture) detail.rawLatestPrice else detail.realLatestPrice
        }

        // This is assigned even when no holding is found, so a flag left from an earlier contract
        // is cleared.
        timeCandleChartCombo.haveHolding = (holding != null)
        if (holding != null) {
            // The price getter receives true when the trade service uses omnibus or virtual
            // trading.
            val latestPrice = holding.getLatestPrice(
                KernelService.getTradeService().isUsingOmnibus || KernelService.getTradeService().isUsingVirtual
            )
            // For a multi-leg holding, the sign of the scaled position depends on the leg. If the
            // holding's symbol matches this contract's key, the sign is kept. Otherwise it is
            // negated, so a scaled position of 2 becomes -2 and the chart treats it as short.
            if (holding.isMLEG) {
                if (holding.holdingContract.symbol == detail.key) {
                    val position = holding.scaledPosition.toDouble()
                    timeCandleChartCombo.updateCostPrice(holding.averageCostPerShare, latestPrice, position < 0)
                } else {
                    val position = -holding.scaledPosition.toDouble()
                    timeCandleChartCombo.updateCostPrice(holding.averageCostPerShare, latestPrice, position < 0)
                }
            } else {
                // Non-multi-leg holdings take the sign of their plain position.
                val position = holding.position
                timeCandleChartCombo.updateCostPrice(holding.averageCostPerShare, latestPrice, position < 0)
            }
        }
    }

    override fun registerLifeCycle(lifecycle: Lifecycle?) {
        timeCandleChartCombo.registerLifeCycle(lifecycle!!)
        chartMarketGroup.registerLifeCycle(lifecycle)
    }

    fun onPause() {
        // Clearing these listeners stops the chart from calling back into screen code while
        // paused.
        timeCandleChartCombo.setTimeIndexChartClickListener(null)
        timeCandleChartCombo.setCandleIndexChartClickListener(null)
        timeCandleChartCombo.chipsVisibilityUpdatedListener = null
    }

    override fun onResume(period: ChartPeriod, contract: IBContract, activity: FragmentActivity, lifecycle: Lifecycle, dataProvider: Any?) {
        // Any other provider type throws. Passing the check also smart-casts dataProvider for the
        // calls below.
        if (dataProvider !is TimeCandleChartComboProvider) {
            throw RuntimeException("dataProvider should be TimeCandleChartComboProvider")
        }
        chartMarketGroup.bindArrowBtn(timeCandleChartCombo, period)
        chartMarketGroup.updateContract(contract, true)
        chartMarketGroup.activity = activity
        // The bar gets its presenter for this chart and provider before the chart updates its
        // views and before the bar runs initOnResume.
        timeCandleChartComboSwitchBar.createPresenterByType(timeCandleChartCombo, dataProvider)
        timeCandleChartCombo.updateViews(dataProvider)
        timeCandleChartComboSwitchBar.initOnResume()
        registerLifeCycle(lifecycle)
        // Registers the chips distribution chart as an exposure target under three fixed label
        // strings.
        KernelService.getAndroidService().addExposureTarget(
            timeCandleChartCombo.layoutChipsDistributionChart,
            "行情",
            "标的详情页",
            "行情Tab-主图筹码分布"
        )

        chartMarketGroup.setMarketTradeItemClickListener(object : MarketTradeItemClickListener3 {
            override fun onMarketItemClicked(price: Double, isSell: Boolean) {
                // Quick clicks are ignored, and no order opens while the provider's contractInfoo
                // is null. A tap on the sell side opens a SELL limit order at the tapped price;
                // any other tap opens a BUY.
                if (ViewUtil.isFastClick()) return
                if ((dataProvider as TimeCandleChartComboProvider).contractInfoo != null) {
                    ITradeNavigations.quickPlaceOrderAction(
                        chartMarketGroup.activity as FragmentActivity, chartMarketGroup.stockDetail as StockMarket,
                        OrderType.LMT, if (isSell) OrderOrientation.SELL else OrderOrientation.BUY,
                        price, dataProvider.contractInfoo
                    )
                }
            }
        })
    }

    fun setDefaultData() {
        chartMarketGroup.setDefaultData()
        timeCandleChartCombo.setDefaultData()
    }

    /**
     * The switch bar is notified before the trade group updates for the new period.
     */
    override fun updateByPeriod(period: ChartPeriod) {
        timeCandleChartComboSwitchBar.onSwitchPeriod()
        chartMarketGroup.updateByPeriod(period)
    }

    override fun loadChartDataWithAskBidTape() {
        timeCandleChartCombo.loadChartData()
        chartMarketGroup.loadData()
    }

    override fun loadChartDataWithAskBidTapeSchedule() {
        // Unlike loadChartDataWithAskBidTape, the scheduled load does nothing until the provider
        // is ready. After that it reloads only when StockDetailUIUtil reports that the current
        // contract and period need a refresh.
        if (!timeCandleChartCombo.isDataProviderReady) return
        if (StockDetailUIUtil.isNeedRefreshChart(
                timeCandleChartCombo.curContract,
                timeCandleChartCombo.dataProvider?.currentPeriod
            )
        ) {
            timeCandleChartCombo.loadChartData()
            chartMarketGroup.loadData()
        }
    }

    override fun refreshChartData(resetKLine: Boolean, manualRefresh: Boolean) {
        timeCandleChartCombo.refreshChartData(resetKLine, manualRefresh)
    }

    fun onQuotePermissionChange(contract: IBContract) {
        // Runs after one second, and only if the view is still shown to the user. Futures use the
        // stored futures period and other contracts use the general period. The bar's button for
        // that period is clicked, then the chart looked up again by id switches period if it is
        // still found.
        postDelayed({
            if (isShowToUser(false)) {
                val curPeriod = if (contract.isFuture) EditPeriodHelper.currentFutPeriod
                else EditPeriodHelper.currentPeriod
                timeCandleChartComboSwitchBar.performPeriodBtnClickByPeriod(curPeriod)
                val timeCandleChartComboPortrait =
                    findViewById<TimeCandleChartComboPortrait>(R.id.layout_time_candle_chart_combo)
                timeCandleChartComboPortrait?.switchPeriod(curPeriod)
            }
        }, 1_000L)
    }

    override fun hideChartSetting() {
        timeCandleChartComboSwitchBar.hideChartSetting()
    }
}
