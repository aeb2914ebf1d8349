/*
 * Shows a dialog at the bottom of the screen with toggles for candle-chart layers: company-action
 * markers, buy/sell points, price gaps, holding cost and drawn lines, plus a US level-2 ask/bid
 * chart button. Each toggle writes its ChartPrefs entry, then pushes the stored value to the
 * candle chart or the chart provider. Call onSwitchPeriod before show, because show reads the
 * lateinit contract and throws if it was never set. onSwitchPeriod sets which toggles are enabled,
 * and show reloads their checked states from preferences each time.
 */
package com.quaroza.stockdetail.ui.popup

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import base.stock.chart.CandleIndexChart
import base.stock.tools.LanguageUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.stockdetail.R

class ChartLayerPop constructor(context: Context, public var chartProvider: ChartSettingPopupMenu.ChartProvider) : Dialog(context) {

    private val vContainer = ViewUtil.newInstance(context, R.layout.popup_chart_layer) as ViewGroup

    private lateinit var switchCompanyAction: CheckBox
    private lateinit var switchBuySellPoint: CheckBox
    private lateinit var switchJumpGap: CheckBox
    private lateinit var switchHoldCost: CheckBox
    private lateinit var switchAskBidChart40: CheckBox
    private lateinit var switchDrawedLine: CheckBox
    private lateinit var txtSeeDetail: TextView
    private lateinit var contract: IBContract

    init {
        setContentView(vContainer, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        switchCompanyAction = vContainer.findViewById(R.id.switch_company_action)
        switchBuySellPoint = vContainer.findViewById(R.id.switch_buy_sell_point)
        // When isTradeUp is set, the buy/sell-point toggle is removed from the layout, but its
        // listener and enabled state are still set.
        if (KernelService.androidService.isTradeUp) {
            switchBuySellPoint.visibility = View.GONE
        }
        switchJumpGap = vContainer.findViewById(R.id.switch_jump_gap)
        switchHoldCost = vContainer.findViewById(R.id.switch_hold_cost)
        switchAskBidChart40 = vContainer.findViewById(R.id.btn_chart_us2_tape)
        switchDrawedLine = vContainer.findViewById(R.id.switch_drawed_line)
        txtSeeDetail = vContainer.findViewById(R.id.txt_see_detail)
        setCancelable(true)
        window?.run {
            setWindowAnimations(R.style.bottom_dialog_anim_style)
        }
        if (LanguageUtil.isEnglish()) {
            switchHoldCost.textSize = 12f
        }
    }

    /**
     * 设置点击
     * @param onClickListener [View.OnClickListener]
     * @param candleIndexChart [CandleIndexChart]
     */
    fun setClickListener(onClickListener: View.OnClickListener, candleIndexChart: CandleIndexChart) {
        // Dismisses before forwarding the click to the caller's listener; this button writes no
        // preference here.
        switchAskBidChart40.setOnClickListener {
            dismiss()
            onClickListener.onClick(it)
        }

        switchJumpGap.setOnClickListener {
            // Saves the box's new state, then reads it back from ChartPrefs, so the chart gets the
            // stored value rather than the raw click state; the toggles below follow the same
            // pattern.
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
            // Drawn lines and hold cost go to the chart provider rather than the candle chart
            // passed in.
            chartProvider.setShowDrawedLine(ChartPrefs.isShowDrawedLine())
        }

        switchHoldCost.setOnClickListener {
            ChartPrefs.setShowCostPrice(switchHoldCost.isChecked)
            chartProvider.setDrawCostPrice(ChartPrefs.isShowCostPrice())
        }

        txtSeeDetail.setOnClickListener {
            dismiss()
            StockDetailNavigations.startCandleExampleActivity(context)
        }
    }

    fun onSwitchPeriod(contract: IBContract) {
        this.contract = contract
        // Company actions need a UK, SI, HK or US market and are off for indexes, BK-detail
        // contracts, bond yields and forex. For example, an HK stock with no BK detail is enabled,
        // while any forex pair is disabled.
        switchCompanyAction.isEnabled = ( contract.isUk || contract.isSi || contract.isHk || contract.isUs) && !contract.isIndex && !contract.hasBKDetail() && !contract.isBondYield && !contract.isForex
        // Buy/sell points and hold cost share one rule: they are disabled for BK-detail,
        // bond-yield and forex contracts, whatever the market.
        switchBuySellPoint.isEnabled = !contract.hasBKDetail() && !contract.isBondYield && !contract.isForex
        switchHoldCost.isEnabled = !contract.hasBKDetail() && !contract.isForex && !contract.isBondYield
    }

    fun setShowUsLv2ABChart(show: Boolean) {
        ViewUtil.setVisibleOrGone(switchAskBidChart40, show)
    }

    override fun show() {
        // Visibility uses the provider's current contract, while the enabled state from
        // onSwitchPeriod uses the stored contract.
        switchCompanyAction.visibleOrGone(!chartProvider.curContract.isDigiccy)
        switchJumpGap.isChecked = ChartPrefs.isDrawCandleChartGap()
        // The boolean passed to each getter is false for forex and bond-yield contracts and true
        // otherwise.
        switchBuySellPoint.isChecked = ChartPrefs.isDrawTradeMarking(!contract.isForex && !contract.isBondYield)
        switchCompanyAction.isChecked = ChartPrefs.isShowCompanyActionMarker(!contract.isForex && !contract.isBondYield)
        switchHoldCost.isChecked = ChartPrefs.isShowCostPrice(!contract.isForex && !contract.isBondYield)
        switchDrawedLine.isChecked = ChartPrefs.isShowDrawedLine()
        switchAskBidChart40.isChecked = ChartPrefs.isShowUsLv2()
        // Sets the window to full width, content height and bottom gravity before super.show,
        // reusing the container's background for the window.
        val attributes = window!!.attributes
        val width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        attributes.gravity = Gravity.BOTTOM
        window!!.setBackgroundDrawable(vContainer.background)
        window!!.attributes = attributes
        super.show()
    }
}
