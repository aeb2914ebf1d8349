/*
 * Renders a company's main-business breakdown for one data kind, chosen by the dataMode attribute,
 * as a chart, a colour legend and a table. setData is the only public method. It keeps up to five
 * periods and drops those with no data. It then runs updateChart, updateLegend and updateTable,
 * which all read the shared periods, mainBusiness, yAxisType and rowCheckStatus fields. In value
 * mode the chart draws one percent bar per period; in yoy mode it draws one line per business
 * name, and tapping a legend item toggles that name's line and dims its table row. Legend squares,
 * line series and table row markers all take their colour from one chart_colors array, indexed by
 * name position.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.data.PercentBarEntry
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.PercentBarRenderer
import com.quaroza.chart.renderer.additionRenderer.DotZeroLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.HighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.kernel.data.MainBusinessDetail
import com.quaroza.kernel.data.Period
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightGridView
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stock.utils.XLabelUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.MainBusinessUtils

/**
 * Must be created from XML because attr is non-null; init inflates the layout into this view
 * before any lazy view lookup can run.
 */
class MainBusinessChartView(context: Context, val attr: AttributeSet) : LinearLayout(context, attr) {

    companion object {
        const val Y_AXIS_TYPE_VALUE = 0  // 占比
        const val Y_AXIS_TYPE_YOY = 1    // 同比增长率
    }

    /**
     * Views are looked up lazily on first use, so they resolve only after init has inflated
     * item_main_business_chart into this layout.
     */
    private val txtTitle by lazy { findViewById<TextView>(R.id.txt_chart_area_title) }
    private val chart by lazy { findViewById<Chart>(R.id.chart) }
    private val gridLegends by lazy { findViewById<FullHeightGridView>(R.id.grid_legends) }
    private val layoutTable by lazy { findViewById<TableBorderLayout>(R.id.layout_table) }
    private val txtEmpty by lazy { findViewById<TextView>(R.id.txt_empty) }
    private val legendHint by lazy { findViewById<TextView>(R.id.txt_legend_hint) }
    private val imvLegendSwitcher by lazy { findViewById<ImageView>(R.id.imv_switcher) }
    /**
     * Created by the first updateLegend call and reused afterwards; later calls only replace its
     * items.
     */
    private var legendAdapter: LegendAdapter? = null

    /**
     * The periods actually shown, after trimming and filtering in setData; every chart column, x
     * label and table column indexes into this list.
     */
    private var periods: List<Period>? = null
    private var mainBusiness: MainBusinessDetail? = null
    private var yAxisType = Y_AXIS_TYPE_VALUE
    /**
     * Checked state per business-name index; a missing key reads as true, so clearing the array
     * turns every yoy line back on.
     */
    private val rowCheckStatus = SparseBooleanArray()
    private var showAllLegend = false // 图例展开折叠

    /**
     * Palette indexed by name position; every name index used for a line, legend square or table
     * marker must be smaller than its size.
     */
    private val colors = mutableListOf<Int>()
    /**
     * Selects which data list and name list are read: 0 and 1 give the operating income and cost
     * titles, and any other value gives the gross profit title.
     */
    private var dataType = 0

    /**
     * Kept as a field and cleared on each updateChart, so the line series are rebuilt from the
     * current rowCheckStatus.
     */
    private val lineData = Data<Entry>()

    init {
        LayoutInflater.from(context).inflate(R.layout.item_main_business_chart, this, true)
        val a = context.obtainStyledAttributes(attr, R.styleable.MainBusinessChartView)
        dataType = a.getInt(R.styleable.MainBusinessChartView_dataMode, 0)
        a.recycle()
        colors.addAll(resources.getIntArray(R.array.chart_colors).toList())
    }

    fun setData(mainBusiness: MainBusinessDetail, yAxisType: Int) {
        this.mainBusiness = mainBusiness
        this.yAxisType = yAxisType

        // Keeps at most five periods and reverses them; for example, input A,B,C,D,E,F becomes
        // E,D,C,B,A.
        this.periods = mainBusiness.periods.take(5).reversed()

        // 处理标题
        txtTitle.text = ResourceUtil.getString(when (dataType) {
            0 -> R.string.common_operating_income
            1 -> R.string.common_cost
            else -> R.string.common_gross_profit_1
        })

        // 检查整体空数据
        val nullData = periods.isNullOrEmpty() || periods!!.all {
            it.isNull(dataType, yAxisType)
        }

        if (nullData) {
            txtEmpty.visible()
            ViewUtil.hideViews(chart, gridLegends, layoutTable, legendHint, imvLegendSwitcher)
            // The view itself is made visible in both branches, so the empty hint shows as well.
            visible()
            return
        }

        txtEmpty.gone()
        ViewUtil.showViews(chart, gridLegends, layoutTable, legendHint, imvLegendSwitcher)

        // 去掉全空的列
        this.periods = periods!!.filter {
            it.isNull(dataType, yAxisType).not()
        }
        // Marks every name as checked again, because name indices from earlier data may not match
        // the new names.
        rowCheckStatus.clear()

        updateChart()
        updateLegend()

        mainBusiness.names.getNameList(dataType).apply {
            // The expand/collapse arrow appears only when there are more than four names, matching
            // the four-item cap in updateLegend and LegendAdapter.getCount.
            imvLegendSwitcher.visibleOrGone((this?.size ?: 0) > 4)
            imvLegendSwitcher.setOnClickListener {
                // Each tap flips the flag and re-runs updateLegend, which switches the adapter
                // between the first four names and the full list.
                showAllLegend = !showAllLegend
                imvLegendSwitcher.setImageResource(
                    ResourceUtil.getResIdByAttr(
                    context, if (showAllLegend) R.attr.arrowUpIcon else R.attr.arrowDownIcon
                ))
                TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-二级-展开/折叠")
                updateLegend()
            }
        }

        updateTable()

        visible()
    }

    private fun updateChart() {
        // Captured by the bar value formatter and read when labels are drawn, not now; it is
        // assigned only from updateChartData's return value at the end.
        var sumValue = 0.0
        // These lists start empty. The formatters and markers close over them and read them at
        // draw or touch time, after updateChartData has filled them.
        val xLabels: MutableList<String> = ArrayList() // X轴日期标签
        val barData: MutableList<PercentBarEntry> = ArrayList() // 柱状图数据
        val dataSet = DataSet(barData) { value ->
            NumberUtil.doubleToPercentageString(value / sumValue)
        } // 柱状图数据集
        // One list of name:value or name:yoy lines per period, shown as marker text when that
        // column is touched.
        val barHighlightLines: MutableList<List<String>> = ArrayList()

        val percentBarRenderer = PercentBarRenderer(Data(dataSet))
        percentBarRenderer.barFixedWidth = 30
        percentBarRenderer.drawValue = true
        percentBarRenderer.customMinX = 0f
        // The x range spans column indices 0 to size-1, matching the xIndex given to each bar
        // entry.
        percentBarRenderer.customMaxX = (periods!!.size - 1).toFloat()
        // Uses integer division: with a 1080-pixel screen and 4 periods, the first and last bars
        // get 1080/4/2 = 135 pixels of padding.
        percentBarRenderer.firstLastBarPadding = DensityUtil.getScreenWidth() / periods!!.size / 2
        percentBarRenderer.let{
            it.addAdditionRenderer(DotZeroLineRenderer())

            val xLabelRenderer = XLabelRenderer()
            // Maps an x value to its period label; an index outside the list gives an empty label.
            xLabelRenderer.setValueFormatter { f: Double ->
                val index = f.toInt()
                if (index in 0..xLabels.lastIndex) xLabels[index] else ""
            }
            dataSet.setValueFormatter { aFloat -> NumberUtil.doubleBigToStringWithUnit(aFloat, true) }

            xLabelRenderer.setTextColor(
                ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)
            )
            it.setValueTextColor(
                ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            it.addLabelRenderer(xLabelRenderer)

            it.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            // Marker colours begin with 0 for the date line, followed by one colour per business
            // name in legend order.
            val textHighlightRenderer: HighlightRenderer = object :
                FloatMarkerHighlightRenderer(
                    intArrayOf(0) + colors.toIntArray(),
                    Array(colors.size) { Shape.RECT }
                ) {
                override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                    // The touched entry's x is the column index; the marker adds that period's
                    // label and its per-name lines only when both lists hold that index.
                    val index = touchPointValue.x.toInt()

                    if (index in xLabels.indices) {
                        if (index in barHighlightLines.indices) {
                            lines.add(xLabels[index])
                            lines.addAll(barHighlightLines[index])
                        }
                    }

                    TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-二级-hover")
                }
            }
            it.addHighlightRenderer(textHighlightRenderer)
        }

        XLabelUtils.handleDateXLabel(xLabels, "/")

        // 同比增长率
        lineData.clearData()
        lineData.clearListener()
        // Adds one DataSet per name in name order, even for unchecked names, so a series' position
        // always equals its name index and colour index.
        this.mainBusiness!!.names.getNameList(dataType)!!.forEachIndexed { nameIndex, name ->
            // 获取具体的数据源
            val dataSource = arrayListOf<Entry>()
            // An unchecked name gets an empty series, which hides its line.
            if (rowCheckStatus.get(nameIndex, true)) {
                periods!!.indices.forEach { xIndex ->
                    val revenue =
                        periods!![xIndex].value.getDataList(dataType)
                            ?.find { it.name == name }
                    // Skips names missing from a period and zero growth values, so a 0.0 yoy
                    // leaves a gap instead of a point at zero.
                    if (revenue != null && revenue.yoy != 0.0) {
                        dataSource.add(Entry(xIndex.toFloat(), revenue.yoy))
                    }
                }
            }

            lineData.add(DataSet(dataSource, colors[nameIndex]))
        }
        val lineChartRenderer = LineChartRenderer(lineData)

        val xLabelRenderer = XLabelRenderer()
        xLabelRenderer.setValueFormatter { f: Double ->
            val index = f.toInt()
            if (index in 0..xLabels.lastIndex) xLabels[index] else ""
        }
        xLabelRenderer.setTextColor(
            ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)
        )
        // The line chart's y axis starts at zero, and its x range matches the bar chart's column
        // range.
        lineChartRenderer.customMinY = 0f
        lineChartRenderer.customMinX = 0f
        lineChartRenderer.customMaxX = (periods!!.size - 1).toFloat()
        lineChartRenderer.addLabelRenderer(xLabelRenderer)
        lineChartRenderer.addAdditionRenderer(DotZeroLineRenderer())
        lineChartRenderer.addHighlightRenderer(
            IntIndexVerticalHighlightLineRenderer()
        )
        // Uses the same marker as the bar chart, so touching a point shows the period's text lines
        // from barHighlightLines.
        val textHighlightRenderer2: HighlightRenderer = object : FloatMarkerHighlightRenderer(
            intArrayOf(0) + colors.toIntArray(),
            Array(colors.size) { Shape.RECT }
        ) {
            override fun refreshContent(
                touchPoint: Highlight,
                touchPointValue: IEntry,
                lines: MutableList<in CharSequence>
            ) {
                val index = touchPointValue.x.toInt()

                if (index in xLabels.indices) {
                    if (index in barHighlightLines.indices) {
                        lines.add(xLabels[index])
                        lines.addAll(barHighlightLines[index])
                    }
                }

                TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-二级-hover")
            }
        }
        lineChartRenderer.addHighlightRenderer(textHighlightRenderer2)
        chart.animateXYOnce()
        // Filling the lists last is what makes the labels and markers built above show data; the
        // returned value becomes sumValue.
        sumValue = updateChartData(
            xLabels, barHighlightLines,
            barData, percentBarRenderer, lineChartRenderer
        )
    }

    /**
     * Resets the chart, refills the shared label, marker and bar lists from periods, then installs
     * the renderer for the current axis mode.
     */
    private fun updateChartData(xLabels: MutableList<String>, barLegends: MutableList<List<String>>,
                                barData: MutableList<PercentBarEntry>, percentBarRenderer: PercentBarRenderer,
                                lineChartRenderer: LineChartRenderer): Double {
        barData.clear()
        barLegends.clear()
        xLabels.clear()
        barData.clear()
        chart.reset()

        // Each period becomes one bar at its list index, so xIndex lines up with xLabels and
        // barLegends.
        periods!!.forEachIndexed { xIndex, period ->
            if (period == null) return@forEachIndexed

            val barLegend = arrayListOf<String>()
            // 获取具体的数据源
            val dataSource = DoubleArray(
                period.value.getDataList(dataType)!!.size
            )
            period.value.getDataList(dataType)!!
                .forEachIndexed { yIndex, revenue ->
                    val value = when (yAxisType) {
                        Y_AXIS_TYPE_VALUE -> revenue.value
                        else -> revenue.value
                    }
                    dataSource[yIndex] = value

                    barLegend.add(
                        when (yAxisType) {
                            Y_AXIS_TYPE_VALUE -> ("${revenue.name}:${revenue.getFormattedValue()}")
                            else -> ("${revenue.name}:${revenue.getFormattedYoy()}")
                        }
                    )
                }

            barLegends.add(barLegend)
            // The label is the statement year followed by the period text from MainBusinessUtils.
            xLabels.add(
                period.statementYear.toString() + MainBusinessUtils.periodToEnText(period.period)
            )
            // Each bar gets the full palette, so segment k takes colors[k].
            barData.add(PercentBarEntry(dataSource, colors.toIntArray(), xIndex))
        }
        // Installs only one renderer: percent bars in value mode, yoy lines otherwise.
        if (yAxisType == Y_AXIS_TYPE_VALUE) {
            chart.chartRenderer = percentBarRenderer
        } else {
            chart.chartRenderer = lineChartRenderer
        }
        chart.animateXY()
        return 0.0
    }



    /**
     * Shows either all names or only the first four, depending on showAllLegend.
     */
    private fun updateLegend() {
        if (periods.isNullOrEmpty()) return

        val legends = if (showAllLegend) mainBusiness?.names?.getNameList(dataType) else mainBusiness?.names?.getNameList(dataType)?.take(4)
        // If an adapter exists, only its items are replaced; otherwise one is created, attached to
        // the grid and given the click handler.
        legendAdapter?.addAllAfterClear(legends) ?: run {
            legendAdapter = LegendAdapter(context)
            legendAdapter!!.addAll(legends)
            gridLegends.adapter = legendAdapter

            // Adds one to the position because onLegendClick takes a table row, where row 0 is the
            // period header; for example, legend position 1 becomes table row 2 and name index 1.
            gridLegends.setOnItemClickListener { _, _, position, _ -> onLegendClick(position + 1) }
        }

        // The hint appears only in yoy mode, where legend taps toggle lines.
        legendHint.visibleOrGone(yAxisType == Y_AXIS_TYPE_YOY)
    }

    /**
     * 点击图例
     */
    private fun onLegendClick(row: Int) {
        // Legend taps do nothing in value mode, where there are no lines to hide.
        if (yAxisType == Y_AXIS_TYPE_VALUE) return

        var checkedCount = 0
        for (i in 0 until mainBusiness!!.names.getNameList(dataType)!!.size) {
            if (rowCheckStatus.get(i, true)) {
                checkedCount++
            }
        }

        // Refuses to uncheck the last checked name, so at least one yoy line always remains;
        // checking an unchecked name is always allowed.
        if (checkedCount == 1 && rowCheckStatus.get(row - 1, true)) {
            Toasts.show(ResourceUtil.getString(R.string.common_keep_at_least_one_yearonyear))
            return
        }

        TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-二级-展示/隐藏同比增长率曲线")

        rowCheckStatus.run {
            // The name index is row - 1, and an absent key counts as checked, so the first tap on
            // a name turns it off.
            put(row - 1, !rowCheckStatus.get(row - 1, true))
        }
        // Rebuilds the line series so the toggled name's line appears or disappears.
        updateChart()

        legendAdapter?.notifyDataSetChanged()

        // 更新表格对应行的文字颜色
        val textViews = ((row * layoutTable.colCount) until (row + 1) * layoutTable.colCount).map {
            layoutTable.getChildAt(it).findViewById<TextView>(R.id.text_table_item)
        }
        textViews.forEach { textView ->
            textView.setTextColor(ResourceUtil.getColorFromTheme(
                context,
                if (rowCheckStatus.get(row - 1, true)) android.R.attr.textColorPrimary else android.R.attr.textColorTertiary
            ))
        }
    }

    /**
     * Rebuilds the table from scratch: a header row of period labels, one row per name with its
     * colour marker, and, in value mode, a final total row.
     */
    private fun updateTable() {
        if (periods.isNullOrEmpty()) return

        layoutTable.removeAllViews()
        // Value mode needs an extra row for the total, so startRow counts the header row plus that
        // row.
        val startRow = when (yAxisType) {
            Y_AXIS_TYPE_VALUE -> 2
            else -> 1
        }
        val rows = periods!!.size + 1
        // The loops below treat rows as names and columns as periods, so this count (names plus
        // startRow) is passed as the first argument; for example, 3 names and 5 periods in value
        // mode give a 5-row, 6-column table.
        val cols = (mainBusiness!!.names.getNameList(dataType)?.size
            ?: 0) + startRow
        layoutTable.setRowColCount(cols, rows)

        repeat(layoutTable.rowCount) {
            layoutTable.setFixedRowHeight(it, DensityUtil.dp2px(25f))
        }
        layoutTable.setFixedColWidth(0, DensityUtil.dp2px(25f))

        // 加数据
        repeat(layoutTable.rowCount) outer@{ r ->
            repeat(layoutTable.colCount) inner@{ c ->
                val tvs = ViewUtil.newInstance(layoutTable, R.layout.table_item_main_business)
                val tv = tvs.findViewById<TextView>(R.id.text_table_item)
                val imv = tvs.findViewById<View>(R.id.imv_square)
                tv.setTextColor(ResourceUtil.getColorFromTheme(layoutTable.context, android.R.attr.textColorPrimary))
                layoutTable.addView(tvs)

                if (r == 0) {
                    // header - period labels
                    if (c > 0)
                        tv.text = "${periods!![c - 1].statementYear}${
                            MainBusinessUtils.periodToEnText(
                                periods!![c - 1].period
                            )
                        }"
                } else {
                    // The last row is the total only in value mode; in yoy mode every row after
                    // the header is a name.
                    if (yAxisType == Y_AXIS_TYPE_VALUE && r == layoutTable.rowCount - 1) {
                        // data - total value
                        if (c <= 0) {
                            tv.text = ResourceUtil.getString(R.string.common_total_1)
                            tv.textSize = 10f
                        } else {
                            tv.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
                            // A missing total is shown as a formatted 0.0.
                            tv.text = NumberUtil.doubleBigToStringWithUnit(periods!![c - 1].value.getDataTotal(dataType)?.value ?: 0.0, false)
                        }
                    } else {
                        if (c <= 0) {
                            // The first column of a name row shows only a colour square, using the
                            // same palette index as the legend and the line.
                            tv.gone()
                            imv.visible()
                            imv.setBackgroundColor(colors[r - 1])

                            tvs.setPadding(
                                DensityUtil.dp2px(9f), DensityUtil.dp2px(9f),
                                DensityUtil.dp2px(9f), DensityUtil.dp2px(9f)
                            )
                        } else {
                            tv.setTextColor(ResourceUtil.getColorFromTheme(
                                context,
                                if (yAxisType == Y_AXIS_TYPE_VALUE || rowCheckStatus.get(r - 1, true)) {
                                    android.R.attr.textColorPrimary
                                } else android.R.attr.textColorTertiary
                            ))

                            // Looks up the name's entry in this period by name; a name missing
                            // from the period shows --.
                            val revenue = periods!![c - 1].value.getDataList(dataType)
                                ?.find { it.name == mainBusiness!!.names.getNameList(dataType)?.get(r - 1)}
                            tv.text = revenue?.getFormattedValueOrYoy(yAxisType) ?: "--"
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads showAllLegend, yAxisType and rowCheckStatus from the enclosing view, so it needs
     * notifyDataSetChanged after any of them changes.
     */
    private inner class LegendAdapter(context: Context) : MyArrayAdapter<String>(context, 0) {

        override fun getCount(): Int {
            // 不超过4个时全部显示
            if (list.size <= 4) return list.size

            // When there are more than four names, the collapsed state caps the count at four.
            return if (showAllLegend) {
                list.size
            } else 4
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses the recycled row when the grid supplies one.
            val view = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.item_main_business_legend, parent, false)

            val viewSquare = ViewHolder.get<View>(view, R.id.viw_square)
            val txtLegendName = ViewHolder.get<TextView>(view, R.id.txt_legend_name)
            TextViewUtil.adjustWidth(
                txtLegendName,
                2,
                DensityUtil.sp2px(context, 10f).toFloat(),
                1.0f
            )

            // The items are the name list in order, so position equals the name index and the
            // square colour matches the line and the table marker.
            viewSquare.setBackgroundColor(colors[position])
            txtLegendName.text = getItem(position)
            txtLegendName.setTextColor(
                ResourceUtil.getColorFromTheme(context, if (yAxisType != Y_AXIS_TYPE_VALUE && !rowCheckStatus.get(position, true)) {
                    android.R.attr.textColorTertiary
                } else android.R.attr.textColorPrimary)
            )
            return view
        }
    }
}
