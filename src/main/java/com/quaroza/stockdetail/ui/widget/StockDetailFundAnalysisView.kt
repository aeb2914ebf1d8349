/*
 * Hosts one of three fund-analysis chart fragments in a container, picked by a three-tab
 * SingleChoiceView and swapped in through a FragmentManager that the host sets. setContract stores
 * the contract, wires the explain link and installs the tab listener, and the listener is the only
 * code that fills the container. bindData and attaching to the window both call initReselect on
 * the today tab. Each tab change does nothing unless fragmentManager is set and not destroyed and
 * this view is attached. setDefaultData clears the contract and manager.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.StockFundMergeData
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R

class StockDetailFundAnalysisView : FrameLayout {
    private val singleChoiceFundChart: SingleChoiceView by lazyFind(R.id.tab_bar_fund)
    private val explainView: TextView by lazyFind(R.id.text_explain_fund)
    /**
     * Each fragment is built on first use and then reused on later switches to its tab.
     */
    private val todayFund by lazy { TodayFundView() }
    private val fundFlow by lazy { FundFlowView() }
    private val bigOrderChart by lazy { FiveDayBigOrderView() }

    /**
     * Only the today tab reads this. Null there means the no-data pie state.
     */
    var stockFundMergeData: StockFundMergeData.PublicityFundBean? = null
    private var contract: IBContract = IBContract.DEFAULT_CONTRACT
    /**
     * Must be set before a tab change can do anything. While it is null or destroyed, the listener
     * returns at once.
     */
    var fragmentManager: FragmentManager ? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_stock_detail_fund_analysis, this)
        // Fixes the tab bar at 255dp, converted to pixels.
        singleChoiceFundChart.setCustomWidth(DensityUtil.dp2px(255F).toFloat())
        // The label order must match POS_TODAY, POS_FLOW and POS_BIG_ORDER, which are 0, 1 and 2.
        singleChoiceFundChart.setData(listOf(ResourceUtil.getString(R.string.common_flow), ResourceUtil.getString(R.string.common_capital_flow), ResourceUtil.getString(R.string.common_large_order)))
    }

    fun bindData(publicityFundBean: StockFundMergeData.PublicityFundBean?) {
        stockFundMergeData = publicityFundBean
        // Only stores the bean and calls initReselect on the today tab. Drawing happens in the
        // listener that setContract installs.
        singleChoiceFundChart.initReselect(POS_TODAY)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        singleChoiceFundChart.initReselect(POS_TODAY)
    }

    fun setContract(contract: IBContract) {
        this.contract = contract
        explainView.setOnClickListener {
            // Opens the explain page for the current contract.
            Navigations.startIndexExplainPage(context, contract, 3)
            ContractTrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u8d44\u91d1\u5206\u6790-\u67e5\u770b\u66f4\u591a", contract)
        }
        singleChoiceFundChart.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                // Stops here if there is no manager or it is destroyed, because a transaction on
                // it cannot run.
                if (fragmentManager == null || fragmentManager!!.isDestroyed) {
                    return
                }
                // Skips the swap while detached. onAttachedToWindow calls initReselect again
                // later.
                if (!isAttachedToWindow) {
                    return
                }
                when (pos) {
                    POS_TODAY -> {
                        // commitNow runs the replace synchronously, so todayFund is in place
                        // before the data setters below are called.
                        fragmentManager!!.beginTransaction().replace(R.id.layout_fund_chart_container, todayFund).commitNow()
                        // With no bean, the today fragment shows the no-data pie state, and the
                        // bar chart and list are not bound.
                        if (stockFundMergeData == null) {
                            todayFund.setPieChartNoDataState()
                            return
                        }
                        todayFund.setMoneyFlowBarChartData(stockFundMergeData!!.cashFlowStat)
                        todayFund.bindMoneyFlowData(stockFundMergeData!!.cashFlowList)
                    }
                    POS_FLOW -> {
                        fragmentManager!!.beginTransaction().replace(R.id.layout_fund_chart_container, fundFlow).commitNow()
                        // The flow fragment only receives the contract here and takes no bean
                        // data.
                        fundFlow.contract = contract
                        TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u884c\u60c5Tab-\u8d44\u91d1\u5206\u6790-\u8d44\u91d1\u6d41\u5411btn")
                    }
                    POS_BIG_ORDER -> {
                        fragmentManager!!.beginTransaction().replace(R.id.layout_fund_chart_container, bigOrderChart).commitNow()
                        bigOrderChart.contract = contract
                        TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u884c\u60c5Tab-\u8d44\u91d1\u5206\u6790-5\u65e5\u5927\u5355btn")
                    }
                }
            }

        }
    }

    /**
     * Registers this view as an exposure target with fixed tracking labels.
     */
    fun addExposure() {
        (KernelService.getAndroidService()).addExposureTarget(this, "\u884c\u60c5", "\u6807\u7684\u8be6\u60c5\u9875",
                "\u884c\u60c5Tab-\u8d44\u91d1\u5206\u6790")
    }

    companion object {
        private const val POS_TODAY = 0
        private const val POS_FLOW = 1
        private const val POS_BIG_ORDER = 2
    }

    /**
     * After this, tab changes return early until a new fragmentManager is assigned.
     */
    fun setDefaultData() {
        contract = IBContract.DEFAULT_CONTRACT
        fragmentManager = null
    }

}
