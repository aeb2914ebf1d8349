/*
 * Builds and fills the short-selling block of a stock analysis page inside a supplied view group.
 * The constructor finds the chart, legend, selector and buttons, sets up the share and "check
 * more" clicks, and sets up the selector when `contract.isSi` is true. `bindData` stores the
 * latest `ShortSelling` and picks one of two renderers. For `isSi` contracts, a two-option
 * selector switches the bars between short amount and short interest from `items10`, redrawing
 * from the stored data. Other contracts get short-interest bars overlaid with a days-to-cover line
 * on the same index axis. Each render clears and rebuilds the legend.
 */
package com.quaroza.stockdetail.ui.fragment.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.app.BaseFragment
import base.stock.app.BasicActivity
import base.stock.data.AppShareBundle
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.interfaces.IMatrixConsumer
import com.quaroza.chart.interfaces.IMatrixProvider
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.ShortSelling
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.utils.XLabelUtils
import com.quaroza.stockdetail.R

import java8.util.stream.Collectors
import java8.util.stream.StreamSupport

/**
 * 标的详情 -- 分析页 -- 做空数据模块
 */
class ShortSellingViewHolder(
    val context: Context,
    val contract: IBContract,
    val fragment: BaseFragment,
    val itemView: ViewGroup
){
    /**
     * Set only by a non-null `bindData` and read by the selector listener, so switching the
     * selector before any data arrives draws nothing.
     */
    private var shortSelling: ShortSelling? = null
    private val singleChoice: SingleChoiceView
    private val barChart: Chart
    private val legendView: HorizontalLegendView
    private val title: View
    private val textCheckMore: TextView

    init {
        // Views are looked up once here and reused by every later render.
        singleChoice = itemView.findViewById(R.id.single_choice)
        barChart = itemView.findViewById(R.id.bar_chart)
        legendView = itemView.findViewById(R.id.chart_legend)
        title = itemView.findViewById(R.id.column_title)
        textCheckMore = itemView.findViewById(R.id.text_check_more)

        title.setOnClickListener {
            // `ViewUtil.isFastClick(1000)` lets repeated taps that come quickly after one another
            // skip this block, so they don't queue several screenshot tasks.
            if (!ViewUtil.isFastClick(1000)) {
                // The shared image stacks three views in this order: a stock header, this whole
                // block (`itemView`), and a bottom view carrying a share link. Both the link and
                // `utmSource` are tagged "analysis_short".
                val task = KernelService.getShareService().makeScreenShot(
                    fragment.requireActivity() as BasicActivity,
                    null,
                    AppShareBundle(contract.key, "做空数据"),
                    isScrollableStyle = true,
                    text = ResourceUtil.getString(R.string.mobile_comm_common_others_share_content),
                    shareUuid = contract.symbol,
                    page = "标的详情页", component = "分析Tab做空数据分享按钮", utmSource = "analysis_short",
                    views = *arrayOf(
                        KernelService.getShareService().makeShareStockHeaderView(
                            fragment.requireActivity(),
                            KernelService.getQuoteService().getStockDetail(contract.key)
                        ),
                        itemView,
                        KernelService.getShareService().makeShareBottomView(
                            fragment.requireActivity(),
                            KernelService.getShareService().createShareLink(null, null, contract.symbol, "analysis_short"),
                            contract.symbol,
                            "analysis_short"
                        )
                    )
                )
                // The screenshot task is handed to the fragment through `addAsyncTasks` rather
                // than kept here.
                fragment.addAsyncTasks(task)
                TrackUtils.onActionClick("标的详情页", "分析Tab做空数据分享按钮", null)
                TrackUtils.onAppBehavior("标的详情页", "做空数据分享")
            }
        }
        textCheckMore.setOnClickListener {
            // The detail page receives a `StockDetail` built from the same contract.
            IQuoteNavigations.startShortSellingDetailPage(context, StockDetail(contract))
            TrackUtils.onAppBehavior("标的详情页","分析Tab-做空数据二级页btn")
        }

        // For `isSi` contracts the selector is shown and "check more" is hidden. Its listener, set
        // just above, is also removed again, so that navigation does not apply to these contracts.
        if(contract.isSi) {
            ViewUtil.setVisibleOrGone(singleChoice, true)
            ViewUtil.setVisibleOrGone(textCheckMore, false)
            textCheckMore.setOnClickListener(null)

            // Title order defines the positions: 0 is short amount and 1 is short volume. Both the
            // listener and `bindData` treat position 1 as "shares" mode.
            val titles = mutableListOf<String>()
            titles.add(ResourceUtil.getString(R.string.common_short_amount))
            titles.add(ResourceUtil.getString(R.string.common_short_volume))
            singleChoice.setData(titles)
            // Starts on position 0, so the first `isSi` render shows short amount.
            singleChoice.setSelectedPos(0)
            singleChoice.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
                override fun onChoiceChanged(pos: Int, needRefresh: Boolean) {
                    // Redraws from the last bound data with the newly chosen mode, e.g. `pos` 1
                    // passes `shares = true`.
                    if (shortSelling != null) {
                        renderSiShortChart(
                            itemView.context,
                            shortSelling!!.items10,
                            shortSelling!!.currency,
                            pos == 1
                        )
                    }
                }
            }
        }
        if (KernelService.getAndroidService().isTradeUp) {
            // Only the text is blanked here; visibility and the click listener are left as set
            // above.
            textCheckMore.text = ""
        }
    }

    fun bindData(shortSelling: ShortSelling?) {
        // A null argument keeps the previously stored data and the chart already drawn.
        if (shortSelling == null) {
            return
        }

        this.shortSelling = shortSelling
        if (contract.isSi) {
            // Reads the selector's current position, so rebinding new data keeps the mode the user
            // picked.
            renderSiShortChart(itemView.context, shortSelling.items10, shortSelling.currency, singleChoice.isSelectPos(1))
        } else {
            renderBarChart(itemView.context, contract, shortSelling.items)
        }
    }

    private fun renderSiShortChart(context: Context, list: List<ShortSelling.Item>, currency: String, shares: Boolean) {
        // reset
        barChart.reset()

        // `xValueList[i]` holds the formatted settlement date of `list[i]`, i.e. the label for bar
        // `i`.
        val xValueList = StreamSupport.stream(list)
            .map { item ->
                TimeUtil.toStandard(item.settlementDate)
            }.collect(Collectors.toList())

        val data = Data<BarEntry>()
        val entryList = arrayListOf<BarEntry>()
        val colors = arrayListOf<Int>()
        val chartColor = ResourceUtil.getColor(R.color.blue_foreground)
        for (i in list.indices) {
            val item = list[i]
            // `shares` false plots `shortAmount`; true plots `shortInterest`. Every bar gets the
            // same blue color.
            val value = if (!shares) item.shortAmount else item.shortInterest
            entryList.add(BarEntry(i, value))
            colors.add(chartColor)
        }
        val set = DataSet<BarEntry>(entryList)
        set.setValueFormatter { value ->
            value.toString() + ResourceUtil.getString(R.string.common_shares)
        }
        set.colors = colors
        data.add(set)

        val barChartRenderer = BarChartRenderer(data)
        // X 轴
        val xLabelRenderer = XLabelRenderer()
        // Maps the axis value back to a list index. Values outside the list show "--"; e.g. with
        // three dates, index 3 gives "--".
        xLabelRenderer.setValueFormatter {
            val index = it.toInt()
            if (index in 0..xValueList.lastIndex) xValueList[index] else "--"
        }
        xLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        // The step passed is the last index, e.g. 9 for ten dates.
        xLabelRenderer.setStep(xValueList.size - 1)
        barChartRenderer.drawValue = false
        barChartRenderer.addLabelRenderer(xLabelRenderer)

        // 垂直高亮
        barChartRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        barChartRenderer.addHighlightRenderer(object: FloatMarkerHighlightRenderer(){
            override fun refreshContent(
                touchPoint: Highlight,
                touchPointValue: IEntry,
                lines: MutableList<in CharSequence>
            ) {
                // The touched entry's x is its list index. This gives the popup lines: the date,
                // then either the amount with the currency or the interest with the shares unit.
                val index = touchPointValue.x.toInt()
                val item = list[index]
                lines.add(item.settlementDate)
                if (!shares) {
                    lines.add(
                        ResourceUtil.getString(R.string.common_short_amount) + ": "
                                + item.getShortAmountString() + " " + currency
                    )
                } else {
                    lines.add(
                        ResourceUtil.getString(R.string.common_short_volume) + ": "
                                + item.getShortInterestString() + ResourceUtil.getString(R.string.common_shares)
                    )
                }
            }
        })

        // Adds 10% headroom above the tallest bar, e.g. a `maxY` of 200 gives an axis top of 220.
        // The bottom is fixed at 0.
        var bottomMarginFloat = 1.10f  // 上面留白
        val minValue = 0f
        // `maxY` is read after the renderer was built from `data`, so it reflects the bars just
        // added.
        val maxValue = barChartRenderer.maxY * bottomMarginFloat
        barChartRenderer.customMinY = minValue
        barChartRenderer.customMaxY = maxValue

        val leftLabelRenderer = LeftYLabelRenderer(3)
        leftLabelRenderer.setValueFormatter { value -> NumberUtil.doubleBigToStringWithUnit(value, 0, 0) }
        leftLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))

        barChartRenderer.addLabelRenderer(leftLabelRenderer)
        barChart.addRenderer(barChartRenderer)

        // legend
        legendView.resetLegendElement()
        val formEle = FormEle(Shape.RECT, ResourceUtil.getColor(R.color.blue_foreground), 10, 10)
        legendView.addElement(formEle)

        // The legend label follows the same mode as the bars, so it matches the plotted series.
        val label: String = if (shares) ResourceUtil.getString(R.string.common_short_volume) else ResourceUtil.getString(R.string.common_short_amount)
        val labelEle = LabelEle(label, 20)
        legendView.addElement(labelEle)
        legendView.invalidate()
    }

    /**
     * Unlike the `isSi` path, this draws two series over one index axis: `shortInterest` as bars
     * and `daysToCover` as a line. The bar renderer becomes the chart's main renderer.
     */
    private fun renderBarChart(context: Context, contract: IBContract, shortSellingList: List<ShortSelling.Item>) {
        val title0 =  ResourceUtil.getString(R.string.common_short_interest_shares)
        val title1 = ResourceUtil.getString(R.string.common_days_to_cover)
        val colorL = ResourceUtil.getColor(R.color.bar_line_chart_stock_analysis_left)
        val colorR = ResourceUtil.getColor(R.color.yellow_9122)
        // X 轴坐标
        val xValues = arrayListOf<String>()
        // bar chart
        val barEntryList = arrayListOf<BarEntry>()
        for ((i, item) in shortSellingList.withIndex()) {
            // The x label comes from `settlementShortDate`, while the popup below shows
            // `settlementDate`.
            xValues.add(item.settlementShortDate)
            barEntryList.add(BarEntry(i, item.shortInterest))
        }
        // `xValues` is passed through `XLabelUtils.handleDateXLabel` before the x renderer is
        // built from it.
        XLabelUtils.handleDateXLabel(xValues)

        // bar chart
        val barChartRenderer = BarChartRenderer(DataSet(barEntryList, colorL))
        // Bars start at zero, and the first and last bars get no extra padding.
        barChartRenderer.startAtZero = true
        barChartRenderer.drawValue = false
        barChartRenderer.firstLastBarPadding = 0
        // render --- xLabelRenderer
        val xRenderer = XLabelRenderer(xValues)
        barChartRenderer.addLabelRenderer(xRenderer)
        // render - leftYLabelRenderer
        val leftLabelRenderer = LeftYLabelRenderer(6) { value ->
            NumberUtil.doubleBigToStringWithUnit(value,false)
        }
        barChartRenderer.addLabelRenderer(leftLabelRenderer)
        // render -- highlightRenderer
        barChartRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())

        // There are three marker colors and shapes, one per popup line below: the date (color 0,
        // `LINE`), short interest (`colorL`, `RECT`) and days to cover (`colorR`, `LINE`).
        val color00 = 0
        val color11 = colorL
        val ints = intArrayOf(color00, color11, colorR)
        val shapes = arrayOf(Shape.LINE, Shape.RECT, Shape.LINE)
        val markerHighlightRenderer = object : FloatMarkerHighlightRenderer(ints, shapes){
            override fun refreshContent(
                touchPoint: Highlight,
                touchPointValue: IEntry,
                lines: MutableList<in CharSequence>
            ) {
                // `getOrNull` means a touch index outside the list adds no lines at all.
                val shortSelling = shortSellingList?.getOrNull(touchPointValue.x.toInt())
                if (shortSelling != null) {
                    // Dashes in the date become slashes, e.g. "a-b-c" becomes "a/b/c". A null date
                    // gives an empty line.
                    val date = shortSelling.settlementDate?.let { it.replace("-", "/") } ?: ""
                    lines.add(date)
                    val volume = title0 + ": " + shortSelling.shortInterestString
                    lines.add(volume)
                    val daysCover = title1 + ": " + NumberUtil.doubleToString(shortSelling.daysToCover)
                    lines.add(daysCover)
                }
            }
        }
        barChartRenderer.addHighlightRenderer(markerHighlightRenderer)

        // line chart
        val daysToCover = arrayListOf<Entry>()
        // Line points use the same index x as the bars, so point `i` sits over bar `i`.
        for ((i,v) in shortSellingList.withIndex()) {
            daysToCover.add(Entry(i.toFloat(), v.daysToCover.toDouble()))
        }
        val lineChartRenderer = LineChartRenderer(
            DataSet(
                daysToCover,
                colorR
            )
        )
        // render --- RightLabel Renderer
        val rightLabelRenderer = RightYLabelRenderer(6) { value ->
            NumberUtil.doubleToString(value)
        }
        // The days-to-cover values get their own right-hand axis, separate from the bar renderer's
        // left axis.
        lineChartRenderer.addLabelRenderer(rightLabelRenderer)

        barChart.chartRenderer = barChartRenderer
        barChart.addRenderer(lineChartRenderer)
        barChart.animateXY()
        // `RendererAlign` binds the bar renderer as the matrix provider and the line renderer as
        // the consumer, linking the two series' coordinate matrices.
        barChart.addConnector(
            RendererAlign().bind(
                barChartRenderer as IMatrixProvider,
                lineChartRenderer as IMatrixConsumer
            )
        )

        // legend
        legendView.resetLegendElement()
        // The legend pairs a rectangle in `colorL` with the short-interest title and a line in
        // `colorR` with days to cover, matching the series colors.
        val le1 = FormEle(Shape.RECT, colorL)
        legendView.addElement(le1)
        val labelEle = LabelEle(title0)
        legendView.addElement(labelEle)

        val leRight = FormEle(Shape.LINE, colorR)
        legendView.addElement(leRight)
        val labelEleRight = LabelEle(title1)
        legendView.addElement(labelEleRight)
    }
}
