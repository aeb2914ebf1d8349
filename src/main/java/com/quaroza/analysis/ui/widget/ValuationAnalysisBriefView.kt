/*
 * Shows a valuation history as a chart with a legend, and fills a six-row summary table, inside a
 * vertical LinearLayout inflated from a layout resource. setData stores the factor text, period
 * text, data, criteria and forward flags in fields, syncs the style switch once, then calls
 * renderChart and renderBrief, which read only those fields and the two controls. renderChart
 * takes one of two paths: a percentile path that plots each point's own 20th, median and 80th
 * values, or a deviation path that plots one series against flat mean ± sd bands. The style switch
 * (position 0 area, 1 line) and the right-axis checkbox (closing price for index data, market cap
 * for stock data) trigger re-renders of their own. Before setData, data is null, so a render shows
 * an empty chart and "--" in every summary row.
 */
package com.quaroza.analysis.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil

import com.quaroza.analysis.data.ValuationDetail
import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.LegendElement
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.ZoneChartRenderer
import com.quaroza.chart.renderer.additionRenderer.MaxMinValueRenderer
import com.quaroza.chart.renderer.additionRenderer.ZoneRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.XClosestEntryToHighlightAlgorithm
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.ImageRadioGroup
import com.quaroza.stockdetail.R

import kotlin.math.max
import kotlin.math.min

class ValuationAnalysisBriefView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the layout must
     * be inflated here, before the findViewById initializers below look up views that exist only
     * after inflation.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_valuation_analysis_brief, this)
    }

    /**
     * Table that hosts the summary rows; renderBrief clears it once and fills it with the six
     * BriefItem views.
     */
    val vValuation: TableBorderLayout = findViewById(R.id.v_valuation)

    /**
     * Stays false until the first setData, so checkChartStyle does nothing before data has chosen
     * a preference key.
     */
    private var isSwitchChartInited = false
    private val vSwitchChart: ImageRadioGroup = findViewById(R.id.switch_chart)
    private val vShowRightY: CheckBox = findViewById(R.id.show_right_y)
    private val vYContainer: View = findViewById(R.id.y_container)
    private val vYLeft: TextView = findViewById(R.id.left_y)
    private val vYRight: TextView = findViewById(R.id.right_y)
    /**
     * Created lazily in renderBrief and reused on every later render; index 0 to 5 map to fixed
     * summary rows.
     */
    private val vBriefItems: MutableList<BriefItem> = ArrayList()
    val vChart: Chart = findViewById(R.id.chart_va)
    private val vLegend: HorizontalLegendView = findViewById(R.id.legend_va)
    /**
     * Null until setData; its runtime subtype picks the preference key, which overlay applies and
     * whether the forward series can be found.
     */
    private var data: ValuationDetail.BaseValuationDatail? = null
    private var periodText: String? = null
    private var factorText: String? = null
    /**
     * Only the exact value "deviation" switches to deviation mode; null or any other value counts
     * as percentile mode in isHundredth.
     */
    private var criteria: String? = null
    /**
     * Either forward flag forces the deviation path, hides the style switch and the overlay
     * checkbox, and reads the forward series and brief of stock data.
     */
    private var isForwardPe = false
    /**
     * When true, values are formatted through formatPrice instead of doubleToString, in the chart
     * labels, the marker and the summary rows.
     */
    internal var isForwardEps = false

    /**
     * Icon order fixes the meaning of positions: 0 is the area (zone) chart and 1 is the line
     * chart, which is what isChartZone and the listener test. data is still null here, so the
     * preference lookup gets a null key; initSwitchChartIfNot repeats the lookup once data is set.
     */
    init {
        vSwitchChart.setData(
            intArrayOf(
                ResourceUtil.getDrawableResId(context, R.attr.iconValueChartZone),
                ResourceUtil.getDrawableResId(context, R.attr.iconValueChartLine)
            )
        )
        vSwitchChart.setSelectedPos(
            if (QuotePrefs.getValuationChartStyle(getChartStylePrefKey())) {
                1
            } else {
                0
            }
        )
        // The chosen style is stored under the same key used for reading, then both the chart and
        // the summary are redrawn before a tracking event is logged.
        vSwitchChart.onChoiceChangedListener = object : ImageRadioGroup.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int) {
                // A stored value of true therefore means line style, matching the 1/0 mapping used
                // when reading the preference.
                val isLine = pos == 1
                QuotePrefs.putValuationChartStyle(getChartStylePrefKey(), isLine)
                renderChart()
                renderBrief()
                TrackUtils.onAppBehavior(
                    "标的详情页",
                    if (isLine) "估值分析-线图" else "估值分析-面积图"
                )
            }
        }
        // Only the chart is redrawn: the summary rows never read the checkbox. The render methods
        // themselves decide whether the checked state has any effect for the current data.
        vShowRightY.setOnCheckedChangeListener { _, isChecked ->
            renderChart()
            TrackUtils.onAppBehavior("标的详情页", if (isChecked) "估值分析-叠加总市值" else "估值分析-不叠加总市值")
        }
    }

    /**
     * Runs its body only once, on the first setData, when data is known and the preference key can
     * resolve by subtype.
     */
    private fun initSwitchChartIfNot() {
        if (isSwitchChartInited) {
            return
        }
        isSwitchChartInited = true
        val pos = if (QuotePrefs.getValuationChartStyle(getChartStylePrefKey())) {
            1
        } else {
            0
        }
        vSwitchChart.setSelectedPos(pos)
    }

    /**
     * Re-reads the stored style and moves the switch only when the stored position differs from
     * the current one; before the first setData it does nothing.
     */
    fun checkChartStyle() {
        if (isSwitchChartInited) {
            val pos = if (QuotePrefs.getValuationChartStyle(getChartStylePrefKey())) {
                1
            } else {
                0
            }
            if (pos != vSwitchChart.getSelectedPos()) {
                vSwitchChart.setSelectedPos(pos)
            }
        }
    }

    /**
     * All three known subtypes map to the same key, so stock, index and industry views share one
     * stored style; any other subtype, or null data, yields a null key.
     */
    private fun getChartStylePrefKey(): String? {
        return if (data is ValuationDetail.StockValuationDatail) {
            "valuation_chart_style_stock"
        } else if (data is ValuationDetail.IndexValuationDatail) {
            "valuation_chart_style_stock"
        } else if (data is ValuationDetail.IndustryValuationDatail) {
            "valuation_chart_style_stock"
        } else {
            null
        }
    }

    /**
     * Order matters: the switch is synced before rendering because both render paths and the
     * legend read isChartZone for colours, series and labels.
     */
    fun setData(
        factorText: String?,
        periodText: String?,
        data: ValuationDetail.BaseValuationDatail?,
        criteria: String?,
        isForwardPe: Boolean = false,
        isForwardEps: Boolean = false
    ) {
        this.factorText = factorText
        this.periodText = periodText
        this.data = data
        this.criteria = criteria
        this.isForwardPe = isForwardPe
        this.isForwardEps = isForwardEps
        // Has an effect only on the first call; later calls keep whatever position the user or
        // checkChartStyle has set.
        initSwitchChartIfNot()
        renderChart()
        renderBrief()
    }

    /**
     * Null input gives null, which BriefItem.bind shows as "--". Only an explicit true selects
     * formatPrice(number, 3, 3); false or null falls back to doubleToString.
     */
    internal fun numberToString(number: Double?, isForwardEps: Boolean? = false): String? {
        return if (number == null) {
            null
        } else {
            if (isForwardEps == true) {
                NumberUtil.formatPrice(number, 3, 3)
            } else {
                NumberUtil.doubleToString(number)
            }
        }
    }

    /**
     * Named for percentile mode: true for any criteria other than "deviation", including null.
     */
    private fun isHundredth(): Boolean {
        return criteria != "deviation"
    }

    /**
     * Reads the switch directly, so colours, datasets and legend shapes follow the current
     * selection at render time.
     */
    internal fun isChartZone(): Boolean {
        return vSwitchChart.isSelectPos(0)
    }

    /**
     * Parses a point date in yyyy/MM/dd form; a null point, null date or empty date gives 0.
     */
    private fun getTimestamp(point: ValuationDetail.QuantilePoint?): Long {
        return if (point?.date != null && point.date!!.isNotEmpty()) {
            TimeUtil.fromString(point.date, "yyyy/MM/dd")
        } else {
            0L
        }
    }

    /**
     * Dispatch table: criteria "deviation" always goes to the deviation path; otherwise a forward
     * flag also sends it there, and only plain percentile data with both flags false uses the
     * quantile path. Example: criteria null, isForwardPe false, isForwardEps false gives
     * renderChartQuantile.
     */
    private fun renderChart() {
        if (isHundredth()) {
            if (isForwardPe || isForwardEps) {
                renderChartDeviation()
            } else {
                renderChartQuantile()
            }
        } else {
            renderChartDeviation()
        }
    }

    /**
     * Each colour getter returns the zone or line variant of a theme attribute, so the same band
     * colour changes shade when the style switch moves.
     */
    private fun getChartColorValueHigh(): Int {
        return if (isChartZone()) {
            ResourceUtil.getColorFromTheme(context, R.attr.chartColorValueHighZone)
        } else {
            ResourceUtil.getColorFromTheme(context, R.attr.chartColorValueHighLine)
        }
    }

    private fun getChartColorValueRegular(): Int {
        return if (isChartZone()) {
            ResourceUtil.getColorFromTheme(context, R.attr.chartColorValueRegularZone)
        } else {
            ResourceUtil.getColorFromTheme(context, R.attr.chartColorValueRegularLine)
        }
    }

    private fun getChartColorValueLow(): Int {
        return if (isChartZone()) {
            ResourceUtil.getColorFromTheme(context, R.attr.chartColorValueLowZone)
        } else {
            ResourceUtil.getColorFromTheme(context, R.attr.chartColorValueLowLine)
        }
    }

    /**
     * Plots per-point percentile bands. In area mode the 20th and 80th series go to the zone
     * renderer and the median is not drawn; in line mode all three become dashed lines. The
     * current-value series is drawn at width 4 in both modes. The same points list is reused by
     * the marker and the right-axis overlay, by index.
     */
    private fun renderChartQuantile() {
        val points = data?.quantilePoints
        val colorCurrent = ResourceUtil.getColor(R.color.blue_44)
        val colorValueHigh = getChartColorValueHigh()
        val colorValueRegular = getChartColorValueRegular()
        val colorValueLow = getChartColorValueLow()
        val colorValueMarket = ResourceUtil.getColorFromTheme(context, R.attr.chartColorValueMarket)
        val isIndex = data is ValuationDetail.IndexValuationDatail
        val isStock = data is ValuationDetail.StockValuationDatail
        // The overlay needs both the checked box and a matching subtype: index data overlays
        // closing price and stock data overlays market cap. Any other subtype gets no overlay even
        // when the box is checked.
        val isSuperpose = vShowRightY.isChecked
        val enableClose = isIndex && isSuperpose
        val enableMarketCap = isStock && isSuperpose
        // With no points the chart is reset and the axis titles are cleared, but the code still
        // falls through to rebuild the legend below.
        if (points == null || points.isEmpty()) {
            vShowRightY.gone()
            vYLeft.text = ""
            vYRight.text = ""
            vChart.reset()
        } else {
            // Shown here because the deviation path hides it for forward data, and the view can
            // switch between paths on a later setData.
            vSwitchChart.visible()
            if (isIndex) {
                vShowRightY.visible()
                vShowRightY.text = ResourceUtil.getString(R.string.common_closing_price)
            } else if (isStock) {
                vShowRightY.visible()
                vShowRightY.text = ResourceUtil.getString(R.string.common_mkt_cap)
            } else {
                vShowRightY.gone()
            }
            // Each series uses the point index as x, and the date string goes into labels at the
            // same index, so the x position, the label and points[index] always refer to the same
            // point.
            val labels = arrayListOf<String>()
            val entriesCurrent = arrayListOf<Entry>()
            val entriesEighty = arrayListOf<Entry>()
            val entriesMedian = arrayListOf<Entry>()
            val entriesTwenty = arrayListOf<Entry>()
            // Starting from the opposite extremes makes the first point replace both bounds. The
            // range covers all four series so no band is clipped. Example: current 10, eighty 15,
            // median 12, twenty 8 gives yMin 8 and yMax 15.
            var yMin = Double.MAX_VALUE
            var yMax = -Double.MAX_VALUE
            points.forEachIndexed { index, item ->
                labels.add(item.date ?: "")
                entriesCurrent.add(Entry(index.toFloat(), item.current))
                entriesEighty.add(Entry(index.toFloat(), item.eighty))
                entriesMedian.add(Entry(index.toFloat(), item.median))
                entriesTwenty.add(Entry(index.toFloat(), item.twenty))
                yMin = min(
                    yMin, min(
                        item.current, min(
                            item.eighty, min(
                                item.median, item.twenty
                            )
                        )
                    )
                )
                yMax = max(
                    yMax, max(
                        item.current, max(
                            item.eighty, max(
                                item.median, item.twenty
                            )
                        )
                    )
                )
            }
            val dataZone = Data<Entry>()
            val dataLine = Data<Entry>()
            // The zone renderer receives the twenty series and then the eighty series, with
            // alternateColor set to the high colour below; dataZone stays empty in line mode.
            if (isChartZone()) {
                dataZone.add(com.quaroza.chart.data.DataSet(entriesTwenty, colorValueLow))
                dataZone.add(com.quaroza.chart.data.DataSet(entriesEighty, colorValueRegular))
                dataLine.add(com.quaroza.chart.data.DataSet(entriesCurrent, colorCurrent).apply {
                    this.strokeWidth = 4f
                })
            } else {
                dataLine.add(
                    com.quaroza.chart.data.DataSet(
                        entriesTwenty,
                        colorValueLow
                    ).apply { this.setDotLineDash(8f) })
                dataLine.add(
                    com.quaroza.chart.data.DataSet(
                        entriesMedian,
                        colorValueRegular
                    ).apply { this.setDotLineDash(8f) })
                dataLine.add(
                    com.quaroza.chart.data.DataSet(
                        entriesEighty,
                        colorValueHigh
                    ).apply { this.setDotLineDash(8f) })
                dataLine.add(com.quaroza.chart.data.DataSet(entriesCurrent, colorCurrent).apply {
                    this.strokeWidth = 4f
                })
            }
            // Both renderers get the same custom Y bounds so the zone fill and the lines share one
            // vertical scale.
            val zoneRenderer = ZoneChartRenderer(dataZone).apply {
                alternateColor = colorValueHigh
                customMinY = yMin.toFloat()
                customMaxY = yMax.toFloat()
            }
            val lineRenderer = LineChartRenderer(dataLine).also {
                it.customMinY = yMin.toFloat()
                it.customMaxY = yMax.toFloat()
                it.topBottomSpace = 0f
                // About four X labels. Example: 100 points give a step of 25; fewer than 4 points
                // give a step of 1.
                it.addLabelRenderer(XLabelRenderer(labels).apply { this.setStep(Math.max(1, labels.size / 4)) })
                // Left-axis values outside [yMin, yMax] get an empty label, so only values within
                // the data range are printed.
                it.addLabelRenderer(LeftYLabelRenderer(4) { value ->
                    if (value > yMax || value < yMin) {
                        ""
                    } else {
                        NumberUtil.doubleToString(value)
                    }
                })
                it.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            }
            // Colours and shapes are built as parallel lists, one entry per marker text row added
            // in refreshContent. The transparent first entry pairs with the date row, and the
            // regular-colour entry is added only in line mode, where the median row appears.
            // Example: line mode with overlay gives six entries in each list; area mode without
            // overlay gives four.
            var highlightColors = mutableListOf<Int>()
            var highlightShapes = mutableListOf<Shape>()
            // Current
            highlightColors.add(Color.TRANSPARENT)
            highlightShapes.add(Shape.LINE)
            highlightColors.add(colorCurrent)
            highlightShapes.add(Shape.LINE)
            // Eighty
            highlightColors.add(colorValueHigh)
            if (!isChartZone()) {
                highlightShapes.add(Shape.LINE)
                highlightColors.add(colorValueRegular)
            }
            highlightShapes.add(Shape.LINE)
            // Twenty
            highlightColors.add(colorValueLow)
            highlightShapes.add(Shape.LINE)
            // SubY
            if (enableClose) {
                highlightColors.add(colorValueMarket)
                highlightShapes.add(Shape.LINE)
            } else if (enableMarketCap) {
                highlightColors.add(colorValueMarket)
                highlightShapes.add(Shape.LINE)
            }
            lineRenderer.setClosestEntryToHighlightAlgorithm(
                XClosestEntryToHighlightAlgorithm()
            )
            lineRenderer.addHighlightRenderer(
                object : FloatMarkerHighlightRenderer(
                    highlightColors.toIntArray(),
                    highlightShapes.toTypedArray()
                ) {
                    override fun refreshContent(
                        touchPoint: Highlight,
                        touchPointValue: IEntry,
                        contents: MutableList<in CharSequence>
                    ) {
                        // The touched entry's x is the point index because every series uses index
                        // as x. getOrNull returns null for an index outside points, and then no
                        // rows are added.
                        val index = touchPointValue.x.toInt()
                        val item = points.getOrNull(index)
                        item?.run {
                            contents.add(this.date ?: "")
                            // Rows must stay in the same order as highlightColors: date, current,
                            // upper band, median (line mode only), lower band, then the overlay
                            // value.
                            contents.add("${factorText ?: ""}: ${numberToString(current)}")
                            contents.add("${ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_1std)}: ${numberToString(eighty)}")
                            if (!isChartZone()) {
                                contents.add("${ResourceUtil.getString(R.string.common_average_1)}: ${numberToString(median)}")
                            }
                            contents.add("${ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_1std_reverse)}: ${numberToString(twenty)}")
                            if (enableClose) {
                                contents.add("${ResourceUtil.getString(R.string.common_closing_price)}: ${numberToString(close)}")
                            } else if (enableMarketCap) {
                                // Market cap is formatted with a unit suffix instead of
                                // numberToString, matching the right-axis labels of the market-cap
                                // overlay.
                                contents.add(
                                    "${ResourceUtil.getString(R.string.common_mkt_cap)}: ${
                                        NumberUtil.doubleBigToStringWithUnit(marketCap, false)
                                    }"
                                )
                            }
                        }
                    }
                })
            // The zone renderer becomes the base renderer even in line mode, where its data is
            // empty; the overlay and then the main line renderer are added after it.
            vChart.setChartRenderer(zoneRenderer)
            // YRight
            if (enableClose) {
                // Right Y
                val entriesRightY = arrayListOf<Entry>()
                points.forEachIndexed { index, item ->
                    entriesRightY.add(Entry(index.toFloat(), item.close))
                }
                val dataSetRightY = com.quaroza.chart.data.DataSet<Entry>(entriesRightY, colorValueMarket)
                val lineRendererRightY = LineChartRenderer(dataSetRightY)
                lineRendererRightY.addLabelRenderer(
                    RightYLabelRenderer(4) { value ->
                        numberToString(value)
                    }
                )
                // The right-axis title follows the overlay chosen; with no overlay it is set to an
                // empty string below.
                vYRight.text = ResourceUtil.getString(R.string.common_closing_price)
                vChart.addRenderer(lineRendererRightY)
            } else if (enableMarketCap) {
                // Right Y
                val entriesRightY = arrayListOf<Entry>()
                points.forEachIndexed { index, item ->
                    entriesRightY.add(Entry(index.toFloat(), item.marketCap))
                }
                val dataSetRightY = com.quaroza.chart.data.DataSet<Entry>(entriesRightY, colorValueMarket)
                val lineRendererRightY = LineChartRenderer(dataSetRightY)
                lineRendererRightY.addLabelRenderer(
                    RightYLabelRenderer(4) { value ->
                        NumberUtil.doubleBigToStringWithUnit(value, false)
                    }
                )
                vYRight.text = ResourceUtil.getString(R.string.common_mkt_cap)
                vChart.addRenderer(lineRendererRightY)
            } else {
                vYRight.text = ""
            }
            // Its third argument is 2 here; the deviation path passes 3 for forward EPS and 2
            // otherwise.
            lineRenderer.addAdditionRenderer(MaxMinValueRenderer(3, context, 2, true))
            vChart.addRenderer(lineRenderer)
        }
        // Legend
        val elements = arrayListOf<LegendElement>()
        elements.add(FormEle(Shape.LINE, colorCurrent))
        elements.add(LabelEle(this.factorText ?: ""))
        elements.add(
            FormEle(
                if (isChartZone()) {
                    Shape.RECT
                } else {
                    Shape.LINE
                }, colorValueHigh
            )
        )
        elements.add(
            LabelEle(
                if (isChartZone()) {
                    ResourceUtil.getString(R.string.common_overvalued)
                } else {
                    ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_1std)
                }
            )
        )
        elements.add(
            FormEle(
                if (isChartZone()) {
                    Shape.RECT
                } else {
                    Shape.LINE
                }, colorValueRegular
            )
        )
        elements.add(
            LabelEle(
                if (isChartZone()) {
                    ResourceUtil.getString(R.string.common_regular)
                } else {
                    ResourceUtil.getString(R.string.common_average_1)
                }
            )
        )
        elements.add(
            FormEle(
                if (isChartZone()) {
                    Shape.RECT
                } else {
                    Shape.LINE
                }, colorValueLow
            )
        )
        elements.add(
            LabelEle(
                if (isChartZone()) {
                    ResourceUtil.getString(R.string.common_undervalued)
                } else {
                    ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_1std_reverse)
                }
            )
        )
        // A legend entry for the overlay appears only under the same conditions that add the
        // overlay renderer.
        if (enableClose) {
            elements.add(FormEle(Shape.LINE, colorValueMarket))
            elements.add(LabelEle(ResourceUtil.getString(R.string.common_closing_price)))
        } else if (enableMarketCap) {
            elements.add(FormEle(Shape.LINE, colorValueMarket))
            elements.add(LabelEle(ResourceUtil.getString(R.string.common_mkt_cap)))
        }
        // Clearing first keeps repeated renders from stacking duplicate legend entries.
        vLegend.resetLegendElement()
        elements.forEach {
            vLegend.addElement(it)
        }
    }

    /**
     * Plots one series against flat bands at mean ± sd. Forward PE or forward EPS points and stats
     * come only from stock data, so for other subtypes with a forward flag, points is null and the
     * chart is reset. A missing brief makes both mean and sd 0.0.
     */
    private fun renderChartDeviation() {
        val point = data as? ValuationDetail.StockValuationDatail
        val points = if (isForwardPe) {
            point?.forwardPePoints
        } else if (isForwardEps) {
            point?.forwardEpsPoints
        } else {
            data?.quantilePoints
        }
        val mean = if (isForwardPe) {
            point?.forwardPeBrief?.avg ?: 0.0
        } else if (isForwardEps) {
            point?.forwardEpsBrief?.avg ?: 0.0
        } else {
            data?.brief?.avg ?: 0.0
        }
        val sd = if (isForwardPe) {
            point?.forwardPeBrief?.sd ?: 0.0
        } else if (isForwardEps) {
            point?.forwardEpsBrief?.sd ?: 0.0
        } else {
            data?.brief?.sd ?: 0.0
        }
        val colorCurrent = ResourceUtil.getColor(R.color.blue_44)
        val colorValueHigh = getChartColorValueHigh()
        val colorValueRegular = getChartColorValueRegular()
        val colorValueLow = getChartColorValueLow()
        val colorValueMarket = ResourceUtil.getColorFromTheme(context, R.attr.chartColorValueMarket)
        val isIndex = data is ValuationDetail.IndexValuationDatail
        val isStock = data is ValuationDetail.StockValuationDatail
        // Forward modes never overlay, whatever the checkbox state, and the checkbox is hidden for
        // them below.
        val isSuperpose = vShowRightY.isChecked && !isForwardPe && !isForwardEps
        val enableClose = isIndex && isSuperpose
        val enableMarketCap = isStock && isSuperpose
        var yMin = Double.MAX_VALUE
        var yMax = -Double.MAX_VALUE
        if (points == null || points.isEmpty()) {
            vShowRightY.gone()
            vYLeft.text = ""
            vYRight.text = ""
            vChart.reset()
        } else {
            if (isForwardPe || isForwardEps) {
                vShowRightY.gone()
            } else {
                if (isIndex) {
                    vShowRightY.visible()
                    vShowRightY.text = ResourceUtil.getString(R.string.common_closing_price)
                } else if (isStock) {
                    vShowRightY.visible()
                    vShowRightY.text = ResourceUtil.getString(R.string.common_mkt_cap)
                } else {
                    vShowRightY.gone()
                }
            }
            // Forward modes hide the style switch, while the zone flag it reports still controls
            // colours, legend shapes and the marker rows.
            if (isForwardEps || isForwardPe) {
                vSwitchChart.gone()
            } else {
                vSwitchChart.visible()
            }
            val labels = arrayListOf<String>()
            val entriesCurrent = arrayListOf<Entry>()
            // Only the current series feeds the range here; the band bounds are folded in after
            // the loop.
            points.forEachIndexed { index, item ->
                labels.add(item.date ?: "")
                entriesCurrent.add(Entry(index.toFloat(), item.current))
                yMin = min(yMin, item.current)
                yMax = max(yMax, item.current)
            }
            // The range is widened to at least 1.2 sd around the mean so both bands stay inside
            // the plot. Example: mean 20, sd 5 and currents from 18 to 30 give an offset of 6, so
            // yMin = min(18, 14) = 14 and yMax = max(30, 26) = 30.
            val yOffset = sd * 1.2f
            yMin = min(yMin, mean - yOffset)
            yMax = max(yMax, mean + yOffset)
            val dataZone = Data<Entry>()
            val dataLine = Data<Entry>()
            // In area mode for non-forward data, each band edge is handed to the zone renderer as
            // a single entry at x = 0, holding mean - sd and mean + sd; in all other cases
            // dataZone stays empty.
            if (isChartZone() && !isForwardEps && !isForwardPe) {
                dataZone.add(
                    com.quaroza.chart.data.DataSet(
                        mutableListOf(Entry(0f, mean - sd)),
                        colorValueLow
                    )
                )
                dataZone.add(
                    com.quaroza.chart.data.DataSet(
                        mutableListOf(Entry(0f, mean + sd)),
                        colorValueRegular
                    )
                )
                dataLine.add(com.quaroza.chart.data.DataSet(entriesCurrent, colorCurrent).apply {
                    this.strokeWidth = 4f
                })
            } else {
                dataLine.add(com.quaroza.chart.data.DataSet(entriesCurrent, colorCurrent).apply {
                    this.strokeWidth = 4f
                })
            }
            val zoneRenderer = ZoneChartRenderer(dataZone).apply {
                alternateColor = colorValueHigh
                customMinY = yMin.toFloat()
                customMaxY = yMax.toFloat()
            }
            val lineRenderer = LineChartRenderer(dataLine).also {
                it.customMinY = yMin.toFloat()
                it.customMaxY = yMax.toFloat()
                it.topBottomSpace = 0f
                // Forward data gets about three X labels, other data about four. Example: 12
                // labels give a step of 3 or 4; fewer than 3 or 4 labels give a step of 1.
                var labelStep = if (!isForwardEps && !isForwardPe) {
                    labels.size / 4
                } else {
                    labels.size / 3
                }
                it.addLabelRenderer(XLabelRenderer(labels).apply { this.setStep(Math.max(1, labelStep)) })
                // Labels outside the computed range are blanked, and forward EPS values use the
                // three-digit formatting of numberToString.
                it.addLabelRenderer(LeftYLabelRenderer(4) { value ->
                    if (value > yMax || value < yMin) {
                        ""
                    } else {
                        numberToString(value, isForwardEps)
                    }
                })
                // In line mode, and in area mode for forward data, the bands come from a
                // ZoneRenderer addition built from mean and sd, with its average text turned off;
                // only non-forward area mode relies on the single-entry zone datasets instead.
                if (!isChartZone()) {
                    it.addAdditionRenderer(
                        ZoneRenderer(
                            mean,
                            colorValueRegular,
                            sd,
                            0,
                            colorValueHigh,
                            colorValueLow
                        ).also {
                            it.setYValueFormatter { value ->
                                NumberUtil.doubleToString(value)
                            }
                            it.drawAvgText = false
                        }
                    )
                } else {
                    if (isForwardPe || isForwardEps) {
                        it.addAdditionRenderer(
                            ZoneRenderer(
                                mean,
                                colorValueRegular,
                                sd,
                                0,
                                colorValueHigh,
                                colorValueLow
                            ).also {
                                it.setYValueFormatter { value ->
                                    NumberUtil.doubleToString(value)
                                }
                                it.drawAvgText = false
                            }
                        )
                    }
                }
                it.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            }
            // Same parallel-list rule as the quantile path: one colour and shape per marker row.
            // Here shapes are added before colours within each group, but the two lists still end
            // at equal length.
            var highlightColors = mutableListOf<Int>()
            var highlightShapes = mutableListOf<Shape>()
            // Current
            highlightColors.add(Color.TRANSPARENT)
            highlightShapes.add(Shape.LINE)
            highlightColors.add(colorCurrent)
            highlightShapes.add(Shape.LINE)
            // Avg + sd
            highlightShapes.add(Shape.LINE)
            highlightColors.add(colorValueHigh)
            if (!isChartZone()) {
                highlightShapes.add(Shape.LINE)
                highlightColors.add(colorValueRegular)
            }
            // Avg - sd
            highlightShapes.add(Shape.LINE)
            highlightColors.add(colorValueLow)
            // Market
            if (enableClose) {
                highlightColors.add(colorValueMarket)
                highlightShapes.add(Shape.LINE)
            } else if (enableMarketCap) {
                highlightColors.add(colorValueMarket)
                highlightShapes.add(Shape.LINE)
            }
            lineRenderer.setClosestEntryToHighlightAlgorithm(
                XClosestEntryToHighlightAlgorithm()
            )
            lineRenderer.addHighlightRenderer(
                object : FloatMarkerHighlightRenderer(
                    highlightColors.toIntArray(),
                    highlightShapes.toTypedArray()
                ) {
                    override fun refreshContent(
                        touchPoint: Highlight,
                        touchPointValue: IEntry,
                        contents: MutableList<in CharSequence>
                    ) {
                        val index = touchPointValue.x.toInt()
                        val item = points.getOrNull(index)
                        item?.run {
                            contents.add(this.date ?: "")
                            // The band rows show the same mean + sd, mean and mean - sd for every
                            // touched index because the bands are flat, unlike the quantile path,
                            // which reads each point's own values.
                            contents.add("${factorText ?: ""}: ${numberToString(current, isForwardEps)}")
                            contents.add(
                                "${ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_1std)}: ${
                                    numberToString(
                                        mean + sd,
                                        isForwardEps
                                    )
                                }"
                            )
                            if (!isChartZone()) {
                                contents.add(
                                    "${ResourceUtil.getString(R.string.common_average_1)}: ${
                                        numberToString(
                                            mean,
                                            isForwardEps
                                        )
                                    }"
                                )
                            }
                            contents.add(
                                "${ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_1std_reverse)}: ${
                                    numberToString(
                                        mean - sd,
                                        isForwardEps
                                    )
                                }"
                            )
                            if (enableClose) {
                                contents.add("${ResourceUtil.getString(R.string.common_closing_price)}: ${numberToString(close)}")
                            } else if (enableMarketCap) {
                                contents.add(
                                    "${ResourceUtil.getString(R.string.common_mkt_cap)}: ${
                                        NumberUtil.doubleBigToStringWithUnit(marketCap, false)
                                    }"
                                )
                            }
                        }
                    }
                })
            // Same renderer order as the quantile path: the zone base first, then the optional
            // right-axis overlay, then the main line renderer.
            vChart.setChartRenderer(zoneRenderer)
            // YRight
            if (enableClose && !isForwardPe && !isForwardEps) {
                // Right Y
                val entriesRightY = arrayListOf<Entry>()
                points.forEachIndexed { index, item ->
                    entriesRightY.add(Entry(index.toFloat(), item.close))
                }
                val dataSetRightY = com.quaroza.chart.data.DataSet<Entry>(entriesRightY, colorValueMarket)
                val lineRendererRightY = LineChartRenderer(dataSetRightY)
                lineRendererRightY.addLabelRenderer(
                    RightYLabelRenderer(4) { value ->
                        numberToString(value)
                    }
                )
                vYRight.text = ResourceUtil.getString(R.string.common_closing_price)
                vChart.addRenderer(lineRendererRightY)
            } else if (enableMarketCap && !isForwardPe && !isForwardEps) {
                // Right Y
                val entriesRightY = arrayListOf<Entry>()
                points.forEachIndexed { index, item ->
                    entriesRightY.add(Entry(index.toFloat(), item.marketCap))
                }
                val dataSetRightY = com.quaroza.chart.data.DataSet<Entry>(entriesRightY, colorValueMarket)
                val lineRendererRightY = LineChartRenderer(dataSetRightY)
                lineRendererRightY.addLabelRenderer(
                    RightYLabelRenderer(4) { value ->
                        NumberUtil.doubleBigToStringWithUnit(value, false)
                    }
                )
                vYRight.text = ResourceUtil.getString(R.string.common_mkt_cap)
                vChart.addRenderer(lineRendererRightY)
            } else {
                vYRight.text = ""
            }
            // The third argument becomes 3 for forward EPS and 2 otherwise, the same split the
            // left-axis and marker formatting make through numberToString.
            lineRenderer.addAdditionRenderer(MaxMinValueRenderer(3, context, if (isForwardEps) {
                3
            } else {
                2
            }, true))
            vChart.addRenderer(lineRenderer)
        }
        // Legend
        val elements = arrayListOf<LegendElement>()
        elements.add(FormEle(Shape.LINE, colorCurrent))
        elements.add(LabelEle(this.factorText ?: ""))
        elements.add(
            FormEle(
                if (isChartZone()) {
                    Shape.RECT
                } else {
                    Shape.LINE
                }, colorValueHigh
            )
        )
        elements.add(
            LabelEle(
                if (isChartZone()) {
                    ResourceUtil.getString(R.string.common_overvalued)
                } else {
                    ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_1std)
                }
            )
        )
        elements.add(
            FormEle(
                if (isChartZone()) {
                    Shape.RECT
                } else {
                    Shape.LINE
                }, colorValueRegular
            )
        )
        elements.add(
            LabelEle(
                if (isChartZone()) {
                    ResourceUtil.getString(R.string.common_regular)
                } else {
                    ResourceUtil.getString(R.string.common_average_1)
                }
            )
        )
        elements.add(
            FormEle(
                if (isChartZone()) {
                    Shape.RECT
                } else {
                    Shape.LINE
                }, colorValueLow
            )
        )
        elements.add(
            LabelEle(
                if (isChartZone()) {
                    ResourceUtil.getString(R.string.common_undervalued)
                } else {
                    ResourceUtil.getString(R.string.mobile_comm_common_analysisfpe_1std_reverse)
                }
            )
        )
        if (enableClose) {
            elements.add(FormEle(Shape.LINE, colorValueMarket))
            elements.add(LabelEle(ResourceUtil.getString(R.string.common_closing_price)))
        } else if (enableMarketCap) {
            elements.add(FormEle(Shape.LINE, colorValueMarket))
            elements.add(LabelEle(ResourceUtil.getString(R.string.common_mkt_cap)))
        }
        vLegend.resetLegendElement()
        elements.forEach {
            vLegend.addElement(it)
        }
    }

    /**
     * Creates the six rows only on the first call, clearing any views already in the table at that
     * time; later calls rebind the same rows. Row order: current, maximum, upper band, minimum,
     * lower band, average.
     */
    private fun renderBrief() {
        if (vBriefItems.isEmpty()) {
            vValuation.removeAllViews()
            for (i in 0..5) {
                createBriefItem().apply {
                    vBriefItems.add(this)
                    vValuation.addView(this.itemView)
                }
            }
        }
        var data = data
        val point = data as? ValuationDetail.StockValuationDatail
        // Picks the same brief the chart uses: forward PE or forward EPS from stock data,
        // otherwise the general brief; a forward flag on non-stock data leaves brief null, so
        // every row shows "--".
        val brief = if (isForwardPe) {
            point?.forwardPeBrief
        } else if (isForwardEps) {
            point?.forwardEpsBrief
        } else {
            data?.brief
        }
        // Percentile formatting applies only to non-forward data in percentile mode; deviation and
        // forward data use the plain number formatting.
        val isPercentage = isHundredth() && !isForwardPe && !isForwardEps
        vValuation.setDrawBorder(false)
        // In percentile mode, row 0 joins the current value and its percentile, separated by a
        // slash; otherwise it shows the current value alone.
        if (isPercentage) {
            vBriefItems[0].bind(
                R.string.common_currentpercentile,
                if (brief == null) {
                    null
                } else {
                    "${NumberUtil.doubleToString(brief.current)}/${
                        NumberUtil.doubleToPercentageString(
                            brief.percent
                        )
                    }"
                }
            )
        } else {
            vBriefItems[0].bind(
                R.string.common_current_1,
                if (brief == null) {
                    null
                } else {
                    numberToString(brief.current, isForwardEps)
                }
            )
        }
        vBriefItems[1].bind(
            R.string.common_maximum,
            numberToString(brief?.high, isForwardEps)
        )
        // The upper band is the 80th value in percentile mode and avg + sd otherwise. Example: avg
        // 20 and sd 5 give 25 here and 15 for the lower band below.
        val max = if (brief == null) {
            null
        } else {
            if (isPercentage) {
                brief.eighty
            } else {
                brief.avg + brief.sd
            }
        }
        vBriefItems[2].bind(
            R.string.mobile_comm_common_analysisfpe_1std,
            numberToString(max, isForwardEps)
        )
        vBriefItems[3].bind(
            R.string.common_minimum,
            numberToString(brief?.low, isForwardEps)
        )
        // Mirrors the upper band: the 20th value in percentile mode, otherwise avg - sd.
        val min = if (brief == null) {
            null
        } else {
            if (isPercentage) {
                brief.twenty
            } else {
                brief.avg - brief.sd
            }
        }
        vBriefItems[4].bind(
            R.string.mobile_comm_common_analysisfpe_1std_reverse,
            numberToString(min, isForwardEps)
        )
        vBriefItems[5].bind(
            R.string.common_average_1,
            numberToString(brief?.avg, isForwardEps)
        )
    }

    /**
     * Inflates one summary row from its item layout, passing the table as parent, and wraps it;
     * renderBrief adds the view to the table.
     */
    private fun createBriefItem(): BriefItem {
        return ViewUtil.newInstance(vValuation, R.layout.item_valuation_brief).let {
            BriefItem(it)
        }
    }

    /**
     * Holds the key and value TextViews of one summary row so later renders can rebind text
     * without looking the views up again.
     */
    private class BriefItem(val itemView: View) {
        val vKey: TextView = itemView.findViewById(R.id.key)
        val vValue: TextView = itemView.findViewById(R.id.value)

        /**
         * A key of 0 leaves the label blank instead of looking up a string; a null value shows
         * "--", which is how missing brief data appears.
         */
        fun bind(key: Int, value: String?) {
            vKey.text = if (key == 0) {
                ""
            } else {
                ResourceUtil.getString(key)
            }
            vValue.text = value ?: "--"
        }
    }
}
