/*
 * Shows a single stock's valuation detail inside a list owned by a base valuation fragment, and
 * adds two header blocks to that list. The first header shows the net-profit or net-asset history
 * and a five-year growth conclusion. The second is a comparison chart with industry, peer-stock
 * and custom modes. On the first resume the fragment loads quote, valuation and net-income data.
 * Valuation arrives asynchronously and feeds the brief and comparison renderers, while net-income
 * data arrives through a registered broadcast and is cached. Factor, algorithm or period changes
 * reload both sets, criteria changes only redraw the brief, and custom comparisons live in a
 * mutable list that the add, delete and search-result callbacks edit before redrawing.
 */
package com.quaroza.analysis.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import base.stock.consts.Event
import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.unwrapTigerContext
import base.stock.tools.component.isSuccessWithoutError
import base.stock.tools.component.extractMsg
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.google.android.flexbox.FlexboxLayout
import com.quaroza.analysis.AnalysisPrefs
import com.quaroza.analysis.data.StockCompareParam
import com.quaroza.analysis.data.ValuationDetail
import com.quaroza.analysis.model.ValuationAnalysisModel
import com.quaroza.analysis.ui.widget.ComparisonColumnView
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.Chart
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.ScattenEntry
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.HorizontalBarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.ScatterChartRenderer
import com.quaroza.chart.renderer.additionRenderer.DotZeroLineRenderer
import com.quaroza.chart.renderer.additionRenderer.VerticalDotZeroLineRenderer
import com.quaroza.chart.renderer.additionRenderer.ZoneRenderer
import com.quaroza.chart.renderer.backgroundRenderer.BgGridRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.ScatterHighlightRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomLeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomRightYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.GridXLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.GridYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.XClosestEntryToHighlightAlgorithm
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.PEPBHistoryDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.ui.dialogs.PeriodSelectDialog
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R

import java.util.ArrayList
import java.util.HashSet

import kotlin.math.absoluteValue

class StockValuationDetailFragment : BaseValuationDetailFragment() {
    private var vComparisonChart: Chart? = null
    private var vIncomeChart: Chart? = null
    private var vIncomeLegend: HorizontalLegendView? = null
    private var vIncomeText: TextView? = null

    private var layoutIncome: View? = null
    private var vIncomeContainer: View? = null
    private var vIncomeConclusion: View? = null
    private var vIncomeConclusionText: TextView? = null
    private var vIncomeConclusionChart: Chart? = null

    private var layoutComparison: View? = null
    private var vComparisonRoot: View? = null
    private var vComparisonSingleChoice: SingleChoiceView? = null
    private var vRankContainer: View? = null
    private var vComparisonCurrentText: TextView? = null
    private var vComparisonCurrent: TextView? = null
    private var vComparisonRank: TextView? = null
    private var vComparisonColumn: ComparisonColumnView? = null
    private var vComparisonColumnDesc: View? = null
    private var vComparisonShowMarketCap: CheckBox? = null
    private var vComparisonBelongIndustry: TextView? = null
    private var vComparisonLegend: FlexboxLayout? = null

    /**
     * Latest valuation result for the stock. It becomes null when a load completes without a
     * result, and then the comparison block is hidden because no industry code can be read from
     * it.
     */
    var data: ValuationDetail.StockValuationDatail? = null
    /**
     * Cached net-income and market-value history. It is only set by the broadcast receiver and is
     * never cleared here, so later loadNetIncome calls redraw from it instead of requesting again.
     */
    private var dataNetIncome: PEPBHistoryDetail? = null
    /**
     * Working copy of the custom comparison entries. The delete button removes single entries from
     * it, and a successful compare call replaces it whole.
     */
    private var dataComparisonCustom: MutableList<ValuationDetail.CustomCompare>? = null

    /**
     * Wraps a CustomCompare as a column item. onDelClick recovers the wrapped source through this
     * type to know which entry to drop.
     */
    private class CustomParisonColumn(val source: ValuationDetail.CustomCompare) :
        ComparisonColumnView.ItemData {
        override val text: String? get() {
            return source.name
        }
    }

    /**
     * Appends the income header and then the comparison header after the base views, in that
     * order. A header that failed to inflate is left out.
     */
    override fun getShareContentView(): MutableList<View> {
        val views = super.getShareContentView().toMutableList()
        layoutIncome?.let {
            views.add(it)
        }
        layoutComparison?.let {
            views.add(it)
        }
        return views
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onListViewCreated(listView: PinnedSectionRecyclerView) {
        super.onListViewCreated(listView)

        // Each header is inflated against the list, and its child views are looked up on that
        // header's own root. This is why both blocks can reuse the chart and legend ids without
        // clashing.
        layoutIncome = ViewUtil.newInstance(
            listView as ViewGroup, R.layout.layout_stock_valuation_detail_income
        )?.apply {
            vIncomeContainer = findViewById(R.id.container)
            vIncomeText = findViewById(R.id.column_valuation)
            vIncomeConclusion = findViewById(R.id.income_conclusion)
            vIncomeConclusionText = findViewById(R.id.income_conclusion_text)
            vIncomeConclusionChart = findViewById(R.id.income_conclusion_chart)
            vIncomeChart = findViewById(R.id.chart)
            vIncomeLegend = findViewById(R.id.legend)
        }

        layoutComparison = ViewUtil.newInstance(
            listView, R.layout.layout_stock_valuation_detail_comparison
        )?.apply {
            vComparisonRoot = findViewById(R.id.comparison_root)
            vComparisonSingleChoice = findViewById(R.id.single_choice)
            vRankContainer = findViewById(R.id.rank_in_industry_container)
            vComparisonCurrentText = findViewById(R.id.text_comparison_current)
            vComparisonCurrent = findViewById(R.id.comparison_current)
            vComparisonRank = findViewById(R.id.comparison_rank)
            vComparisonColumn = findViewById(R.id.comparison_column)
            vComparisonColumnDesc = findViewById(R.id.comparison_column_desc)
            vComparisonShowMarketCap = findViewById(R.id.show_market_cap)
            vComparisonBelongIndustry = findViewById(R.id.belong_industry)
            vComparisonChart = findViewById(R.id.chart)
            vComparisonLegend = findViewById(R.id.legend)
        }

        // The order of these labels fixes the positions that renderComparison switches on: 0 is
        // industry, 1 is stock and 2 is custom.
        vComparisonSingleChoice?.setData(
            listOf(
                ResourceUtil.getString(R.string.common_industry_comparison),
                ResourceUtil.getString(R.string.common_stock_comparison),
                ResourceUtil.getString(R.string.common_customize)
            )
        )
        vComparisonSingleChoice?.itemPadding = DensityUtil.dp2px(10f)
        // The initial position is selected before the change listener is assigned, so this setup
        // does not trigger a render.
        vComparisonSingleChoice?.setSelectedPos(0)
        vComparisonSingleChoice?.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                renderComparison()
            }
        }
        // Limits the custom comparison column to three items.
        vComparisonColumn?.setLimitCount(3)
        vComparisonColumn?.onOperateClickListener = object : ComparisonColumnView.OnOperateClickListener {
            override fun onAddClick(view: ComparisonColumnView) {
                val activity = activity
                val region = region
                // Opens the valuation search for the current region with type "stock" and request
                // code 1001. Nothing is added to the custom list at this point.
                Navigations.startValuationSearchForResult(
                    activity,
                    region?.name,
                    "stock",
                    1001
                )
                TrackUtils.onAppBehavior("标的详情页", "估值分析自定义对比加按钮")
            }

            // Only items wrapped as CustomParisonColumn can be deleted. For those, the entry is
            // removed from the working list, the comparison redraws and true is returned; any
            // other item returns false.
            override fun onDelClick(view: ComparisonColumnView, data: ComparisonColumnView.ItemData): Boolean {
                val customCompare = (data as? CustomParisonColumn)?.source
                if (customCompare != null) {
                    dataComparisonCustom?.remove(customCompare)
                    renderComparison()
                    return true
                }
                return false
            }
        }
        // Toggling the box only triggers a redraw. The custom renderer reads isChecked to decide
        // whether to add the dashed market-cap lines and a right axis.
        vComparisonShowMarketCap?.setOnCheckedChangeListener { _, isChecked ->
            renderComparison()
            TrackUtils.onAppBehavior(
                "标的详情页",
                if (isChecked) "估值分析-总市值勾选" else "估值分析-总市值取消勾选"
            )
        }


        // The chooser label follows isForwardPE, showing the forward PE string or the forward EPS
        // string.
        vChooserPeOrEps?.text = if (isForwardPE) {
            ResourceUtil.getString(R.string.mobile_comm_common_forward_pe)
        } else {
            ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_forward_eps)
        }
        vChooserPeOrEps?.setOnClickListener {
            val fPeriodSelectDialog = PeriodSelectDialog.newInstance(ForwardPeDialogInitializer(this@StockValuationDetailFragment))
            // 逐层解包 Context，直到找到 FragmentActivity
            var context: Context? = unwrapTigerContext(it.context)
            // Each pass checks the current context and otherwise steps to the base context of a
            // wrapper. The dialog is shown and the click is tracked only when a FragmentActivity
            // turns up.
            while (context != null) {
                if (context is FragmentActivity) {
                    fPeriodSelectDialog.show(context.supportFragmentManager, "periodSelect")
                    TrackUtils.onActionClick(
                        "估值分析-预测市盈率二级页",
                        "Forward PE",
                        mapOf(
                            "requirement_id" to 186,
                            "track_sign" to "adetails.b12590.c16007.d16009.behavior.action"
                        )
                    )
                    return@setOnClickListener
                }
                // A context that is not a ContextWrapper has no base to step into, so the walk
                // stops there.
                val baseContext = (context as? ContextWrapper)?.baseContext ?: break
                context = unwrapTigerContext(baseContext)
            }
            // Reached only when the chain runs out without a FragmentActivity; the click then
            // throws instead of showing the dialog.
            throw NullPointerException("null cannot be cast to non-null type androidx.fragment.app.FragmentActivity")
        }
    }

    /**
     * Reloads the valuation and the net income. When the history is cached, loadNetIncome only
     * re-renders it, and renderNetIncome then picks the PE or PB part from the new factor.
     */
    override fun onFactorChanged() {
        super.onFactorChanged()
        loadValuation()
        loadNetIncome()
    }

    /**
     * Same reload as a factor change, because both data sets depend on the algorithm and the
     * period.
     */
    override fun onAlgorithmOrPeriodChanged() {
        super.onAlgorithmOrPeriodChanged()
        loadValuation()
        loadNetIncome()
    }

    /**
     * Only the brief is redrawn; no data is reloaded for a criteria change.
     */
    override fun onCriteriaChanged() {
        super.onCriteriaChanged()
        renderBrief()
    }

    /**
     * Makes initData load data on the first resume only; later resumes keep what is already shown.
     */
    private var isDataInited = false
    override fun onResume() {
        super.onResume()

        initData()
    }

    private fun initData() {
        if (!isDataInited) {
            isDataInited = true
            loadData()
        }
    }

    /**
     * Failed or error broadcasts are ignored. A successful one replaces the cached history and
     * redraws the income block.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_FINANCE_PEPB_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.isSuccessWithoutError()) {
                    dataNetIncome = PEPBHistoryDetail.fromJson(intent.extractMsg())
                    renderNetIncome()
                }
            }
        })
    }

    /**
     * Label used when logging which kind of valuation detail this is.
     */
    override fun getValuationDetailTypeForLog(): String {
        return "个股"
    }

    /**
     * Starts the three loads in turn. Valuation and net income render as their results come back,
     * not in call order.
     */
    private fun loadData() {
        loadQuote()
        loadValuation()
        loadNetIncome()
    }

    /**
     * Region, symbol, factor and period are read once when the call is made. whenComplete also
     * runs on failure: t is then null, which clears data and the custom list and sets
     * containsForwardPE to false before the UI refresh.
     */
    private fun loadValuation() {
        val region = region
        val symbol = symbol
        val factor = factor
        val period = period
        ValuationAnalysisModel.stockAnalysis(
            region, symbol, factor, period,
            true,
            true,
            true,
            true
        )
            .scheduleUIResumed(this)
            .whenComplete { t, u ->
                data = t?.item
                // Copied into a new ArrayList so that later deletes do not modify the list held by
                // the result object.
                dataComparisonCustom = t?.item?.customCompares?.let { ArrayList(it) }
                // Forward PE counts as available only when the result carries a forwardPeBrief.
                containsForwardPE = t?.item?.forwardPeBrief != null
                refreshUI()
            }
    }

    private fun loadNetIncome() {
        // With no cached history a request is started. In this class the history is only stored by
        // the STOCK_DETAIL_FINANCE_PEPB_DETAIL receiver.
        if (dataNetIncome == null) {
            FundamentalModel.loadStockPEPBDetailHistory(symbol, region)
        } else {
            renderNetIncome()
        }
    }

    /**
     * Builds the symbol list from the current custom entries, skipping null symbols, and requests
     * a comparison only for a new symbol. For example, existing [A, B] plus C requests [A, B, C],
     * while picking B again does nothing.
     */
    override fun onSearchByTypeResult(contract: IBContract?) {
        if (contract != null) {
            val dataComparisonCustom = dataComparisonCustom
            val symbolList = ArrayList<String>()
            dataComparisonCustom?.forEach {
                if (it.symbol != null) symbolList.add(it.symbol!!)
            }
            if (!symbolList.contains(contract.symbol)) {
                symbolList.add(contract.symbol)
                compare(symbolList)
            }
        }
    }

    /**
     * A null result returns early and leaves the current list and chart as they are. On success
     * the list is replaced by the returned items with nulls removed.
     */
    private fun compare(symbols: List<String>) {
        val region = region
        val factor = factor
        val period = period
        ValuationAnalysisModel.stockCompare(
            region,
            factor,
            period,
            StockCompareParam.formParam(symbols)
        )
            .scheduleUIResumed(this)
            .whenComplete { t, u ->
                if (t == null) return@whenComplete
                dataComparisonCustom = t.items?.filterNotNull()?.toMutableList()
                renderComparison()
            }
    }

    /**
     * Null input gives null; any other value goes through NumberUtil.doubleToString.
     */
    fun numberToString(value: Double?): String? {
        if (null == value) return null

        return NumberUtil.doubleToString(value)
    }

    /**
     * Redraws the brief first and then the comparison. Both read data, so this runs after each
     * valuation load.
     */
    private fun refreshUI() {
        renderBrief()
        renderComparison()
    }

    /**
     * The two flags select the forward PE display and the forward EPS display. Both are false
     * unless forward PE data exists and factor tab 0 is selected, and at most one of them can be
     * true.
     */
    fun renderBrief() {
        vBriefView?.setData(factorText, periodText, data, criteria,
                containsForwardPE && vChoiceFactor?.selectedTab == 0 &&
                        isForwardPE,
                containsForwardPE && vChoiceFactor?.selectedTab == 0 &&
                        !isForwardPE)
        if (containsForwardPE) {
            // The extended tab texts are used when forward PE exists. The saved tab choice from
            // AnalysisPrefs is restored only once, guarded by isInitChooser.
            vChoiceFactor?.update(factorPlusForwardTexts)
            if (!isInitChooser) {
                isInitChooser = true
                vChoiceFactor?.currentTab = AnalysisPrefs.getTabChoose()
            }
            // On tab 0 the normal selection group is swapped for the PE/EPS chooser, and a page
            // view is logged on every call that reaches this branch.
            if (vChoiceFactor?.selectedTab == 0) {
                vGroupSelections?.gone()
                vChooserPeOrEps?.visible()
                TrackUtils.onPageView("估值分析-预测市盈率二级页", null,
                        mapOf(
                            "requirement_id" to 186,
                            "track_sign" to "adetails.b12590.c16007.d16009.pageview.page_view"
                        ))
            } else {
                vGroupSelections?.visible()
                vChooserPeOrEps?.gone()
            }
        } else {
            vChoiceFactor?.update(factorTexts)
        }
    }


    /**
     * First moves the income and comparison headers out of the list or back in, depending on the
     * forward PE tab. Then it fills the comparison block for the selected mode.
     */
    private fun renderComparison() {

        if (containsForwardPE && vChoiceFactor?.selectedTab == 0) {
            //ForwardPE选择框
            vComprehensiveValuationEntry?.gone()
            //清除估值合理性、行业对比这些
            if (layoutIncome != null && layoutComparison != null) {
                listView?.removeHeaderView(layoutIncome)
                listView?.removeHeaderView(layoutComparison)
            }
        } else {
            vComprehensiveValuationEntry?.visible()
            // Headers are added back only when neither one is in the list, so repeated calls do
            // not add them twice.
            if (layoutIncome != null && layoutComparison != null) {
                if (listView?.indexOfChild(layoutIncome!!) == -1
                        && listView?.indexOfChild(layoutComparison!!) == -1) {
                    listView?.addHeaderView(layoutIncome)
                    listView?.addHeaderView(layoutComparison)
                }
            }
        }
        // Elvis binds before the comparison, so this tests for a non-empty industry code. Null
        // data, a null code or an empty code hides the whole comparison block.
        if (data?.industryCompare?.bkCode?.length?: 0 > 0) {
            vComparisonRoot?.visible()
            // Every render in a mode also logs a behavior event, so redraws caused by data loads
            // are counted too.
            when (vComparisonSingleChoice?.getSelectedPos()) {
                0 -> {
                    renderComparisonIndustry()
                    TrackUtils.onAppBehavior("标的详情页", "估值分析-行业对比")
                }
                1 -> {
                    renderComparisonStock()
                    TrackUtils.onAppBehavior("标的详情页", "估值分析-股票对比")
                }
                2 -> {
                    renderComparisonCustom()
                    TrackUtils.onAppBehavior("标的详情页", "估值分析-自定义")
                }
            }
        } else {
            vComparisonRoot?.gone()
        }
    }


    /**
     * 自定义对比
     */
    private fun renderComparisonCustom() {
        // Draws one value line per compared stock on a shared date axis. When the market-cap box
        // is checked it adds dashed market-cap lines on a right axis, and it ends with one legend
        // entry per line.
        val factorText = factorText

        val dataSource = dataComparisonCustom

        vComparisonColumn?.clear()
        // The column lists every custom entry except the current stock, while the chart below uses
        // the full list.
        vComparisonColumn?.addItemData(dataSource?.filter { it.symbol != symbol }?.map { CustomParisonColumn(it) })
        vRankContainer?.gone()
        vComparisonColumn?.visible()
        vComparisonColumnDesc?.visible()
        vComparisonShowMarketCap?.visible()
        vComparisonBelongIndustry?.gone()

        // With no entries the chart and legend are cleared. The column and its toggles have
        // already been set up above this point.
        if (dataSource.isNullOrEmpty()) {
            vComparisonChart?.reset()
            vComparisonLegend?.removeAllViews()
            return
        }

        val isCheckedMarketCap = vComparisonShowMarketCap?.isChecked == true
        // Four series colors. Entries past the fourth are left out of the lines, the market-cap
        // overlay and the legend.
        val colorList = listOf(
            ResourceUtil.getColor(R.color.yellow_9122),
            ResourceUtil.getColor(R.color.blue_44),
            ResourceUtil.getColor(R.color.red_9f),
            ResourceUtil.getColor(R.color.green_61)
        )


        // Collects the distinct non-empty dates of the charted entries. They are then parsed,
        // sorted and formatted back, giving a chronological list of labels.
        val dateSourceSet = HashSet<String>()
        dataSource.forEachIndexed { index, compare ->
            if (index < colorList.size) {
                compare.items?.forEach {
                    if (!it.date.isNullOrEmpty()) {
                        dateSourceSet.add(it.date!!)
                    }
                }
            }
        }
        val dateSourceList = dateSourceSet.map { TimeUtil.fromString(it, "yyyy/MM/dd") }.toMutableList()
        dateSourceList.sort()
        val xLabelList = dateSourceList.map { TimeUtil.toString(it.toLong(), "yyyy/MM/dd") }
        val dataSetList = arrayListOf<DataSet<com.quaroza.chart.data.Entry>>()
        dataSource.forEachIndexed { index, compare ->
            if (index < colorList.size) {
                val enteyList = arrayListOf<com.quaroza.chart.data.Entry>()
                compare.items?.forEach { item ->
                    //x_index
                    val xIndex = xLabelList.indexOf(item.date)
                    // An item's x value is the index of its date string in the labels. A date
                    // whose text differs from the reformatted label, or a null date, gives -1 and
                    // is skipped. For example, labels [2024/01/02, 2024/01/03] place 2024/01/03 at
                    // x = 1.
                    if (xIndex >= 0) {
                        enteyList.add(com.quaroza.chart.data.Entry(xIndex.toFloat(), item.value))
                    }
                }
                val set = DataSet(enteyList, colorList[index])
                dataSetList.add(set)
            }
        }
        val renderer = LineChartRenderer(Data(dataSetList))
        renderer.addBackGroundRenderer(BgGridRenderer(2, 3))
        val yLabelRenderer = GridYLabelRenderer(3)
        yLabelRenderer.labelExtra = "($factorText)"
        yLabelRenderer.valueFormatter =  IValueFormatter { y -> NumberUtil.doubleToString(y) }
        renderer.addLabelRenderer(yLabelRenderer)
        val xLabelRenderer = XLabelRenderer(xLabelList)
        // Aims for about four labels across the axis: 250 dates give a step of 62, and fewer than
        // eight dates give a step of 1.
        xLabelRenderer.step = Math.max(1, xLabelList.size / 4)
        renderer.addLabelRenderer(xLabelRenderer)
        renderer.closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()
        renderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        // Builds the color and shape arrays for the highlight renderer. They start with one
        // transparent line, add one entry per charted series, and repeat those entries when market
        // cap is shown; three entries with market cap give 1 + 3 + 3 = 7.
        val colorListItem = mutableListOf<Int>()
        val shapeListItem = mutableListOf<Shape>()
        colorListItem.add(Color.TRANSPARENT)
        shapeListItem.add(Shape.LINE)
        colorList.forEachIndexed { index, color ->
            if (index < dataSource.size) {
                colorListItem.add(color)
                shapeListItem.add(Shape.LINE)
            }
        }
        if (isCheckedMarketCap) {
            colorList.forEachIndexed { index, color ->
                if (index < dataSource.size) {
                    colorListItem.add(color)
                    shapeListItem.add(Shape.LINE)
                }
            }
        }
        renderer.addHighlightRenderer(CustomComparisonRenderer(xLabelList, dataSource, isCheckedMarketCap, colorList,
                this@StockValuationDetailFragment,
                colorListItem.toIntArray(), shapeListItem.toTypedArray()))

        vComparisonChart?.setChartRenderer(renderer)

        // The market-cap lines are drawn by a second line renderer added on top. It uses the same
        // x indices, a dash of 8f and right-aligned labels with units.
        if (isCheckedMarketCap) {
            val dataSet = arrayListOf<DataSet<com.quaroza.chart.data.Entry>>()
            dataSource.forEachIndexed { index, compare ->
                if (index < colorList.size) {
                    val enteyList = arrayListOf<com.quaroza.chart.data.Entry>()
                    compare.items?.forEach { item ->
                        //x_index
                        val xIndex = xLabelList.indexOf(item.date)
                        if (xIndex >= 0) {
                            enteyList.add(com.quaroza.chart.data.Entry(xIndex.toFloat(), item.marketCap))
                        }
                    }
                    val set = DataSet(enteyList, colorList[index])
                    set.dotLineDash = 8f
                    dataSet.add(set)
                }
            }
            val rightYLabelRender = LineChartRenderer(Data(dataSet))
            val rightYLabelRanderer2 = GridYLabelRenderer(3)
            rightYLabelRanderer2.labelExtra = ResourceUtil.getString(R.string.common_mkt_cap)
            rightYLabelRanderer2.labelAlignRight = true
            rightYLabelRanderer2.valueFormatter = IValueFormatter { y -> NumberUtil.doubleBigToStringWithUnit(y, false) }

            rightYLabelRender.addLabelRenderer(rightYLabelRanderer2)
            vComparisonChart?.addRenderer(rightYLabelRender)
        }
        vComparisonChart?.animateXY()

        // legend
        val legendList = arrayListOf<HorizontalLegendView>()
        // One legend item is built per charted entry, in data order, and a null name shows as
        // empty text.
        dataSource.forEachIndexed { index, compare ->
            if (index < colorList.size) {
                val legend = HorizontalLegendView(context)
                legend.addElement(FormEle(Shape.LINE, colorList[index]))
                legend.addElement(LabelEle(compare.name ?: ""))
                legendList.add(legend)
            }
        }
        // Old legend items are removed before the new ones are added, so switching modes does not
        // stack legends.
        vComparisonLegend?.removeAllViews()
        legendList.forEach {
            vComparisonLegend?.addView(it)
        }
    }


    /**
     * 股票对比
     */
    private fun renderComparisonStock() {
        // Plots the industry's stocks as a scatter, with market cap on x and factor value on y.
        // The current stock is yellow, the others are blue at alpha 127, and a grey zone marks the
        // industry average.
        val factorText = factorText
        val industryCompare = data?.industryCompare

        vRankContainer?.gone()
        vComparisonColumn?.gone()
        vComparisonColumnDesc?.gone()
        vComparisonShowMarketCap?.gone()
        // The industry name line is shown even when industryCompare is null, with an empty name
        // after the sector label.
        vComparisonBelongIndustry?.apply {
            val belongIndustry = "${ResourceUtil.getString(R.string.common_sector)}:${industryCompare?.name 
                    ?: ""}"
            setText(belongIndustry)
            visible()
        }

        // Without industry data the chart and legend are cleared, after the label and toggles
        // above have been set.
        if (industryCompare == null) {
            vComparisonChart?.reset()
            vComparisonLegend?.removeAllViews()
            return
        }
        val industryItem = industryCompare.items
        val total = industryItem?.size ?: 0
        val blue = ColorUtil.getAlphaColor(127, ResourceUtil.getColor(R.color.blue_44))
        val yellow = ColorUtil.getAlphaColor(127, ResourceUtil.getColor(R.color.yellow_9122))
        val greyColor = ResourceUtil.getColor(R.color.grey_7e)
        val eleSetList = arrayListOf<ScattenEntry>()
        val eleSetColorList = arrayListOf<Int>()
        val iSize = DensityUtil.dp2px(7.5f)
        // Links each plotted point to its source item; the map is handed to
        // StockComparisonRenderer.
        val itemMap = mutableMapOf<IEntry, ValuationDetail.IndustryCompare.Item>()
        var totalValue = 0.0
        industryItem?.forEach {
            // Colors are added in point order, so entry i of the color list belongs to point i.
            if (symbol == it.symbol) {
                eleSetColorList.add(yellow)
            } else {
                eleSetColorList.add(blue)
            }
            totalValue += it.value
            val ele = ScattenEntry(it.marketCap.toFloat(), it.value.toFloat(), false, iSize)
            eleSetList.add(ele)
            itemMap[ele] = it
        }
        val renderer = ScatterChartRenderer(DataSet(eleSetList, eleSetColorList))
        renderer.optimizeMinAndMaxX = true
        renderer.enableSpaceStartEnd = true
        renderer.addBackGroundRenderer(BgGridRenderer(2, 3))
        val yLabelRenderer = GridYLabelRenderer(3)
        yLabelRenderer.labelExtra = "($factorText)"
        yLabelRenderer.valueFormatter = IValueFormatter { NumberUtil.doubleToString(it) }
        renderer.addLabelRenderer(yLabelRenderer)
        val xLabelRenderer = GridXLabelRenderer(2)
        xLabelRenderer.valueFormatter = IValueFormatter { NumberUtil.doubleBigToStringWithUnit(it, false) }
        xLabelRenderer.labelExtra = " (" + ResourceUtil.getString(R.string.common_mkt_cap) + ")"
        renderer.addLabelRenderer(xLabelRenderer)
        // Plain mean of the factor values; for example, 10, 20 and 30 give 20. With no items it is
        // 0, and no zone is added.
        val average = if (total > 0) {
            totalValue / total
        } else {
            0.0
        }

        val average_color = greyColor
        if (total > 0) {
            val zoneRenderer = ZoneRenderer(average, average_color, 0.0, 0)
            zoneRenderer.setYValueFormatter { v -> NumberUtil.doubleToString(v) }
            renderer.addAdditionRenderer(zoneRenderer)
        }

        renderer.setHighAccuracyTouchable(true)
        renderer.addHighlightRenderer(ScatterHighlightRenderer())
        renderer.addHighlightRenderer(StockComparisonRenderer(itemMap, factorText, this@StockValuationDetailFragment))

        // Replaces whatever renderer the shared comparison chart held for the previous mode.
        vComparisonChart?.setChartRenderer(renderer)

        //渲染标尺
        val legend1 = HorizontalLegendView(context)
        legend1.addElement(FormEle(Shape.LINE, blue))
        legend1.addElement(LabelEle(ResourceUtil.getString(R.string.common_same_industry_stocks)))

        val legend2 = HorizontalLegendView(context)
        legend2.addElement(FormEle(Shape.LINE, yellow))
        legend2.addElement(LabelEle(name ?: ""))
        val legend3 = HorizontalLegendView(context)
        legend3.addElement(FormEle(Shape.LINE, average_color))
        legend3.addElement(LabelEle(ResourceUtil.getString(R.string.common_industry_avg)))


        val legendAll = listOf(legend1, legend2, legend3)
        vComparisonLegend?.removeAllViews()
        legendAll.forEach {
            vComparisonLegend?.addView(it)
        }
    }

    /**
     * Reports to the base fragment that algorithm selection is not offered for a single stock.
     */
    override fun isAlgorithmSupported() = false

    /**
     * 行业对比
     */
    private fun renderComparisonIndustry() {
        // Shows the current factor value and the industry rank, then plots the stock's quantile
        // history against the industry's on a shared date axis.
        val factorText = factorText

        vComparisonCurrentText?.text = factorText.orEmpty()
        // A missing current value shows "--".
        data?.brief?.current?.also {
            vComparisonCurrent?.text = NumberUtil.doubleToString(it)
        } ?: run {
            vComparisonCurrent?.text = "--"
        }

        data?.industryCompare?.also {
            // The rank is written first and "/total" is appended at 0.67 relative size; for
            // example, rank 3 of 25 shows as 3 followed by a smaller /25.
            vComparisonRank?.text = data?.industryCompare?.rank.toString()
            val append = "/" + data?.industryCompare?.totalCount.toString()
            val stringBuilder = SpannableString(append)
            stringBuilder.setSpan(RelativeSizeSpan(0.67f), 0, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            vComparisonRank?.append(stringBuilder)
        } ?: run {
            vComparisonRank?.text = "--"
        }

        vRankContainer?.visible()
        vComparisonColumn?.gone()
        vComparisonColumnDesc?.gone()
        vComparisonShowMarketCap?.gone()
        vComparisonBelongIndustry?.gone()

        val dataPe = data?.quantilePoints
        val dataIndustry = data?.industryCompare?.industryQuantilePoints

        // The chart is drawn when either series has points; only when both are empty is it
        // cleared.
        if (dataPe.isNullOrEmpty() && dataIndustry.isNullOrEmpty()) {
            vComparisonChart?.reset()
            vComparisonLegend?.removeAllViews()
            return
        }

        val color_pe = ResourceUtil.getColor(R.color.yellow_9122)
        val color_industry = ResourceUtil.getColor(R.color.blue_44)

        val line1 = arrayListOf<com.quaroza.chart.data.Entry>()
        val line2 = arrayListOf<com.quaroza.chart.data.Entry>()

        // The x axis is the sorted union of both series' dates. A date present in only one series
        // still gets a slot, and the other line has no point there.
        val dateSourceSet = HashSet<String>()
        dataPe?.forEach {
            if (!it.date.isNullOrEmpty()) {
                dateSourceSet.add(it.date!!)
            }
        }
        dataIndustry?.forEach {
            if (!it.date.isNullOrEmpty()) {
                dateSourceSet.add(it.date!!)
            }
        }
        val dateSourceList = dateSourceSet.map { TimeUtil.fromString(it, "yyyy/MM/dd") }.toMutableList()
        dateSourceList.sort()
        val xLabelList = dateSourceList.map { TimeUtil.toString(it.toLong(), "yyyy/MM/dd") }

        //valuation
        dataPe?.forEach {
            //x_index
            val xIndex = xLabelList.indexOf(it.date)
            if (xIndex >= 0) {
                line1.add(com.quaroza.chart.data.Entry(xIndex.toFloat(),
                        it.current))
            }
        }

        //industry
        dataIndustry?.forEach {
            //x_index
            val xIndex = xLabelList.indexOf(it.date)
            if (xIndex >= 0) {
                line2.add(com.quaroza.chart.data.Entry(xIndex.toFloat(),
                        it.current))
            }
        }

        val dataSet1 = DataSet(line1, color_pe)
        val dataSet2 = DataSet(line2, color_industry)
        val renderer = LineChartRenderer(Data(dataSet1, dataSet2))

        renderer.addBackGroundRenderer(BgGridRenderer(2, 3))

        val yLabelRenderer = GridYLabelRenderer(3)
        yLabelRenderer.labelExtra = "($factorText)"
        yLabelRenderer.valueFormatter =  IValueFormatter { y -> NumberUtil.doubleToString(y) }
        renderer.addLabelRenderer(yLabelRenderer)
        val xLabelRanderer = XLabelRenderer(xLabelList)
        // Labels are looked up by integer index, and an index beyond the list yields an empty
        // string.
        xLabelRanderer.valueFormatter = IValueFormatter() {
            xLabelList.getOrNull(it.toInt()) ?: ""
        }
        xLabelRanderer.step = Math.max(1, xLabelList.size / 4)
        renderer.addLabelRenderer(xLabelRanderer)

        renderer.closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()
        renderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        // The highlight arrays hold one transparent leading entry, then the stock color and the
        // industry color, matching the two data sets.
        renderer.addHighlightRenderer(IndustryComparisonRenderer(xLabelList, dataPe, dataIndustry, this@StockValuationDetailFragment,
                intArrayOf(Color.TRANSPARENT, color_pe, color_industry),
                    arrayOf(Shape.LINE, Shape.LINE, Shape.LINE)))

        vComparisonChart?.setChartRenderer(renderer)
        vComparisonChart?.animateXY()

        // legend
        vComparisonLegend?.removeAllViews()

        // The legend is filled with the stock's line first and the industry's line second.
        vComparisonLegend?.apply {
            val legend1 = HorizontalLegendView(this@StockValuationDetailFragment.context)
            legend1.addElement(FormEle(Shape.LINE, color_pe))
            legend1.addElement(LabelEle(name ?: ""))
            addView(legend1)
        }
        vComparisonLegend?.apply {
            val legend2 = HorizontalLegendView(this@StockValuationDetailFragment.context)
            legend2.addElement(FormEle(Shape.LINE, color_industry))
            legend2.addElement(LabelEle(data?.industryCompare?.name ?: ""))
            addView(legend2)
        }
    }

    /**
     * 渲染净利和市值，增长率
     */
    private fun renderNetIncome() {
        // Draws a bar chart of net income for the PE factor, or net assets for the PB factor,
        // grouped by year for up to five years. For PE it also draws a five-year growth comparison
        // against market value.
        val factor = factor
        val data = dataNetIncome

        // Any factor other than peRate or pbRate hides the income container and stops here.
        val peRatio = when (factor) {
            "peRate" -> {
                data?.peRatio
            }
            "pbRate" -> {
                data?.pbRatio
            }
            else -> {
                vIncomeContainer?.gone()
                return
            }
        }
        // Sets the column title and picks the legend series name for the same factor.
        val text = when (factor) {
            "peRate" -> {
                vIncomeText?.setText(R.string.common_net_profitttm)
                ResourceUtil.getString(R.string.mobile_comm_common_net_income)
            }
            "pbRate" -> {
                vIncomeText?.setText(R.string.common_net_assets_mrq)
                ResourceUtil.getString(R.string.common_net_assets_in_us_dollar)
            }
            else -> ""
        }
        // With no net-income or net-asset points, the conclusion, chart, legend and container are
        // all cleared.
        if (peRatio?.netIncomeAssets.isNullOrEmpty()) {
            vIncomeConclusion?.gone()
            vIncomeChart?.reset()
            vIncomeLegend?.resetLegendElement()
            vIncomeContainer?.gone()
            return
        }

        //五年数据
        val dataYear = mutableListOf<ArrayList<PEPBHistoryDetail.PbPeRatioBean.NetIncomeAssetsBean>>()
        var lastYear: String? = null
        //五年的数据，顺序反过来
        for (i in peRatio!!.netIncomeAssets.size - 1 downTo 0) {
            // Stops once five year groups exist and the oldest of them already holds four entries.
            if (dataYear.size >= 5) {
                if (dataYear.first().size >= 4) {
                    break
                }
            }
            val year = TimeUtil.toYear(peRatio.netIncomeAssets[i].date)
            if (year != lastYear) {
                lastYear = year
                // A sixth year would start here, so the walk ends instead.
                if (dataYear.size >= 5) {
                    break
                }
                dataYear.add(0, arrayListOf())
            }
            // Each year keeps at most four entries, the latest four met in the walk, inserted at
            // the front so they stay in date order.
            if (dataYear.first().size < 4) {
                dataYear.first().add(0, peRatio.netIncomeAssets[i])
            }
        }
        val groupMarket = filterByYears(peRatio.marketValues)
        // Keeps the five newest market-value groups; seven groups, for example, become the last
        // five.
        val subGroupMarket = if (groupMarket != null && groupMarket.size > 5) {
            groupMarket.subList(groupMarket.size - 5, groupMarket.size)
        } else {
            groupMarket
        }

        //结论，一共有五组，每组四个数据。
        if (factor == "peRate" &&
            dataYear.size >= 5 && subGroupMarket != null && subGroupMarket.size >= 5) {
            //计算近5年市值与净利的变化率
            val startYear4 =
                    dataYear[dataYear.lastIndex][dataYear[dataYear.lastIndex].lastIndex]
            // startYear4 is the newest net-income entry. startQuarter is the latest entry in the
            // oldest group with the same month, or that group's first entry. For example, 120 in
            // the newest June and 100 in the oldest June give (120 - 100) / 100 = 0.2. This block
            // needs the PE factor and five groups of both series.
            val startQuarter =
                    dataYear.first().findLast {
                        TimeUtil.toMonth(it.date, null) == TimeUtil.toMonth(startYear4.date, null)
                    } ?: dataYear.first().first()

            // endYear4 is the newest market value, and its base is matched by month within the
            // oldest market group in the same way.
            val endYear4 = subGroupMarket.last().last()
            val startYear4Mkt = subGroupMarket.first().findLast {
                TimeUtil.toMonth(it.date, null) == TimeUtil.toMonth(endYear4.date, null)
            } ?: subGroupMarket.first().first()

            // A zero base gives positive infinity, which then counts as growth in the checks
            // below. A negative base is divided by its absolute value, so the sign follows the
            // direction of change.
            val marketChangeRate = if (startYear4Mkt.doubleValue.absoluteValue == 0.0) {
                Double.POSITIVE_INFINITY
            } else {
                (endYear4.doubleValue - startYear4Mkt.doubleValue) /
                        startYear4Mkt.doubleValue.absoluteValue
            }
            val netIncomeChangeRate = if (startQuarter.doubleValue.absoluteValue == 0.0) {
                Double.POSITIVE_INFINITY
            } else {
                (startYear4.doubleValue - startQuarter.doubleValue) /
                        startQuarter.doubleValue.absoluteValue
            }
            // Picks the conclusion by the signs of the two rates. When both grew, market growth of
            // at least five times net-income growth picks _3 (for example 1.0 against 0.2, since
            // 1.0 / 5 = 0.2). Market growth at least equal picks _4, and otherwise _5 is used.
            if (netIncomeChangeRate <= 0) {
                if (marketChangeRate <= 0) {
                    vIncomeConclusionText?.setText(R.string.common_net_profit_and_mkt_cap)
                } else {
                    vIncomeConclusionText?.setText(R.string.common_compared_with_the_growth_rate)
                }
            } else {
                if (marketChangeRate <= 0) {
                    vIncomeConclusionText?.setText(R.string.common_compared_with_the_growth_rate_1)
                } else {
                    if (marketChangeRate / 5 >= netIncomeChangeRate) {
                        vIncomeConclusionText?.setText(R.string.common_in_the_past_five_years_3)
                    } else if (marketChangeRate >= netIncomeChangeRate) {
                        vIncomeConclusionText?.setText(R.string.common_in_the_past_five_years_4)
                    } else {
                        vIncomeConclusionText?.setText(R.string.common_in_the_past_five_years_5)
                    }
                }
            }
            //render chart
            val barEntryArr = arrayListOf(BarEntry(0f, marketChangeRate),
                    BarEntry(1f, netIncomeChangeRate))
            // Bar 0 is market growth in the tertiary text color and bar 1 is net-income growth in
            // blue. The same order is used by both label arrays.
            val color = mutableListOf(ChartConfig.TERTIARY_TEXT_COLOR, ResourceUtil.getColor(R.color.blue_44))

            val dataSet = DataSet(barEntryArr, color)
            val renderer = HorizontalBarChartRenderer(dataSet)
            renderer.drawValue = false
            renderer.keepSpaceWhenDrawNoValue = false
            renderer.enableFixMatrix = false
            // Setting the range from -0.5 to 1.5 centers the two bars at 0 and 1.
            renderer.customMinY = -0.5f
            renderer.customMaxY = barEntryArr.size - 0.5f
            renderer.addAdditionRenderer(VerticalDotZeroLineRenderer())
            val lableArr = floatArrayOf(0f, 1f)
            val labelTexts = arrayOf(ResourceUtil.getString(R.string.common_mkt_cap_growth),
                    ResourceUtil.getString(R.string.common_net_profit_growth))
            val leftYLabel = CustomLeftYLabelRenderer(lableArr, labelTexts)
            leftYLabel.textAlignParent = true
            leftYLabel.setTextColor(ChartConfig.SECONDARY_TEXT_COLOR)
            leftYLabel.setTextSize(DensityUtil.sp2px(context, 12f))
            renderer.addLabelRenderer(leftYLabel)

            // Right-side labels show the two rates as percentages with two decimals.
            val contentArr = floatArrayOf(0f, 1f)
            val contentTexts = arrayOf(
                    NumberUtil.doubleToPercentageString(marketChangeRate, 2),
                    NumberUtil.doubleToPercentageString(netIncomeChangeRate, 2)
            )
            val rightYRange = CustomRightYLabelRenderer(contentArr, contentTexts)
            rightYRange.textAlignParent = true
            rightYRange.setTextColor(ChartConfig.PRIMARY_TEXT_COLOR)
            rightYRange.setTextSize(DensityUtil.sp2px(context, 12f))
            renderer.addLabelRenderer(rightYRange)

            vIncomeConclusionChart?.setChartRenderer(renderer)
            vIncomeConclusion?.visible()
        } else {
            vIncomeConclusion?.gone()
        }

        val color1 = ResourceUtil.getColor(R.color.blue_44)
        val data1 = Data<BarEntry>()
        // Builds four data sets, one per slot within a year. Set i takes each year's i-th entry at
        // x = year index, or 0.0 when that year has fewer entries; for example, a year with two
        // entries shows zeros in sets 2 and 3.
        for (i in 0 until 4) {
            val list = arrayListOf<BarEntry>()
            for ((index, year) in dataYear.withIndex()) {
                val entry = year.getOrNull(i)
                val value = entry?.doubleValue ?: 0.0
                list.add(BarEntry(index.toFloat(), value))
            }
            data1.add(DataSet(list, color1))
        }

        val renderer = BarChartRenderer(data1)
        renderer.barDataSetWidthPixel = 10.0f
        renderer.barWidth = 0.1f
        renderer.drawValue = false
        renderer.addAdditionRenderer(DotZeroLineRenderer())
        // Each position is labeled with the year of its group's first entry.
        val xLabelRenderer = XLabelRenderer(dataYear.map {
            if ("5year" == "1year") {
                TimeUtil.toYearMonth(it.first().date)
            } else {
                TimeUtil.toYear(it.first().date)
            }
        })
        renderer.addLabelRenderer(xLabelRenderer)

        // Left-axis labels drop decimals through toInt.
        val vfLeft: IValueFormatter = IValueFormatter() {
            it.toInt().toString()
        }
        val yLabelRenderer = LeftYLabelRenderer(7, vfLeft)
        renderer.addLabelRenderer(yLabelRenderer)

        renderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        renderer.addHighlightRenderer(NetIncomeRenderer(dataYear, peRatio))

        vIncomeChart?.setChartRenderer(renderer)
        vIncomeChart?.animateXY()

        vIncomeLegend?.resetLegendElement()
        vIncomeLegend?.addElement(FormEle(Shape.RECT, color1))
        // The legend reads as the series name followed by the bean's unit and currency in
        // parentheses.
        vIncomeLegend?.addElement(LabelEle("${text.orEmpty()}(${peRatio.netIncomeAssetUnit}${peRatio.netIncomeAssetCurrency})"))
        vIncomeContainer?.visible()
    }

    /**
     * Splits values into runs of the same year in input order, without sorting, so a year that
     * comes back after another starts a new group; for example, 2020, 2020, 2021, 2020 gives three
     * groups. Null input gives null and empty input gives an empty list.
     */
    private fun filterByYears(values: List<PEPBHistoryDetail.PbPeRatioBean.MarketValuesBean>?): List<List<PEPBHistoryDetail.PbPeRatioBean.MarketValuesBean>>? {
        if (null == values) {
            return null
        }
        val dataYear = mutableListOf<ArrayList<PEPBHistoryDetail.PbPeRatioBean.MarketValuesBean>>()
        var lastYear: String? = null
        values.forEach {
            val year = TimeUtil.toYear(it.date)
            if (year != lastYear) {
                lastYear = year
                dataYear.add(arrayListOf())
            }
            dataYear.lastOrNull()?.add(it)
        }
        return dataYear
    }

}
