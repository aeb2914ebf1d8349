/*
 * Renders a stock's US short-selling section: a daily short-volume chart paired with a short-ratio
 * chart, plus an open-interest bar chart with a days-to-cover line, each with a legend table under
 * it. bindData is the entry point. It toggles visibility, builds the daily charts from the
 * ShortVolume list and the open-interest chart from ShortSelling, and registers exposure tracking.
 * Each chart's marker callbacks rewrite its legend table for the touched index, and clearing a
 * highlight restores the newest day. The two daily charts are cross-linked: a highlight on one is
 * copied into the other's renderer, followed by an invalidate.
 */
package com.quaroza.stockdetail.ui.fragment.viewHolder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.app.BaseFragment
import base.stock.app.BasicActivity
import base.stock.data.AppShareBundle
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.RoundCornerDrawableWrapper
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.isNull
import base.stock.tools.visibleOrGone
import base.stock.tools.data.nthLast
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.listener.ChartHighlightChangedListener
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.DateXLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer
import com.quaroza.chart.utils.ChartAlignUtils
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockFundamentalData
import com.quaroza.kernel.data.quote.fundamental.ShortSelling
import com.quaroza.kernel.data.quote.fundamental.ShortVolume
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.StockDetailBoard

/**
 * Holds views found once in itemView, so itemView must contain all the listed ids or the property
 * initialisers fail at construction.
 */
class ShortSellingViewHolderUS(val context: Context,
                               val contract: IBContract,
                               val fragment: BaseFragment,
                               val itemView: ViewGroup) {

    private val chartYTitleLeft: View = itemView.findViewById(R.id.chart_y_title_left_short)
    private val chartYTitleRight: View = itemView.findViewById(R.id.chart_y_title_right_short)
    private val chartYTitleLeftShortRatio: View = itemView.findViewById(R.id.chart_y_title_left_short_ratio)
    internal val chartShortVolume: Chart = itemView.findViewById(R.id.short_volume_chart)
    internal val chartShortRatio: Chart = itemView.findViewById(R.id.short_ratio_chart)
    private val chartOpenInt: Chart = itemView.findViewById(R.id.open_int_chart)
    private val chartOpenIntRatio: Chart = itemView.findViewById(R.id.open_int_ratio_chart)

    internal val tableShort: TableBorderLayout = itemView.findViewById(R.id.table_legend_short)
    internal val tableOpenInt: TableBorderLayout = itemView.findViewById(R.id.table_legend_open_int)

    private val stockDetailBoard: StockDetailBoard = itemView.findViewById(R.id.detail_board)

    /**
     * Series colours are resolved once at construction from the current theme mode, so a later
     * theme switch is not reflected until a new holder is built.
     */
    val nasdapColor = if (ThemeManager.isLightMode(context)) ResourceUtil.getColor(R.color.purple_db) else ResourceUtil.getColor(R.color.purple_51)
    val nyseColor = if (ThemeManager.isLightMode(context)) ResourceUtil.getColor(R.color.blue_83) else ResourceUtil.getColor(R.color.blue_3861)

    /**
     * Wires the share button: it builds a header view, a share link and a bottom view, then
     * screenshots itemView between them.
     */
    init {

        stockDetailBoard.setOnClickShareListener {
            // ViewUtil.isFastClick(1000) gates repeated taps so one burst of clicks starts only
            // one screenshot task.
            if (!ViewUtil.isFastClick(1000)) {

                val header = KernelService.shareService.makeShareStockHeaderView(fragment.requireActivity(), KernelService.quoteService.getStockDetail(contract.key))
                val qrCodeLink = KernelService.shareService.createShareLink(null, null, contract.key, "analysis_short")
                val bottom = KernelService.shareService.makeShareBottomView(fragment.requireActivity(), qrCodeLink, contract.key, "analysis_short")
                val bundle = AppShareBundle(contract.key, "做空数据")
                val t = KernelService.shareService
                    .makeScreenShot(fragment.requireActivity() as BasicActivity, null, bundle, null, null, false
                        , false, true, null, ResourceUtil.getString(R.string.mobile_comm_common_others_share_content), false, true, true, false,
                        null, null, null, contract.symbol, null, null, null, header, itemView, bottom)
                // The screenshot task is handed to the fragment so it is tracked with the
                // fragment's other async work.
                fragment.addAsyncTasks(t)
                TrackUtils.onAppBehavior("标的详情页", "做空数据分享")

            }
        }
    }

    /**
     * Daily charts and their y-axis titles show only for a non-empty shortVolume. The
     * open-interest chart is hidden when shortSelling is null. fundamentalData only feeds the
     * open-interest ratio.
     */
    fun bindData(shortSelling: ShortSelling?, shortVolume: List<ShortVolume>?, fundamentalData: StockFundamentalData?) {
        val visible = !(shortVolume == null || shortVolume.isEmpty())
        chartShortVolume.visibleOrGone(visible)
        chartShortRatio.visibleOrGone(visible)
        chartYTitleLeft.visibleOrGone(visible)
        chartYTitleRight.visibleOrGone(visible)
        chartYTitleLeftShortRatio.visibleOrGone(visible)

        // Called even when the list is empty; renderDayShortChart then builds nothing, and the
        // views hidden above stay blank.
        renderDayShortChart(shortVolume)
        if (shortSelling.isNull()) {
            chartOpenInt.gone()
        } else {
            renderOpenIntChart(shortSelling, fundamentalData)
            // Exposure tracking is registered only for charts that were actually rendered.
            ContractTrackUtils.addExposureTarget(chartOpenInt, "标的详情页分析", "分析-做空数据-未平仓做空量曝光", contract)
        }
        if (visible) {
            ContractTrackUtils.addExposureTarget(chartShortVolume, "标的详情页分析", "分析-做空数据-每日做空量曝光", contract)
        }
    }

    /**
     * Turns each ShortVolume into parallel lists that share the item's list position as x (first
     * day x=0, second x=1, ...). That lets every marker and table lookup use one index across all
     * series.
     */
    private fun renderDayShortChart(shortVolume: List<ShortVolume>?) {
        val nasdaqShortVolume = ArrayList<Entry>()
        val nyseShortVolume = ArrayList<Entry>()
        val shortVolumeTotal = ArrayList<Entry>()
        val totalVolume = ArrayList<Long>()
        val closePrice = ArrayList<Entry>()
        val shortRatio = ArrayList<Entry>()

        // All six lists are filled in the same loop, so they always have equal length and are
        // empty together.
        if (!shortVolume.isNullOrEmpty()) {
            shortVolume.forEachIndexed { i, it ->
                val x = i.toFloat()
                nasdaqShortVolume.add(Entry(x.toFloat(), it.nasdaqShortVolume.toDouble()))
                nyseShortVolume.add(Entry(x.toFloat(), it.nyseShortVolume.toDouble()))

                val shortVol = it.nasdaqShortVolume + it.nyseShortVolume
                totalVolume.add(it.volume)
                shortVolumeTotal.add(Entry(x.toFloat(), shortVol.toDouble()))
                closePrice.add(Entry(x.toFloat(), it.close.toDouble()))
                shortRatio.add(Entry(x.toFloat(), it.shortVolumeRate.toDouble()))
            }
        }

        // Because the lists fill together, this holds exactly when shortVolume is non-empty, which
        // also makes the last() calls below safe.
        if (nasdaqShortVolume.isNotEmpty() && nyseShortVolume.isNotEmpty() && closePrice.isNotEmpty()) {
            // The first series plots the sum of NASDAQ and NYSE short volume in nasdapColor; the
            // NYSE-only series is drawn over it in nyseColor.
            val data = Data(DataSet(shortVolumeTotal, nasdapColor))
            data.add(DataSet(nyseShortVolume, nyseColor))

            val rndr = LineChartRenderer(data)
            rndr.addLabelRenderer(LeftYLabelRenderer(5) { value ->
                NumberUtil.doubleBigToStringWithUnit(value, true)
            })
            rndr.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            rndr.addLabelRenderer(DateXLabelRenderer(shortVolume?.map { it.date }?.toList() ?: emptyList()))
            chartShortVolume.setChartRenderer(rndr)
            // Adds a shadow renderer built on rndr, so it draws from the same short-volume data.
            chartShortVolume.addRenderer(ShadowLineChartRenderer(255, 255, rndr))

            // Close price gets its own renderer with a right-hand y axis, so prices are scaled
            // independently of the volume axis.
            chartShortVolume.addRenderer(LineChartRenderer(DataSet(closePrice, ColorConfigs.getDefaultColor())).apply {
                addLabelRenderer(RightYLabelRenderer(5) { value ->
                    NumberUtil.priceToString(value)
                })
            })

            // The short-ratio series lives on the separate chartShortRatio with a percentage left
            // axis.
            val renderer = LineChartRenderer(DataSet(shortRatio, ResourceUtil.getColor(R.color.orange)))
            renderer.addLabelRenderer(LeftYLabelRenderer(5) { value ->
                NumberUtil.doubleToPercentageString(value)
            })
            renderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            chartShortRatio.setChartRenderer(renderer)

            // Binds the two daily charts so they line up with each other.
            ChartAlignUtils.bind(chartShortRatio, chartShortVolume)

            // Taken as the restore point when a highlight is cleared; non-null here because the
            // list was checked non-empty.
            val newestShort = shortVolume?.last()

            // Clearing the volume chart's highlight also clears the ratio chart's highlight and
            // resets the table to the newest day.
            chartShortVolume.highlightChangedListener = object : ChartHighlightChangedListener {
                override fun onHighlightClear(chart: Chart) {
                    renderer.highlight = null
                    fillNewestShortData(newestShort, closePrice, shortRatio, totalVolume)
                    chartShortRatio.invalidate()
                }

                override fun onHighlightChanged(chart: Chart, entryX: Float, entryY: Float) {
                }
            }


            // Mirror of the listener above: clearing the ratio chart clears the volume chart and
            // resets the table.
            chartShortRatio.highlightChangedListener = object : ChartHighlightChangedListener {
                override fun onHighlightClear(chart: Chart) {
                    rndr.highlight = null
                    fillNewestShortData(newestShort, closePrice, shortRatio, totalVolume)
                    chartShortVolume.invalidate()
                }

                override fun onHighlightChanged(chart: Chart, entryX: Float, entryY: Float) {
                }
            }

            // Touching the ratio chart copies its highlight into rndr so the volume chart shows
            // the same day.
            renderer.addHighlightRenderer(object : FloatMarkerHighlightRenderer() {
                override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, xValueLabels: MutableList<in CharSequence>) {
                    rndr.highlight = touchPoint
                    chartShortVolume.invalidate()
                }
            })

            // Fills the table with the newest day before any touch, once all series and listeners
            // exist.
            fillNewestShortData(newestShort, closePrice, shortRatio, totalVolume)

            // Seven colours and shapes, one for each marker line below, in order: date, NASDAQ
            // short, NYSE short, total short (transparent), close, short ratio and volume.
            // Transparent entries draw no swatch.
            val colorX = intArrayOf(Color.TRANSPARENT, nasdapColor, nyseColor, Color.TRANSPARENT
                    , ResourceUtil.getColor(R.color.grey_93), ResourceUtil.getColor(R.color.orange), Color.TRANSPARENT)
            val shapeX: Array<Shape> = arrayOf(Shape.LINE, Shape.LINE, Shape.LINE, Shape.LINE
                    , Shape.LINE, Shape.LINE, Shape.LINE)
            rndr.addHighlightRenderer(object : FloatMarkerHighlightRenderer(colorX, shapeX) {
                override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, xValueLabels: MutableList<in CharSequence>) {
                    // Mirrors the touch into the ratio chart, the counterpart of the marker on the
                    // other chart.
                    renderer.highlight = touchPoint
                    chartShortRatio.invalidate()

                    // The entry's x is the list index, so it indexes shortVolume, closePrice,
                    // shortRatio and totalVolume directly; getOrNull skips lines for an
                    // out-of-range touch.
                    val xValue = touchPointValue.x.toInt()
                    val volume = shortVolume?.getOrNull(xValue)
                    volume?.let {
                        xValueLabels.add(it.date.replace("-", "/"))
                        xValueLabels.add(ResourceUtil.getString(R.string.common_nasdaq_short) + ": " +
                                NumberUtil.formatVolume(it.nasdaqShortVolume.toDouble()))
                        xValueLabels.add(ResourceUtil.getString(R.string.common_nyse_short) + ": " +
                                NumberUtil.formatVolume(it.nyseShortVolume.toDouble()))
                        xValueLabels.add(ResourceUtil.getString(R.string.common_short_vol) + ": " +
                                NumberUtil.formatVolume((it.nyseShortVolume + it.nasdaqShortVolume).toDouble()))
                    }
                    closePrice.getOrNull(xValue)?.let {
                        // The close is coloured by its change from the previous day. At index 0,
                        // coerceAtLeast(0) compares the close with itself, giving a change of 0.
                        xValueLabels.add(StringUtil.getColorTextSpannable(ResourceUtil.getString(R.string.common_closing_price) + ": " + NumberUtil.formatPrice(it.y)
                                , ColorConfigs.getColor(closePrice[xValue].y - closePrice[(xValue - 1).coerceAtLeast(0)].y)
                                , false, NumberUtil.formatPrice(it.y)))
                    }
                    shortRatio.getOrNull(xValue)?.let {
                        xValueLabels.add(ResourceUtil.getString(R.string.common_short_) + ": " +
                                NumberUtil.doubleToPercentageString(it.y))
                    }
                    totalVolume.getOrNull(xValue)?.let {
                        xValueLabels.add(ResourceUtil.getString(R.string.common_vol) + ": " + NumberUtil.formatVolume(it.toDouble()))
                    }

                    // Deferred with post so the table is rebuilt on a later pass of the UI thread
                    // rather than inside the chart's marker callback.
                    tableShort.post {
                        volume?.let {
                            fillShortTable(
                                it,
                                it.nasdaqShortVolume,
                                it.nyseShortVolume,
                                closePrice[xValue],
                                closePrice[(xValue - 1).coerceAtLeast(0)]
                                , shortRatio.getOrNull(xValue),
                                totalVolume[xValue]
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * Shows the latest day in the short table. It expects non-empty closePrice, shortRatio and
     * totalVolume, since last() throws on an empty list; the only callers run after the non-empty
     * check.
     */
    internal fun fillNewestShortData(newestShort: ShortVolume?, closePrice: ArrayList<Entry>
                                     , shortRatio: ArrayList<Entry>, totalVolume: ArrayList<Long>) {
        tableShort.post {
            fillShortTable(
                newestShort,
                newestShort?.nasdaqShortVolume,
                newestShort?.nyseShortVolume,
                closePrice.last(),
                if (closePrice.size > 1) closePrice.nthLast(2) else null
                , shortRatio.last(),
                totalVolume.last()
            )
        }
    }

    /**
     * Rebuilds the short legend table from scratch each call. Row 0 is a header plus a blank cell,
     * then six legend cells follow in pairs. A missing volume shows as NaN text, and
     * lastClosePrice null counts as a previous close of 0.0.
     */
    internal fun fillShortTable(shortData: ShortVolume?, nasdaqShortVol: Long?, nyseShortVol: Long?
                                , closePrice: Entry, lastClosePrice: Entry?, shortRatio: Entry? , totalVol: Long?) {
        // Clearing first keeps repeated calls, one per touch, from stacking cells.
        tableShort.removeAllViews()
        TextView(tableShort.context).apply {
            textSize = 12f
            setPadding(DensityUtil.dp2px(context, 10f), 0, 0, 0)
            gravity = Gravity.CENTER_VERTICAL
            // Dates are shown with '/' instead of '-', for example 2020-01-02 becomes 2020/01/02.
            // Without shortData the header is "--".
            shortData?.date?.let {
                text = it.replace("-", "/") + "(" + ResourceUtil.getString(R.string.common_daily_updates) + ")"
            } ?: run {
                setText("--")
            }
        }.let {
            tableShort.addView(it)
            // A blank cell after the header fills the second column of row 0, which mergeCell
            // later joins to the header.
            tableShort.addView(TextView(tableShort.context))
        }

        // Each triple is swatch colour, label and value. They are added in pairs so each row holds
        // one chart series and its partner: NASDAQ with close, NYSE with ratio, and total short
        // with volume.
        val labels = ArrayList<Triple<Int, String, CharSequence>>()
        labels.add(Triple(nasdapColor, ResourceUtil.getString(R.string.common_nasdaq_short)
            , NumberUtil.doubleBigToStringWithUnit(nasdaqShortVol?.toDouble()?: Double.NaN, true)))
        labels.add(Triple(ResourceUtil.getColor(R.color.grey_93), ResourceUtil.getString(R.string.common_closing_price)
            , StringUtil.getColorTextSpannable(NumberUtil.formatPrice(closePrice.y), ColorConfigs.getColor(closePrice.y - (lastClosePrice?.y ?: 0.0)), false)))
        labels.add(Triple(nyseColor, ResourceUtil.getString(R.string.common_nyse_short)
            , NumberUtil.doubleBigToStringWithUnit(nyseShortVol?.toDouble()?: Double.NaN, true)))
        labels.add(Triple(ResourceUtil.getColor(R.color.orange), ResourceUtil.getString(R.string.common_short_)
            , NumberUtil.doubleToPercentageString(shortRatio?.y?: Double.NaN, 2)))
        // If either exchange's volume is null, the NaN fallback makes the whole total NaN rather
        // than a partial sum.
        labels.add(Triple(ResourceUtil.getColorFromTheme(context, R.attr.cardColor), ResourceUtil.getString(R.string.common_short_vol)
            , NumberUtil.doubleBigToStringWithUnit((nasdaqShortVol?.toDouble()?: Double.NaN) + (nyseShortVol?.toDouble()?: Double.NaN), true)))
        labels.add(Triple(ResourceUtil.getColorFromTheme(context, R.attr.cardColor), ResourceUtil.getString(R.string.common_vol)
            , NumberUtil.doubleBigToStringWithUnit(totalVol?.toDouble()?: Double.NaN, true)))


        labels.forEach {
            ViewUtil.newInstance(
                tableShort.context
                , R.layout.table_item_short_day_legend
            ).apply {
                // Swatches are rounded with a 1dp corner radius, unlike the open-interest table,
                // which sets a plain background colour.
                findViewById<View>(R.id.legend_form).background = RoundCornerDrawableWrapper(
                    ColorDrawable(it.first),
                    DensityUtil.dp2px(tableShort.context, 1f).toFloat()
                )
                findViewById<TextView>(R.id.tv_legend_name).text = it.second
                findViewById<TextView>(R.id.tv_legend_value).text = it.third
            }.let {
                tableShort.addView(it)
            }
        }

        // Joins the header cell with its blank neighbour. The loop then removes bottom borders
        // from rows 1 to 3 in both columns.
        tableShort.mergeCell(0, 0, TableBorderLayout.RIGHT)
        for (i in 1..3) {
            tableShort.eraseBorder(i, 0, TableBorderLayout.BOTTOM)
            tableShort.eraseBorder(i, 1, TableBorderLayout.BOTTOM)
        }
    }


    /**
     * Builds bars of short interest per settlement and a days-to-cover line, both indexed by item
     * position. The legend table, marker and ratio series are set up only when fundamentalData is
     * non-null.
     */
    private fun renderOpenIntChart(shortSelling: ShortSelling?, fundamentalData: StockFundamentalData?) {
        shortSelling?.let {
            val barColor = ResourceUtil.getColor(R.color.bar_line_chart_stock_analysis_left)
            val lineColor = ResourceUtil.getColor(R.color.grey_9)
            val xLabels = ArrayList<String>()
            val shortSellingList = ArrayList<BarEntry>()
            val n = shortSelling.items.size
            for (i in 0 until n) {
                val item = shortSelling.items[i]
                // A missing settlement date becomes an empty label so xLabels stays index-aligned
                // with the bars.
                xLabels.add(item.settlementDate?.replace("-", "/") ?: "")
                shortSellingList.add(BarEntry(i.toFloat(), item.shortInterest))
            }
            val rnd1 = BarChartRenderer(DataSet(shortSellingList, barColor))

            // Bars start at zero with no edge padding and no value text; the x axis shows dates
            // with a step of 9.
            rnd1.startAtZero = true
            rnd1.firstLastBarPadding = 0
            rnd1.drawValue = false
            val dateXLabelRenderer = DateXLabelRenderer(xLabels)
            dateXLabelRenderer.setStep(9)
            rnd1.addLabelRenderer(dateXLabelRenderer)
            rnd1.addLabelRenderer(LeftYLabelRenderer(5) { value ->
                NumberUtil.doubleBigToStringWithUnit(value, false)
            })
            rnd1.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())

            val daysToCoverList = ArrayList<Entry>()
            for (j in 0 until n) {
                shortSelling.items[j].let {
                    daysToCoverList.add(Entry(j.toFloat(), it.daysToCover))
                }
            }

            val rnd2 = LineChartRenderer(DataSet(daysToCoverList, lineColor))
            // Days to cover uses a right-hand axis with six labels, separate from the left-hand
            // short-interest axis.
            rnd2.addLabelRenderer(RightYLabelRenderer(6) { value ->
                NumberUtil.doubleToString(value)
            })

            chartOpenInt.setChartRenderer(rnd1)
            chartOpenInt.addRenderer(rnd2)
            chartOpenInt.animateXY()

            // RendererAlign ties the bar and line renderers together, and the connector attaches
            // that binding to chartOpenInt.
            val align = RendererAlign().bind(rnd1, rnd2)
            chartOpenInt.addConnector(align)

            // Sets the open-interest table to 2 rows by 2 columns with column weights 5:4, and
            // hides chartOpenIntRatio.
            offlineCode()

            fundamentalData?.let {
                // Ratio per settlement is shortInterest divided by floatShares, for example
                // 2,000,000 / 50,000,000 = 0.04, shown as a percentage.
                val openIntRatioList: MutableList<Entry> = shortSelling.items.mapIndexed { index, item ->  Entry(index.toFloat(), item.shortInterest/it.floatShares)}.toMutableList()
                LineChartRenderer(DataSet(openIntRatioList, ResourceUtil.getColor(R.color.purple_67))).also { renderer ->
                    renderer.addLabelRenderer(LeftYLabelRenderer(5) { value ->
                        NumberUtil.doubleToPercentageString(value)
                    })
                    DateXLabelRenderer(xLabels).let {
                        it.setStep(9)
                        renderer.addLabelRenderer(it)
                    }
                }.let {
                    chartOpenIntRatio.setChartRenderer(it)
                }

                ChartAlignUtils.bind(chartOpenInt, chartOpenIntRatio)

                val shortSellingList = shortSelling.items

                // The first three colour and shape pairs match the date, short-interest and
                // days-to-cover marker lines, with the bar drawn as a rectangle swatch.
                val colorX: IntArray = intArrayOf(Color.TRANSPARENT, barColor, lineColor
                    , ResourceUtil.getColor(R.color.purple_67))
                val shapeX: Array<Shape> = arrayOf(Shape.LINE, Shape.RECT, Shape.LINE, Shape.LINE)
                rnd1.addHighlightRenderer(object : FloatMarkerHighlightRenderer(colorX, shapeX) {
                    override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, xValueLabels: MutableList<in CharSequence>) {
                        shortSellingList.getOrNull(touchPointValue.x.toInt())?.let {
                            xValueLabels.add(it.settlementDate?.replace("-", "/") ?: "")
                            xValueLabels.add(ResourceUtil.getString(R.string.common_short_interest_shares) + ": " + it.shortInterestString)
                            xValueLabels.add(ResourceUtil.getString(R.string.common_days_to_cover) + ": " + NumberUtil.doubleToString(it.daysToCover))

                            // Uses the same touched index for the item and the ratio entry; both
                            // lists come from shortSelling.items and so have the same length.
                            tableOpenInt.post {
                                fillOpenIntTable(shortSellingList[touchPointValue.x.toInt()], fundamentalData,
                                    openIntRatioList[touchPointValue.x.toInt()])
                            }
                        }
                    }
                })

                // Needs at least one item, because last() throws on an empty list.
                val shortSellingLast = shortSelling.items.last()

                fillOpenIntTable(shortSellingLast, fundamentalData, openIntRatioList.last())
            }
        }
    }


    private fun offlineCode(){
        tableOpenInt.setRowColCount(2, 2)
        tableOpenInt.setColWeight(0, 5)
        tableOpenInt.setColWeight(1, 4)
        chartOpenIntRatio.gone()
    }

    /**
     * Rebuilds the open-interest table with a header plus a blank cell in row 0, then one row
     * holding short interest and days to cover.
     */
    internal fun fillOpenIntTable(shortSellingList: ShortSelling.Item, fundamentalData: StockFundamentalData?,
                                  openIntRatioLast: Entry) {
        tableOpenInt.removeAllViews()
        TextView(tableOpenInt.context).apply {
            textSize = 11f
            setPadding(DensityUtil.dp2px(tableOpenInt.context, 5f), 0, 0, 0)
            gravity = Gravity.CENTER_VERTICAL
            shortSellingList.settlementDate?.let {
                setText(it.replace("-", "/") + " (" + ResourceUtil.getString(R.string.common_semimonthly_update) + ")")
            } ?: apply {
                setText("--")
            }
        }.let {
            tableOpenInt.addView(it)
        }

        tableOpenInt.addView(TextView(tableOpenInt.context))

        val labels = ArrayList<Triple<Int, String, String>>()
        labels.add(Triple(ResourceUtil.getColor(R.color.blue_44), ResourceUtil.getString(R.string.common_open_short_interest), shortSellingList.shortInterestString))
        labels.add(Triple(ResourceUtil.getColor(R.color.grey_93), ResourceUtil.getString(R.string.common_days_to_cover), NumberUtil.doubleToString(shortSellingList.daysToCover)))


        for (item in labels) {
            ViewUtil.newInstance(
                tableOpenInt.context
                , R.layout.table_item_short_day_legend
            ).apply {
                val legendForm = findViewById<View>(R.id.legend_form)
                legendForm.setBackgroundColor(item.first)
                val legendFormName = findViewById<TextView>(R.id.tv_legend_name)
                legendFormName.text = item.second
                val legendFormValue = findViewById<TextView>(R.id.tv_legend_value)
                legendFormValue.text = item.third
            }.let {
                tableOpenInt.addView(it)
            }
        }

        // Joins the header with the blank cell beside it and removes the bottom borders of row 1.
        tableOpenInt.mergeCell(0, 0, TableBorderLayout.RIGHT)
        tableOpenInt.eraseBorder(1, 0, TableBorderLayout.BOTTOM)
        tableOpenInt.eraseBorder(1, 1, TableBorderLayout.BOTTOM)

    }

}
