/*
 * A collapsible card that shows one stock's cumulative profit and loss: the total, a
 * realized/unrealized breakdown and a line chart of daily totals. The host must call init with a
 * DataFetcher before anything else, since every other method reads the symbol, currency, segment
 * and PnL data through it. Tapping the title bar expands or collapses the content, and only those
 * taps save the state to TradePrefs. renderDailyPnlChart builds the chart and attaches a highlight
 * listener. While a point is highlighted, that listener sends the day's values to
 * updateTotalPnlItem, and clearing the highlight restores the component's overall totals.
 */
package com.quaroza.stock.pnl

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.DailyPnl
import base.stock.tiger.trade.data.omnibus.PnlComponent
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isGone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.widget.dialog.CommonDialog

import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.Chart
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.listener.ChartHighlightChangedListener
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.MaxMinValueRenderer
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.HighlightLineCircleRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.XLabelHighlightRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomXLabelRenderer
import com.quaroza.chart.utils.XClosestEntryToHighlightAlgorithm
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.UpDownTextView

/**
 * The overloads let the view be inflated from XML or built in code, and all constructor arguments
 * go straight to FrameLayout.
 */
class PnlCumulativeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0): FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val titleBarV: View by lazyFind(R.id.title_bar)
    private val titleTv: TextView by lazyFind(R.id.title)
    private val titlePnlValueTv: TextView by lazyFind(R.id.title_pnl_value)
    private val titleArrowIv: ImageView by lazyFind(R.id.title_arrow)
    private val totalPnlTv: TextView by lazyFind(R.id.total_pnl)
    private val unRealizedTotalPnlUDTv: UpDownTextView by lazyFind(R.id.unrealized_total_pnl)
    private val realizedTotalPnlUDTv: UpDownTextView by lazyFind(R.id.realized_total_pnl)

    private val dailyPnlChart: Chart by lazyFind(R.id.daily_pnl_chart)
    private val dailyPnlChartEmpty: TextView by lazyFind(R.id.daily_pnl_empty_view)

    private val contentView: View by lazyFind(R.id.content)

    /**
     * This is set only in init(). Calling updateTotalPnlItem or renderDailyPnlChart before init
     * fails on the uninitialized lateinit property.
     */
    private lateinit var dataFetcher: DataFetcher

    /**
     * The layout is inflated into this view first, because each lazyFind field resolves its child
     * only on first access.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pnl_cumulative_view, this, true)
        titleBarV.setOnClickListener {
            toggleContentView()
        }
    }

    fun init(dataFetcher: DataFetcher) {
        this.dataFetcher = dataFetcher
        titleTv.text = String.format(ResourceUtil.getString(R.string.mobile_comm_common_xcumulative_pnl), dataFetcher.fullSymbol)
        val hasCurrentPositionPnlModule = dataFetcher.hasCurrentPositionPnlModule()
        // A saved preference wins. With none saved (null), the card starts expanded only when the
        // page has no current-position PnL module. byHand is false here, so this default is not
        // written back to prefs.
        expandOrCollapseContentView(TradePrefs.isPnlCumulativeViewExpand() ?: !hasCurrentPositionPnlModule, false)
    }

    private fun toggleContentView() {
        // A gone content view means the card is collapsed, so passing isGone() flips the state in
        // either direction.
        expandOrCollapseContentView(contentView.isGone(), true)
    }

    private fun expandOrCollapseContentView(expand: Boolean, byHand: Boolean) {
        contentView.visibleOrGone(expand)
        titleArrowIv.setImageResource(ResourceUtil.getResourceIdFromTheme(context, if (expand) R.attr.arrowUpIcon else R.attr.arrowDownIcon))
        // The header value is shown only while collapsed, since the expanded content already shows
        // the same total.
        titlePnlValueTv.visibleOrGone(!expand)
        // Only user taps persist the choice, so the init-time default keeps applying until the
        // user picks a state.
        if (byHand) {
            TradePrefs.setPnlCumulativeViewExpand(expand)
            TrackUtils.onActionClick("个股盈亏明细页", "展开收起", mapOf("stockpnlComp" to "累计盈亏"))
        }
    }

    /**
     * The chart listener also calls this, so each call must fully rewrite every text, color and
     * click handler. Colors come from the sign of each amount through ColorConfigs.
     */
    fun updateTotalPnlItem(totalPnl: Double, realizedPnl: Double, unRealizedPnl: Double) {
        setNumberWithPlus(totalPnlTv, totalPnl, true)
        setNumberWithPlus(titlePnlValueTv, totalPnl, true)
        totalPnlTv.setTextColor(ColorConfigs.getColor(totalPnl))
        titlePnlValueTv.setTextColor(ColorConfigs.getColor(totalPnl))
        // When the segment's cost algorithm cannot provide unrealized PnL, both breakdown items
        // are hidden instead of showing partial figures.
        if (PositionSettingsModel.getCostAlgo(dataFetcher.segType).unsupportedUnrealPnl()) {
            realizedTotalPnlUDTv.gone()
            unRealizedTotalPnlUDTv.gone()
        } else {
            setNumberWithPlus(realizedTotalPnlUDTv.textDown, realizedPnl)
            realizedTotalPnlUDTv.textDown.setTextColor(ColorConfigs.getColor(realizedPnl))
            // The one explanation icon is reused for both the realized and unrealized labels.
            var drawable = ResourceUtil.getDrawableFromTheme(context, R.attr.explanationIcon)
            realizedTotalPnlUDTv.textUp.compoundDrawablePadding = DensityUtil.dp2px(4F)
            realizedTotalPnlUDTv.textUp.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            // Each call replaces the previous listener, so the click always reads the current
            // segment and account type.
            realizedTotalPnlUDTv.setOnClickListener {
                var marginPnlUrl = WebApi.getSecMarginAccountAssetRealizedPNLUrl()
                var cashPnlUrl = WebApi.getSecCashAccountAssetRealizedPNLUrl()
                // For the SEC segment, the browser opens when the URL for the account type exists. A cash
                // account gets the cash URL and any other account gets the margin URL.
                var pnlUrl: String? = null
                if (dataFetcher.segType == SegType.SEC && (marginPnlUrl != null || cashPnlUrl != null)) {
                    var cashAccount = ElmeRioDataModel.getOmnibusAsset(SegType.SEC, TradePrefs.getAssetCurrency()).isCashAccount
                    pnlUrl = if (cashAccount) cashPnlUrl else marginPnlUrl
                }
                // A non-SEC segment, or a missing URL for the account type, falls back to an
                // in-app dialog with the formula text.
                if (pnlUrl != null) {
                    Navigations.startInnerBrowser(context, pnlUrl)
                } else {
                    CommonDialog.Builder(context)
                            .setContent(R.string.common_realized_pnl_formula)
                            .setPositiveButton(R.string.common_got_it_1, null)
                            .show()

                }

            }
            setNumberWithPlus(unRealizedTotalPnlUDTv.textDown, unRealizedPnl)
            unRealizedTotalPnlUDTv.textDown.setTextColor(ColorConfigs.getColor(unRealizedPnl))
            unRealizedTotalPnlUDTv.textUp.compoundDrawablePadding = DensityUtil.dp2px(4F)
            unRealizedTotalPnlUDTv.textUp.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            // This follows the same URL choice as the realized item, using the unrealized PnL
            // endpoints.
            unRealizedTotalPnlUDTv.setOnClickListener {
                var marginPnlUrl = WebApi.getSecMarginAccountAssetUnrealizedPNLUrl()
                var cashPnlUrl = WebApi.getSecCashAccountAssetUnrealizedPNLUrl()
                var pnlUrl: String? = null
                if (dataFetcher.segType == SegType.SEC && (marginPnlUrl != null || cashPnlUrl != null)) {
                    var cashAccount = ElmeRioDataModel.getOmnibusAsset(SegType.SEC, TradePrefs.getAssetCurrency()).isCashAccount
                    pnlUrl = if (cashAccount) cashPnlUrl else marginPnlUrl
                }
                if (pnlUrl != null) {
                    Navigations.startInnerBrowser(context, pnlUrl)
                } else {
                    // The dialog text depends on the cost algorithm: average cost shows the
                    // formula, and any other algorithm shows the general explanation.
                    var content = if (PositionSettingsModel.getCostAlgo(dataFetcher.segType).isAverage()) {
                        R.string.common_unrealized_pnl_formula
                    } else {
                        R.string.common_unrealized_pl_explain
                    }
                    CommonDialog.Builder(context)
                            .setContent(content)
                            .setPositiveButton(R.string.common_got_it_1, null)
                            .show()

                }
            }
        }

        // This runs after the icons are set and strips them again. The click listeners stay
        // attached.
        if (FeaturesConfigModel.isTrue("ExplanationEntryHide")) {
            realizedTotalPnlUDTv.textUp.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            unRealizedTotalPnlUDTv.textUp.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * The amount is formatted with an explicit sign and two decimals. With withCurrency, the
     * symbol of the trade currency is prefixed, and a null currency is looked up by the empty
     * name.
     */
    private fun setNumberWithPlus(textView: TextView, num: Double, withCurrency: Boolean = false) {
        var value = NumberUtil.formatPriceWithSign(num, 2)
        if (withCurrency) {
            var currency = Currency.getCurrencyByName(dataFetcher.tradeCurrency?: "").symbol
            textView.text = "$currency $value"
        } else {
            textView.text = value
        }
    }

    /**
     * With no component loaded, the chart and its empty view are left as they were.
     */
    fun renderDailyPnlChart() {
        if (dataFetcher.pnlComponent == null) {
            return
        }
        // An empty daily list shows the empty view instead of the chart.
        if (dataFetcher.pnlComponent?.dailyPnlList?.isEmpty() == true) {
            dailyPnlChart.gone()
            dailyPnlChartEmpty.visible()
            return
        }
        dailyPnlChartEmpty.gone()
        dailyPnlChart.visible()
        var list = ArrayList<DailyPnl>()
        list.addAll(dataFetcher.pnlComponent?.dailyPnlList ?: ArrayList())
        // A single day is duplicated so the line has two points. Both ends of the x axis then
        // carry the same date, and the line is flat.
        if (list.size == 1) {
            list.add(DailyPnl(list[0].date, list[0].totalPnl, list[0].realizedPnl, list[0].unRealizedPnl))
        }
        val dateList = ArrayList<String>()
        val plsTotal = ArrayList<Entry>()
        // Each date in year-month-day form becomes month/day/year for labels. Entries whose date
        // does not split into three parts are skipped, but x stays the index in list.
        list.forEachIndexed { index, plsEntity ->
            val dateArr = plsEntity.date.split("-")
            if (dateArr.size == 3) {
                dateList.add("${dateArr[1]}/${dateArr[2]}/${dateArr[0]}")
                plsTotal.add(Entry(index.toFloat(), plsEntity.totalPnl))
            }
        }

        val dataSet = DataSet(plsTotal, ResourceUtil.getColor(R.color.chart_color_24))

        // The y range is padded by 10% of its span on each side. For example, a min of -100 and a
        // max of 400 give a space of 50 and a range of -150 to 450.
        val lineChartRenderer = object: LineChartRenderer(dataSet) {
            override fun calcMinMax() {
                super.calcMinMax()
                var space = (maxY - minY) * 0.1f
                maxY += space
                minY -= space
            }
        }

        // This is zero because the calcMinMax override already supplies the vertical padding.
        lineChartRenderer.topBottomSpace = 0f
        // Only the first and last positions get x labels, with the first and last dates.
        val customXLabelRenderer = CustomXLabelRenderer(floatArrayOf(0f, (dateList.size - 1).toFloat()),
                arrayOf(dateList[0], dateList[dateList.size - 1]))
        customXLabelRenderer.setTextSize(DensityUtil.dp2px(12F))
        lineChartRenderer.addLabelRenderer(customXLabelRenderer)
        val maxMinValueRenderer = MaxMinValueRenderer(true, true)
        // Max and min markers are formatted with exactly two decimals.
        maxMinValueRenderer.setValueFormatter(IValueFormatter {
            NumberUtil.formatNumber(it, 2, 2, true)
        })
        maxMinValueRenderer.setWithLable(2)
        lineChartRenderer.addAdditionRenderer(maxMinValueRenderer)

        // A touch snaps to the entry nearest in x, so highlights land on whole day indices.
        lineChartRenderer.closestEntryToHighlightAlgorithm = XClosestEntryToHighlightAlgorithm()
        val highlightLineCircleRenderer = HighlightLineCircleRenderer()
        highlightLineCircleRenderer.setCircleStyle(1);
        lineChartRenderer.addHighlightRenderer(highlightLineCircleRenderer)
        val xLabelHighlightRenderer = XLabelHighlightRenderer()
        // The entry's x is mapped back to its date string. A missing entry or an index out of
        // range yields null.
        xLabelHighlightRenderer.setLabelFormatter { _, _, entry ->
            dateList.getOrNull(entry?.x?.toInt() ?: -1)
        }
        xLabelHighlightRenderer.setTextSize(DensityUtil.dp2px(12F).toFloat())
        xLabelHighlightRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.textColorReplyEditHint))
        xLabelHighlightRenderer.hasLabelBackground(false)
        xLabelHighlightRenderer.isInBottom(false)
        lineChartRenderer.addHighlightRenderer(xLabelHighlightRenderer)

        dailyPnlChart.topOffset = DensityUtil.dp2px(20F)
        val dailyPnlIntIndexVerticalHighlightLineRenderer = IntIndexVerticalHighlightLineRenderer()
        dailyPnlIntIndexVerticalHighlightLineRenderer.setLineColor(ResourceUtil.getColor(R.color.chart_color_24))
        lineChartRenderer.addHighlightRenderer(dailyPnlIntIndexVerticalHighlightLineRenderer)

        dailyPnlChart.setHighlightChangedListener(object: ChartHighlightChangedListener {
            override fun onHighlightChanged(chart: Chart, currentHighlightX: Float, currentHighlightY: Float) {
                // The entry's x is its index in list, so the same index picks that day's total,
                // realized and unrealized values.
                val index = lineChartRenderer.getHighlightEntry(Highlight(currentHighlightX, currentHighlightY))?.x?.toInt()?: -1
                updateTotalPnlItem(list[index].totalPnl, list[index].realizedPnl, list[index].unRealizedPnl)
            }

            // The component's overall figures are restored, with 0.0 for any that are missing.
            override fun onHighlightClear(chart: Chart) {
                updateTotalPnlItem(dataFetcher.pnlComponent?.totalPnl?: 0.0, dataFetcher.pnlComponent?.realizedPnl?: 0.0, dataFetcher.pnlComponent?.unRealizedPnl?: 0.0)
            }
        })
        // The shadow renderer wraps the same line renderer, so it draws from the same data set and
        // scaling.
        dailyPnlChart.chartRenderer = lineChartRenderer
        dailyPnlChart.addRenderer(ShadowLineChartRenderer(lineChartRenderer))
        dailyPnlChart.animateXY()
    }

    /**
     * The host implements this interface. Its values are read again on every update, not copied at
     * init.
     */
    interface DataFetcher {
        val fullSymbol: String
        val tradeCurrency: String?
        val pnlComponent: PnlComponent?
        val segType: SegType
        fun hasCurrentPositionPnlModule(): Boolean
    }
}
