/*
 * Shows a stock's fund-flow chart and reloads it whenever the contract or the selected period tab
 * changes. Setting contract or picking a tab asks FundamentalModel to load data, and the result
 * comes back as a broadcast event that this fragment passes to StockFundFlowChart. The contract
 * must be set only after onCreateView, because the setter reads tabBar.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.component.extractMsg
import base.stock.tools.component.isSuccessWithoutError

import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.data.StockFundMergeData
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stockdetail.R

class FundFlowView : BaseLoaderFragment() {
    companion object {
        /**
         * The tab index maps onto this array in two ways. For isCn contracts, tab 2 maps to
         * "week". For other contracts, tab 0 is the intraday line, so tab 2 maps to
         * FLOW_PERIOD[1], which is also "week".
         */
        val FLOW_PERIOD = arrayOf("day", "week", "month", "quarter", "year")
    }
    lateinit var  tabBar : TabBar
    private lateinit var  fundFlowChart : StockFundFlowChart

    /**
     * The last period chosen on the tab bar, which the contract setter reuses when it reloads.
     */
    private var flowPeriod = "day"
        var contract: IBContract? = null
        set(iBContract) {
            field = iBContract
            // A null contract throws here, and so does any setter call made before onCreateView,
            // because tabBar is lateinit.
            iBContract!!.run {
                //资金流入期列表加载数据，A股加载资金流入期列表
                if (isCn) {
                    FundamentalModel.loadStockFundBarChart(this, flowPeriod)
                }else { //资金流入当日加载资金流入折线图，资金流入期加载资金流入期列表
                    // For non-isCn contracts, the load follows the tab that is already selected,
                    // so replacing the contract keeps the current view.
                    if (tabBar.selectedTab == 0) {
                        FundamentalModel.loadStockFundFlowLine(this)
                    } else {
                        FundamentalModel.loadStockFundBarChart(this, flowPeriod)
                    }
                }

                // isCn contracts get five tab labels, one for each FLOW_PERIOD entry, and no
                // intraday tab.
                if (isCn){
                    tabBar.update(ResourceUtil.getString(R.string.common_sun_1),ResourceUtil.getString(R.string.common_week),
                            ResourceUtil.getString(R.string.common_month), ResourceUtil.getString(R.string.common_quarter),
                            ResourceUtil.getString(R.string.common_year))
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view= inflater.inflate(R.layout.layout_fund_flow ,container ,false).also {
            tabBar=it.findViewById(R.id.tabbar_inflow)
            fundFlowChart = it.findViewById(R.id.chart_fund_flow)
        }


        tabBar.setTabSelectedListener (TabBar.OnTabSelectedListener { tabbar, index ->
            fundFlowChart.clearChart()
            contract!!.run {
                if (isCn) { //资金流入期列表加载数据，A股加载资金流入期列表
                    flowPeriod =FLOW_PERIOD[index]
                    FundamentalModel.loadStockFundBarChart(this, flowPeriod)
                }else { //资金流入当日加载资金流入折线图，资金流入期加载资金流入期列表
                    if (index == 0) {
                        FundamentalModel.loadStockFundFlowLine(this)
                    } else {
                        // The index is shifted by one because tab 0 is taken by the intraday line.
                        flowPeriod =FLOW_PERIOD[index - 1]
                        FundamentalModel.loadStockFundBarChart(this, flowPeriod)
                    }
                }

            }
        })
        return view
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        //注册资金流向折线图消息处理者
        registerEvent(Event.STOCK_DETAIL_FUND_LINE_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadFundLineChartComplete(intent)
            }
        })
        //注册资金流向柱状图消息处理者
        registerEvent(Event.STOCK_DETAIL_FUND_BAR_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadFundBarChartComplete(intent)
            }
        })
    }

    private fun onLoadFundLineChartComplete(intent: Intent) {
        // Failed results and results with null fields are ignored, and the chart is left as it is.
        if(intent.isSuccessWithoutError()) {
            val data = StockFundMergeData.fromJson(intent.extractMsg())
            data?.fundFlowTrend?.items?.let {
                fundFlowChart.setInflowLineChartData(it,contract)
            }
        }
    }

    private fun onLoadFundBarChartComplete(intent: Intent) {
        if(intent.isSuccessWithoutError()) {
            val data = StockFundMergeData.fromJson(intent.extractMsg())
            data?.periodFundFlow?.let {
                fundFlowChart.setInflowBarChartData(it)
            }
        }
    }
}
