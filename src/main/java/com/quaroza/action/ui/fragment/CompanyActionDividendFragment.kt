/*
 * Builds the dividend section of a company-action screen: three header views sit above a recycler
 * list of peer companies, and each is filled by its own request. onRefresh fires four independent
 * loads, and it also runs once when the fragment first becomes visible. Each completion ends the
 * pull-to-refresh and passes its data to a render method, so the sections fill in whatever order
 * responses arrive. History and industry responses are cached in fields so that folding and
 * re-ranking can re-render without a new request. The quote header draws two horizontal bar
 * charts, for before and after the dividend, over one shared value range, and DividendViewHolder
 * draws a three-series history chart with a left and a right value scale.
 */
package com.quaroza.action.ui.fragment

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.action.ui.adapter.CompanyActionDividendAdapter
import com.quaroza.action.ui.adapter.DividendHistoryAdapter
import com.quaroza.chart.Chart
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.ScattenEntry
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.ChartRenderer
import com.quaroza.chart.renderer.HorizontalBarChartRenderer
import com.quaroza.chart.renderer.ScatterChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.VerticalDotZeroLineRenderer
import com.quaroza.chart.renderer.backgroundRenderer.BgGridRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexHorizontalHighlightLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.GridYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.chart.utils.YClosestEntryToHighlightAlgorithm
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.QuoteRequestHelper
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.ResponseItems
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.data.DividendAnalyzeData
import com.quaroza.quote.data.DividendHistoryData
import com.quaroza.quote.data.DividendIndustryData
import com.quaroza.quote.data.DividendQuoteData
import com.quaroza.quote.model.FinanceCompareModel
import com.quaroza.stock.ui.drawable.ComparisonBorderDrawable
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerView
import com.quaroza.stockdetail.R

import java.util.Collections

import kotlin.math.max
import kotlin.math.min

/**
 * The type arguments tie the list to industry peer items, shown through
 * CompanyActionDividendAdapter below the three header views.
 */
class CompanyActionDividendFragment : CompanyActionBaseFragment<DividendIndustryData.Item, RecyclerView.ViewHolder,
        CompanyActionDividendAdapter>() {

    /**
     * Last industry response, kept so a ranking change can re-sort it in renderDividendIndustry
     * without a new request; null until the first response arrives.
     */
    private var dividendIndustryData: DividendIndustryData? = null
    /**
     * Last history response, kept so the fold toggle can re-render it; null renders as the empty
     * state.
     */
    private var dividendHistoryData: DividendHistoryData? = null
    /**
     * Holder for the first header, created in onRecyclerViewCreated; until then
     * renderDividendAnalyze does nothing because of the safe call.
     */
    private var dividendViewHolder: DividendViewHolder? = null

    /**
     * The header views below come from findViewById and are held as nullable values; every use
     * goes through a safe call, so a view that is not found is skipped rather than failing.
     */
    private var vDividendList: FullHeightListView? = null
    private var vDividendListTitle: View? = null
    private var vDividendListUnfold: TextView? = null
    private var vDividendQuoteContainer: ViewGroup? = null
    private var vQuoteChartContainer: ViewGroup? = null
    private var vPreChart: Chart? = null
    private var vPostChart: Chart? = null
    private var vQuoteDates: LinearLayout? = null
    private var vQuoteLegend: HorizontalLegendView? = null
    private var vQuoteEmpty: View? = null
    private var vIndustry: TextView? = null

    /**
     * Attached to vDividendList when the history header is inflated, and filled only by
     * renderDividendHistory.
     */
    private var dividendHistoryAdapter: DividendHistoryAdapter? = null
    /**
     * False shows at most the first five history rows; the unfold button flips it.
     */
    private var dividendHistoryUnfold: Boolean = false

    /**
     * Inflates the three header layouts with the recycler as parent and caches their child views,
     * then registers them as headers.
     */
    override fun onRecyclerViewCreated(recyclerView: WithHeaderFooterRecyclerView) {
        super.onRecyclerViewCreated(recyclerView)
        val container = recyclerView as ViewGroup
        val dividendView = ViewUtil.newInstance(container, R.layout.layout_company_action_dividend).apply {
            dividendViewHolder = DividendViewHolder(this, true)
        }

        val dividendListView = ViewUtil.newInstance(container, R.layout.layout_company_action_dividend_list).apply {
            vDividendListTitle = findViewById(R.id.dividend_list_title)
            vDividendList = findViewById(R.id.dividend_list)
            // The adapter is attached at once and stays empty until loadDividendHistory completes.
            dividendHistoryAdapter = DividendHistoryAdapter(this@CompanyActionDividendFragment.context).also {
                vDividendList?.adapter = it
            }
            vDividendListUnfold = findViewById<TextView?>(R.id.dividend_list_unfold).apply {
                // Toggling only re-renders the cached history; it makes no network call.
                this?.setOnClickListener {
                    dividendHistoryUnfold = !dividendHistoryUnfold
                    renderDividendHistory()
                }
            }
        }

        val dividendQuoteView = ViewUtil.newInstance(container, R.layout.layout_company_action_dividend_quote).apply {
            vDividendQuoteContainer = findViewById(R.id.dividend_quote_container)
            vQuoteChartContainer = findViewById(R.id.quote_chart_container)
            vPreChart = findViewById(R.id.pre_chart)
            vPostChart = findViewById(R.id.post_chart)
            vQuoteDates = findViewById(R.id.quote_dates)
            vQuoteLegend = findViewById(R.id.quote_legend)
            vQuoteEmpty = findViewById(R.id.quote_empty)
            vIndustry = findViewById(R.id.industry)
        }

        // Headers are added in this order: analysis, history list, then quote chart.
        recyclerView.addHeaderView(dividendView)
        recyclerView.addHeaderView(dividendListView)
        recyclerView.addHeaderView(dividendQuoteView)
    }

    /**
     * The initial ranking is "amount" descending. Each ranking change re-sorts the cached industry
     * data, and selecting a non-null peer opens its stock detail page.
     */
    override fun createAdapter(): CompanyActionDividendAdapter {
        return CompanyActionDividendAdapter().apply {
            setRankingIdAndOrder("amount", "desc")
            onRankingIdChangedListener = object : CompanyActionDividendAdapter.OnRankingIdChangedListener {
                override fun onRankingIdChanged(adapter: CompanyActionDividendAdapter, rankingId: String?, order: String?) {
                    renderDividendIndustry()
                }
            }
            onItemSelectedListener = object : CompanyActionDividendAdapter.OnItemSelectedListener {
                override fun onItemSelected(adapter: CompanyActionDividendAdapter, item: DividendIndustryData.Item?) {
                    // A null item is ignored, so no navigation happens.
                    item?.let {
                        Navigations.startStockDetail(
                                this@CompanyActionDividendFragment.context,
                                IBContract(it.symbol, it.name)
                        )
                    }
                }
            }
        }
    }

    /**
     * On every resume, registers the analysis chart, the quote chart container and the industry
     * label as exposure targets, each with its own tracking labels.
     */
    override fun onResume() {
        super.onResume()
        KernelService.getAndroidService().addExposureTarget(dividendViewHolder?.vDividendChart,
                "行情", "标的详情页", "公司行动-曝光-近10年分红")
        KernelService.getAndroidService().addExposureTarget(vQuoteChartContainer,
                "行情", "标的详情页", "公司行动-曝光-分红前后涨幅变化")
        KernelService.getAndroidService().addExposureTarget(vIndustry,
                "行情", "标的详情页", "公司行动-曝光-行业对比")
    }

    /**
     * The four requests start together and none waits for another. Because every completion calls
     * refreshComplete, the refresh indicator is told to finish as soon as any one of them returns.
     */
    override fun onRefresh() {
        super.onRefresh()
        loadDividendAnalyze()
        loadDividendHistory()
        loadDividendQuote()
        loadDividendIndustry()
    }

    /**
     * The first time the fragment is visible, it runs the same full load as a pull-to-refresh.
     */
    override fun loadDataOnceOnVisible() {
        super.loadDataOnceOnVisible()
        onRefresh()
    }

    /**
     * Uses the contract's symbol and region name; when contract is null, both arguments are null.
     */
    private fun loadDividendAnalyze() {
        FinanceCompareModel.getDividendAnalyze(contract?.symbol, contract?.region?.name)
                .scheduleUIResumed(this)
                .whenComplete { response: ResponseData<DividendAnalyzeData>, _ ->
                    refreshLayout?.also { it.refreshComplete() }
                    // Only response.data is used; the callback's second parameter is ignored.
                    renderDividendAnalyze(response.data)
                }
    }

    private fun loadDividendHistory() {
        FinanceCompareModel.getDividendHistory(contract?.symbol, contract?.region?.name)
                .scheduleUIResumed(this)
                .whenComplete { response: ResponseData<DividendHistoryData>, _ ->
                    refreshLayout?.also { it.refreshComplete() }
                    // The response is cached before rendering so that later fold toggles reuse it.
                    dividendHistoryData = response.data

                    renderDividendHistory()
                }
    }

    private fun loadDividendQuote() {
        // This request takes a region path converted from the contract's region, passed first,
        // rather than the region name used by the other three loads.
        FinanceCompareModel.getDividendQuote(QuoteRequestHelper.covertToRegionPath(contract?.region), contract?.symbol)
                .scheduleUIResumed(this)
                .whenComplete { response: ResponseItems<DividendQuoteData>, _ ->
                    refreshLayout?.also { it.refreshComplete() }
                    renderDividendQuote(response.items)
                }
    }

    private fun loadDividendIndustry() {
        FinanceCompareModel.getDividendIndustry(contract?.symbol, contract?.region?.name)
                .scheduleUIResumed(this)
                .whenComplete { response: ResponseData<DividendIndustryData>, _ ->
                    refreshLayout?.also { it.refreshComplete() }
                    // The response is cached so ranking changes can re-sort it without refetching.
                    dividendIndustryData = response.data
                    renderDividendIndustry()
                }
    }

    private fun renderDividendAnalyze(data: DividendAnalyzeData?) {
        // The holder skips re-rendering when handed the same non-null instance again.
        dividendViewHolder?.bindDividendAnalyze(data)
    }

    private fun renderDividendHistory() {
        // Rows are shown in reverse of the response order. For example, eight items a..h become
        // h..a; folded, this shows h, g, f, e, d with a "more" label and a down arrow, and
        // unfolded shows all eight with a "fold" label and an up arrow.
        val items = dividendHistoryData?.items?.reversed()
        // Truncation applies only when there are more than five rows and the list is folded;
        // otherwise the full list (or null) goes to the adapter.
        val data = if (items != null && items.size > 5 && !dividendHistoryUnfold) {
            items.subList(0, 5)
        } else {
            items
        }
        dividendHistoryAdapter?.set(data)

        // For null or empty data, the button's text and arrow are reset, and then both the title
        // and the button are hidden.
        if (items.isNullOrEmpty()) {
            // 空
            vDividendListUnfold?.let {
                it.setText(R.string.common_no_data_1)
                it.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            vDividendListTitle?.gone()
            vDividendListUnfold?.gone()
        } else {
            // 非空
            vDividendListTitle?.visible()
            // With five rows or fewer, the button is hidden whatever the fold flag says, because
            // there is nothing to fold.
            if (items.size <= 5) {
                // 不需要折叠
                vDividendListUnfold?.gone()
            } else {
                // 需要折叠
                vDividendListUnfold?.visible()
                if (dividendHistoryUnfold) {
                    // 展开
                    vDividendListUnfold?.setText(R.string.common_fold)
                    vDividendListUnfold?.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            ResourceUtil.getDrawableResId(context, R.attr.arrowUpIcon), 0)
                } else {
                    // 折叠
                    vDividendListUnfold?.setText(R.string.common_more_2)
                    vDividendListUnfold?.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            ResourceUtil.getDrawableResId(context, R.attr.arrowDownIcon), 0)
                }
            }
        }
    }

    /**
     * Each quote becomes one row at y = its index. In both charts, a bar shows the day's change
     * rate and a marker shows the highest intraday change rate. The before and after charts share
     * the same value bounds and tick labels, so their bars can be compared directly.
     */
    private fun renderDividendQuote(dividendQuotes: List<DividendQuoteData>?) {
        // Creates one date label styled like the chart's own axis labels.
        fun generateXLabel(context: Context?): TextView {
            return TextView(context).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChartConfig.LABEL_TEXT_SIZE)
                setTextColor(ChartConfig.LABEL_TEXT_COLOR)
            }
        }

        // The list is reversed before indexing. Combined with the label mapping below, the i-th
        // date label shows the i-th item of the response.
        val data = dividendQuotes?.reversed()
        // On null or empty data, the charts and legend are reset and the chart area is hidden, so
        // no stale bars remain from an earlier load.
        if (data.isNullOrEmpty()) {
            vDividendQuoteContainer?.gone()
            vQuoteEmpty?.visible()
            vQuoteChartContainer?.gone()
            vPreChart?.reset()
            vPostChart?.reset()
            vQuoteLegend?.resetLegendElement()
            return
        }
        vDividendQuoteContainer?.visible()
        vQuoteEmpty?.gone()
        vQuoteChartContainer?.visible()

        val borderDrawable = ComparisonBorderDrawable().apply {
            setStrokeWidth(0.1f)
            setStrokeColor(ChartConfig.AXIS_LINE_COLOR)
            setSpacing(DensityUtil.dp2px(60f), DensityUtil.dp2px(20f))
        }
        vQuoteChartContainer?.background = borderDrawable
        // Height is 80dp per row, clamped to the range 65..377dp. For example, 2 rows give 160dp
        // and 5 rows give 400dp, which is clamped to 377dp. Since at least one row exists here,
        // the 65dp floor never applies.
        val chartHeight = DensityUtil.dp2px(min(max(data.size * 80f, 65f), 377f))
        // If the container has no layout params yet, new ones are created so the height can still
        // be set.
        val layoutParams = vQuoteChartContainer?.layoutParams
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.height = chartHeight
        vQuoteChartContainer?.layoutParams = layoutParams

        // Date labels are reused: only the missing TextViews are created, and extra ones are never
        // removed. Each label has size 0 with weight 1, so they split the layout equally.
        vQuoteDates?.apply {
            if (data.isNotEmpty()) {
                // Example: going from 6 existing labels to 4 rows gives needCreateCount = -2, so
                // the loop is skipped. Children 0..3 get indexes 3..0 and are shown; children 4
                // and 5 get indexes -1 and -2 and are hidden.
                val needCreateCount = data.size - childCount
                for (i in 0 until needCreateCount) {
                    this@apply.addView(generateXLabel(this@CompanyActionDividendFragment.context), LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            0).apply { weight = 1f })
                }
                for (i in 0 until childCount) {
                    (this.getChildAt(i) as? TextView)?.also { textView ->
                        val index = data.size - 1 - i
                        if (index in 0 until data.size) {
                            // Hyphens in the date become slashes; a missing date shows as empty
                            // text.
                            textView.text = data.getOrNull(index)?.date?.replace("-", "/") ?: ""
                            textView.visible()
                        } else {
                            textView.gone()
                        }
                    }
                }
            }
        }
        vQuoteDates?.visible()

        val colorB = ResourceUtil.getColor(R.color.blue_44)
        val colorP = ResourceUtil.getColor(R.color.yellow_9122)
        val scattenWidth = DensityUtil.dp2px(4f)
        val scattenHeight = DensityUtil.dp2px(16f)
        val beforeBarList = mutableListOf<BarEntry>()
        val beforeMaxList = mutableListOf<ScattenEntry>()
        val afterBarList = mutableListOf<BarEntry>()
        val afterMaxList = mutableListOf<ScattenEntry>()
        // The row axis spans -0.5 to size - 0.5, so each row is centred in a band of height 1. For
        // example, 3 rows give -0.5..2.5 with rows at 0, 1 and 2.
        val maxX: Float = data.size - 0.5f
        // These start at the opposite extremes so the first row's values always replace them. The
        // range is the minimum and maximum across all four series.
        var minXValue = Float.MAX_VALUE
        var maxXValue = -Float.MAX_VALUE

        data.forEachIndexed { index, quoteData ->
            val beforeChange = quoteData.before?.changeRate ?: 0.0
            val beforeHighChange = quoteData.before?.highChangeRate?.toFloat() ?: 0.0f

            val afterChange = quoteData.after?.changeRate ?: 0.0
            val afterHighChange = quoteData.after?.highChangeRate?.toFloat() ?: 0.0f

            beforeBarList.add(BarEntry(index.toFloat(), beforeChange))
            // ScattenEntry takes the value first and the row index second. The highlight marker
            // later reads the row back from the entry's y.
            beforeMaxList.add(ScattenEntry(beforeHighChange, index.toFloat(), ScattenEntry.ScattenShape.RECT, false, scattenWidth, scattenHeight))

            afterBarList.add(BarEntry(index.toFloat(), afterChange))
            afterMaxList.add(ScattenEntry(afterHighChange, index.toFloat(), ScattenEntry.ScattenShape.RECT, false, scattenWidth, scattenHeight))

            minXValue = min(minXValue, min(min(beforeChange.toFloat(), afterChange.toFloat()),
                    min(beforeHighChange, afterHighChange)))
            maxXValue = max(maxXValue, max(max(beforeChange.toFloat(), afterChange.toFloat()),
                    max(beforeHighChange, afterHighChange)))
        }

        // Both ends are padded by 0.1, which can push the range across zero. For example, values
        // from 0.02 to 0.08 become -0.08..0.18.
        minXValue -= 0.1f
        maxXValue += 0.1f
        // A zero tick is added only when the padded range straddles zero. For example, -0.08..0.18
        // gives three labels, while values from 0.2 to 0.5 give 0.1..0.6 and only two labels.
        val xlabels = if (minXValue < 0 && maxXValue > 0) {
            floatArrayOf(minXValue, 0f, maxXValue)
        } else {
            floatArrayOf(minXValue, maxXValue)
        }

        // 分红前barChart
        val beforeBarDataSet = DataSet(beforeBarList, colorB)
        // The bar renderer gets the same custom bounds as its scatter renderer, so bars and
        // markers are drawn on one scale. Value text over the bars is turned off.
        val beforeBarChartRenderer = HorizontalBarChartRenderer(beforeBarDataSet).apply {
            drawValue = false
            keepSpaceWhenDrawNoValue = false
            enableFixMatrix = false

            customMaxY = maxX
            customMinY = -0.5f
            customMaxX = maxXValue
            customMinX = minXValue
        }
        // 分红前scattenChart
        val beforeMarkDataSet = DataSet(beforeMaxList, colorP)
        // The touched entry is matched by its row (y). A horizontal highlight line and a floating
        // marker are then drawn.
        val beforeScattenChartRenderer = ScatterChartRenderer(beforeMarkDataSet).apply {
            enableSpaceTopBottom = false
            customMaxY = maxX
            customMinY = -0.5f
            customMaxX = maxXValue
            customMinX = minXValue

            closestEntryToHighlightAlgorithm = YClosestEntryToHighlightAlgorithm()
            addHighlightRenderer(IntIndexHorizontalHighlightLineRenderer())
            // The three colors and shapes match the three lines added in refreshContent: a
            // transparent first entry for the date line, a blue rect for the change rate, and a
            // yellow line for the intraday high.
            addHighlightRenderer(object : FloatMarkerHighlightRenderer(intArrayOf(Color.TRANSPARENT, colorB, colorP),
                    arrayOf(Shape.LINE, Shape.RECT, Shape.LINE)) {
                init {
                    setAlsoConsiderPosY(true)
                }

                override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                    // The row comes from the touched entry's y. If that index is outside the data,
                    // no lines are added.
                    val item = data.getOrNull(touchPointValue.y.toInt())
                    if (item != null) {
                        val beforeChange = item.before?.changeRate?.toFloat() ?: 0.0f
                        val beforeHighChange = item.before?.highChangeRate?.toFloat() ?: 0.0f
                        lines.apply {
                            add((item.date?.replace("-", "/")
                                    ?: "") + "(${ResourceUtil.getString(R.string.common_before_dividends)})")
                            add(ResourceUtil.getString(R.string.common_d_chg_3) + ":${NumberUtil.doubleToPercentageString(beforeChange.toDouble())} ")
                            add(ResourceUtil.getString(R.string.common_highest_chg_within_day_1) + ":${NumberUtil.doubleToPercentageString(beforeHighChange.toDouble())} ")
                        }
                    }
                }
            })

            // The axis min and max passed in are ignored, and the precomputed xlabels are used
            // instead, so both charts show identical ticks.
            addLabelRenderer(object : XLabelRenderer(IValueFormatter { value: Double -> NumberUtil.doubleToPercentageString(value) }) {
                override fun generateLabels(xAxisMin: Float, xAxisMax: Float) {
                    setLabels(xlabels)
                }

                override fun getTopOffset(parentOffSet: Int): Int {
                    return 0
                }
            }.apply {
                setLabelMarginFromChart(DensityUtil.dp2px(10f))
            })

            addAdditionRenderer(VerticalDotZeroLineRenderer())
        }

        // The bar renderer is the chart's main renderer. The scatter renderer is added on top, and
        // the two are bound through RendererAlign.
        vPreChart?.setChartRenderer(beforeBarChartRenderer)
        vPreChart?.addRenderer(beforeScattenChartRenderer)
        vPreChart?.addConnector(RendererAlign().bind(beforeBarChartRenderer, beforeScattenChartRenderer))
        vPreChart?.setHighlightClearWhenHitSameEntryOrZone(true)

        // 分红后barChart
        val afterBarDataSet = DataSet(afterBarList, colorB)
        val afterBarChartRenderer = HorizontalBarChartRenderer(afterBarDataSet).apply {
            drawValue = false
            keepSpaceWhenDrawNoValue = false
            enableFixMatrix = false

            customMaxY = maxX
            customMinY = -0.5f
            customMaxX = maxXValue
            customMinX = minXValue
        }
        // 分红后scattenChart
        val afterMarkDataSet = DataSet(afterMaxList, colorP)
        val afterScattenChartRenderer = ScatterChartRenderer(afterMarkDataSet).apply {
            enableSpaceTopBottom = false
            customMaxY = maxX
            customMinY = -0.5f
            customMaxX = maxXValue
            customMinX = minXValue

            closestEntryToHighlightAlgorithm = YClosestEntryToHighlightAlgorithm()
            addHighlightRenderer(IntIndexHorizontalHighlightLineRenderer())

            addHighlightRenderer(object : FloatMarkerHighlightRenderer(intArrayOf(Color.TRANSPARENT, colorB, colorP),
                    arrayOf(Shape.LINE, Shape.RECT, Shape.LINE)) {
                init {
                    setAlsoConsiderPosY(true)
                }

                override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                    // As in the before chart, the row index comes from the entry's y. Only the
                    // after-dividend fields and their suffix string differ.
                    val item = data.getOrNull(touchPointValue.y.toInt())
                    if (item != null) {
                        val afterChange = item.after?.changeRate?.toFloat() ?: 0.0f
                        val afterHighChange = item.after?.highChangeRate?.toFloat() ?: 0.0f
                        lines.apply {
                            add((item.date?.replace("-", "/")
                                    ?: "") + "(${ResourceUtil.getString(R.string.common_after_dividend)})")
                            add(ResourceUtil.getString(R.string.common_d_chg_3) + ":${NumberUtil.doubleToPercentageString(afterChange.toDouble())} ")
                            add(ResourceUtil.getString(R.string.common_highest_chg_within_day_1) + ":${NumberUtil.doubleToPercentageString(afterHighChange.toDouble())} ")
                        }
                    }
                }
            })

            addLabelRenderer(object : XLabelRenderer(IValueFormatter { value: Double -> NumberUtil.doubleToPercentageString(value) }) {
                override fun generateLabels(xAxisMin: Float, xAxisMax: Float) {
                    setLabels(xlabels)
                }

                override fun getTopOffset(parentOffSet: Int): Int {
                    return 0
                }
            }.apply {
                setLabelMarginFromChart(DensityUtil.dp2px(10f))
            })

            addAdditionRenderer(VerticalDotZeroLineRenderer())
        }

        // Set up exactly as vPreChart, but with the after-dividend renderers.
        vPostChart?.setChartRenderer(afterBarChartRenderer)
        vPostChart?.addRenderer(afterScattenChartRenderer)
        vPostChart?.addConnector(RendererAlign().bind(afterBarChartRenderer, afterScattenChartRenderer))
        vPostChart?.setHighlightClearWhenHitSameEntryOrZone(true)

        // The legend is cleared first so repeated renders do not append duplicate entries.
        vQuoteLegend?.apply {
            resetLegendElement()
            addElement(FormEle(Shape.RECT, colorB))
            addElement(LabelEle(ResourceUtil.getString(R.string.common_d_chg_3)))
            addElement(FormEle(Shape.LINE, colorP))
            addElement(LabelEle(ResourceUtil.getString(R.string.common_highest_chg_within_day_1)))
        }
    }

    private fun renderDividendIndustry() {
        // A missing industry name is shown as "--".
        vIndustry?.text = ResourceUtil.getString(R.string.common_industry_s, dividendIndustryData?.industry ?: "--")
        // The companies are copied into a new list, so sorting never touches the cached response.
        // Each ranking change therefore re-sorts from the original server order.
        val data = if (!dividendIndustryData?.companies.isNullOrEmpty()) {
            // The list is sized one larger to make room for the table header.
            val companies = ArrayList<DividendIndustryData.Item>(dividendIndustryData!!.companies!!.size + 1)
            companies.addAll(dividendIndustryData!!.companies!!)
            Collections.sort(companies, DividendIndustryData.ItemComparator(
                    adapter.rankingId,
                    adapter.order
            ))
            // The header row is inserted at index 0 after sorting, so the sort can never move it.
            // With no companies, the list is empty and has no header either.
            companies.add(0, adapter.tableHeader)
            companies
        } else {
            mutableListOf()
        }
        adapter.addAll(data, true)
    }

    /**
     * Binds analysis data into the totals text and the history chart. dismissViewWhenEmpty decides
     * whether the whole container is hidden when there is no history. The one-argument constructor
     * behaves like passing false.
     */
    class DividendViewHolder {
        val itemView: View
        val dismissViewWhenEmpty: Boolean
        val vDividendContainer: View?
        val vTotalDividend: TextView?
        val vTotalDividendRatio: TextView?
        val vDividendChart: Chart?
        val vDividendEmpty: View?
        val vDividendLegend: HorizontalLegendView?
        private var dividendAnalyzeData: DividendAnalyzeData? = null

        constructor(itemView: View, dismissViewWhenEmpty: Boolean) {
            this.itemView = itemView
            this.dismissViewWhenEmpty = dismissViewWhenEmpty
            vDividendContainer = itemView.findViewById(R.id.dividend_container)
            vTotalDividend = itemView.findViewById(R.id.total_dividend)
            vTotalDividendRatio = itemView.findViewById(R.id.total_dividend_ratio)
            vDividendChart = itemView.findViewById(R.id.dividend_chart)
            vDividendEmpty = itemView.findViewById(R.id.dividend_empty)
            vDividendLegend = itemView.findViewById(R.id.dividend_legend)
        }

        constructor(itemView: View) {
            this.itemView = itemView
            this.dismissViewWhenEmpty = false
            vDividendContainer = itemView.findViewById(R.id.dividend_container)
            vTotalDividend = itemView.findViewById(R.id.total_dividend)
            vTotalDividendRatio = itemView.findViewById(R.id.total_dividend_ratio)
            vDividendChart = itemView.findViewById(R.id.dividend_chart)
            vDividendEmpty = itemView.findViewById(R.id.dividend_empty)
            vDividendLegend = itemView.findViewById(R.id.dividend_legend)
        }

        fun bindDividendAnalyze(data: DividendAnalyzeData?) {
            // The same non-null instance is skipped. A different instance, or null, always
            // re-renders, and null clears the views to the empty state.
            if (data != null && dividendAnalyzeData === data) return
            dividendAnalyzeData = data
            renderDividendAnalyze()
        }

        /**
         * Re-renders from the stored data even when nothing has changed.
         */
        fun refresh() {
            renderDividendAnalyze()
        }

        private fun renderDividendAnalyze() {
            val totalDividend = dividendAnalyzeData?.totalDividendAmount
            val totalDividendRatio = dividendAnalyzeData?.percent
            val historyDividendItems = dividendAnalyzeData?.historyItems

            // The text is the amount with a unit, or "--" when missing, followed by "(currency)"
            // when the currency is non-empty. For example, a null amount with currency USD gives
            // "--(USD)".
            val totalDividendStr = (if (totalDividend == null) "--" else NumberUtil.doubleBigToStringWithUnit(totalDividend, false)) +
                    (dividendAnalyzeData?.currency?.let { if (it.isEmpty()) "" else "(${dividendAnalyzeData?.currency})" }
                    ?: "")
            vTotalDividend?.text = totalDividendStr
            vTotalDividendRatio?.text = if (totalDividendRatio == null) "--"
                    else NumberUtil.doubleToPercentageString(totalDividendRatio)

            // With no history items, the chart and legend are reset and hidden and the empty view
            // is shown. The totals above are still filled in.
            if (historyDividendItems.isNullOrEmpty()) {
                vDividendChart?.reset()
                vDividendLegend?.resetLegendElement()
                vDividendChart?.gone()
                vDividendLegend?.gone()
                vDividendEmpty?.visible()
            } else {
                val colorB = ResourceUtil.getColor(R.color.blue_44)
                val colorR = ResourceUtil.getColor(R.color.red_ff37)
                val colorP = ResourceUtil.getColor(R.color.yellow_9122)
                // All three series share the same x index per period: net income and dividend
                // amount go to the left renderer (blue and red), and market value goes to the
                // right renderer (yellow).
                val list1 = mutableListOf<Entry>()
                val list2 = mutableListOf<Entry>()
                val list3 = mutableListOf<Entry>()
                historyDividendItems.forEachIndexed { index, item ->
                    val x = index.toFloat()
                    list1.add(Entry(x, item.netIncome))
                    list2.add(Entry(x, item.dividendAmount))
                    list3.add(Entry(x, item.marketValue))
                }
                val chartDataLeft = Data(DataSet(list1, colorB), DataSet(list2, colorR))
                // calcMinMax widens the range by 2% of its span on each side. For example, values
                // from 100 to 600 give a span of 500 and an interval of 10, so the range becomes
                // 90..610. If all values are equal, the span is 0 and nothing is added.
                val leftRenderer = object : LineChartRenderer(chartDataLeft) {
                    override fun calcMinMax() {
                        super.calcMinMax()
                        val interval = (maxY - minY) * 0.02f
                        maxY += interval
                        minY -= interval
                    }
                }
                leftRenderer.addBackGroundRenderer(BgGridRenderer(1, 4).apply {
                    setYEnableDotZeroLine(true)
                })
                leftRenderer.addLabelRenderer(XLabelRenderer().apply {
                    setValueFormatter(IValueFormatter {
                        // The x label is the first four characters of the period end date at that
                        // index.
                        historyDividendItems[it.toInt()].periodEndDate?.substring(0, 4)
                    })
                })
                leftRenderer.addLabelRenderer(GridYLabelRenderer(4).apply {
                    setValueFormatter(IValueFormatter {
                        NumberUtil.doubleBigToStringWithUnit(it, false)
                    })
                })
                // Wraps the left renderer and is added to the chart as a separate renderer, with
                // its minimum y pinned at 0.
                val shadowRenderer = ShadowLineChartRenderer(leftRenderer).apply {
                    customMinY = 0.0f
                }
                leftRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
                // The four colors and shapes line up with the four lines in refreshContent: a
                // transparent entry for the date line, then net income, dividend amount and market
                // value, each in its series color.
                leftRenderer.addHighlightRenderer(object : FloatMarkerHighlightRenderer(intArrayOf(
                        Color.TRANSPARENT, colorB, colorR, colorP
                ), arrayOf(
                        Shape.LINE, Shape.LINE, Shape.LINE, Shape.LINE
                )) {
                    override fun refreshContent(
                            touchPoint: Highlight,
                            touchPointValue: IEntry,
                            lines: MutableList<in CharSequence>
                    ) {
                        // The period is taken from the touched entry's x, which is the same index
                        // used to build the entries.
                        val item = historyDividendItems[touchPointValue.x.toInt()]
                        lines.apply {
                            // If the period end date is missing, the marker title shows "--".
                            add(item.periodEndDate?.substring(0, 4) ?: "--")
                            add("${ResourceUtil.getString(R.string.mobile_comm_common_net_income)}：${NumberUtil.doubleBigToStringWithUnit(item.netIncome, false)}")
                            add("${ResourceUtil.getString(R.string.common_dividend_amount)}：${NumberUtil.doubleBigToStringWithUnit(item.dividendAmount, false)}")
                            add("${ResourceUtil.getString(R.string.common_mkt_cap)}：${NumberUtil.doubleBigToStringWithUnit(item.marketValue, false)}")
                        }
                    }
                })

                // Market value gets its own renderer, so its min and max are computed apart from
                // the left series. Its labels are aligned to the right.
                val rightChartData = Data<Entry>(DataSet(list3, colorP))
                val rightRenderer = object : LineChartRenderer(rightChartData) {
                    override fun calcMinMax() {
                        super.calcMinMax()
                        val interval = (maxY - minY) * 0.02f
                        maxY += interval
                        minY -= interval
                    }
                }
                rightRenderer.addLabelRenderer(GridYLabelRenderer(4).apply {
                    labelAlignRight = true
                    setValueFormatter(IValueFormatter {
                        NumberUtil.doubleBigToStringWithUnit(it, false)
                    })
                })

                // Side margins are set to zero only when there are at least two points; a single
                // point keeps the renderers' default margin.
                if (historyDividendItems.size > 1) {
                    leftRenderer.setLeftRightChartMargin(0f)
                    rightRenderer.setLeftRightChartMargin(0f)
                }

                // Each render replaces the chart's main renderer and adds the shadow and right
                // renderers, then runs the chart animation.
                vDividendChart?.setChartRenderer(leftRenderer)
                vDividendChart?.addRenderer(shadowRenderer)
                vDividendChart?.addRenderer(rightRenderer)
                vDividendChart?.setHighlightClearWhenHitSameEntryOrZone(true)
                vDividendChart?.animateXY()
                vDividendLegend?.resetLegendElement()
                vDividendLegend?.apply {
                    addElement(FormEle(Shape.LINE, colorB))
                    // The net-income legend label gets "(currency)" appended when the analysis
                    // data has a non-empty currency.
                    addElement(LabelEle(dividendAnalyzeData?.let {
                        if (!it.currency.isNullOrEmpty()) {
                            ResourceUtil.getString(R.string.mobile_comm_common_net_income) + "(${it.currency})"
                        } else {
                            ResourceUtil.getString(R.string.mobile_comm_common_net_income)
                        }
                    } ?: ResourceUtil.getString(R.string.mobile_comm_common_net_income)))
                    addElement(FormEle(Shape.LINE, colorR))
                    addElement(LabelEle(ResourceUtil.getString(R.string.common_dividend_amount)))
                    addElement(FormEle(Shape.LINE, colorP))
                    addElement(LabelEle(ResourceUtil.getString(R.string.common_mkt_cap)))
                }

                vDividendChart?.visible()
                vDividendLegend?.visible()
                vDividendEmpty?.gone()
            }

            // With history present, the container is always shown. Without history, it is hidden
            // only when dismissViewWhenEmpty is set. The fragment passes true, so there an
            // analysis with totals but no history hides the whole block.
            if (historyDividendItems.isNullOrEmpty()) {
                if (dismissViewWhenEmpty) {
                    vDividendContainer?.gone()
                } else {
                    vDividendContainer?.visible()
                }
            } else {
                vDividendContainer?.visible()
            }
        }

    }
}
