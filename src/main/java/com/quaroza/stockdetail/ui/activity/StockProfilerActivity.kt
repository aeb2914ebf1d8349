/*
 * Shows a stock's fundamental analysis screen. For US or HK stocks it loads a FundamentalProfiler,
 * draws capability percentiles on a polygon rating view with a dated legend, and fills a tab
 * selector with capability detail names. Choosing a tab rebuilds the line chart and a four-column
 * legend table from that detail's indicators. Percentage indicators go on a right axis unless
 * every indicator is a percentage. The capabilityDetails field, filled by renderUI, is the state
 * that setTabSelected reads. The share icon builds a scrollable screenshot of the content between
 * a header view and a footer view.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.view.View
import android.widget.TextView

import base.stock.app.BasicActivity
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.lazyFind
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.DotZeroLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.InsetLeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.InsetRightYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.XClosestEntryToHighlightAlgorithm
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.CapabilityDetail
import com.quaroza.quote.data.FundamentalProfiler
import com.quaroza.quote.model.StockProfilerModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.PolygonRatingView
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R

import kotlin.random.Random

class StockProfilerActivity : BaseStockActivity() {
    private val layoutContent by lazyFind<View>(R.id.layout_content)
    private val singleChoice by lazyFind<SingleChoiceView>(R.id.single_choice)
    private val chartIndex by lazyFind<Chart>(R.id.chart_index)
    private val tableLegend by lazyFind<TableBorderLayout>(R.id.table_legend)
    private val polygon by lazyFind<PolygonRatingView>(R.id.polygon)
    private val legend by lazyFind<HorizontalLegendView>(R.id.legend)
    /**
     * Parsed lazily from the "contract" extra, which start writes with IBContract.toString, so any
     * launcher must use the same string form.
     */
    private val contract : IBContract by lazy { IBContract.fromString(intent.getStringExtra("contract")) }
    /**
     * Null until renderUI runs, so a tab change before data arrives only clears the chart and
     * table.
     */
    private var capabilityDetails : List<CapabilityDetail>? = null

    /**
     * Seeded with the current time, so fallback indicator colors can differ between launches.
     */
    private val random = Random(System.currentTimeMillis())
    /**
     * Fixed colors for the first five indicators; indicators from index 5 onward get a random
     * color in setTabSelected.
     */
    private val colorList = arrayListOf(
            ResourceUtil.getColor(R.color.orange_fe),
            ResourceUtil.getColor(R.color.blue_44),
            ResourceUtil.getColor(R.color.purple_84),
            ResourceUtil.getColor(R.color.green_03),
            ResourceUtil.getColor(R.color.red_c4)
    )

    companion object{
        fun start(context: Context, contract: IBContract) {
            Navigations.startActivity(context, Intent(context, StockProfilerActivity::class.java).apply {
                putExtra("contract", IBContract.toString(contract))
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setTitle(R.string.common_fundamental_analysis)
        setBackEnabled(true)
        setContentView(R.layout.activity_stock_profiler)

        // The share icon is shown only while the "ShareLogoEntryHide" config flag is false.
        if (FeaturesConfigModel.isFalse("ShareLogoEntryHide")) {
            setIconRight(ResourceUtil.getDrawableResId(context, R.attr.abShareIcon))
        }
        // Column weights 12:107:87:136 hold the color swatch, name, current value and evaluation,
        // matching the four views setTabSelected adds per indicator.
        tableLegend.setColWeight(0,12)
        tableLegend.setColWeight(1,107)
        tableLegend.setColWeight(2,87)
        tableLegend.setColWeight(3,136)
        singleChoice.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) = setTabSelected(pos)
        }
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        // Rapid repeat taps are ignored before any share views are built.
        if (ViewUtil.isFastClick()) return
        activity?:return

        val shareContent = KernelService.getShareService().makeShareStockHeaderView(activity, KernelService.getQuoteService().getStockDetail(contract.key))
        val shareBottomView = KernelService.getShareService().makeShareBottomView(activity)
        // The screenshot stacks the stock header, layoutContent and the share footer in that
        // order, and runs as a task registered with this activity.
        registerAsyncTask(
                KernelService.getShareService().makeScreenShot(activity as BasicActivity,
                        isScrollableStyle = true,
                        views = *arrayOf(shareContent, layoutContent, shareBottomView))
        )
        TrackUtils.onAppBehavior("标的详情页", "基本面分析二级页分享")
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // Only US or HK stocks trigger a request; other contracts leave the screen empty. Errors
        // are ignored here, and a null result makes renderUI return at once.
        if ((contract.isUs || contract.isHk) && contract.isStock){scheduleUIResumed(
                StockProfilerModel.getStockFundamentalProfiler(contract.symbol, contract.region.toString()),this)
                .whenComplete{ result, _ -> renderUI(result?.data)}
        }
    }

    private fun renderUI(data: FundamentalProfiler?) {
        data?:return

        // Null names become empty strings, so tab positions line up with capabilityDetails
        // indexes, which setTabSelected looks up by the same position.
        singleChoice.setData(data.capabilityDetails?.map {
            it?.name ?: ""
        }?: emptyList())
        // Stored before the first tab is selected so setTabSelected can find the details for
        // position 0.
        capabilityDetails = data.capabilityDetails
        singleChoice.setSelectedPos(0)

        // Capability names and evaluations label the polygon. Two series are drawn: the current
        // percentile, filled, and the previous one as an outline, with missing values drawn as
        // 0.0.
        polygon.setData(data.capabilities?.map {
            it?.name ?: ""
        }, data.capabilities?.map {
            it?.evaluation?:""
        }, listOf(
                PolygonRatingView.PolygonData(
                        data.capabilities?.map {
                            it?.percentile ?: 0.0
                        }, ResourceUtil.getColor(R.color.purple_63),
                        fillColor = ResourceUtil.getColor(R.color.purple_63_tran_64)
                ),
                PolygonRatingView.PolygonData(
                        data.capabilities?.map {
                            it?.prePercentile ?: 0.0
                        }, ResourceUtil.getColor(R.color.orange_ff68)
                )
        ))

        // Each line-colored swatch is followed by its label; the purple line is dated by
        // periodEndDate, which falls back to 0 when missing.
        legend.addElement(FormEle(Shape.LINE, ResourceUtil.getColor(R.color.purple_63)))
        legend.addElement(LabelEle(TimeUtil.toDate(data.periodEndDate ?: 0) + ResourceUtil.getString(R.string.common_financial_data_1)))
        legend.addElement(FormEle(Shape.LINE, ResourceUtil.getColor(R.color.orange_ff68)))
        legend.addElement(LabelEle(ResourceUtil.getString(R.string.common_last_year)))
    }


    private fun setTabSelected(position: Int) {
        val detail = this.capabilityDetails?.getOrNull(position)
        TrackUtils.onAppBehavior("行情", "坐标轴切换tab")


        // The chart and table are cleared before the null check, so an unknown position leaves
        // both empty instead of showing the previous tab.
        chartIndex.reset()
        tableLegend.removeAllViews()

        detail?:return
        // The header row begins with a blank view over the swatch column, followed by one title
        // per remaining column.
        detail.title?.let {
            tableLegend.addView(View(context))
            it.forEach {
                tableLegend.addView(createTableTitle(it))
            }
        }
        val leftDataSets = Data<Entry>()
        val rightDataSets = Data<Entry>()

        var rightIsVisible = false
        // 处理 rightIsVisible 和 allRightVisible
        // rightIsVisible: any indicator is a percentage; allRightVisible: every indicator is a percentage
        var allRightVisible = false
        // Example: names "ROE%" and "Revenue" give rightIsVisible true and allRightVisible false;
        // "ROE%" and "Margin%" make both true; an empty list leaves both false.
        val infoCount = (detail.indicatorInfos ?: emptyList()).size
        for (index in 0 until infoCount) {
            val isPercent = detail.indicatorInfos?.getOrNull(index)?.name?.contains("%") == true
            rightIsVisible = rightIsVisible || isPercent
            allRightVisible = if (index == 0) {
                isPercent
            } else {
                allRightVisible && isPercent
            }
        }



        detail.indicatorInfos?.forEachIndexed { index, indicator ->
            val color = if (index in 0..colorList.lastIndex) {
                colorList[index]
            } else {
                Color.argb(255, random.nextInt(40, 97), random.nextInt(166, 178), random.nextInt(28, 151))
            }
            // The x value is the position in values. Nulls are skipped but keep their slot, so
            // [1.0, null, 3.0] gives entries at x=0 and x=2, still aligned with dates.
            val temp = indicator.values?.mapIndexedNotNull { index, value ->
                value?.let {
                    Entry(index.toFloat(), value)}
            }?: emptyList()
            val list = arrayListOf<Entry>().apply {
                addAll(temp)
            }
            // Non-percentage indicators go left. When every indicator is a percentage, all go left
            // too; otherwise percentage ones go to the right axis.
            if (allRightVisible || (indicator.name?.contains("%") != true)) {
                leftDataSets.add(DataSet(list, color).apply { setDrawCircle(true) })
            } else {
                rightDataSets.add(DataSet(list, color).apply { setDrawCircle(true) })
            }

            // Four cells per indicator, in the column order set by the weights in onCreate.
            tableLegend.addView(createLine(color))
            tableLegend.addView(createTableContent(indicator.name))
            tableLegend.addView(createTableContent(indicator.currentValue))
            tableLegend.addView(createTableContent(indicator.evaluation))
        }

        val leftRenderer = LineChartRenderer(leftDataSets)
        val rightRenderer = LineChartRenderer(rightDataSets)

        // The left axis gets a "%" suffix only when it holds all percentage indicators.
        val leftYLabel = InsetLeftYLabelRenderer(5) {
            NumberUtil.formatNumber(it, 2) + if (allRightVisible) "%" else ""
        }
        val xLabel = XLabelRenderer {
            // The x value is an index into detail.dates; an index out of range formats 0 instead.
            val value = detail.dates?.getOrNull(it.toInt()) ?: 0
            TimeUtil.toString(value, "yyyy/MM")
        }
        leftRenderer.apply {
            addLabelRenderer(leftYLabel)
            addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()
            addLabelRenderer(xLabel)
            // Marker colors come from the left data sets only, in the order they were added.
            addHighlightRenderer(object : FloatMarkerHighlightRenderer(leftDataSets.dataSets.map {
                it.color
            }.toIntArray(), Shape.LINE) {
                // Lists every indicator, whether plotted left or right, at the touched x index; a
                // missing value is formatted from NaN.
                override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                    for (i in (detail.indicatorInfos?: emptyList())) {
                        lines.add("${i.name}" + ":" + NumberUtil.formatNumber(i.values?.getOrNull(touchPointValue.x.toInt()) ?: Double.NaN, 2))
                    }
                }
            })
            // Adds the library's DotZeroLineRenderer as an extra renderer on the left chart.
            addAdditionRenderer(DotZeroLineRenderer())
        }
        chartIndex.addRenderer(leftRenderer)
        // The right axis and its renderer are added only when percentage and non-percentage
        // indicators are mixed.
        if (!allRightVisible && rightIsVisible) {
            rightRenderer.addLabelRenderer(InsetRightYLabelRenderer(5) {
                NumberUtil.formatNumber(it, 2) + "%"
            })
            chartIndex.addRenderer(rightRenderer)
        }
        // Runs the chart's XY animation once all renderers for this tab are added.
        chartIndex.animateXY()
    }

    /**
     * Body cell with micro text and 10dp horizontal, 5dp vertical padding, shared with
     * createTableTitle.
     */
    private fun createTableContent(content: String?): TextView {
        return TextView(context).apply {
            text = content
            ViewUtil.setTextSize(this, R.dimen.text_size_micro)
            setPadding(ResourceUtil.getDimenPixelSize(R.dimen.dp_10), ResourceUtil.getDimenPixelSize(R.dimen.dp_5), ResourceUtil.getDimenPixelSize(R.dimen.dp_10), ResourceUtil.getDimenPixelSize(R.dimen.dp_5))
        }
    }

    /**
     * Inflates layout_legend and paints its line child with a rounded rectangle; the eight radii,
     * each 1dp, are the x and y radius for all four corners.
     */
    private fun createLine(colorInt: Int): View {
        val legendView = ViewUtil.newInstance(context, R.layout.layout_legend)
        legendView.findViewById<View>(R.id.line).background = ShapeDrawable(RoundRectShape(FloatArray(8){
            DensityUtil.dp2px(1f).toFloat()
        },null,null)).apply {
            paint.color = colorInt
        }
        return legendView
    }

    /**
     * Same sizing and padding as body cells, but in the theme's secondary text color.
     */
    private fun createTableTitle(content: String): TextView {
        return TextView(context).apply {
            text = content
            ViewUtil.setTextSize(this, R.dimen.text_size_micro)
            setTextColor(ResourceUtil.getColorStateListFromAttr(context, android.R.attr.textColorSecondary))
            setPadding(ResourceUtil.getDimenPixelSize(R.dimen.dp_10), ResourceUtil.getDimenPixelSize(R.dimen.dp_5), ResourceUtil.getDimenPixelSize(R.dimen.dp_10), ResourceUtil.getDimenPixelSize(R.dimen.dp_5))
        }
    }
}
