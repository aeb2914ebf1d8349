/*
 * Shows the analysis tab for an ETF quote: a risk dashboard with graded scores, a fund-flow line
 * chart with a matching table, an allocation pie chart with a tab per allocation group, and a
 * return-rate block filled from the company profile. onActivityCreated sets up the legends and the
 * return-rate holder, then calls onRefresh, which requests the profile and, for qualifying ETFs,
 * the analysis data. Each result comes back as a broadcast event registered in
 * onCreateEventHandler. The handler stores the parsed result in companyProfile or analysis and
 * calls renderUI, and onUIRender draws whichever of the two fields is set.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import base.stock.consts.Event
import base.stock.data.Triple
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.TextViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.USETFAnalysisData
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.widget.CircleDotView
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stock.utils.ChartResourceUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.DashBoardView

class ETFAnalysisFragment : BaseStockDetailFragment() {
    private val dashBoard by lazyFind<DashBoardView>(R.id.dash_board)
    private val tvDiagnosisResult by lazyFind<TextView>(R.id.tv_diagnosis_result)
    private val tvAssetValue by lazyFind<TextView>(R.id.tv_asset_value)
    private val tvStructureValue by lazyFind<TextView>(R.id.tv_structure_value)
    private val tvTrackValue by lazyFind<TextView>(R.id.tv_track_value)
    private val tvDepthValue by lazyFind<TextView>(R.id.tv_depth_value)
    private val tvETFLevel by lazyFind<TextView>(R.id.etf_level)
    private val tvDiagnosis by lazyFind<TextView>(R.id.subtitle_desc_diagnosis)
    private val fundFlowChart by lazyFind<Chart>(R.id.fund_flow_chart)
    private val allocationChart by lazyFind<Chart>(R.id.allocations_chart)
    private val allocationTabBar by lazyFind<TabBar>(R.id.allocations_tab_bar)
    private val allocationLegend by lazyFind<FullHeightListView>(R.id.vertical_legend_allocations)
    private val fundFlowList by lazyFind<FullHeightListView>(R.id.fund_flow_list)
    private val fundFlowLegend by lazyFind<HorizontalLegendView>(R.id.fund_flow_legend)
    private val layoutReturnRate by lazyFind<View>(R.id.layout_return_rate)
    private val layoutFundFlow by lazyFind<ViewGroup>(R.id.layout_fund_flow)
    private val layoutAllocation by lazyFind<ViewGroup>(R.id.layout_allocations_chart)
    /**
     * Assigned in onActivityCreated and used in onUIRender whenever a profile is present, so that
     * render must not run before onActivityCreated.
     */
    private lateinit var returnRateView:StockDetailMaterialFragment.ReturnRateViewHolder
    override fun getRootLayoutId(): Int = R.layout.fragment_etf_analysis_tab
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The single legend entry uses the same colour as the fund-flow line built in onUIRender,
        // so the rectangle and the label describe that line.
        fundFlowLegend.addElement(FormEle(Shape.RECT, ResourceUtil.getColor(R.color.bar_line_chart_stock_analysis_left)))
        fundFlowLegend.addElement(LabelEle(ResourceUtil.getString(R.string.common_change_2)))
        // A disabled list does not react to clicks, so the allocation legend only displays rows.
        allocationLegend.isEnabled = false
        returnRateView= StockDetailMaterialFragment.ReturnRateViewHolder(this,layoutReturnRate,contract)
        tvDiagnosis.setOnClickListener {
            MessageDialogs.showMessage(context,R.string.common_prime_diagnosis,R.string.common_according_to_the_internal_model)
        }
        // Starts the first data load once the views and the return-rate holder exist.
        onRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, registering the allocation chart for exposure tracking with fixed
        // page labels.
        KernelService.androidService.addExposureTarget(allocationChart,"行情","标的详情页","分析Tab-构成分析")
    }

    override fun onRefresh() {
        loadAnalysisTabData()
    }

    private fun loadAnalysisTabData() {
        // The profile is requested for every contract, while the ETF analysis request below
        // depends on the quote detail.
        FundamentalModel.loadStockCompanyProfile(contract)
        val stockDetail = QuoteModel.getStockDetail(contract.key)
        // The analysis is requested only for a US or HK contract that is not an index and whose
        // cached detail exists and is flagged as an ETF. If the detail is not cached yet, no
        // request is made.
        if ((contract.isUs || contract.isHk) && !StockDetail.isIndex(stockDetail, contract)
                && stockDetail != null && stockDetail.isEtf) {
            FundamentalModel.loadUSStockETFAnalysisData(contract.symbol)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_US_STOCK_ETF_ANALYSIS,object :BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                // renderUI runs even when parsing was skipped, so the screen may redraw from an
                // earlier analysis or the profile alone.
                onLoadETFBriefComplete(intent)
                renderUI()
            }
        })
        registerEvent(Event.STOCK_COMPANY_PROFILE,object :BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                // A failed response keeps the previous profile and triggers no render.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val s = IntentUtil.extractMsg(intent)
                    companyProfile = CompanyProfile.fromJson(s)
                    renderUI()
                }
            }
        })
    }

    override fun onUIRender() {
        // With no analysis yet, the whole ETF section is skipped and only the profile block below
        // can render.
        analysis?.let { it ->
            it.risk?.let { riskScores ->
                val risk = ((10 - riskScores.riskTotalScore).toInt() / 10f).toDouble()
                dashBoard.startRotate(risk)
                tvDiagnosisResult.text = ResourceUtil.getString(R.string.common_better_than_s_etf, NumberUtil.doubleToPercentageString(risk))
                // Subtracting 0.01 before truncating maps a score in (n, n+1] to index n. For
                // example, 4.0 gives 3.99 and index 3, while 4.2 gives index 4. Truncation toward
                // zero sends a score of 0 to index 0.
                tvETFLevel.text = ResourceUtil.getStringArray(R.array.etf_level)[(riskScores.riskTotalScore - 0.01).toInt()]
                // Scores above 9 keep the level text set above but replace the comparison
                // sentence.
                if (riskScores.riskTotalScore > 9f) {
                    tvDiagnosisResult.setText(R.string.common_the_etf_cannot_be_rate)
                }
                // The sub-scores use buckets two wide: a score in (2k, 2k+2] maps to index k. For
                // example, 5.0 gives 4.99 / 2 = 2.495 and index 2.
                tvAssetValue.text = ResourceUtil.getStringArray(R.array.risk_volatility)[((riskScores.riskVolatility - 0.01) / 2.0).toInt()]
                tvStructureValue.text = ResourceUtil.getStringArray(R.array.risk_structure)[((riskScores.riskStructure - 0.01) / 2.0).toInt()]
                tvTrackValue.text = ResourceUtil.getStringArray(R.array.risk_efficiency)[((riskScores.riskEfficiency - 0.01) / 2.0).toInt()]
                tvDepthValue.text = ResourceUtil.getStringArray(R.array.risk_liquidity)[((riskScores.riskLiquidity - 0.01) / 2.0).toInt()]
            }
            // A null or empty fund-flow list hides the whole fund-flow layout. Otherwise both the
            // chart and the table are built from the same list.
            it.fundFlows.takeUnless { fundFlows -> fundFlows.isNullOrEmpty() }?.let { flows ->
                val renderer = LineChartRenderer(DataSet(flows.mapIndexed { index, fundFlowsBean -> Entry(index.toFloat(), fundFlowsBean.fundFlow.toDouble()) }.toMutableList(), ResourceUtil.getColor(R.color.bar_line_chart_stock_analysis_left)))
                renderer.addLabelRenderer(LeftYLabelRenderer(5, IValueFormatter { value -> NumberUtil.doubleBigToStringWithUnit(value, true) }))
                // The x labels are the dates in the same order as the points, so each label lines
                // up with its entry.
                renderer.addLabelRenderer(XLabelRenderer(flows.map { fundFlowsBean -> fundFlowsBean.date }))
                fundFlowChart.setChartRenderer(renderer)
                fundFlowChart.animateXY()
                fundFlowList.adapter = FundFlowAdapter(context, flows)
            }
            ?: layoutFundFlow.gone()
            val allocations = it.allocations
            // The allocation layout is hidden when there are no allocation groups. The tab bar
            // below is still filled from the same list.
            layoutAllocation.visibleOrGone(allocations.isNullOrEmpty().not())
            allocationTabBar.update(allocations.map { bean -> bean.name }.toList())
            // Only tabs 1 and 2 send a tracking event. Tab 0 and any further tabs just redraw.
            allocationTabBar.setTabSelectedListener { _, index ->
                if (index == 1) {
                    TrackUtils.onAppBehavior("标的详情页","分析Tab-构成分析-板块btn")
                }else if(index==2){
                    TrackUtils.onAppBehavior("标的详情页","分析Tab-构成分析-行业btn")
                }
                // getOrNull turns an index outside the allocation list into no redraw instead of
                // an exception.
                it.allocations.getOrNull(index)?.let { bean ->
                    val renderer = PieChartRenderer(bean.items.mapIndexed { index, itemsBean ->
                        PieEntry(ChartResourceUtils.getColor(index), (Math.min(Math.max(itemsBean.ratio, 0.0), 100.0)))
                    }.toMutableList())
                    renderer.drawValue = false
                    renderer.centerText = ResourceUtil.getString(R.string.common_asset_classes)
                    allocationChart.setChartRenderer(renderer)
                    allocationChart.animateXY()
                    // A new legend adapter is built on each tab selection, so rows never carry
                    // over between groups.
                    val adapter = LegendAdapter(context)
                    adapter.addAll(bean.items.mapIndexed { fi, fb -> Triple(ChartResourceUtils.getColor(fi), fb.field, fb.ratio) }.toMutableList())
                    allocationLegend.adapter = adapter
                }
            }
            // This is set after the listener is in place, so selecting tab 0 here can reach the
            // listener and draw the first group.
            allocationTabBar.setCurrentTabCallListener(0)
        }
        // The return-rate block depends only on the profile, so it renders even for contracts that
        // never get ETF analysis.
        companyProfile?.let {
            returnRateView.bindData(it)
        }
    }
    private var companyProfile: CompanyProfile?=null
    private var analysis: USETFAnalysisData? = null
    private fun onLoadETFBriefComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val json = IntentUtil.extractMsg(intent)
            // An empty payload leaves the previous analysis in place rather than clearing it.
            if (!TextUtils.isEmpty(json)) {
                analysis = USETFAnalysisData.fromJson(json)
            }
        }
    }

    /**
     * Each row is a Triple of slice colour, field name and raw ratio. The colour is taken by
     * position from the same source the pie uses, so legend rows match the slices. As an inner
     * class it uses the fragment's layoutInflater.
     */
    inner class LegendAdapter(context: Context) : MyArrayAdapter<Triple<Int, String, Double>>(context, 0) {
        /**
         * These fields only hold the views of the most recently bound row and are reassigned on
         * every getView call.
         */
        private var indicator: CircleDotView? = null
        private var name: TextView? = null
        private var value: TextView? = null
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused as is, and a new one is inflated only when there is none to
            // recycle.
            val view = convertView ?: layoutInflater.inflate(R.layout.legend_etf_allocations, parent, false)
            indicator = view.findViewById(R.id.indicator)
            name = view.findViewById(R.id.name)
            value = view.findViewById(R.id.value)
            getItem(position).run {
                indicator!!.setColor(first)
                name!!.text = second
                value!!.text = NumberUtil.doubleToPercentageString(third)
            }
            return view
        }
    }

    /**
     * One row per fund-flow entry, in the same order as the chart points, with the position used
     * as the id.
     */
    class FundFlowAdapter(private val context: Context, var data: List<USETFAnalysisData.FundFlowsBean>) : BaseAdapter() {
        override fun getCount(): Int = data.size
        override fun getItem(position: Int): USETFAnalysisData.FundFlowsBean = data[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Text colours are applied only when a row is first inflated, and recycled rows keep
            // them.
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_etf_fund_flow, parent, false).apply { TextViewUtil.setTextColorsPrimary(this) }
            val tvDate: TextView = view.findViewById(R.id.tv_date)
            val tvShares: TextView = view.findViewById(R.id.tv_shares)
            val tvNavs: TextView = view.findViewById(R.id.tv_navs)
            val tvChange: TextView = view.findViewById(R.id.tv_change)
            getItem(position).also {
                tvDate.text = it.date
                // Shares and flow use the unit-suffixed big-number format, matching the chart's y
                // labels, while NAV is fixed to two decimals.
                tvShares.text = NumberUtil.doubleBigToStringWithUnit(it.sharesOutstanding, true)
                tvNavs.text = NumberUtil.formatNumber(it.nav, 2, 2)
                tvChange.text = NumberUtil.doubleBigToStringWithUnit(it.fundFlow, true)
            }
            return view
        }
    }
}
