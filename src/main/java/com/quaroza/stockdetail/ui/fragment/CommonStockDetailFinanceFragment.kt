/*
 * Renders a stock's finance tab: a latest-report card, an earnings-estimate chart with its table,
 * four financial-statement tables, and a main-business pie chart with a list below it.
 * loadFinanceTabData starts independent requests. Each callback stores its result in a field and
 * re-renders through renderUI or onUIRender, and onUIRender reads every field to decide which
 * cards show, so responses can arrive in any order. The three inner holders own their views and
 * state: the estimate holder keeps a per-period response cache and rebinds itself, and the summary
 * holder keeps the chosen period and list selection between rebinds. The four statement tables
 * share one snapping object and the static unit flag on ProductTableView.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import base.stock.app.BaseFragment
import base.stock.app.BasicActivity
import base.stock.data.config.ColorConfigs
import base.stock.tools.createDefaultInstance
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.format
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isNotNull
import base.stock.tools.isNull
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.listener.ChartOnClickListener
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.IncomesBean
import com.quaroza.kernel.data.MainBusinessSummary
import com.quaroza.kernel.data.SegmentValuesBean
import com.quaroza.kernel.data.quote.EarningEstimateData
import com.quaroza.kernel.data.quote.EarningEstimateIndicator
import com.quaroza.kernel.data.quote.EarningEstimateItem
import com.quaroza.kernel.data.quote.EarningEstimatePeriod
import com.quaroza.kernel.data.quote.LatestReport
import com.quaroza.kernel.data.quote.fundamental.DataTable
import com.quaroza.kernel.data.quote.fundamental.FinanceTableSheet
import com.quaroza.kernel.data.quote.fundamental.PublicityEarning
import com.quaroza.kernel.data.quote.isNull2
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.FinanceTextUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.FinanceCompareModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.dialogs.PeriodSelectDialog
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.CircleDotView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.EarningEstimateActivity
import com.quaroza.stockdetail.ui.activity.MainBusinessDetailActivity
import com.quaroza.stockdetail.ui.fragment.viewHolder.AbsFinanceHolder
import com.quaroza.stockdetail.ui.widget.StockDetailBoard
import com.quaroza.stockdetail.utils.MainBusinessUtils

/**
 * Builds on StockDetailFinanceFragment, using its contract, stockDetail, renderUI and tracking
 * hooks. Every card starts hidden and is shown only once onUIRender finds data for it.
 */
class CommonStockDetailFinanceFragment: StockDetailFinanceFragment() {

    companion object {
        /**
         * Page name sent with most tracking and exposure calls here; the share, summary and
         * region-detail calls use their own page label instead.
         */
        const val PAGE = "个股页-财务Tab"
        /**
         * Preference keys that store the product picked in a table as its itemIndex plus one. The
         * analysis table writes the profit key, and the income, balance and cash tables all write
         * the ordinary key.
         */
        private const val PRODUCT_PROFIT_INDEX = "product_profit_index"
        private const val PRODUCT_ORDINARY_INDEX = "product_ordinary_index"
    }

    override fun getRootLayoutId(): Int = R.layout.fragment_stock_detail_finance
    /**
     * Latest statement response. It stays null until the finance request succeeds, and while it is
     * null all four statement cards stay hidden.
     */
    private var financeData: PublicityEarning? = null
    /**
     * Main-business response. While null, the summary card is hidden and its holder is not bound.
     */
    private var summary:MainBusinessSummary? = null
    /**
     * Exposure labels for the income and analysis tables. onResume registers lambdas that read
     * these vars, and the holders' onExposure and onClickCell read them too, so a new value
     * applies at the next event without registering again.
     */
    var incomeTab = "公司-财务-利润表-净利润曝光"
    var analysisTab = "公司-财务-财务分析-每股收益曝光"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // hideAllViews reads every holder property, so this is where the lazy holders are first
        // built from the fragment view.
        hideAllViews()
    }

    /**
     * The lazy holders look up their views through requireView, so they must not be read before
     * the fragment has a view. LazyThreadSafetyMode.NONE assumes they are read only on the main
     * thread.
     */
    private val latestReportHolder2: LatestReportHolder2 by lazy(LazyThreadSafetyMode.NONE) {
        LatestReportHolder2(requireView().findViewById(R.id.layout_latest_report2))
    }
    private val earningEstimateHolder: EarningEstimateHolder2 by lazy(LazyThreadSafetyMode.NONE) {
        EarningEstimateHolder2(requireView().findViewById(R.id.layout_earnings_estimate))
    }
    /**
     * Latest report, or null when the request failed or returned nothing. onUIRender also hides
     * the card for a report whose quarter is 0.
     */
    private var latestReportData: LatestReport? = null

    /** The finance tables scroll their periods together. */
    private val financeSnapping = ProductTableView.Snapping()

    /** Switches the finance tables between short numbers with units and whole numbers. */
    fun changeFinanceTabUnit() {
        // plainNumber lives on ProductTableView itself, so one toggle affects all four tables.
        // onUIRender then rebinds every table so the new format shows.
        ProductTableView.plainNumber = !ProductTableView.plainNumber
        onUIRender()
    }
    /**
     * Holder for the main-business card, built on first use like the other holders.
     */
    private val summaryHolder: FinanceSummaryViewHolder by lazy(LazyThreadSafetyMode.NONE) {
        FinanceSummaryViewHolder(requireView().findViewById(R.id.layout_summary))
    }

    // Clearable lazy view lookup, reset when the fragment view is destroyed
    private val layoutEmpty: View by run {
        // Context for the fallback instance: the hosting activity, else the current activity from
        // AndroidUtil, else the fragment context, which must then be non-null.
        val fragment: BaseFragment = this
        val findContext: Context = fragment.activity ?: AndroidUtil.getCurrentActivity() ?: fragment.context!!
        val impl = ClearableUnsafeLazyImpl<View>({ requireView().findViewById<View>(R.id.layout_empty) }, { createDefaultInstance(findContext) })
        // Clearing on destroy-view drops the cached view, so the first read after the view is
        // recreated looks the view up again in the new layout.
        fragment.addOnDestroyViewListener(BaseFragment.OnDestroyViewListener { impl.clear() })
        impl
    }

    override fun loadFinanceTabData() {
        // The latest report is requested only when the app is not the trade-up variant and the
        // hide flag is false. Its callback stores the data, even when it is null, and calls
        // renderUI.
        if (!KernelService.getAndroidService().isTradeUp && FeaturesConfigModel.isFalse("FinancialsTabLatestEarningsHide")) {
            FinanceCompareModel.getLatestReport(contract.symbol, contract.region.toString()).scheduleUIResumed(this).
                                whenComplete { data, _ ->
                                    latestReportData = data?.data
                                    renderUI()
                                }
        }

        // The estimate holder makes its own request, or rebinds straight from its cache when the
        // current period is already cached.
        if (!KernelService.getAndroidService().isTradeUp && FeaturesConfigModel.isFalse("FinancialsTabEarningsEstimateHide")) {
            earningEstimateHolder.requestEarningEstimate()
        }

        // The statement tables are always requested. A failed call leaves financeData null, which
        // hides all four tables at the next render.
        FinanceCompareModel.getStockFinance(contract.symbol, contract.region.toString()).scheduleUIResumed(this)
            .whenComplete { data, _ ->
                financeData = data?.data
                onUIRender()
            }

        //获取主营构成数据
        UniversalQuoteModel.getMainBusinessSummary(contract.symbol, contract.region.toString()).scheduleUIResumed(this).
                whenComplete { data, _ ->
                    summary = data?.data
                    // The summary is stored even when null and the tab is re-rendered; onUIRender
                    // then hides the card.
                    renderUI()
                }
    }

    override fun hideAllViews() {
        // Hides all seven cards. Since the holders are lazy, this call also creates them.
        ViewUtil.hideViews(
            financeAnalysisHolder.itemView,
            latestReportHolder2.itemView,
            earningEstimateHolder.itemView,
            incomeHolder.itemView,
            balanceHolder.itemView,
            cashHolder.itemView,
            summaryHolder.itemView
        )
    }

    /**
     * Financial-analysis table holder. Chart and menu actions go to FinanceHoldersUtils, and
     * exposure and clicks are reported under analysisTab.
     */
    private val financeAnalysisHolder: AbsFinanceHolder by lazy(LazyThreadSafetyMode.NONE) {
        AbsFinanceHolder.createFinanceHolder(this, R.id.layout_analysis) {
            object : AbsFinanceHolder(it) {
                override fun onRightClick(table: DataTable) {
                    FinanceHoldersUtils.showFinanceChartBs(this, table)
                }
                override fun onTitleMenuClick(view: View, menu: FinanceTableSheet) {
                    FinanceHoldersUtils.showTableMenu(this, view, menu)
                }

                override fun onExposure() {
                    ContractTrackUtils.onImpressionExposure(PAGE, analysisTab, contract)
                }

                override fun onClickCell() {
                    ContractTrackUtils.onActionClick(PAGE, analysisTab, contract)
                }

                /**
                 * Only this table uses ProfitProductTableView; the three statement tables use
                 * ProductTableView.
                 */
                override fun onCreateTableView() = ProfitProductTableView(context).apply {
                    // A long press on any table flips the unit flag for all tables and re-renders.
                    onLongClickGuide = { changeFinanceTabUnit()}
                    // Saves the picked product under the profit key as itemIndex plus one, so item
                    // 0 is stored as 1.
                    onProductSelectChangeListener = {
                        QuotePrefs.setExt(PRODUCT_PROFIT_INDEX, it.itemIndex+1)
                    }
                    // All four tables share financeSnapping, so scrolling the periods in one table
                    // scrolls the others too.
                    snappingView = financeSnapping
                    //设置长按引导
                    TableGuide.showGuide(this)
                    // The guide exposure is logged each time this table view is created, whether
                    // or not TableGuide actually shows a guide.
                    TrackUtils.onAppBehavior(PAGE, "财务分析手势引导曝光")
                }
            }}
    }

    /**
     * Income-statement holder. It reports under incomeTab and saves product picks under the
     * ordinary key.
     */
    private val incomeHolder: AbsFinanceHolder  by lazy (LazyThreadSafetyMode.NONE) {
        AbsFinanceHolder.createFinanceHolder(this, R.id.layout_income) {
            object : AbsFinanceHolder(it) {
            override fun onRightClick(table: DataTable) {
                FinanceHoldersUtils.showFinanceChartBs(this, table)
            }
            override fun onTitleMenuClick(view: View, menu: FinanceTableSheet) {
                FinanceHoldersUtils.showTableMenu(this, view, menu)
            }

            override fun onExposure() {
                ContractTrackUtils.onImpressionExposure(PAGE, incomeTab, contract)
            }

            override fun onClickCell() {
                ContractTrackUtils.onActionClick(PAGE, incomeTab, contract)
            }
            override fun onCreateTableView() = ProductTableView(context).apply {
                onLongClickGuide = { changeFinanceTabUnit()}
                    onProductSelectChangeListener = {
                        QuotePrefs.setExt(PRODUCT_ORDINARY_INDEX, it.itemIndex+1)
                    }
                    snappingView = financeSnapping
                    //设置长按引导
                    TableGuide.showGuide(this)
                    TrackUtils.onAppBehavior(PAGE, "利润表手势引导曝光")
                }
            }}
    }

    /**
     * Balance-sheet holder. It uses fixed tracking labels instead of a var, and saves product
     * picks under the ordinary key.
     */
    private val balanceHolder: AbsFinanceHolder by lazy(LazyThreadSafetyMode.NONE) {
        AbsFinanceHolder.createFinanceHolder(this, R.id.layout_balance) {
            object : AbsFinanceHolder(it) {
                override fun onRightClick(table: DataTable) {
                    FinanceHoldersUtils.showFinanceChartBs(this, table)
                }
                override fun onTitleMenuClick(view: View, menu: FinanceTableSheet) {
                    FinanceHoldersUtils.showTableMenu(this, view, menu)
                }

                override fun onExposure() {
                    ContractTrackUtils.onImpressionExposure(PAGE, "公司-财务-资产负债表曝光", contract)
                }

                override fun onClickCell() {
                    ContractTrackUtils.onActionClick(PAGE, "公司-财务-资产负债表曝光", contract)
                }

                override fun onCreateTableView() = ProductTableView(context).apply {
                    onLongClickGuide = { changeFinanceTabUnit()}
                    onProductSelectChangeListener = {
                        QuotePrefs.setExt(PRODUCT_ORDINARY_INDEX, it.itemIndex+1)
                    }
                    snappingView = financeSnapping
                    //设置长按引导
                    TableGuide.showGuide(this)
                    TrackUtils.onAppBehavior(PAGE, "资产负债长按引导曝光")
                }
            }}
    }

    /**
     * Cash-flow holder, wired the same way as the balance holder but with its own tracking labels.
     */
    private val cashHolder: AbsFinanceHolder by lazy(LazyThreadSafetyMode.NONE) {
        AbsFinanceHolder.createFinanceHolder(this, R.id.layout_cash) {
            object : AbsFinanceHolder(it) {
                override fun onRightClick(table: DataTable) {
                    FinanceHoldersUtils.showFinanceChartBs(this, table)
                }
                override fun onTitleMenuClick(view: View, menu: FinanceTableSheet) {
                    FinanceHoldersUtils.showTableMenu(this, view, menu)
                }

                override fun onExposure() {
                    ContractTrackUtils.onImpressionExposure(PAGE, "公司-财务-现金流量表曝光", contract)
                }

                override fun onClickCell() {
                    ContractTrackUtils.onActionClick(PAGE, "公司-财务-现金流量表曝光", contract)
                }

                override fun onCreateTableView() = ProductTableView(context).apply {
                    onLongClickGuide = { changeFinanceTabUnit()}
                    onProductSelectChangeListener = {
                        QuotePrefs.setExt(PRODUCT_ORDINARY_INDEX, it.itemIndex+1)
                    }
                    snappingView = financeSnapping
                    //设置长按引导
                    TableGuide.showGuide(this)
                    TrackUtils.onAppBehavior(PAGE, "现金流量表长按引导曝光")
                }
            }}
    }

    override fun onResume() {
        super.onResume()
        // Exposure targets are registered again on every resume. The income and analysis entries
        // pass lambdas, so they report whatever incomeTab and analysisTab hold when the exposure
        // fires.
        ContractTrackUtils.addExposureTarget(incomeHolder.itemView, "标的详情页-公司", { incomeTab }, contract, mutableMapOf())
        ContractTrackUtils.addExposureTarget(financeAnalysisHolder.itemView, "标的详情页-公司", { analysisTab }, contract, mutableMapOf())
        ContractTrackUtils.addExposureTarget(balanceHolder.itemView, "标的详情页-公司", "公司-财务-资产负债表曝光", contract, mutableMapOf())
        ContractTrackUtils.addExposureTarget(cashHolder.itemView, "标的详情页-公司", "公司-财务-现金流量表曝光", contract, mutableMapOf())

        ContractTrackUtils.addExposureTarget(summaryHolder.itemView, "标的详情页-公司", "公司-财务-主营构成曝光", contract, mutableMapOf())
        ContractTrackUtils.addExposureTarget(latestReportHolder2.itemView, PAGE, "最新财报", contract, mutableMapOf())
        ContractTrackUtils.addExposureTarget(earningEstimateHolder.itemView, PAGE, "财务预测", contract, mutableMapOf())
    }

    override fun onUIRender() {
        // When the hide flag is set, the card is hidden whatever data arrived.
        if(!FeaturesConfigModel.isTrue("FinancialsTabLatestEarningsHide")){
            // The card is shown only when a report has arrived and its quarter is nonzero.
            // A missing report or a report with quarter 0 hides it.
            if ( (latestReportData != null) && (latestReportData!!.quarter!=0)){
                latestReportHolder2.itemView.visible()
                latestReportHolder2.bindData(latestReportData)
            }else{
                latestReportHolder2.itemView.gone()
            }
        }else{
            latestReportHolder2.itemView.gone()
        }

        // The card is made visible first, but bindData hides it again when the cache has no usable
        // data for the current period.
        if (FeaturesConfigModel.isTrue("FinancialsTabEarningsEstimateHide")) {
            earningEstimateHolder.itemView.gone()
        } else {
            earningEstimateHolder.itemView.visible()
            earningEstimateHolder.bindData()
        }

        // A table card shows only when its accumulated list is non-empty. The null checks in the
        // condition guarantee that the forced chain in the else branch is non-null.
        if(financeData?.earnings?.analysis?.accumulated.isNullOrEmpty()){
            financeAnalysisHolder.itemView.gone()
        }else{
            financeAnalysisHolder.bindData(financeData!!.earnings!!.analysis!!)
            financeAnalysisHolder.itemView.visible()
        }

        if(financeData?.earnings?.income?.accumulated.isNullOrEmpty()){
            incomeHolder.itemView.gone()
        }else{
            incomeHolder.bindData(financeData!!.earnings!!.income!!)
            incomeHolder.itemView.visible()
        }

        if(financeData?.earnings?.balance?.accumulated.isNullOrEmpty()){
            balanceHolder.itemView.gone()
        }else{
            balanceHolder.bindData(financeData!!.earnings!!.balance!!)
            balanceHolder.itemView.visible()
        }

        if(financeData?.earnings?.cash?.accumulated.isNullOrEmpty()){
            cashHolder.itemView.gone()
        }else{
            cashHolder.bindData(financeData!!.earnings!!.cash!!)
            cashHolder.itemView.visible()
        }

        // The summary card needs both a summary and the module hide flag off. Binding still runs
        // when only the flag hides the card.
        summaryHolder.itemView.visibleOrGone((summary != null) && (!FeaturesConfigModel.isTrue("FinancialsTabModuleHide")))
        if(summary != null){
            summaryHolder.bindData(summary!!)
        }

        // The empty-state layout is shown when ViewUtil.isGone reports the seven cards as gone. It
        // must run after every card's visibility is set above.
        layoutEmpty.visibleOrGone(ViewUtil.isGone(
            latestReportHolder2.itemView,
            earningEstimateHolder.itemView,
            financeAnalysisHolder.itemView,
            incomeHolder.itemView,
            balanceHolder.itemView,
            cashHolder.itemView,
            summaryHolder.itemView
        ))
    }

    /**
     * Binds the latest-report card: announcement date, revenue and EPS values with growth, and
     * beat or miss chips. All view lookups are lazy.
     */
    inner class LatestReportHolder2 (val itemView: View){

        // 最新财报标题
        private val txtTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_title)  }
        // 发布日期
        private val txtDate: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_date)  }

        // 收入预测
        private val txtRevenueTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_revenue_title)  }
        // 收入值
        private val txtRevenueValue: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_revenue_value)  }
        // 收入涨幅
        private val txtRevenueGapValue: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_revenue_gap_value)  }
        // 收入Gap
        private val txtRevenueGap: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_revenue_gap)  }

        // EPS预测
        private val txtEpsTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_eps_title)  }
        // EPS 值
        private val txtEpsValue: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_eps_value)  }
        // EPS 涨幅
        private val txtEpsGapValue: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_eps_gap_value)  }
        // EPS gap
        private val txtEpsGap: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_eps_gap)  }

        // 投资组合相关View父容器
        private val llPreviewPoints: ViewGroup by lazy { itemView.findViewById<ViewGroup>(R.id.ll_preview_points)  }

        /**
         * A null report returns at once and leaves the card as it was last bound.
         */
        fun bindData(info: LatestReport?) {
            if (info == null) {
                return
            }

            // 加载投资组合入口
            ICommunityNavigations.fillStockPortfolioFirsthandView(llPreviewPoints, info.earning?.symbol, info.state, "个股-财务tab")

            // When the earning date is missing, the line shows the quarter text, the announce-date
            // label and a "not supplied" string. Otherwise it shows the quarter, the label, the
            // date and the time.
            txtDate.text =
                if (info.earning?.date.isNull())
                    (FinanceTextUtils.getQuarterText(info.quarter) +
                            " ${ResourceUtil.getString(R.string.mobile_comm_common_announce_date)} ${ResourceUtil.getString(
                                R.string.mobile_comm_common_time_not_supplied
                            )}")
                else
                    ("${FinanceTextUtils.getQuarterText(info.quarter)} ${ResourceUtil.getString(R.string.mobile_comm_common_announce_date)} ${info.earning?.date} ${info.earning?.time}")



            //还没出财报, 显示的是预估收入和预估eps
            if(info.indicators==null){
                txtRevenueTitle.text = "${ResourceUtil.getString(R.string.mobile_comm_common_revenue)} (${ResourceUtil.getString(R.string.mobile_comm_common_analysistab_latest_estimates)})"
                txtEpsTitle.text = "${ResourceUtil.getString(R.string.mobile_comm_common_eps)} (${ResourceUtil.getString(R.string.mobile_comm_common_analysistab_latest_estimates)})"
            }else{
                //已经出财报, 显示的是真实收入和真实eps的同比增长率
                if(info.indicators?.revenue?.actual.isNotNull() || info.indicators?.EPS?.actual.isNotNull()){
                    // Reached when actual revenue or actual EPS is present. A missing value is
                    // passed as NaN to the formatter, and the growth colour falls back to 0.0 when
                    // growth is missing.
                    txtRevenueTitle.text = "${ResourceUtil.getString(R.string.mobile_comm_common_revenue)} (${ResourceUtil.getString(
                        R.string.common_yoy
                    )})"
                    txtRevenueValue.text = NumberUtil.doubleBigToStringWithUnit(info.indicators?.revenue?.actual ?: Double.NaN,false)
                    txtRevenueGapValue.setTextColor(ColorConfigs.getColor(info.indicators?.revenue?.yoyGrowth?:0.0))
                    txtRevenueGapValue.text = NumberUtil.doubleToSignedPercentageString(info.indicators?.revenue?.yoyGrowth ?: Double.NaN)

                    txtEpsTitle.text ="${ResourceUtil.getString(R.string.mobile_comm_common_eps)} (${ResourceUtil.getString(
                        R.string.common_yoy
                    )})"
                    // EPS is shown with 3 decimals; revenue uses the big-number formatter with a
                    // unit.
                    txtEpsValue.text = NumberUtil.formatNumber(info.indicators?.EPS?.actual ?: Double.NaN, 3)
                    txtEpsGapValue.setTextColor(ColorConfigs.getColor(info.indicators?.EPS?.yoyGrowth ?: 0.0))
                    txtEpsGapValue.text = NumberUtil.doubleToSignedPercentageString(info.indicators?.EPS?.yoyGrowth ?: Double.NaN)
                }else { // 还没到出财报那天, 只显示预估值
                    txtRevenueTitle.text = "${ResourceUtil.getString(R.string.mobile_comm_common_revenue)} (${ResourceUtil.getString(R.string.mobile_comm_common_analysistab_latest_estimates)})"
                    // Estimate branch. It shows estimated values and the same yoyGrowth text, but
                    // leaves the gap-value colour unchanged.
                    txtRevenueValue.text = NumberUtil.doubleBigToStringWithUnit(info.indicators?.revenue?.estimate ?: Double.NaN,false)
                    txtRevenueGapValue.text = NumberUtil.doubleToSignedPercentageString(info.indicators?.revenue?.yoyGrowth ?: Double.NaN)
                    txtEpsTitle.text = "${ResourceUtil.getString(R.string.mobile_comm_common_eps)} (${ResourceUtil.getString(R.string.mobile_comm_common_analysistab_latest_estimates)})"
                    txtEpsValue.text = NumberUtil.formatNumber(info.indicators?.EPS?.estimate ?: Double.NaN, 3)
                    txtEpsGapValue.text = NumberUtil.doubleToSignedPercentageString(info.indicators?.EPS?.yoyGrowth ?: Double.NaN)
                }

                // The EPS chip shows only when gapText is present. Its text colour follows the
                // sign of gap(), with a missing gap treated as 0.0.
                if (info.indicators?.EPS?.gapText == null) {
                    txtEpsGap.gone()
                } else {
                    txtEpsGap.visible()
                    txtEpsGap.setTextColor(ColorConfigs.getColor(info.indicators?.EPS?.gap() ?: 0.0))
                    // The red-down preference swaps the two outline drawables. For example, a gap
                    // of 0.05 gets bg_r2_stroke_b6 under red-down and bg_r2_stroke_b7 otherwise. A
                    // gap of zero or a missing gap takes the other drawable.
                    if (KernelPrefs.isRedDown()) {
                        if(info.indicators?.EPS?.gap()?:0.0>0.0){
                            txtEpsGap.setBackgroundResource(R.drawable.bg_r2_stroke_b6)
                        }else{
                            txtEpsGap.setBackgroundResource(R.drawable.bg_r2_stroke_b7)
                        }
                    } else {
                        if(info.indicators?.EPS?.gap()?:0.0>0.0){
                            txtEpsGap.setBackgroundResource(R.drawable.bg_r2_stroke_b7)
                        }else{
                            txtEpsGap.setBackgroundResource(R.drawable.bg_r2_stroke_b6)
                        }
                    }
                    txtEpsGap.text = info.indicators?.EPS?.gapText
                }

                // The revenue chip follows the same rule as the EPS chip, keyed on the revenue
                // gap.
                if (info.indicators?.revenue?.gapText == null) {
                    txtRevenueGap.gone()
                } else {
                    txtRevenueGap.visible()
                    txtRevenueGap.setTextColor(ColorConfigs.getColor(info.indicators?.revenue?.gap() ?: 0.0))

                    if (KernelPrefs.isRedDown()) {
                        if (info.indicators?.revenue?.gap() ?: 0.0 > 0.0) {
                            txtRevenueGap.setBackgroundResource(R.drawable.bg_r2_stroke_b6)
                        } else {
                            txtRevenueGap.setBackgroundResource(R.drawable.bg_r2_stroke_b7)
                        }
                    } else {
                        if (info.indicators?.revenue?.gap() ?: 0.0 > 0.0) {
                            txtRevenueGap.setBackgroundResource(R.drawable.bg_r2_stroke_b7)
                        } else {
                            txtRevenueGap.setBackgroundResource(R.drawable.bg_r2_stroke_b6)
                        }
                    }
                    txtRevenueGap.text = info.indicators?.revenue?.gapText
                }
            }
            // The title click listener is set again on each bind and opens the financial-data
            // note.
            txtTitle.setOnClickListener {
                bindDataOnTitleClick(it,this@CommonStockDetailFinanceFragment)
            }
            itemView.visible()
        }


        /**
         * Shows the financial-data note in a bottom sheet, using the fragment's child fragment
         * manager with the tag "Note".
         */
        private fun bindDataOnTitleClick(it: View, fragment: CommonStockDetailFinanceFragment) {
            val dialog = SimpleBottomDialog.newInstance {
                subTitleAlign = View.TEXT_ALIGNMENT_TEXT_START
                subTitle = ResourceUtil.getString(R.string.mobile_comm_common_notes_financial_data)
            }
            dialog.show(fragment.childFragmentManager, "Note")
        }
    }

    /**
     * Binds the earnings-estimate card. Responses are cached by period and indicator id; choice
     * changes rebind from the cache, and period changes fetch only on a cache miss.
     */
    inner class EarningEstimateHolder2 (val itemView: View) {
        private val singleChoiceView: SingleChoiceView = itemView.findViewById(R.id.single_choice)
        private val updateTime: TextView = itemView.findViewById(R.id.text_forecast_update_time)
        private val horizontalLegendView: HorizontalLegendView = itemView.findViewById(R.id.combined_chart_legend)
        private val tableBorder: TableBorderLayout = itemView.findViewById(R.id.table_quarters)
        internal val txtPeriod: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_period) }
        private val txtUnit: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_unit) }
        /**
         * Starts from the saved period preference; init replaces it with quarterly if it is
         * neither quarterly nor annual.
         */
        var curPeriodId = QuotePrefs.getEarningEstimatePeriod()
        var curIndicatorId = EarningEstimateIndicator.eps
        private val periodIds = listOf(
            EarningEstimatePeriod.quarterly,
            EarningEstimatePeriod.annual
        )
        val indicatorIds = listOf(
            EarningEstimateIndicator.eps,
            EarningEstimateIndicator.revenue,
            EarningEstimateIndicator.ebit
        )
        /**
         * Maps a key made of the period id and indicator id joined by a space to the response. The
         * stored value may be null.
         */
        private val cache = ArrayMap<String, EarningEstimateData?>()

        /**
         * True whenever the key exists, even when it holds null. A stored null therefore stops
         * later requests for that period.
         */
        fun hasCache() = cache.containsKey("$curPeriodId $curIndicatorId")

        init {
            (itemView as StockDetailBoard).setOnClickRightListener(false) {
                TrackUtils.onActionClick(PAGE, "财务预测二级页btn")
                EarningEstimateActivity.startThisActivity(
                    itemView.context,
                    stockDetail?.symbol.orEmpty(),
                    stockDetail?.region?.name.orEmpty()
                )
            }
            itemView.setOnClickQuestionListener {
                onQuestionClick(this@CommonStockDetailFinanceFragment)
            }
            // Choice positions follow indicatorIds, so 0 is EPS, 1 is revenue and 2 is EBIT.
            // bindData and the table headers rely on that order.
            singleChoiceView.setData(indicatorIds.map { ResourceUtil.getString(it) })
            singleChoiceView.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
                // Switching indicator only rebinds. Nothing in this class changes curIndicatorId,
                // so the cache key stays the same and one response feeds all three choices.
                override fun onChoiceChanged(pos: Int, byUser: Boolean) = bindData()
            }
            // Legend colours match the chart's data sets: colorB5 for the estimate line and
            // colorB9 for the actual line.
            horizontalLegendView.addElement(FormEle(Shape.LINE, ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB5)))
            horizontalLegendView.addElement(LabelEle(ResourceUtil.getString(R.string.common_estimated)))
            horizontalLegendView.addElement(FormEle(Shape.LINE, ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB9)))
            horizontalLegendView.addElement(LabelEle(ResourceUtil.getString(R.string.common_actual)))
            if (curPeriodId !in periodIds) {
                curPeriodId = EarningEstimatePeriod.quarterly
            }
            txtPeriod.text = ResourceUtil.getString(curPeriodId)
            txtPeriod.setOnClickListener { selectPeriod() }
        }

        private fun onQuestionClick(fragment: CommonStockDetailFinanceFragment) {
            val dialog = SimpleBottomDialog.newInstance {
                subTitleAlign = View.TEXT_ALIGNMENT_TEXT_START
                subTitle = ResourceUtil.getString(R.string.mobile_comm_common_notes_finance1)
            }
            dialog.show(fragment.childFragmentManager, "Note")
        }

        /**
         * Fetches the estimate for the current key on a cache miss, otherwise just rebinds. Both
         * the fragment's load and a period change call it.
         */
        fun requestEarningEstimate() {
            if (!hasCache()) {
                // The key is captured before the request. If the user switches period while the
                // request is in flight, the response is still stored under the period it was asked
                // for.
                val requestKey = "$curPeriodId $curIndicatorId"
                val earningEstimate = FinanceCompareModel.getEarningEstimate(
                    stockDetail?.symbol.orEmpty(),
                    stockDetail?.region?.name.orEmpty(),
                    FinanceTextUtils.getPeriodParamById(curPeriodId),
                    FinanceTextUtils.getIndicatorParamById(curIndicatorId),
                    if (curPeriodId == EarningEstimatePeriod.annual) 5 else 9
                )
                // walk the wrapped contexts until the hosting AppCompatActivity is found
                var context: Context? = itemView.context.unwrapTigerContext()
                var activity: AppCompatActivity? = null
                // Each step checks whether the context is an AppCompatActivity, then moves to the
                // base context of a ContextWrapper. The walk ends with no activity once a context
                // is not a wrapper.
                while (context != null) {
                    if (AppCompatActivity::class.java.isAssignableFrom(context.javaClass)) {
                        activity = context as AppCompatActivity
                        break
                    }
                    val baseContext = (context as? ContextWrapper)?.baseContext ?: break
                    context = baseContext.unwrapTigerContext()
                }
                // Without a hosting AppCompatActivity, the request cannot be scheduled and this
                // throws.
                if (activity == null) {
                    throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
                }
                // The callback is tied to the activity through scheduleUIResumed. On error nothing
                // is cached and nothing is rebound, so a later call requests again.
                earningEstimate.scheduleUIResumed(activity).whenComplete { d, e ->
                    if (e == null) {
                        cache[requestKey] = d.data
                        bindData()
                    }
                }
            } else {
                // A cached key, even one holding null, rebinds without a network call.
                bindData()
            }
        }

        /**
         * Shows a dropdown of the two periods, each tagged with its id, with the current period
         * preselected.
         */
        private fun selectPeriod() {
            with(DropdownPopupWindow(itemView.context)) {
                setData(periodIds.map {
                    val text = ResourceUtil.getString(it)
                    DropdownPopupWindow.ItemData(text = text, tag = it)
                }, periodIds.indexOf(curPeriodId))
                setOnDropdownItemClickListener {
                    selectPeriodItem(it.tag as Int)
                }
                showAsDropDown(txtPeriod)
            }
        }

        /**
         * Picking the current period does nothing. A new period is saved by its key, shown in the
         * label, then fetched or read from the cache.
         */
        private fun selectPeriodItem(item: Int) {
            if (curPeriodId != item) {
                curPeriodId = item
                QuotePrefs.setEarningEstimatePeriod(EarningEstimatePeriod.getKeyByID(curPeriodId))
                txtPeriod.text = ResourceUtil.getString(item)
                requestEarningEstimate()
            }
        }

        private fun cacheData(data: EarningEstimateData?) {
            cache["$curPeriodId $curIndicatorId"] = data
        }

        /**
         * Reads the cached response for the current key and draws the chart and table for the
         * selected indicator, or hides the card when isNull2 finds no usable data.
         */
        fun bindData() {
            val data = cache["$curPeriodId $curIndicatorId"]
            if (data.isNull2()) {
                itemView.gone()
                return
            } else {
                itemView.visible()
                // The unit line is made of the updated and unit labels, the response currency and
                // the non-GAAP label.
                txtUnit.text = ResourceUtil.getString(R.string.mobile_comm_common_updated) + ResourceUtil.getString(R.string.mobile_comm_common_t1) + " " +
                            ResourceUtil.getString(R.string.mobile_comm_common_unit) + "${data?.currency} | " + ResourceUtil.getString(R.string.mobile_comm_common_non_gaap)
            }

            val summary = data?.summary
            val detail = data?.detail
            // Positions outside 0 to 2 match no branch, so the chart and table keep their previous
            // content.
            when (singleChoiceView.getSelectedPos()) {
                0 -> setEstimateChartData(detail?.EPS, summary?.EPS)
                1 -> setEstimateChartData(detail?.revenue, summary?.revenue)
                2 -> setEstimateChartData(detail?.EBIT, summary?.EBIT)
            }

            val p = ResourceUtil.getString(R.string.common_colon)
            data?.let {
                // The update time is formatted with TimeUtil.toDate and appended after a localised
                // colon.
                updateTime.text = ResourceUtil.getString(R.string.mobile_comm_common_datalastupdated) + p + TimeUtil.toDate(it.updateTime)
            }

        }

        /**
         * Draws the estimate and actual lines from chart and rebuilds the table from table. When
         * chart is null, both the chart and the table keep their old content.
         */
        private fun setEstimateChartData(table: List<EarningEstimateItem>?, chart: List<EarningEstimateItem>?) {
            if (chart != null) {
                val combinedChart: Chart = itemView.findViewById(R.id.combined_chart)
                val xLabels = mutableListOf<String>()
                val oneLineValues = mutableListOf<Entry>()
                val twoLineValues = mutableListOf<Entry>()
                val oneLineColor = ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB5)
                val twoLineColor = ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB9)
                // Each item's list index is its x position. Every item adds an estimate point, but
                // only items with an actual value add an actual point, so the actual line may be
                // shorter while keeping the same x positions.
                chart.forEachIndexed { index, item ->
                    oneLineValues.add(Entry(index.toFloat(), item.estimate))
                    item.actual?.let {
                        twoLineValues.add(Entry(index.toFloat(), it))
                    }
                    // Quarter 0 marks an annual item and is labelled with the year alone. Year Y
                    // with quarter 2 becomes "Y/Q2".
                    if (item.quarter == 0) {
                        xLabels.add("${item.year}")
                    } else {
                        xLabels.add("${item.year}/Q${item.quarter}")
                    }
                }

                // One formatter serves the point labels on both lines and the table's estimate
                // column.
                val valueFormatter = IValueFormatter { value ->
                    setEstimateChartDataFormat(value)
                }

                val circleColor = ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorA1)
                // The estimate line is dashed with hollow circles filled with colorA1; the actual
                // line is solid.
                val dataSetOne = DataSet(oneLineValues).apply {
                    dotLineDash = 8f
                    drawCircle = true
                    isHollowCircle = true
                    this.valueFormatter = valueFormatter
                    holoColor = circleColor
                    color = oneLineColor
                }

                val dataSetTwo = DataSet(twoLineValues).apply {
                    drawCircle = true
                    this.valueFormatter = valueFormatter
                    color = twoLineColor
                }
                // The estimate set is added first and the actual set second, matching the legend
                // order.
                val data = Data(dataSetOne).apply { add(dataSetTwo) }

                val lineChartRenderer = LineChartRenderer(data).apply {

                    drawValue = true
                    topBottomSpace = 0.3f
                    setLeftRightChartMargin(DensityUtil.dp2px(20.0f).toFloat())
                    val xLabelRenderer = XLabelRenderer().apply {
                        // Labels are looked up by truncating the x value. This assumes the
                        // renderer asks only for indices within the items.
                        setValueFormatter { value ->
                            xLabels[value.toInt()]
                        }
                        setTextColor(ResourceUtil.getColorFromTheme(this@CommonStockDetailFinanceFragment.context, android.R.attr.textColorTertiary))
                    }
                    addLabelRenderer(xLabelRenderer)
                }

                combinedChart.run {
                    setChartRenderer(lineChartRenderer)
                    animateXY()
                }

                // The table is cleared before rebuilding. When table is null or empty, it stays
                // empty beneath the chart.
                tableBorder.removeAllViews()
                if (!table.isNullOrEmpty()) {
                    // Four header cells: period end, the estimate for the selected indicator,
                    // year-over-year growth, and the forward multiple for that indicator.
                    arrayOf(
                        R.string.mobile_comm_common_fiscal_period_ending,
                        when (singleChoiceView.getSelectedPos()) {
                                0 -> R.string.mobile_comm_common_eps_estimate
                                1 -> R.string.mobile_comm_common_revenue_estimate
                                2 -> R.string.mobile_comm_common_ebit
                                else -> R.string.empty
                            },
                        R.string.mobile_comm_common_yoy_growth,
                        when (singleChoiceView.getSelectedPos()) {
                                0 -> R.string.mobile_comm_common_forward_pe
                                1 -> R.string.mobile_comm_common_forward_ps
                                2 -> R.string.mobile_comm_common_forward_ev_ebit
                                else -> R.string.empty
                            }
                    ).forEach { tex ->
                        tableBorder.addView(ViewUtil.newInstance(this@CommonStockDetailFinanceFragment.context, R.layout.table_cell_text_view_13sp).also { view ->
                            view.findViewById<TextView>(R.id.table_cell_text).apply {
                                text = itemView.context.getString(tex)
                                textSize = 11f
                                maxLines = 2
                                setTextColor(ResourceUtil.getColorFromTheme(this@CommonStockDetailFinanceFragment.context, android.R.attr.textColorSecondary))
                            }
                        })
                    }

                    // Each item adds four cells in header order. A missing date is formatted from
                    // 0L, and forward values are shown with 2 decimals.
                    table.forEach { earningEstimateItem ->
                        arrayOf(
                            TimeUtil.toString(earningEstimateItem.date ?: 0L, "MM/dd/yyyy"),
                            valueFormatter.formatValue(earningEstimateItem.estimate),
                            NumberUtil.doubleToPercentageString(earningEstimateItem.yoyGrowth),
                            earningEstimateItem.forward.format(2)
                        ).forEach { t ->
                            tableBorder.addView(ViewUtil.newInstance(this@CommonStockDetailFinanceFragment.context, R.layout.table_cell_text_view_13sp).also { view ->
                                view.findViewById<TextView>(R.id.table_cell_text).apply {
                                    text = t
                                }
                            })
                        }
                    }
                }
            }
        }

        /**
         * EPS, at position 0, is shown with 3 decimals. Revenue and EBIT use the big-number
         * formatter with its unit flag set to true.
         */
        private fun setEstimateChartDataFormat(value: Double): String {
            return if (singleChoiceView.getSelectedPos() == 0) {
                value.format(3)
            } else {
                NumberUtil.doubleBigToStringWithUnit(value, true)
            }
        }
    }

    /**
     * Binds the main-business card: a business or region tab, a period picker, a pie chart of
     * positive-percent segments, and a list of every segment whose row colours match the slices.
     */
    inner class FinanceSummaryViewHolder(val itemView: View) {
        private val detailBoard = itemView.findViewById<StockDetailBoard>(R.id.detail_board)
        private val singleChoice = itemView.findViewById<SingleChoiceView>(R.id.single_choice)
        val txtPeriod = itemView.findViewById<TextView>(R.id.txt_period)
        val pieChart = itemView.findViewById<Chart>(R.id.pie_chart)
        val listSummaryDetail = itemView.findViewById<FullHeightListView>(R.id.list_summary_detail)
        private val layoutListHeader = itemView.findViewById<View>(R.id.layout_header)

        /**
         * Palette loaded in init. Both slices and list rows take colours[index % size], so a
         * segment keeps the same colour in the chart and the list.
         */
        private val colors = mutableListOf<Int>()
        /**
         * The adapter is built when the holder is, so the fragment context must be non-null by
         * then.
         */
        private val adapter = SummaryAdapter(this@CommonStockDetailFinanceFragment.context!!)
        /**
         * curPeriodIndex indexes periodAdapterData, and curPeriod is its label. savedPeriod is the
         * preferred period read once from preferences, and lastCheckedPosition is the list row
         * last tapped, or -1 for none.
         */
        var curPeriodIndex = 0
        var periodPop: PopupWindow? = null
        var curPeriod = ""
        var savedPeriod = QuotePrefs.getMainBusinessPeriod()
        var lastCheckedPosition = -1
        /**
         * pieChartData holds only positive-percent segments, in slice order, while listData holds
         * every segment of the current period.
         */
        val pieChartData = mutableListOf<SegmentValuesBean>()
        val listData = mutableListOf<SegmentValuesBean>()
        val periodAdapterData = mutableListOf<String>()

        init {
            detailBoard.setTitle(ResourceUtil.getString(R.string.common_main_business_segments))
            detailBoard.setOnClickShareListener{
                shareStockComposition(this@CommonStockDetailFinanceFragment)
            }
            detailBoard.setOnClickQuestionListener {
                showSegmentsNote(this@CommonStockDetailFinanceFragment)
            }
            resources.getIntArray(R.array.chart_colors).toList().run { colors.addAll(this) }

            singleChoice.setData(listOf(ResourceUtil.getString(R.string.common_business),
                ResourceUtil.getString(R.string.common_region)))

            // Only US contracts get the right-click region detail.
            if(this@CommonStockDetailFinanceFragment.contract.isUs){
                detailBoard.run {
                    setOnClickRightListener(false) { showRegionDetail(this@CommonStockDetailFinanceFragment) }
                }
            }

        }

        /**
         * A fast click or a detached fragment does nothing. Otherwise it captures a stock header,
         * this card and a share footer as one screenshot task owned by the fragment, then logs the
         * clicks.
         */
        private fun shareStockComposition(fragment: CommonStockDetailFinanceFragment) {
            if (!ViewUtil.isFastClick()) {
                if (fragment.activity == null) {
                    return
                }
                val header = KernelService.getShareService().makeShareStockHeaderView(fragment.requireActivity(), fragment.stockDetail)
                val footer = KernelService.getShareService().makeShareBottomView(fragment.requireActivity())
                fragment.addAsyncTasks(KernelService.getShareService().makeScreenShot(fragment.activity as BasicActivity,
                    page = "标的详情页",
                    component = "公司Tab主营构成分享按钮" ,
                    utmSource = "company_main_composition",
                    shareUuid = fragment.contract.symbol,
                    views = *arrayOf(header, this.itemView, footer)))
                TrackUtils.onActionClick("标的详情页", "公司Tab主营构成分享按钮")
                TrackUtils.onAppBehavior("标的详情页", "主营构成分享")
            }
        }

        /**
         * Shows the main-business note dialog, ignoring fast repeated taps.
         */
        private fun showSegmentsNote(fragment: CommonStockDetailFinanceFragment) {
            if (!ViewUtil.isFastClick()) {
                MessageDialogs.showMessage(fragment.context, R.string.common_main_business_segments, R.string.common_the_main_business_is_provided, R.string.common_i_know, 0, null, null)
            }
        }

        /**
         * Opens MainBusinessDetailActivity with the contract serialised by IBContract.toString
         * under the extra "contract".
         */
        private fun showRegionDetail(fragment: CommonStockDetailFinanceFragment) {
            if(!ViewUtil.isFastClick()){
                val intent = Intent(fragment.context, MainBusinessDetailActivity::class.java)
                intent.putExtra("contract", IBContract.toString(fragment.contract))
                fragment.startActivity(intent)
                TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-查看详情")
            }
        }

        /**
         * Rebuilds the pie renderer and wires the tab, chart, period and list listeners for a new
         * summary. Each call replaces the earlier listeners.
         */
        fun bindData(item: MainBusinessSummary) {

            // The ref lets the value formatter built below read a total that is set after it is
            // created.
            val d = kotlin.jvm.internal.Ref.DoubleRef()
            val list = mutableListOf<PieEntry>()
            // Slice labels show value divided by the shared total. A slice of 30 with a total of
            // 120 gives 0.25 before percentage formatting.
            val dataSet = DataSet(list) { value -> NumberUtil.doubleToPercentageString(value/d.element) }
            val pieChartRenderer = PieChartRenderer(dataSet).apply {
                setPieEdgeWidthDp(15)
                drawValue = false
            }

            // The listener is registered before initReselect(0), so that reselecting the first tab
            // goes through the same path that takes the tab's periods, rebuilds the slices, updates d
            // and hands the renderer to the chart.
            singleChoice.onChoiceChangedListener = FinanceSummaryViewHolderBindDataChoiceListener(this, item, list, pieChartRenderer, d)

            singleChoice.initReselect(0)

            pieChart.animateXYOnce()
            pieChart.setChartOnClickListener(FinanceSummaryViewHolderBindDataClickListener(pieChartRenderer, this))

            // Runs after the reselect, so the period label and picker reflect the selected tab.
            updatePeriod(item, list, pieChartRenderer)

            listSummaryDetail.adapter = adapter
            // Row taps go to the pie renderer created in this bind, so stale renderers from
            // earlier binds are not used.
            listSummaryDetail.setOnItemClickListener { _, _, position, _ ->
                onSummaryItemClick(pieChartRenderer, position)
            }
        }

        /**
         * Tapping the checked row again unchecks it and resets lastCheckedPosition to -1. Any tap
         * is also logged.
         */
        private fun onSummaryItemClick(pieChartRenderer: PieChartRenderer<PieEntry>, position: Int) {
            var checkedPosition = position

            if (position == lastCheckedPosition) {
                listSummaryDetail.setItemChecked(position, false)
                checkedPosition = -1
            }

            lastCheckedPosition = checkedPosition
            TrackUtils.onAppBehavior(
                "标的详情页",
                "公司Tab-财务-主营构成-点击突出业务"
            )
            // Rows map to slices through the positive-percent filter, since the pie skips segments
            // with percent 0 or less. For percents 0.5, 0, 0.3, row 2 maps to slice 1, and row 1
            // maps to null, giving -1 and no selected slice.
            val itemAtPosition = listSummaryDetail.getItemAtPosition(position) as SegmentValuesBean?
            val item = if (itemAtPosition?.percent ?: 0.0 > 0.0) itemAtPosition else null
            pieChartRenderer.selectSlice(listData.filter { it.percent > 0.0 }.indexOf(item))
            pieChart.invalidate()
        }

        /**
         * Rebuilds the period labels for the selected tab and points the picker at the saved
         * period.
         */
        fun updatePeriod(item: MainBusinessSummary, pieData: MutableList<PieEntry>, pieChartRenderer: PieChartRenderer<PieEntry>) {

            // The year word is appended only when the language is Chinese.
            val appendYear = if (!LanguageUtil.isNonChinese()) ResourceUtil.getString(
                R.string.common_year
            ) else ""

            periodAdapterData.clear()
            val list = if (singleChoice.getSelectedPos() == 0) item.business else item.region

            // Finds the saved period in the tab's periods. A null list gives 0, and a period that
            // is not found gives -1, which is reset to 0 below.
            curPeriodIndex = list?.indexOfFirst { it.toYearPeriod() == savedPeriod } ?: 0

            if (curPeriodIndex == -1) {
                curPeriodIndex = 0
            }

            // Each label is the statement year, the optional year word and the period text, in the
            // same order as the tab's list, so label indices match list indices.
            periodAdapterData.addAll(
                if (singleChoice.getSelectedPos() == 0) item.business?.map {
                    it.statementYear.toString() + appendYear + MainBusinessUtils.periodToText(
                        it.period
                    )
                } ?: emptyList()
                else item.region?.map {
                    it.statementYear.toString() + appendYear + MainBusinessUtils.periodToText(
                        it.period
                    )
                } ?: emptyList()
            )

            // With no labels, the period text and its click listener are left as they were.
            if (periodAdapterData.isNotEmpty()) {
                curPeriod = periodAdapterData[curPeriodIndex]
                txtPeriod.text = curPeriod
                txtPeriod.setOnClickListener {
                    showPeriodDialog(it,this@CommonStockDetailFinanceFragment,
                        list, pieData, item, pieChartRenderer
                    )
                }
            }
        }

        private fun showPeriodDialog(view: View, fragment: CommonStockDetailFinanceFragment, list: List<IncomesBean>?, pieData: MutableList<PieEntry>, item: MainBusinessSummary, pieChartRenderer: PieChartRenderer<PieEntry>) {

            // The dialog lists the period labels; a pick saves the period and redraws the chart.
            val dialog = PeriodSelectDialog.newInstance(
                FinanceSummaryViewHolderUpdatePeriodDialog(this, list, pieData, item, pieChartRenderer))
            dialog.show(fragment.childFragmentManager, "periodSelect")
        }

        /**
         * Fills the pie entries and lists for the current tab and period and returns the total
         * value of the positive-percent segments. It returns 0.0 when there is nothing to draw,
         * after hiding the period, header and list.
         */
        fun updateChartData(pieData: MutableList<PieEntry>, item: MainBusinessSummary, pieChartRenderer: PieChartRenderer<PieEntry>): Double {

            pieData.clear()
            pieChartData.clear()
            listData.clear()
            val list = if (singleChoice.getSelectedPos() == 0) item.business else item.region
            if (list.isNullOrEmpty()) {
                ViewUtil.hideViews(txtPeriod, layoutListHeader, listSummaryDetail)
            } else {
                // Uses the period whose label equals curPeriod, or the first period when the
                // labels are empty or curPeriod is not among them.
                val values = if (periodAdapterData.isEmpty() || !periodAdapterData.any { it == curPeriod }) {
                    curPeriodIndex = 0
                    list[0].items
                } else {
                    curPeriodIndex = periodAdapterData.indexOfFirst { it == curPeriod }
                    list[curPeriodIndex].items
                }
                curPeriod = periodAdapterData[curPeriodIndex]
                txtPeriod.text = curPeriod
                if (values.isNullOrEmpty()) {
                    ViewUtil.hideViews(txtPeriod, layoutListHeader, listSummaryDetail)
                } else {
                    // Only segments with a positive percent become slices and count toward the
                    // sum. Values 40 and 60 with positive percents give a sum of 100 and slices
                    // labelled 0.4 and 0.6 before formatting.
                    var sum = 0.0
                    val nums = FloatArray(values.size)
                    for (i in values.indices) {
                        if (values[i].percent > 0.0) {
                            nums[i] = nums[i] + values[i].value.toFloat()
                            sum += nums[i]
                            pieChartData.add(values[i])
                            // Slice sizes are clamped at zero, but the sum uses the raw values. A
                            // negative value with a positive percent therefore lowers the total
                            // without adding a visible slice.
                            pieData.add(PieEntry(colors[i % colors.size], nums[i].coerceAtLeast(0.0f), true))
                        }
                    }
                    listData.addAll(values)
                    adapter.addAllAfterClear(listData)
                    ViewUtil.showViews(txtPeriod, layoutListHeader, listSummaryDetail)
                    pieChart.animateXY()
                    // Clears any list check and slice highlight, since the rows and slices were
                    // just replaced.
                    listSummaryDetail.setItemChecked(listSummaryDetail.checkedItemPosition, false)
                    pieChartRenderer.selectSlice(-1)
                    return sum
                }
            }
            return 0.0
        }


        /**
         * List rows for the segments, reusing convertView and looking up child views through
         * ViewHolder.get.
         */
        inner class SummaryAdapter(context: Context) : MyArrayAdapter<SegmentValuesBean>(context, 0) {

            override fun getView(position: Int, view: View?, parent: ViewGroup): View {
                var convertView = view

                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_finance_summary, parent, false)
                }

                val indicator = ViewHolder.get<CircleDotView>(convertView, R.id.indicator)
                val tvName = ViewHolder.get<TextView>(convertView, R.id.tv_name)
                // The segment name text is fitted through TextViewUtil.adjustWidth, with 2 and 1f
                // as its limits and an 11sp base size.
                TextViewUtil.adjustWidth(tvName, 2, DensityUtil.sp2px(context, 11f).toFloat(), 1f)
                val tvValue = ViewHolder.get<TextView>(convertView, R.id.tv_income)
                val tvPercent = ViewHolder.get<TextView>(convertView, R.id.tv_percent)

                val item = getItem(position) as SegmentValuesBean


                // Row colours use the list position. listData holds the period's values in order,
                // so row i and pie entry i take the same palette colour.
                indicator.setColor(colors[position % colors.size])
                tvName.text = item.name
                tvValue.text = NumberUtil.doubleBigToStringWithUnit(item.value, false)
                tvPercent.text = NumberUtil.doubleToPercentageString(item.percent)

                return convertView!!
            }

        }
    }
}
