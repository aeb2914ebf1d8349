/*
 * Builds the chart settings bottom sheet and connects its toggles to the chart views and stored
 * preferences. Each toggle follows the same pattern: it writes the new state to ChartPrefs or
 * BaseUIPrefs, then applies it to a chart or to the ChartProvider. The host calls setClickListener
 * once to wire the callbacks and calls onSwitchPeriod whenever the period or contract changes.
 * That call re-derives which controls are visible or enabled. show() reloads every check state
 * from the preferences before opening, and dismissal pushes the personal settings through
 * AccountKernelModel.
 */
package com.quaroza.stockdetail.ui.popup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import base.stock.chart.CandleIndexChart
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.Right
import base.stock.data.SegType
import base.stock.tools.LanguageUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.compoundDrawable
import base.stock.tools.view.ViewUtil
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.config.ChartPriceLineConfig
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.quotechart.TimeCandleChartCombo
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stockdetail.R

/**
 * The layout is inflated in a property initializer from the constructor's context, so every view
 * exists before init looks them up. chartProvider supplies the current contract and receives the
 * drawn-line and cost-price toggles.
 */
class ChartSettingPopupMenu constructor(context: Context, private var chartProvider: ChartProvider) : BaseBottomDialog() {

    private val vContainer: ViewGroup = ViewUtil.newInstance(context, R.layout.popup_chart_setting) as ViewGroup
    private val btnsParent: View
    private lateinit var btnChartExplain: View
    private lateinit var btnChartLandscape: LinearLayout
    private lateinit var layoutLargeScreenMode: LinearLayout
    private lateinit var txtLargeScreenMode: TextView
    private lateinit var btnChartCompare: LinearLayout
    private lateinit var btnChartDrawLine: LinearLayout
    private lateinit var btnChartAddIndex: LinearLayout
    private lateinit var btnCandleChartTrendLine: CheckBox
    private lateinit var btnCandleChartChips: CheckBox
    private lateinit var btnChartQuant: TextView
    private lateinit var btnMagicPoint: TextView
    private lateinit var switchCompanyAction: CheckBox
    private lateinit var switchBuySellPoint: CheckBox
    private lateinit var switchJumpGap: CheckBox
    private lateinit var switchHoldCost: CheckBox
    private lateinit var switchAskBidChart40: CheckBox
    private lateinit var switchChartLatestLine: CheckBox
    private lateinit var switchChartAlertLine:CheckBox
    private lateinit var switchDrawedLine: CheckBox
    private lateinit var btnMoreSetting: TextView
    private val btnBeforeRight: CheckBox
    private val btnNoRight: CheckBox
    private val btnAfterRight: CheckBox
    private val titleStrategy: TextView
    private val layoutStrategy: View
    private val divider1: View
    private val divider2: View
    private val textRightSwitch: View
    private val layoutRightSwitch: View

    /**
     * These are the five top-row entries. adjustFirstLineButtons counts how many of them are
     * VISIBLE and uses that count to set their minimum width.
     */
    private val firstLineButtons: List<LinearLayout>


    /**
     * Implemented by the host. show() and the US level-2 toggle read curContract, and the
     * drawn-line and hold-cost switches forward their stored value to the two setters.
     */
    interface ChartProvider {
        fun setShowDrawedLine(show: Boolean)

        fun setDrawCostPrice(show: Boolean)

        val curContract: IBContract
    }

    init {
        customView = vContainer
        btnsParent = vContainer.findViewById(R.id.layout_btns_parents)
        btnChartExplain = vContainer.findViewById(R.id.btn_chart_explain)
        btnChartLandscape = vContainer.findViewById<View>(R.id.btn_chart_full_screen) as LinearLayout
        layoutLargeScreenMode = vContainer.findViewById<View>(R.id.layout_large_screen_mode) as LinearLayout
        txtLargeScreenMode = vContainer.findViewById<View>(R.id.txt_large_screen_mode) as TextView
        btnChartCompare = vContainer.findViewById<View>(R.id.btn_chart_compare) as LinearLayout
        btnChartDrawLine = vContainer.findViewById<View>(R.id.btn_chart_draw_line) as LinearLayout
        btnChartAddIndex = vContainer.findViewById<View>(R.id.btn_chart_add_index) as LinearLayout
        btnCandleChartTrendLine = vContainer.findViewById<View>(R.id.btn_candle_chart_trend_line) as CheckBox
        btnCandleChartChips = vContainer.findViewById<View>(R.id.btn_candle_chart_chips) as CheckBox
        btnChartQuant = vContainer.findViewById<View>(R.id.btn_chart_quant) as TextView
        btnMagicPoint = vContainer.findViewById<View>(R.id.btn_magic_points) as TextView
        switchCompanyAction = vContainer.findViewById<View>(R.id.switch_company_action) as CheckBox
        switchBuySellPoint = vContainer.findViewById<View>(R.id.switch_buy_sell_point) as CheckBox
        // onSwitchPeriod only changes this switch's enabled state, never its visibility, so once
        // hidden here it stays hidden for the dialog's lifetime.
        if (KernelService.getAndroidService().isTradeUp) {
            switchBuySellPoint.visibility = View.GONE
        }
        switchJumpGap = vContainer.findViewById<View>(R.id.switch_jump_gap) as CheckBox
        switchHoldCost = vContainer.findViewById<View>(R.id.switch_hold_cost) as CheckBox
        switchAskBidChart40 = vContainer.findViewById<View>(R.id.btn_chart_us2_tape) as CheckBox
        switchChartLatestLine = vContainer.findViewById<View>(R.id.btn_chart_latest_line) as CheckBox
        switchChartAlertLine = vContainer.findViewById<View>(R.id.btn_chart_alert_line) as CheckBox
        switchDrawedLine = vContainer.findViewById<View>(R.id.switch_drawed_line) as CheckBox
        btnMoreSetting = vContainer.findViewById<View>(R.id.btn_more_setting) as TextView
        btnBeforeRight = vContainer.findViewById<View>(R.id.btn_before_right) as CheckBox
        btnNoRight = vContainer.findViewById<View>(R.id.btn_no_right) as CheckBox
        btnAfterRight = vContainer.findViewById<View>(R.id.btn_after_right) as CheckBox
        titleStrategy = vContainer.findViewById<View>(R.id.title_strategy) as TextView
        layoutStrategy = vContainer.findViewById(R.id.layout_strategy)
        divider1 = vContainer.findViewById(R.id.divider_1)
        divider2 = vContainer.findViewById(R.id.divider_2)
        isCancelable = true
        textRightSwitch = vContainer.findViewById(R.id.text_right_switch)
        layoutRightSwitch = vContainer.findViewById(R.id.layout_right_switch)

        // The quant entry starts hidden and unselected; only showQuantitativeEnter(true) makes it
        // visible, and updateStrategyStatus counts it when deciding whether to show the strategy
        // section.
        btnChartQuant.gone()
        btnChartQuant.isSelected = false

        firstLineButtons = listOf(btnChartLandscape, layoutLargeScreenMode, btnChartCompare, btnChartDrawLine, btnChartAddIndex)

        // English labels are longer, so shrink the text to fit
        if (LanguageUtil.isEnglish()) {
            txtLargeScreenMode?.textSize = 10F
        }
        // Runs on every dismissal, whether or not any toggle changed.
        setOnDismissListener {
            AccountKernelModel.updatePersonalSetting()
        }
    }

    /**
     * Call this once after construction. The layout buttons share the caller's listener and
     * receive the clicked view. The toggles update preferences and the given charts directly.
     */
    fun setClickListener(onClickListener: View.OnClickListener, candleIndexChart: CandleIndexChart, timeCandleChartCombo: TimeCandleChartCombo) {
        val listener = View.OnClickListener(onClickListener::onClick)

        btnChartLandscape.setOnClickListener(listener)
        layoutLargeScreenMode.setOnClickListener(listener)
        btnChartCompare.setOnClickListener(listener)
        btnChartDrawLine.setOnClickListener(listener)
        btnChartAddIndex.setOnClickListener(listener)
        btnChartQuant.setOnClickListener(listener)
        btnMagicPoint.setOnClickListener(listener)
        btnMoreSetting.setOnClickListener(listener)

        // The stored flag is flipped here rather than read from the checkbox.
        switchAskBidChart40.setOnClickListener {
            var showUsLv2 = ChartPrefs.isShowUsLv2()
            showUsLv2 = !showUsLv2
            // When turning on, data is requested first with a source chosen by the contract's
            // overnightSupported flag. The chart is switched afterwards and the new value is
            // persisted last.
            if (showUsLv2) {
                QuoteModel.loadUSAskBidMarketChartData(Event.STOCK_DETAIL_US_LV2_ASK_BID_HIST,
                        QuoteModel.getCurrentLv2DataSource(chartProvider.curContract.overnightSupported).toParams(),
                        chartProvider.curContract.symbol)
            }
            timeCandleChartCombo.switchUsLv2ABChartShow(showUsLv2)
            ChartPrefs.setShowUsLv2(showUsLv2)
        }
        // The flipped value is applied to the price charts of both the time chart and the candle
        // chart, so the two stay consistent.
        switchChartLatestLine.setOnClickListener {
            val show = !BaseUIPrefs.showStockDetailChartPriceLine()
            BaseUIPrefs.putStockDetailChartPriceLine("", show)
            timeCandleChartCombo.timeIndexChart.priceChart.setShowLatestPriceLine(show)
            timeCandleChartCombo.candleIndexChart.priceChart.setShowLatestPriceLine(show)
            // Sends the stored "Pro" and "Lite" price-line flags, read back from BaseUIPrefs, as
            // one config list.
            BFFModel.setConfigByModuleType("quoteDetailCurrentPriceLine", ConfigAll(chartPriceLineConfig = getChartPriceLineConfig()))
        }
        switchChartAlertLine.setOnClickListener {
            val showAlertLine = !ChartPrefs.isShowAlertLine()
            ChartPrefs.setShowAlertLine(showAlertLine)
            timeCandleChartCombo.refreshAlertLine()
        }

        // Sets the right buttons from the combo's current value before any of their listeners
        // exist.
        updateRightBtn(TimeCandleChartCombo.right)
        // Each right button switches the combo and then re-runs updateRightBtn, which leaves
        // exactly one of the three buttons checked.
        btnBeforeRight.setOnClickListener {
            timeCandleChartCombo.switchRight(Right.BEFORE_RIGHT)
            updateRightBtn(Right.BEFORE_RIGHT)
        }
        btnAfterRight.setOnClickListener {
            timeCandleChartCombo.switchRight(Right.AFTER_RIGHT)
            updateRightBtn(Right.AFTER_RIGHT)
        }
        btnNoRight.setOnClickListener {
            timeCandleChartCombo.switchRight(Right.NO_RIGHT)
            updateRightBtn(Right.NO_RIGHT)
        }

        // These switches save the checkbox's new state, then read it back from ChartPrefs to apply
        // it. The chart therefore always receives the stored value.
        switchJumpGap.setOnClickListener {
            ChartPrefs.setDrawCandleChartGap(switchJumpGap.isChecked)
            candleIndexChart.setDrawGap(ChartPrefs.isDrawCandleChartGap())
        }
        switchBuySellPoint.setOnClickListener {
            ChartPrefs.setDrawTradeMarking(switchBuySellPoint.isChecked)
            candleIndexChart.setDrawTradeMarking(ChartPrefs.isDrawTradeMarking())
        }
        switchCompanyAction.setOnClickListener {
            ChartPrefs.setShowCompanyActionMarker(switchCompanyAction.isChecked)
            candleIndexChart.setDrawCompanyActionMarker(ChartPrefs.isShowCompanyActionMarker())
        }
        switchDrawedLine.setOnClickListener {
            ChartPrefs.setShowDrawedLine(switchDrawedLine.isChecked)
            chartProvider.setShowDrawedLine(ChartPrefs.isShowDrawedLine())
        }
        switchHoldCost.setOnClickListener {
            ChartPrefs.setShowCostPrice(switchHoldCost.isChecked)
            chartProvider.setDrawCostPrice(ChartPrefs.isShowCostPrice())
        }
        // The checked state is set before the listener is attached, so the initial sync does not
        // fire toggleTrendLine. That call flips the trend line and ignores isChecked, so a
        // programmatic change after this point would also toggle it.
        btnCandleChartTrendLine.isChecked = ChartPrefs.isTrendLineEnabled()
        btnCandleChartTrendLine.setOnCheckedChangeListener { _, _ ->
            timeCandleChartCombo.toggleTrendLine()
            TrackUtils.onAppBehavior("标的详情页", "画线-趋势线")
        }
        // The new state is stored before the caller is notified, so the caller can read the stored
        // value.
        btnCandleChartChips.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            ChartPrefs.setChipChartEnabled(isChecked)
            onClickListener.onClick(buttonView)
        }
        // This replaces the shared listener set above for this view. A click first flips the
        // selected state, then forwards the view to the caller, which therefore sees the new
        // state.
        btnMagicPoint.setOnClickListener {
            it.isSelected = !it.isSelected
            onClickListener.onClick(it)
        }
        btnMagicPoint.isSelected = ChartPrefs.isMagicPointEnabled()
    }

    /**
     * Hides the button row, the strategy section, the price-adjust section, both dividers and the
     * more-setting entry, leaving the layer toggles. A later onSwitchPeriod can show the strategy
     * and price-adjust sections and the dividers again.
     */
    fun onlyShowLayers() {
        vContainer.findViewById<View>(R.id.layout_btns_parents).gone()
        vContainer.findViewById<View>(R.id.layout_strategy).gone()
        vContainer.findViewById<View>(R.id.title_strategy).gone()
        vContainer.findViewById<View>(R.id.divider_1).gone()
        vContainer.findViewById<View>(R.id.divider_2).gone()
        vContainer.findViewById<View>(R.id.text_right_switch).gone()
        vContainer.findViewById<View>(R.id.layout_right_switch).gone()
        vContainer.findViewById<View>(R.id.btn_more_setting).gone()
    }

    /**
     * Reads the price-line preference once under each of the two keys, giving a list of exactly
     * two entries in "Pro" then "Lite" order.
     */
    private fun getChartPriceLineConfig(): List<ChartPriceLineConfig> {
        val chartPriceLineConfigList: MutableList<ChartPriceLineConfig> = ArrayList()
        chartPriceLineConfigList.add(ChartPriceLineConfig("Pro", BaseUIPrefs.showStockDetailChartPriceLine("Pro")))
        chartPriceLineConfigList.add(ChartPriceLineConfig("Lite", BaseUIPrefs.showStockDetailChartPriceLine("Lite")))
        return chartPriceLineConfigList
    }

    /**
     * DEFAULT is treated as before-right, so a combo that has never been switched shows the
     * before-right button checked.
     */
    private fun updateRightBtn(right: Right) {
        btnBeforeRight.isChecked = (right == Right.BEFORE_RIGHT || right == Right.DEFAULT)
        btnAfterRight.isChecked = right == Right.AFTER_RIGHT
        btnNoRight.isChecked = right == Right.NO_RIGHT
    }

    /**
     * Steps that read visibility must stay after the steps that set it. updateStrategyStatus needs
     * the magic-point, trend-line and chip visibility. The dividers need both sections settled.
     * adjustFirstLineButtons runs last.
     */
    fun onSwitchPeriod(period: ChartPeriod, contract: IBContract, stockMarket: StockMarket?) {
        // Magic points appear for real-time periods, and for the five-day period only when the
        // contract has sector detail.
        btnMagicPoint.visibleOrGone(period.isRealTime ||
                (ChartPeriod.fiveDays == period && contract.hasBKDetail()))
        titleStrategy.compoundDrawable(right = null)
        titleStrategy.setOnClickListener(null)
        btnCandleChartTrendLine.visibleOrGone(ChartPeriod.isKLine(period))
        updateChipVisibility(contract, stockMarket, period)
        // Company-action markers require one of the six listed markets, plus a contract that is
        // not an index, a sector, forex or a bond yield.
        val enableAtMarket = contract.isUk || contract.isSi || contract.isHk || contract.isUs || contract.isNz || contract.isAu
        val enableAtCateogry = !contract.isIndex && !contract.hasBKDetail()
        // The buy/sell-point and hold-cost switches share one rule. They are disabled for sectors,
        // bond yields, forex, and AU or NZ indexes.
        switchBuySellPoint.isEnabled = (!contract.hasBKDetail() && !(contract.isAu && contract.isIndex) && !contract.isBondYield && !contract.isForex && !(contract.isNz && contract.isIndex))
        switchCompanyAction.isEnabled = (enableAtMarket&&enableAtCateogry&&!contract.isForex && !contract.isBondYield)
        switchHoldCost.isEnabled =  (!contract.hasBKDetail() && !(contract.isAu && contract.isIndex) && !contract.isBondYield && !contract.isForex && !(contract.isNz && contract.isIndex))
        // Price adjustment only applies to K-line periods of stocks, sectors, forex and bond yields
        val rightSwitchEnable = if (!contract.isStock && !contract.hasBKDetail() && !contract.isForex && !contract.isBondYield) false else ChartPeriod.isKLine(period)
        updateRightSwitchStatus(rightSwitchEnable)
        updateStrategyStatus()
        // Dividers show when either the strategy section or the price-adjust section is visible.
        divider1.visibleOrGone(layoutStrategy.isVisible || layoutRightSwitch.isVisible)
        divider2.visibleOrGone(layoutStrategy.isVisible || layoutRightSwitch.isVisible || false)
        adjustFirstLineButtons()
    }

    fun updateChipVisibility(contract: IBContract, stockMarket: StockMarket?, period: ChartPeriod) {
        btnCandleChartChips.visibleOrGone(false)
    }


    /**
     * The strategy title and layout are shown only if at least one of the four strategy entries is
     * currently visible.
     */
    private fun updateStrategyStatus() {
        val visible = btnCandleChartTrendLine.isVisible || btnCandleChartChips.isVisible
                            || btnMagicPoint.isVisible || btnChartQuant.isVisible
        titleStrategy.visibleOrGone(visible)
        layoutStrategy.visibleOrGone(visible)
    }

    /**
     * Check states are reloaded from the preferences on every show, so changes made elsewhere
     * appear the next time the sheet opens.
     */
    fun show(supportFragmentManager: FragmentManager) {
        switchCompanyAction.visibleOrGone(false)
        switchJumpGap.isChecked = ChartPrefs.isDrawCandleChartGap()
        switchBuySellPoint.isChecked = ChartPrefs.isDrawTradeMarking()
        switchCompanyAction.isChecked = switchCompanyAction.isEnabled &&ChartPrefs.isShowCompanyActionMarker()
        // Forex and bond-yield contracts always show the hold-cost switch as checked;
        // onSwitchPeriod also disables it for them.
        switchHoldCost.isChecked = if (chartProvider.curContract.isForex || chartProvider.curContract.isBondYield) true else ChartPrefs.isShowCostPrice()
        val costType = KernelService.getTradeService().getPositionCostType(SegType.fromContract(chartProvider.curContract))
        // The label depends on the trade service's position cost type for the contract's segment.
        // An average cost type shows the average-buy-price text; any other type shows holding
        // cost.
        switchHoldCost.setText(if (costType.isAverage) R.string.common_buy_avg_price else R.string.common_holding_cost)
        switchDrawedLine.isChecked = ChartPrefs.isShowDrawedLine()
        btnCandleChartChips.isChecked = ChartPrefs.isChipChartEnabled()
        switchAskBidChart40.isChecked = ChartPrefs.isShowUsLv2()
        switchChartLatestLine.isChecked = BaseUIPrefs.showStockDetailChartPriceLine()
        switchChartAlertLine.isChecked = ChartPrefs.isShowAlertLine()
        // Re-syncs with the combo, since the right may have been switched elsewhere while the
        // sheet was closed.
        updateRightBtn(TimeCandleChartCombo.right)
        show(supportFragmentManager, "ChartSettingPopupMenu" )
    }

    private fun updateRightSwitchStatus(enable: Boolean) {
        textRightSwitch.visibleOrGone(enable)
        layoutRightSwitch.visibleOrGone(enable)
    }

    fun showQuantitativeEnter(show: Boolean) {
        btnChartQuant.visibleOrGone(show)
    }

    /**
     * Example: on a 1080 px screen where 60 dp equals 180 px, totalWidth is 900. With four visible
     * buttons each gets 225 px. With five, each gets (900 / 4.6).toInt() = 195 px, so all five fit
     * on one line.
     */
    private fun adjustFirstLineButtons() {
        val totalWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(60F)
        val count = firstLineButtons.count { it.visibility == View.VISIBLE }
        val iconWith = if (count <= 4) totalWidth / 4 else (totalWidth / 4.6).toInt()
        firstLineButtons.forEach { layout ->
            layout.minimumWidth = iconWith
        }
    }

    fun setShowUsLv2ABChart(show: Boolean) {

    }
}
